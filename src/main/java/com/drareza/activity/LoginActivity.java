/*
 * Two routes lead to login(phone). verifyLogin, run from init when Config.isShowVerifyLogin is on,
 * posts the operator tokens to LOGIN_MOBILE_VERIFY and takes the phone from its answer. submit
 * checks the typed code through LoginApi.verifySmssdkCode. getCode and mCountDownRunnable share
 * mCountDown and mHandler to lock the code button after a code is sent. login stores the answer
 * with saveProfile, then onLoginSuccess broadcasts events, starts push and chooses the next
 * screens before finishing; onDestroy drops any pending countdown tick.
 */
package com.drareza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.activity.home.FirstSelectSchoolActivity;
import com.drareza.activity.home.HomeActivity;
import com.drareza.apputils.AppMobileVerifyHelper;
import com.drareza.base.component.BaseAppActivity;
import com.drareza.common.api.BaseApi;
import com.drareza.common.api.Callback;
import com.drareza.common.api.LoginApi;
import com.drareza.common.event.LoginEvent;
import com.drareza.common.event.UpdateInfoEvent;
import com.drareza.common.event.UpdateRedsEvent;
import com.drareza.common.event.UpdateSchoolEvent;
import com.drareza.common.event.UpdateWebEvent;
import com.drareza.common.event.UploadContactsEvent;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.scanner.config.Config;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.push.PushCenter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with phone number and SMS code (SendVKey, then MobSmsVerify), or with the one-tap
 * operator check when the server switch is on. Either way NEWLOGIN then hands out the profile,
 * which is stored as HomeActivity stores it. Callers that wait get RESULT_OK; IS_NEED_GO_HOME
 * opens the home screen afterwards; a new user goes through FirstSelectSchoolActivity.
 */
