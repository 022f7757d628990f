// Stand-in for Tencent IM SDK: callback of an IM call with a result.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
