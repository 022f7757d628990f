/*
 * Holds the WeChat app id and merchant id that wxPay puts into each request.
 */
package com.drareza.paylib;

/**
 * desc:Api
 */

public class Api {

    public final static String APP_ID = "YOUR_WECHAT_APP_ID";//微信appid
    public final static String MCH_ID = "YOUR_WECHAT_MCH_ID";//微信商户id
}