public class LoginActivity extends BaseAppActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Seconds the get-code button stays locked; the countdown ticks once per second, starting from
     * this value.
     */
    private static final int CODE_INTERVAL = 60;

    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvGetCode;
    /**
     * Made while the activity is constructed on the main thread, so countdown ticks run on the UI
     * thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left, set by getCode and decremented by mCountDownRunnable.
     */
    private int mCountDown;

    @Override
    protected int getContentViewId() {
        return R.layout.act_login;
    }

    @Override
    protected void init() {
        mEtPhone = (EditText) findViewById(R.id.login_et_phone);
        mEtCode = (EditText) findViewById(R.id.login_et_code);
        mTvGetCode = (TextView) findViewById(R.id.login_tv_get_code);
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        });
        findViewById(R.id.login_tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        // The one-tap check starts on every init while the switch is on; the SMS form is wired up
        // first so it stays usable as the fallback.
        if (Config.isShowVerifyLogin()) {
            verifyLogin();
        }
    }

    /**
     * One-tap sign-in: the helper calls back only when the operator check succeeded; otherwise
     * the SMS form stays.
     */
    private void verifyLogin() {
        AppMobileVerifyHelper.get().verify(new AppMobileVerifyHelper.LoginCallback() {
            @Override
            public void onLogin(String token, String opToken, String operator) {
                // The server checks the operator tokens and answers with the verified phone, which
                // then goes down the same login path as the SMS route.
                OkHttpClientManager.postAsyn(Url.LOGIN_MOBILE_VERIFY, new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("token", token),
                        new OkHttpClientManager.Param("opToken", opToken),
                        new OkHttpClientManager.Param("operator", operator),
                        BaseApi.getLatitudeParam(),
                        BaseApi.getLongitudeParam(),
                        BaseApi.getXzTokenParam()
                }, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(LoginActivity.this, R.string.login_failed);
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only rs 1 counts; a reply without "rs" or "phone" throws and lands
                            // in the catch below.
                            if (json.getInt("rs") == 1) {
                                login(json.getString("phone"));
                            } else {
                                ToastUtils.showShort(LoginActivity.this, R.string.login_failed);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(LoginActivity.this, R.string.login_failed);
                        }
                    }
                });
            }
        });
    }

    private String getPhone() {
        String phone = mEtPhone.getText().toString().trim();
        // Eleven digits starting with 1, after trimming: "13812345678" passes, while
        // "+8613812345678" or "2381234567" fails. On failure the toast is shown and null makes
        // both callers stop.
        if (!phone.matches("1\\d{10}")) {
            ToastUtils.showShort(this, R.string.login_phone_error);
            return null;
        }
        return phone;
    }

    private void getCode() {
        String phone = getPhone();
        if (phone == null) return;
        // Disabled before the request so a second tap cannot ask for another code; each failure
        // path below enables it again.
        mTvGetCode.setEnabled(false);
        LoginApi.getVerifyCode(phone, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer status) {
                // Only status 1 means a code was sent; any other value is treated as a failure.
                if (status == 1) {
                    ToastUtils.showShort(LoginActivity.this, R.string.login_code_sent);
                    mCountDown = CODE_INTERVAL;
                    // The first tick runs at once, so the label changes without waiting a second.
                    mHandler.post(mCountDownRunnable);
                } else {
                    ToastUtils.showShort(LoginActivity.this, R.string.login_code_send_failed);
                    mTvGetCode.setEnabled(true);
                }
            }

            @Override
            public void onError() {
                ToastUtils.showShort(LoginActivity.this, R.string.login_code_send_failed);
                mTvGetCode.setEnabled(true);
            }
        });
    }

    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: from 60 the label shows 60 and the count becomes 59, then one step per second
            // down to showing 1 with the count at 0; the next tick restores the label and enables
            // the button, about 60 seconds after sending.
            if (mCountDown > 0) {
                mTvGetCode.setText(getString(R.string.login_code_countdown, mCountDown));
                mCountDown--;
                mHandler.postDelayed(this, 1000);
            } else {
                mTvGetCode.setText(R.string.login_get_code);
                mTvGetCode.setEnabled(true);
            }
        }
    };

    private void submit() {
        final String phone = getPhone();
        if (phone == null) return;
        String code = mEtCode.getText().toString().trim();
        // An empty code after trimming is rejected here, without a request.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(this, R.string.login_code_empty);
            return;
        }
        LoginApi.verifySmssdkCode(phone, code, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer rs) {
                // Only rs 1 goes on to NEWLOGIN; any other value means a wrong code.
                if (rs == 1) {
                    login(phone);
                } else {
                    ToastUtils.showShort(LoginActivity.this, R.string.login_code_error);
                }
            }

            @Override
            public void onError() {
                ToastUtils.showShort(LoginActivity.this, R.string.login_failed);
            }
        });
    }

    /**
     * NEWLOGIN with the verified phone hands out the profile and its xztoken.
     */
    private void login(String phone) {
        OkHttpClientManager.postAsyn(Url.NEWLOGIN, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("phone", phone),
                BaseApi.getLatitudeParam(),
                BaseApi.getLongitudeParam(),
                BaseApi.getXzTokenParam()
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(LoginActivity.this, R.string.login_failed);
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "登录结果：" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Only rs == -1 is treated as a refusal; any other value goes on to
                    // saveProfile. A missing "rs" throws and lands in the catch.
                    if (json.getInt("rs") == -1) {
                        ToastUtils.showShort(LoginActivity.this, R.string.login_failed);
                        return;
                    }
                    // Stored before onLoginSuccess, so the new xztoken that App.isLogin checks is
                    // already present when the events are handled.
                    saveProfile(LoginActivity.this, json);
                    // Contacts are asked for only when the server reports has_phonelist false. If
                    // saveProfile throws partway, the fields written before the failing key stay
                    // stored, but onLoginSuccess does not run.
                    onLoginSuccess(json.getBoolean("isNew"), !json.getBoolean("has_phonelist"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(LoginActivity.this, R.string.login_failed);
                }
            }
        });
    }

    private void onLoginSuccess(boolean isNew, boolean needContacts) {
        ToastUtils.showShort(this, R.string.login_success);
        if (needContacts) {
            EventBus.getDefault().post(new UploadContactsEvent());
        }
        // Posted before finish so the screens that listen reload with the new account.
        EventBus.getDefault().post(new LoginEvent());
        EventBus.getDefault().post(new UpdateInfoEvent());
        EventBus.getDefault().post(new UpdateSchoolEvent());
        EventBus.getDefault().post(new UpdateWebEvent());
        EventBus.getDefault().post(new UpdateRedsEvent());
        PushCenter.getInstance().startService(this);
        // Set before finish, so a caller waiting for a result gets RESULT_OK whichever screens
        // open next.
        setResult(RESULT_OK);
        // Without the extra, the login screen just closes back to its caller.
        if (getIntent().getBooleanExtra("IS_NEED_GO_HOME", false)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        // When both start, this one is started after HomeActivity and so sits on top of it; finish
        // then removes only this login screen.
        if (isNew) {
            startActivity(new Intent(this, FirstSelectSchoolActivity.class));
        }
        finish();
    }

    /**
     * Stores the NEWLOGIN answer in the same fields HomeActivity refreshes it into.
     */
    private static void saveProfile(Context context, JSONObject json) throws JSONException {
        // Each get throws JSONException on a missing key, and the setters run in this order, so a
        // failure leaves the earlier fields written.
        PreferenceUtils p = PreferenceUtils.getInstance(context);
        p.setSmsEnable(json.getInt("sms_enable"));
        p.setMessageEnable(json.getInt("message_enable"));
        p.setPhone(json.getString("phone"));
        p.setUcode(json.getString("ucode"));
        p.setUname(json.getString("uname"));
        p.setCcode(json.getString("ccode"));
        p.setCname(json.getString("cname"));
        p.setUserIcon(json.getString("userIcon"));
        p.setUserIconBlur(json.getString("userIcon_blur"));
        // A non-empty xztoken is what App.isLogin reads as being signed in.
        p.setXZTOKEN(json.getString("xztoken"));
        p.setUicon(json.getString("uicon"));
        p.setEmail(json.getString("email"));
        p.setUserName(json.getString("nickName"));
        p.setGender(json.getString("gender"));
        p.setRealName(json.getString("realName"));
        p.setPayAccount(json.getString("payAccount"));
        p.setAmount(json.getString("amount"));
        p.setWeixinToken(json.getString("weixin_token"));
        p.setUid(json.getString("uid"));
        p.setAdYear(json.getString("ad_year"));
        p.setUserType(json.getString("user_type"));
        p.setNew(json.getBoolean("isNew"));
        p.setCertificationUrl(json.getString("certification"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending tick so the runnable does not run, or keep posting itself, after the
        // activity is gone.
        mHandler.removeCallbacks(mCountDownRunnable);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
