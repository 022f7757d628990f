/*
 * Chains a location fix into a school lookup. guess asks for the device position. Only when
 * onLocateFinished fires are the coordinates saved and the recommendation request sent, so
 * recommendSchool always runs after the save. The answer is handled on the main thread, where
 * OkHttpClientManager delivers its callbacks.
 */
package com.drareza.common.utils;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.drareza.common.api.BaseApi;
import com.drareza.common.model.GuessInfoBean;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据定位猜测用户所在的学校
 * Locates the device once (BDLocationHelper, BD-09), keeps the fix as the stored latitude and
 * longitude, asks GPSRECOMMAND for the nearest school and keeps it (and the college the answer
 * names, if any) as the guessed school. Every successful guess is posted as a GuessInfoBean.
 */
public class GuessSchoolHelper {

    public void guess(Context context) {
        // The application context outlives any Activity passed in, so the late callbacks never
        // refer to a finished screen.
        final Context appContext = context.getApplicationContext();
        BDLocationHelper.getInstance(appContext).locate(new BDLocationHelper.OnLocationListener() {
            @Override
            public void onLocateFinished(double latitude, double longitude) {
                PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(appContext);
                // Coordinates are stored as text, e.g. 30.5 becomes "30.5".
                preferenceUtils.setLatitude(String.valueOf(latitude));
                preferenceUtils.setLongitude(String.valueOf(longitude));
                recommendSchool(appContext);
            }
        });
    }

    private void recommendSchool(final Context context) {
        OkHttpClientManager.postAsyn(Url.GPSRECOMMAND,
                new OkHttpClientManager.Param[]{
                        BaseApi.getXzTokenParam(),
                        BaseApi.getLatitudeParam(),
                        BaseApi.getLongitudeParam()
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Network and HTTP failures are only logged: no preference changes and no
                        // event.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any rs other than 1 returns without touching the stored guess. A
                            // missing rs throws JSONException, caught below.
                            if (jsonObject.getInt("rs") != 1) {
                                return;
                            }
                            // ucode, uname and uicon are all read before anything is stored, so if
                            // one is missing nothing changes. long_uname is read after ucode and
                            // uname are already saved, so if it is missing, those two stay updated
                            // and no event is posted.
                            String ucode = jsonObject.getString("ucode");
                            String uname = jsonObject.getString("uname");
                            String uicon = jsonObject.getString("uicon");
                            PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(context);
                            preferenceUtils.setGuessUcode(ucode);
                            preferenceUtils.setGuessUname(uname);
                            preferenceUtils.setLongGuessUname(jsonObject.getString("long_uname"));
                            preferenceUtils.setGuessUicon(uicon);
                            // optString gives "" when ccode or cname is absent, and that "" is
                            // what gets stored.
                            preferenceUtils.setGuessCcode(jsonObject.optString("ccode"));
                            preferenceUtils.setGuessCname(jsonObject.optString("cname"));
                            // Posted on the default EventBus from the main thread, after all the
                            // fields are stored.
                            EventBus.getDefault().post(new GuessInfoBean(uname, ucode, uicon));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
