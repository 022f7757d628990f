package com.drareza;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.drareza.activity.home.QuestionApi;
import com.drareza.activity.home.QuestionEntity;
import com.drareza.common.MainLooper;
import com.drareza.common.api.Callback;
import com.drareza.common.model.Document;
import com.drareza.common.model.Documents;
import com.drareza.common.utils.BDLocationHelper;
import com.drareza.common.utils.GuessSchoolHelper;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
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

    /**
     * signIn, then the uid that NEWLOGIN answers, stored as the app stores it (the user's IM id).
     * Returns the uid.
     */
    public static String signInWithUid(LocalBackend backend, String phone) {
        String token = signIn(backend, phone);
        final String[] uid = {null};
        OkHttpClientManager.postAsyn(Url.NEWLOGIN, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("phone", phone), new OkHttpClientManager.Param("xztoken", token)
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                uid[0] = "";
            }

            @Override
            public void onResponse(String response) {
                uid[0] = com.google.gson.JsonParser.parseString(response).getAsJsonObject().get("uid").getAsString();
            }
        });
        MainLooper.idleUntil(() -> uid[0] != null);
        PreferenceUtils.getInstance(App.getInstance()).setUid(uid[0]);
        return uid[0];
    }

    /**
     * Signs in on the open LoginActivity as a user does: phone, "get code", the code the SMS
     * brought, submit; waits until the screen closes and the calls it started are answered.
     */
    public static void loginWithSms(com.drareza.activity.LoginActivity login, LocalBackend backend, String phone) {
        ((android.widget.EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        login.findViewById(R.id.login_tv_get_code).performClick();
        MainLooper.idleUntil(() -> backend.smsCodeFor(phone) != null);
        ((android.widget.EditText) login.findViewById(R.id.login_et_code)).setText(backend.smsCodeFor(phone));
        login.findViewById(R.id.login_tv_submit).performClick();
        MainLooper.idleUntil(login::isFinishing);
        awaitHttp();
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

    /** The state after the user agreed to the privacy terms (PrivacyActivity): push and IM started. */
    public static void agreePrivacy() {
        com.drareza.common.utils.scanner.config.Config.setPrivacyAgree(true);
        App.afterPrivacyAgree(App.getInstance(), true);
    }

    /** The backend's answer to a form POST sent through the app's client (for checking server state). */
    public static String post(String url, OkHttpClientManager.Param... params) {
        final String[] answer = {null};
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                answer[0] = "error: " + e;
            }

            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        });
        MainLooper.idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Points the app at a loopback port where no server listens, so each request fails. */
    public static void goOffline() {
        LocalBackend down = LocalBackend.start();
        down.stop();
        System.setProperty("api.base", down.baseUrl());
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

    /**
     * A click on a view bound with ButterKnife's @OnClick. ButterKnife drops a click until the main
     * looper has run once since the last one; a test's fresh main looper may have lost that run, so
     * the click is let through first.
     */
    public static void click(View view) {
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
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
    /** Another user asks a question through ADDQUESTION_V2, the way the ask screen sends it. */
    public static void ask(LocalBackend backend, String phone, String text) {
        post(Url.ADDQUESTION_V2,
                new OkHttpClientManager.Param("xztoken", backend.signIn(phone)),
                new OkHttpClientManager.Param("question", java.net.URLEncoder.encode(text)),
                new OkHttpClientManager.Param("channel", "1"), new OkHttpClientManager.Param("imgs", ""),
                new OkHttpClientManager.Param("ucode", "2996"), new OkHttpClientManager.Param("ccode", "299601"),
                new OkHttpClientManager.Param("sign", "test"), new OkHttpClientManager.Param("expire", "86400"),
                new OkHttpClientManager.Param("latitude", "0"), new OkHttpClientManager.Param("longitude", "0"));
    }
    /**
     * Shows a home tab fragment (AnswerQuestionFragment, AskQuestionFragment) the way HomeActivity's
     * pager does when the user selects it, in a plain host activity, and waits for its lists.
     */
    public static <T extends Fragment> T showTab(T tab) {
        FragmentActivity host = org.robolectric.Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        awaitHttp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return tab;
    }

    /** The rows of a QuestionFragment list. */
    public static RecyclerView questionRows(Fragment list) {
        return (RecyclerView) ((ViewGroup) list.getView().findViewById(R.id.question_multi_rvl)).getChildAt(0);
    }

    /** The device gets a fix at this position; the app guesses the school there as HomeActivity and MeFragment do. */
    public static void locateAt(double lat, double lng) {
        try {
            // BDLocationHelper is a process-wide singleton bound to the first application it saw
            Field instance = BDLocationHelper.class.getDeclaredField("mBDLocationHelper");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        new GuessSchoolHelper().guess(App.getInstance());
        shadowOf(Looper.getMainLooper()).idle(); // the fix arrives
        awaitHttp();
    }

    /**
     * The camera app: takes the capture the screen started for a result and writes a picture to its
     * output through the content resolver, as a camera app does. Returns the capture intent.
     */
    public static Intent takePhoto(Activity screen) throws IOException {
        shadowOf(screen).getNextStartedActivity();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = App.getInstance().getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return capture;
    }

    /** Empties the download folder (tests of one run share it). */
    public static void clearDownloads() {
        File[] files = new File(Url.DownloadDir).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
