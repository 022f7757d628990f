/*
 * Covers the start-up flow against a local backend. On first start the welcome screen hands over
 * to the privacy screen and finishes. Agreeing stores the flag, and once the permission answer
 * arrives the welcome screen is started again exactly once. With privacy agreed, the splash
 * preloads the random quiz and hot words into the cache, waits the stored sleep time, then opens
 * home and, on first use, the guide video. A pause and resume during the wait still opens home
 * once, and leaving with back opens nothing.
 */
package com.drareza.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.activity.home.HomeActivity;
import com.drareza.common.MainLooper;
import com.drareza.common.utils.ACache;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.scanner.config.Config;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void firstStart_showsPrivacy_agreeingStoresItAndLeadsToSplash() {
        // finishing in onCreate: the system goes on to onDestroy, so no further lifecycle step runs
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).create().get();
        Intent privacyIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacyIntent.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, privacyIntent).setup().get();
        privacy.findViewById(R.id.tv_agree).performClick();
        assertTrue(Config.isPrivacyAgree());
        // the user answers the system permission prompt
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // The answer is passed straight to the callback as the system would send it; camera is
        // denied, so the flow must go on even without every permission.
        privacy.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // the prompt itself is the only other start: the splash opens once
        for (Intent rest; (rest = shadowOf(privacy).getNextStartedActivity()) != null; ) {
            assertNull(rest.getComponent());
        }
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void splash_preloads_waitsStoredSleepTime_opensHomeAndGuide() {
        Config.setPrivacyAgree(true);
        // The sleep time is in milliseconds and matches the 3000 ms idled below, so the delayed
        // start fires exactly then.
        PreferenceUtils.getInstance(App.getInstance()).setSleepTime(3000);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ACache cache = ACache.get(welcome);
        // Both preload results land in ACache under these keys, and nothing may be started until
        // the delay has passed.
        MainLooper.idleUntil(() -> cache.getAsString(Url.GETRANDOMQUIZ) != null && cache.getAsString("HotWord") != null);
        assertNull(shadowOf(welcome).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // the latest start comes first: the guide video on top of the home screen
        assertEquals(VideoActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The guide flag is now set, so later starts skip the video, as the next test relies on.
        assertTrue(Config.isGuideVideoPlay());
    }

    @Test
    public void splash_pausedWhileTheQuizIsAsked_opensHomeOnce_leftWithBack_opensNothing() {
        Config.setPrivacyAgree(true);
        // With the guide already played, home is the only screen the splash may open.
        Config.setGuideVideoPlay(true);
        PreferenceUtils.getInstance(App.getInstance()).setSleepTime(3000);
        ActivityController<WelcomeActivity> shown = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // a call comes in before the quiz answer: back on the splash, the quiz is asked again
        shown.pause().resume();
        TestSupport.awaitHttp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(HomeActivity.class.getName(), shadowOf(shown.get()).getNextStartedActivity().getComponent().getClassName());
        // No second start proves the resume did not schedule another opening of home.
        assertNull(shadowOf(shown.get()).getNextStartedActivity());

        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestSupport.awaitHttp();
        // Back goes through the OnBackPressedDispatcher, and the screen is then paused, stopped
        // and destroyed before its delay elapses, so idling 3000 ms afterwards must start nothing.
        left.get().getOnBackPressedDispatcher().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
