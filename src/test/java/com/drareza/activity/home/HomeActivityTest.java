/*
 * Checks HomeActivity's start-up: its tab layout and pager, the start page and sleep time it
 * stores from the backend, and the update flow. In that flow HomeActivity starts ApkUpdateService,
 * which the test runs by hand, and the service then shows a WarningDialog. setUp starts a fresh
 * backend and accepts the privacy terms before any activity is built.
 */
package com.drareza.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drareza.App;
import com.drareza.Constants;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.common.MainLooper;
import com.drareza.common.service.ApkUpdateService;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.dialog.WarningDialog;
import com.drareza.home.DataFragment;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.agreePrivacy();
        // an APK an earlier test class downloaded stays: the app fixes its folder once per class loader
        new File(Constants.FilePath.APK_PATH, "sxbb.apk").delete();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void home_hasFiveTabs_homePageFirst_storesStartPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CommonTabLayout tabs = home.findViewById(R.id.home_tab_layout);
        ViewPager pager = home.findViewById(R.id.home_view_pager);
        assertEquals(5, tabs.getTabCount());
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The pager's adapter is a FragmentPagerAdapter, so getItem(0) yields the first page's
        // fragment.
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof DataFragment);

        PreferenceUtils prefs = PreferenceUtils.getInstance(App.getInstance());
        // The start page address comes from the backend, so the wait ends once the stored URL
        // points at its base URL.
        MainLooper.idleUntil(() -> prefs.getUrl().startsWith(backend.baseUrl()));
        // The sleep time is stored alongside it and is expected to be 3000.
        assertEquals(3000, prefs.getSleepTime());
    }

    @Test
    public void updateAnswerWithNewerVersion_downloadsApk_showsUpdateDialog() {
        // Reports an active, connected Wi-Fi network to any connectivity check on the update path.
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(HomeActivity.class).setup();

        // peekNextStartedService waits without taking the intent off the queue; the next line
        // takes it.
        MainLooper.idleUntil(() -> shadowOf(App.getInstance()).peekNextStartedService() != null);
        Intent service = shadowOf(App.getInstance()).getNextStartedService();
        assertEquals(ApkUpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the service is built from that intent and
        // run with flags 0 and startId 1.
        Robolectric.buildService(ApkUpdateService.class, service).create().startCommand(0, 1);

        // The dialog appears only after the service finishes, and its text must contain the
        // expected update notes.
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_warning)).getText().toString().contains("文档搜索更快"));
    }
}
