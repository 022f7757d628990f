package com.drareza.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.squareup.okhttp.Request;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started every few seconds by PollingUtils while a question list is visible (extras "isAsk" and
 * "status"). It asks the server for the first page of that list and compares the list's hashsign
 * with the one QuestionApi stored when the list was last loaded; when they differ it sends the
 * "CHECK_FOR_UPDATE" broadcast, which makes the lists show their "new data" banner.
 */
public class CheckForNewQuestionService extends Service {

    public static final String ACTION_CHECK_FOR_UPDATE = "CHECK_FOR_UPDATE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final boolean isAsk = intent.getBooleanExtra("isAsk", false);
        final String status = intent.getStringExtra("status");
        final PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this);
        // Same slots as QuestionApi.getAskQuestionList: guest 1/2, host 3/4.
        final int slot = ("1".equals(status) ? 1 : 2) + (isAsk ? 2 : 0);
        String url = Url.GET_QUESTION_LIST + "&start=0&num=10&status=" + status
                + (isAsk ? "&host_token=" : "&guest_token=") + preferenceUtils.getXZTOKEN();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                stopSelf(startId);
            }

            @Override
            public void onResponse(String response) {
                try {
                    String hashsign = new JSONObject(response).getString("hashsign");
                    String known = preferenceUtils.getHashSign(slot);
                    // Nothing is known before the list has loaded once; then there is nothing to compare.
                    if (!known.equals("") && !known.equals(hashsign)) {
                        sendBroadcast(new Intent(ACTION_CHECK_FOR_UPDATE)
                                .putExtra("isAsk", isAsk).putExtra("status", status));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
