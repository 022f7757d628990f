// Stand-in for Tencent IM SDK: callback of an IM call without a result.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
