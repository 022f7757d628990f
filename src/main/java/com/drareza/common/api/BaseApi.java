/*
 * Builds the request parameters shared by API calls. The three getters read latitude, longitude
 * and the token from PreferenceUtils for the App instance, and each passes its value through
 * createParam under a fixed key. Subclasses put these first in their parameter arrays.
 */
package com.drareza.common.api;

import com.drareza.App;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.sp.PreferenceUtils;

public class BaseApi {
    /**
     * @返回 纬度
     */
    public static OkHttpClientManager.Param getLatitudeParam() {
        return createParam("latitude", PreferenceUtils.getInstance(App.getInstance()).getLatitude());
    }

    /**
     * @返回 经度
     */
    public static OkHttpClientManager.Param getLongitudeParam() {
        return createParam("longitude", PreferenceUtils.getInstance(App.getInstance()).getLongitude());
    }

    /**
     * @返回 xztoken
     */
    public static OkHttpClientManager.Param getXzTokenParam() {
        return createParam("xztoken", PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN());
    }

    /**
     * @返回 创建一个Param
     */
    public static OkHttpClientManager.Param createParam(String key, String value) {
        // Every helper above goes through here, so the key/value pairing is defined in one place.
        return new OkHttpClientManager.Param(key, value);
    }


}
