/*
 * Runs an update check and then the download service against a LocalBackend, with the test itself
 * registered on the default EventBus. Both subscriber methods append to one events list, so its
 * order shows the check's result arriving before the download's. The check must report code 1 and
 * leave update info on App, and that info's md5 is then compared with the APK the service wrote.
 * tearDown clears the update info so later tests see none.
 */
package com.drareza.common.utils;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.drareza.App;
import com.drareza.Constants;
import com.drareza.common.MainLooper;
import com.drareza.common.event.CheckUpdateSuccessEvent;
import com.drareza.common.event.DownloadApkSuccessEvent;
import com.drareza.common.service.ApkUpdateService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateManagerTest {
    private LocalBackend backend;
    /**
     * Shared by both subscribers, so an index in the list gives the order in which the events
     * arrived.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        App.putApkUpdateInfo(null);
        backend.stop();
    }

    @Subscribe
    public void onCheck(CheckUpdateSuccessEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onDownloaded(DownloadApkSuccessEvent event) {
        events.add(event);
    }

    @Test
    public void newerRelease_isKept_thenServiceDownloadsAndVerifiesTheApk() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new ApkUpdateManager(activity).checkForUpdate(false);
        MainLooper.idleUntil(() -> !events.isEmpty());
        // The first event must be the check's result, and code 1 is the case where a newer release
        // was kept.
        assertEquals(1, ((CheckUpdateSuccessEvent) events.get(0)).getCode());
        String md5 = App.getApkUpdateInfo().getData().getMd5();

        // The start intent carries NEED_NOTIFY as false. Calling create and then startCommand
        // drives the service the way the system would start it.
        Robolectric.buildService(ApkUpdateService.class, new Intent().putExtra("NEED_NOTIFY", false))
                .create().startCommand(0, 1);
        // Waits for a second event, which must be the download's.
        MainLooper.idleUntil(() -> events.size() == 2);
        assertTrue(events.get(1) instanceof DownloadApkSuccessEvent);
        // The digest is read from the update info stored by the check, so this ties the downloaded
        // file to that release.
        assertTrue(MD5.checkMD5(md5, new File(Constants.FilePath.APK_PATH, "sxbb.apk")));
    }
}
