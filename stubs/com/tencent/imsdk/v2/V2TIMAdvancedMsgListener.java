// Stand-in for Tencent IM SDK (V2 API): told when a message reaches the signed-in user.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
