/*
 * Wraps user-info endpoints in static calls that post the token and the last known location as
 * form params. They turn OkHttpClientManager callbacks into the app's Callback. One call reports
 * certification state as a boolean. The others funnel through a shared update that names the field
 * to change and its new value.
 */
package com.drareza.me.info;

import com.squareup.okhttp.Request;
import com.drareza.common.api.BaseApi;
import com.drareza.common.api.Callback;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 用户信息API
 */

public class InfoApi extends BaseApi {

    /*认证状态*/
    public static void checkCertificationState(final Callback<Boolean> callback) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                getXzTokenParam(),
                getLongitudeParam(),
                getLatitudeParam()
        };
        OkHttpClientManager.postAsyn(Url.CHECK_CERTIFICATION_STATE, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                callback.onError();
            }

            @Override
            public void onResponse(String response) {
                // rs 1 is reported as true and any other rs as false. A body that isn't JSON or
                // lacks rs is also reported as false through onSuccess, so onError signals only a
                // transport failure.
                try {
                    JSONObject object = new JSONObject(response);
                    int rs = object.getInt("rs");
                    callback.onSuccess(rs == 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onSuccess(false);
                }
            }
        });
    }


    public static void updataCetification( String certification,final Callback<String>callback){
        updateUserInfo("certification", certification,callback);
    }

    public static void updateUserAvatar(String avatar, final Callback<String> callback) {
        updateUserInfo("user_icon", avatar, callback);
    }

    /**
     * For example, updateUserAvatar("x") posts tar=user_icon and val=x along with the token and
     * location.
     */
    private static void updateUserInfo(String target, String value, final Callback<String> callback) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                getXzTokenParam(),
                getLongitudeParam(),
                getLatitudeParam(),
                new OkHttpClientManager.Param("tar", target),
                new OkHttpClientManager.Param("val", value)
        };
        OkHttpClientManager.postAsyn(Url.USER_UPDATE, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                callback.onError();
            }

            // The raw body is passed on unchecked, so callers must read rs themselves. A rejected
            // update still arrives through onSuccess.
            @Override
            public void onResponse(String response) {callback.onSuccess(response);
            }
        });
    }
}
