/*
 * Shows a splash screen that, when privacy consent is missing, hands off to the privacy screen and
 * closes. Otherwise it starts background prefetches, shows a stored background image, and opens
 * the home screen only after a random-quiz request answers and a stored minimum display time has
 * passed. onResume records a start time, fires the prefetches again, and either jumps directly
 * when isSleep is set or asks for the quiz. Both the quiz success and its error lead to
 * jumpToMain, and the permission callbacks repeat the same preload-then-jump sequence. Prefetched
 * results go to ACache, PreferenceUtils or OkHttpClientManager's clock offset for later screens.
 */
package com.drareza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.lpermission.impl.PermissionsCallback;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.home.HomeActivity;
import com.drareza.base.component.BaseActivity;
import com.drareza.common.api.Callback;
import com.drareza.common.model.PreQueBean;
import com.drareza.common.utils.ACache;
import com.drareza.common.utils.ImageOptions;
import com.drareza.common.utils.JSONUtil;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.scanner.config.Config;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.me.message.TagsApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener, PermissionsCallback {
    private static final String TAG = "WelcomeActivity";

    /**
     * Holds the one pending delayed jump; it is created with the activity on the main thread, so
     * its runnable starts activities there, and both onPause and jumpToMain clear it.
     */
    private Handler mhHandler = new Handler();

    private static final int REQUEST_PERMISSION_CODE_LOCATION = 100;
    private static final int REQUEST_PERMISSION_CODE_STORAGE = 101;
    private static final int REQUEST_PERMISSION_PHONE_STATE = 102;
    /**
     * Makes onPermissionsGranted act at most once, on the first grant for the location or
     * phone-state request code; later grants only log.
     */
    private boolean permissionGranted = false;

    private Context mContext;

    private View viewStatusBarTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.acy_welcome);
        // Without agreement this instance only launches the privacy screen and finishes;
        // jumpToMain checks isFinishing, so no later answer opens the home screen from here.
        if (!Config.isPrivacyAgree()) {
            startActivity(new Intent(WelcomeActivity.this, PrivacyActivity.class));
            finish();
        } else {
            // Consent is reported to MobSDK only on this branch, that is, only once the stored
            // agreement flag is set.
            MobSDK.submitPolicyGrantResult(true, null);
            //如果隐私协议已经同意了 那么先预加载资源 再跳转
            preLoadData();
            // Both fields take the stored minimum display time in milliseconds, since jumpToMain
            // compares it with System.currentTimeMillis differences and passes it to postDelayed.
            SLEEP_TIME = PreferenceUtils.getInstance(mContext).getSleepTime();
            sleepTime = SLEEP_TIME;
            iv_background = (ImageView) findViewById(R.id.iv_background);
            // Only a stored URL starting with "http" is handed to ImageLoader, so the layout's own
            // background stays otherwise; a display failure is printed and the splash carries on.
            if (PreferenceUtils.getInstance(mContext).getUrl().startsWith("http")) {
                try {
                    ImageLoader.getInstance().displayImage(PreferenceUtils.getInstance(mContext).getUrl(), iv_background, ImageOptions.getCommonOptions());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private int SLEEP_TIME;

    private int sleepTime;

    private ImageView iv_background;//引导页背景

    /**
     * 对问题异步加载
     */
    private void getQuestion() {
        // Sends the stored ucode, or the guess ucode when ucode is the empty string, with location
        // and token. A failed request still leaves the splash, because onError also calls
        // jumpToMain.
        OkHttpClientManager.postAsyn(Url.GETRANDOMQUIZ, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("ucode", PreferenceUtils.getInstance(mContext).getUcode().equals("") ? PreferenceUtils.getInstance(mContext).getGuessUcode() : PreferenceUtils.getInstance(mContext).getUcode()),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN())
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                jumpToMain();
            }

            @Override
            public void onResponse(String response) {

                // The raw body is cached under the request URL as key before the jump, so it is
                // stored by the time the next screen starts.
                ACache.get(mContext).put(Url.GETRANDOMQUIZ, response);
                jumpToMain();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Elapsed time for the minimum wait is measured from here, so each return to the
        // foreground starts the wait again.
        start = System.currentTimeMillis();
        // On a first launch onCreate has already called preLoadData, so the three prefetches go
        // out again here.
        preLoadData();
        if (isSleep) {
            jumpToMain();
        } else {
            getQuestion();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // A pending jump is dropped, and an answer that comes while paused opens nothing: onResume
        // asks again and jumps from that answer.
        isPaused = true;
        mhHandler.removeCallbacksAndMessages(null);
    }

    private boolean isPaused;

    /**
     * Every activity launched from this screen, including the home and video screens, gets this
     * custom enter and exit animation.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exist);
    }

    private boolean isSleep;

    private Handler checkHandler;

    private long start;


    //计算消耗总时间
    private long costTime;

    /**
     * Waits out whatever remains of sleepTime, counted from start. With sleepTime 3000, an answer
     * after 1200 ms gives sleepL 1800 and the home screen opens 1800 ms later; an answer after
     * 3500 ms gives -500 and it opens at once.
     */
    private void jumpToMain() {
        // Once this screen has gone on, a later answer opens nothing; of two answers, the later
        // one's jump replaces the pending one.
        if (isFinishing() || isPaused) {
            return;
        }
        mhHandler.removeCallbacksAndMessages(null);
        costTime = System.currentTimeMillis() - start;
        long sleepL = (long) sleepTime - costTime;
        // The upper bound fails only when costTime is zero or negative, and a sleepTime of zero or
        // less fails the lower bound; both cases open the home screen at once.
        if (sleepL > 0 && sleepL < sleepTime) {
            mhHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Home is started first so the guide video lands on top of it; the guide flag
                    // is set before the video starts, so later calls see it as played.
                    startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                    if (!Config.isGuideVideoPlay()) {
                        Config.setGuideVideoPlay(true);
                        startActivity(new Intent(WelcomeActivity.this, VideoActivity.class));
                    }
                    finish();
                }
            }, sleepTime - costTime);
        } else {
            startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
            if (!Config.isGuideVideoPlay()) {
                Config.setGuideVideoPlay(true);
                startActivity(new Intent(WelcomeActivity.this, VideoActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // Only the first entry of the denied list is logged.
        Log.d(TAG, "onPermissionsDenied: denied-->" + list.get(0));
        // The toast depends only on getFirst; in every case the flow then continues to preload and
        // the jump, as in onResume.
        if (PreferenceUtils.getInstance(this).getFirst()) {
            Toast.makeText(mContext, "授权失败，部分功能可能无法正常使用", Toast.LENGTH_SHORT).show();

        }
        preLoadData();
        if (isSleep) {
            jumpToMain();
        } else {
            getQuestion();
        }
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        Log.d(TAG, "onPermissionsGranted: granted-->" + list.get(0));
        if (!permissionGranted) {
            if (i == REQUEST_PERMISSION_CODE_LOCATION || i == REQUEST_PERMISSION_PHONE_STATE) {
                permissionGranted = true;
                preLoadData();
                if (isSleep) {
                    jumpToMain();
                } else {
                    getQuestion();
                }
            }
        }
    }

    /**
     * 这里对网络数据进行预加载
     */
    private void preLoadData() {
        // Fires three independent asynchronous requests; none is awaited, and the jump to the home
        // screen does not wait for them.
        getHotWordsFromNet();
        requestTags();
        getServerTs();
    }

    /**
     * 从服务器获取时间戳。
     */
    private void getServerTs() {
        OkHttpClientManager.getAsyn(Url.GETSERVERTS, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e(TAG, "onError:", e);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String now = jsonObject.getString("now");
                    long secondTimestampTwo = new Date().getTime() / 1000;
                    // Offset in seconds between server and device clocks, e.g. server now 1000 and
                    // device 990 gives 10, stored through setDiff for OkHttpClientManager.
                    int diff = (int) (Integer.valueOf(now) - secondTimestampTwo);
                    Log.e(TAG, "onResponse: response:" + response + " diff:" + diff);
                    OkHttpClientManager.setDiff(diff);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //获取热词信息
    private void getHotWordsFromNet() {
        OkHttpClientManager.postAsyn(Url.GETHOTWORDS, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(this).getXZTOKEN()),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(this).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(this).getLongitude())
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                // The raw body is cached under "HotWord"; on error nothing is written, so whatever
                // the cache held for that key stays.
                ACache.get(WelcomeActivity.this).put("HotWord", response);

            }
        });
    }


    //根据学校名获取位置中心
    private void getMapCenterBySchoolName() {
        // With no stored token no request is sent.
        if (PreferenceUtils.getInstance(this).getXZTOKEN().equals(""))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("wd", PreferenceUtils.getInstance(this).getUname());
        params.put("xztoken", PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN());
        OkHttpClientManager.postAsyn(Url.GET_SCHOOL_LIST, params, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                ACache.get(WelcomeActivity.this).put("MapCenter", response);
            }
        });
    }

    //从服务器获取预设问题
    private void requestQueData() {
        OkHttpClientManager.postAsyn(Url.GET_HOT_QUESTION, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN())

        }, new OkHttpClientManager.ResultCallback<PreQueBean>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(PreQueBean response) {

                // The list is appended to itself five times; the whole bean is then stored as JSON
                // under "HOT_QUESTION".
                List<String> qs = response.getQs();

                for (int i = 0; i < 5; i++) {
                    qs.addAll(qs.size(), qs);
                }
                Log.e(TAG, "onResponse: bean " + response);
                ACache.get(WelcomeActivity.this).put("HOT_QUESTION", JSONUtil.toJSON(response));
            }
        });
    }


    private void requestTags() {
        TagsApi.getChosenTagsList(new Callback<List<String>>() {
            @Override
            public void onSuccess(List<String> chosenTags) {
                Log.i(TAG, "chosen tags = " + chosenTags.toString());
                // setChosenTags takes an ArrayList, so this cast needs TagsApi to deliver one; an
                // error from TagsApi leaves the stored tags unchanged.
                PreferenceUtils.getInstance(WelcomeActivity.this).setChosenTags((ArrayList<String>) chosenTags);
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }


    private boolean isDestroy;

    @Override
    public String getActivityName() {
        return TAG;
    }


    private void tryGetLocation() {
    }

    @Override
    public void onClick(View view) {

    }

}
