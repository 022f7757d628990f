/*
 * Read-only holder for the prepay id, nonce, timestamp and sign of a payment order; it has only
 * getters, and the fields keep their defaults unless something fills them directly.
 */
package com.drareza.paylib;

/**
 * desc:微信支付参数，服务器下单接口返回的 msg
 */

public class WXPayRequest {

    private String prepayId;
    private String nonceStr;
    /**
     * A long, so it defaults to 0 rather than null.
     */
    private long timeStamp;
    private String sign;

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
