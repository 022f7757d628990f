/*
 * Sends phone-verification requests to server actions under Url.HOST and reports one parsed value
 * through Callback. The three POST methods send latitude, longitude and token, then their own
 * fields. Each reads a single integer from the JSON reply. Transport failures and unparsable
 * replies both end in onError. getVerifyLoginShow uses GET with no parameters, and also caches its
 * result in Config before notifying.
 */
package com.drareza.common.api;

import android.util.Log;

import com.squareup.okhttp.Request;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.scanner.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi extends BaseApi {


    /**
     * Each URL is HOST plus a query fragment whose "do" value selects the server action.
     */
    final private static String URL_GET_CODE = Url.HOST + "SuperAPI&do=SendVKey";//获取验证码
    final private static String URL_VERIFY_CODE = Url.HOST + "SuperAPI&do=VerifyVkey";

    final private static String URL_VERFIY_SMSSDK_CODE = Url.HOST + "SuperAPI&do=MobSmsVerify";
    final private static String URL_VERIFY_LOGIN_SHOW_CODE = Url.HOST + "SuperAPI&do=OnekeyLoginSwitch";


    /**
     * Unlike getVerifyCode and verifyCode, the result is read from the "rs" field rather than
     * "status".
     */
    public static void verifySmssdkCode(String phone, String code, final Callback<Integer> callback) {
        OkHttpClientManager.Param param[] = {getLatitudeParam(), getLongitudeParam(), getXzTokenParam(),
                createParam("phone", phone), createParam("code", code)};
        OkHttpClientManager.postAsyn(URL_VERFIY_SMSSDK_CODE, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                callback.onError();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws JSONException when "rs" is missing or not numeric, just as the
                    // constructor does for non-JSON text. Either way the catch below turns it into
                    // onError, so onSuccess only ever gets a parsed integer.
                    int result = json.getInt("rs");
                    callback.onSuccess(result);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError();
                }
            }
        });
    }

    /**
     * Sends only the phone number. The raw "status" integer is passed on uninterpreted, so callers
     * decide what each value means.
     */
    public static void getVerifyCode(String phone, final Callback<Integer> callback) {

        OkHttpClientManager.Param param[] = {getLatitudeParam(), getLongitudeParam(), getXzTokenParam(),
                createParam("phone", phone)};
        OkHttpClientManager.postAsyn(URL_GET_CODE, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                callback.onError();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int result = json.getInt("status");
                    callback.onSuccess(result);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError();
                }
            }
        });
    }

    /**
     * Sends only the vKey, with no phone number, so the server must link the key to the earlier
     * request by other means.
     */
    public static void verifyCode(String vKey, final Callback<Integer> callback) {
        OkHttpClientManager.Param param[] = {getLatitudeParam(), getLongitudeParam(), getXzTokenParam(),
                createParam("vKey", vKey)};
        OkHttpClientManager.postAsyn(URL_VERIFY_CODE, param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                callback.onError();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int result = json.getInt("status");
                    callback.onSuccess(result);

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError();
                }
            }
        });
    }

    /**
     * This is the only method that accepts a null callback. Every use is guarded, and the fetch
     * then still refreshes the cached Config flag.
     */
    public static void getVerifyLoginShow(final Callback<Boolean> callback) {
        OkHttpClientManager.getAsyn(URL_VERIFY_LOGIN_SHOW_CODE, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    int result = json.getInt("rs");
                    Log.e("LoginApi", "isShow:" + response);
                    // Only an "rs" of exactly 1 enables the switch. A reply of 0 or 2 gives false.
                    // Config is written before the callback runs, so listeners that read Config
                    // see the new value.
                    Config.setShowVerifyLogin(result == 1);
                    if (callback != null) {
                        callback.onSuccess(result == 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
    }

}
