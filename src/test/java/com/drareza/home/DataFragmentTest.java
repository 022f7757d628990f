/*
 * Opens HomeActivity against a local backend with privacy consent given. It waits for the data
 * menu's five entries, which come first from bundled data and then from the server, and clicks
 * each entry and the first banner to check which screen starts. It also fetches a banner image
 * from the backend and waits until the file named by the view_que preference holds the same bytes.
 * Clicks go through clickAndGetStarted, which waits for an activity start and takes it off the
 * application's list.
 */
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
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.help.QuestionActivity;
import com.drareza.home.map.MapActivity;
import com.drareza.question.details.QuestionDelegateActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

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
        // Consent is given before any HomeActivity is built in the test.
        TestSupport.agreePrivacy();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Clicks the view, then idles the main looper until the application has a started activity
     * queued; peek leaves it queued, so the following get removes exactly that one.
     */
    private Intent clickAndGetStarted(HomeActivity home, android.view.View view) {
        view.performClick();
        MainLooper.idleUntil(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    @Test
    public void homeMenuAndBanners_eachEntryOpensItsScreen() throws IOException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup menu = home.findViewById(R.id.data_ll_menu);
        // The menu is filled only after the looper runs, so the test waits until five children
        // exist.
        MainLooper.idleUntil(() -> menu.getChildCount() == 5);
        // Before the server answers, slot 2 shows the bundled finddata label.
        assertEquals(home.getString(R.string.finddata), label(menu, 2));
        // the server's menu replaces the bundled one (asked for 400 ms after the cache is read); each
        // label names the screen it opens
        MainLooper.idleWithClockUntil(() -> "文档搜索".equals(label(menu, 2)));

        // labels and screens are parallel arrays indexed by menu position 0 to 4.
        String[] labels = {"拍照提问", "求助地图", "文档搜索", "每日一题", "学术搜索"};
        Class<?>[] screens = {QuestionActivity.class, MapActivity.class, SearchDocumentActivity.class,
                QuestionDelegateActivity.class, WebViewActivity.class};
        for (int i = 0; i < 5; i++) {
            assertEquals(labels[i], label(menu, i));
            Intent started = clickAndGetStarted(home, menu.getChildAt(i));
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Entry 3 opens question details for answering with an id parameter, and entry 4 opens
            // WebViewActivity on the Google Scholar URL.
            if (i == 3) assertTrue(started.getStringExtra("url").startsWith(Url.APPASKDETAILTOANSWER + "&id="));
            if (i == 4) assertEquals(Url.GOOGLE_SCHOLAR, started.getStringExtra("url"));
        }

        ViewPager banners = home.findViewById(R.id.data_vp_banner);
        // The pager may still be empty after layout, so the test waits for at least one page
        // before clicking.
        MainLooper.idleUntil(() -> banners.getChildCount() > 0);
        Intent started = clickAndGetStarted(home, banners.getChildAt(0));
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
        // the server's banner images replace the bundled ones behind the stored names
        byte[] served;
        // The bytes the backend serves for the banner image are fetched directly to compare
        // against.
        try (InputStream in = new URL(backend.baseUrl() + "files/img/banner_que.png").openStream()) {
            served = in.readAllBytes();
        }
        // view_que holds the path of the local file the banner is shown from.
        File shown = new File(PreferenceUtils.getInstance(home).getString("view_que"));
        // read returns null while the file is missing, so the wait goes on until the file exists
        // and holds the served bytes.
        MainLooper.idleWithClockUntil(() -> Arrays.equals(served, read(shown)));
    }

    private static String label(ViewGroup menu, int i) {
        return ((TextView) menu.getChildAt(i).findViewById(R.id.menu_tv_text)).getText().toString();
    }

    /**
     * Returns null instead of throwing, so the polling condition can keep retrying while the file
     * is absent.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
