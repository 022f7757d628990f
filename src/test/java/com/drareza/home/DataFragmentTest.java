package com.drareza.home;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.activity.SearchDocumentActivity;
import com.drareza.activity.WebViewActivity;
import com.drareza.activity.home.HomeActivity;
import com.drareza.common.MainLooper;
import com.drareza.common.utils.Url;
import com.drareza.home.help.QuestionActivity;
import com.drareza.home.map.MapActivity;
import com.drareza.question.details.QuestionDelegateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataFragmentTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.agreePrivacy();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Intent clickAndGetStarted(HomeActivity home, android.view.View view) {
        view.performClick();
        MainLooper.idleUntil(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    @Test
    public void homeMenuAndBanners_eachEntryOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup menu = home.findViewById(R.id.data_ll_menu);
        MainLooper.idleUntil(() -> menu.getChildCount() == 5);
        assertEquals(home.getString(R.string.finddata), ((TextView) menu.getChildAt(2).findViewById(R.id.menu_tv_text)).getText().toString());

        Class<?>[] screens = {QuestionActivity.class, MapActivity.class, SearchDocumentActivity.class,
                QuestionDelegateActivity.class, WebViewActivity.class};
        for (int i = 0; i < 5; i++) {
            Intent started = clickAndGetStarted(home, menu.getChildAt(i));
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i == 3) assertTrue(started.getStringExtra("url").startsWith(Url.APPASKDETAILTOANSWER + "&id="));
            if (i == 4) assertEquals(Url.GOOGLE_SCHOLAR, started.getStringExtra("url"));
        }

        ViewPager banners = home.findViewById(R.id.data_vp_banner);
        MainLooper.idleUntil(() -> banners.getChildCount() > 0);
        Intent started = clickAndGetStarted(home, banners.getChildAt(0));
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
    }
}
