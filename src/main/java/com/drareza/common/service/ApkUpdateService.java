/*
 * Reads the saved update info on each start, downloads the file asynchronously through the
 * OkHttpClientManager download delegate and checks the result against the given MD5. A match is
 * announced on the EventBus; a mismatch or a failed check deletes the file. Every path ends with
 * stopSelf for its own start id.
 */
package com.drareza.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.drareza.App;
import com.drareza.Constants;
import com.drareza.common.event.DownloadApkSuccessEvent;
import com.drareza.common.model.ApkUpdateInfo;
import com.drareza.common.utils.MD5;
import com.drareza.common.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Downloads the APK named by the latest update answer (App.getApkUpdateInfo()) to
 * Constants.FilePath.APK_PATH/sxbb.apk and, when its md5 matches, posts DownloadApkSuccessEvent.
 */
public class ApkUpdateService extends Service {
    private static final String TAG = "ApkUpdateService";
    private static final String APK_NAME = "sxbb.apk";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final ApkUpdateInfo info = App.getApkUpdateInfo();
        // With no update answer or no URL there is nothing to fetch, so this start ends at once.
        if (info == null || info.getData() == null || info.getData().getUrl() == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // stopSelf with this id stops the service only if no later start has arrived, so
        // overlapping starts do not cut each other off.
        final int id = startId;
        OkHttpClientManager.getDownloadDelegate().downloadAsyn(APK_NAME, info.getData().getUrl(),
                Constants.FilePath.APK_PATH, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e(TAG, "download failed", e);
                        stopSelf(id);
                    }

                    @Override
                    public void onResponse(String path) {
                        File apk = new File(path);
                        boolean verified = false;
                        // Any exception from the check leaves verified false, so the file is
                        // deleted rather than announced.
                        try {
                            verified = MD5.checkMD5(info.getData().getMd5(), apk);
                        } catch (Exception e) {
                            Log.e(TAG, "md5 check failed", e);
                        }
                        if (verified) {
                            EventBus.getDefault().post(new DownloadApkSuccessEvent());
                        } else {
                            apk.delete();
                        }
                        stopSelf(id);
                    }
                });
        // NOT_STICKY: if the process is killed mid-download the system does not restart the
        // service; only a new start runs it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used by starts only; binding is not offered.
        return null;
    }
}
