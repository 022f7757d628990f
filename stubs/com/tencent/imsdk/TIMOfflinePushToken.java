// Stand-in for Tencent IM SDK: a vendor push token with the business id that names the vendor.
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    private final long busiId;
    private final String token;

    public TIMOfflinePushToken(long busiId, String token) {
        this.busiId = busiId;
        this.token = token;
    }

    public long getBussid() {
        return busiId;
    }

    public String getToken() {
        return token;
    }
}
