package com.drareza;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.drareza.activity.home.QuestionApi;
import com.drareza.activity.home.QuestionEntity;
import com.drareza.common.MainLooper;
import com.drareza.common.api.Callback;
import com.drareza.common.model.Document;
import com.drareza.common.model.Documents;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers.
 */
public class TestSupport {

    /**
     * Signs the phone in on the backend (same code check as MobSmsVerify) and stores the token
     * the way the app keeps it after sign-in.
     */
    public static String signIn(LocalBackend backend, String phone) {
        String token = backend.signIn(phone);
        PreferenceUtils.getInstance(App.getInstance()).setXZTOKEN(token);
        return token;
    }

    /** The backend's document of this exact name, as the search answer hands it to the app. */
    public static Document document(String name) {
        final List<Document> found = new ArrayList<>();
        final boolean[] done = {false};
        OkHttpClientManager.postAsyn(Url.GETDATAFROMSEARCH, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("from", "0"), new OkHttpClientManager.Param("limit", "50"),
                new OkHttpClientManager.Param("keyword", name), new OkHttpClientManager.Param("ucode", ""),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN())
        }, new OkHttpClientManager.ResultCallback<Documents>() {
            @Override
            public void onError(Request request, Exception e) {
                done[0] = true;
            }

            @Override
            public void onResponse(Documents response) {
                for (Document d : response.getDocumentItemList()) {
                    if (d.getFile_name().equals(name)) {
                        found.add(d);
                    }
                }
                done[0] = true;
            }
        });
        MainLooper.idleUntil(() -> done[0]);
        return found.get(0);
    }

    /** Waits until no HTTP call of the app is queued or running, then runs what they posted. */
    public static void awaitHttp() {
        final Dispatcher dispatcher;
        try {
            Field field = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
            field.setAccessible(true);
            dispatcher = ((OkHttpClient) field.get(OkHttpClientManager.getInstance())).getDispatcher();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MainLooper.idleUntil(() -> dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap (down, up) on the view, then the time a RippleView's ripple takes. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
    /**
     * The id of the question with this text in the signed-in user's list of this status, read
     * through the app's own QuestionApi (as the asker when asHost, else as the answerer).
     */
    public static String questionId(String text, String status, boolean asHost) {
        final List<QuestionEntity> found = new ArrayList<>();
        final boolean[] done = {false};
        QuestionApi.getAskQuestionList(status, asHost, 0, 50, new Callback<List<QuestionEntity>>() {
            @Override
            public void onError() {
                done[0] = true;
            }

            @Override
            public void onSuccess(List<QuestionEntity> list) {
                found.addAll(list);
                done[0] = true;
            }
        });
        MainLooper.idleUntil(() -> done[0]);
        for (QuestionEntity q : found) {
            if (q.getQuestion().equals(text)) {
                return q.getId();
            }
        }
        throw new AssertionError("no question " + text);
    }
}
