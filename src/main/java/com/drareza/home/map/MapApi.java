/*
 * Static wrappers around OkHttpClientManager.postAsyn for the appraisal and GPS endpoints. The
 * appraisal calls add token and coordinate params through BaseApi helpers, while GPS recording
 * reads the token from PreferenceUtils and sends the coordinates it is given. The two appraisal
 * calls adapt ResultCallback to the app's Callback: network errors print a stack trace and then
 * call onError, and responses pass through unchanged.
 */
package com.drareza.home.map;

import android.util.Log;

import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.common.api.BaseApi;
import com.drareza.common.api.Callback;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.map.model.AppraiseLayerBean;

public class MapApi extends BaseApi {

    /**
     * 提交评价
     */
    public static void submitAppraise(String questionId, String hostToken, String guestToken, String profession, String ontime, String affinity, Callback<String> callback) {
        // The three rating values are sent exactly as the caller passes them. The callback
        // receives the raw response string, and nothing here checks whether the server accepted
        // the appraisal.
        String json_url = Url.SUBMIT_APPRAISE;
        OkHttpClientManager.postAsyn(
                json_url,
                new OkHttpClientManager.Param[]{
                        getXzTokenParam(),
                        getLongitudeParam(),
                        getLatitudeParam(),
                        createParam("questionId", questionId),
                        createParam("hostToken", hostToken),
                        createParam("guestToken", guestToken),
                        createParam("profession", profession),
                        createParam("ontime", ontime),
                        createParam("affinity", affinity)
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        callback.onError();
                    }

                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                }
        );
    }

    /**
     * The response arrives already typed as AppraiseLayerBean, so this method does no parsing of
     * its own. MapActivity checks its comStatus.
     */
    public static void getAppraiseLayer(Callback<AppraiseLayerBean> callback) {
        String json_url = Url.APPRAISE_LAYER;
        OkHttpClientManager.postAsyn(
                json_url,
                new OkHttpClientManager.Param[]{
                        getXzTokenParam(),
                        getLongitudeParam(),
                        getLatitudeParam()
                },
                new OkHttpClientManager.ResultCallback<AppraiseLayerBean>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        callback.onError();
                    }

                    @Override
                    public void onResponse(AppraiseLayerBean response) {
                        callback.onSuccess(response);
                    }
                });
    }

    /**
     * Fire-and-forget: there is no callback, and errors or responses are only printed or logged.
     * The doubles become strings by concatenation, so 23.15 is sent as "23.15". The token is read
     * from preferences at call time.
     */
    public static void recordGPSPosition(final double lat, final double lng) {
        String url = Url.RECORD_GPS_POS;
        OkHttpClientManager.postAsyn(
                url,
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN()),
                        new OkHttpClientManager.Param("lat", "" + lat),
                        new OkHttpClientManager.Param("lng", "" + lng)
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("MapApi", response);
                    }
                }
        );
    }
}
