/*
 * Wraps the SecVerify SDK for one-tap phone-number login through a lazily created single instance.
 * Creating the instance applies the verify screen's UI settings once. preVerify either uses the
 * caller's callback or, when given null, one that only logs the result. verify passes the token,
 * opToken and operator to a LoginCallback on success; the other outcomes are only logged.
 */
package com.drareza.apputils;

import android.util.Log;

import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.drareza.App;
import com.drareza.R;

public class AppMobileVerifyHelper {
    private final static String TAG = "AppMobileVerifyHelper";
    private static AppMobileVerifyHelper mMobileHelper;
    public boolean isPreVerifySuccess;

    /**
     * Creates the instance on first call, which also runs init; later calls return the same
     * object.
     */
    public static AppMobileVerifyHelper get() {
        if (mMobileHelper == null) {
            mMobileHelper = new AppMobileVerifyHelper();
        }
        return mMobileHelper;
    }

    private AppMobileVerifyHelper() {
        init();
    }

    /**
     * Builds the verify screen settings (logo and account-switch hidden, checkbox unchecked by
     * default, custom login button drawable) and passes them to SecVerify.
     */
    public void init() {
        UiSettings uiSettings = new UiSettings.Builder()
                .setLogoHidden(true)
                .setNumberSizeId(25)
                .setSwitchAccHidden(true)
                .setCheckboxDefaultState(false)
                .setLoginBtnImgId(App.getInstance().getDrawable(R.drawable.bg_login_verify_btn))
                .build();
        SecVerify.setUiSettings(uiSettings);
    }

    public void preVerify(PreVerifyCallback preVerifyCallback) {
        // A null callback is replaced with one that only logs completion or failure, so the caller
        // learns nothing of the outcome.
        if (preVerifyCallback == null) {
            SecVerify.preVerify(new PreVerifyCallback() {
                @Override
                public void onComplete(Void data) {
                    Log.e(TAG, "preVerify onComplete:" + data);
                }

                @Override
                public void onFailure(VerifyException e) {
                    Log.e(TAG, "preVerify onFailure:" + e.toString());
                    Log.e(TAG, "preVerify onFailure:" + e.getCause());
                }
            });
        } else {
            SecVerify.preVerify(preVerifyCallback);
        }
    }

    public void verify(final LoginCallback callback) {
        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                Log.e(TAG, "verify onOtherLogin");
            }

            @Override
            public void onUserCanceled() {
                Log.e(TAG, "verify onUserCanceled");
            }

            @Override
            public void onComplete(VerifyResult data) {
                Log.e(TAG, "verify onComplete");
                // Only a successful verification reaches the caller, and callback must be non-null
                // or this line throws.
                callback.onLogin(data.getToken(), data.getOpToken(), data.getOperator());
            }

            @Override
            public void onFailure(VerifyException e) {
                Log.e(TAG, "verify onFailure:" + e.toString());
            }
        });
    }

    public interface LoginCallback {
        void onLogin(String token, String opToken, String operator);
    }

}
