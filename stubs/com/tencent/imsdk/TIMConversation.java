// Stand-in for Tencent IM SDK: one conversation of the signed-in user, as the in-process store keeps it.
package com.tencent.imsdk;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<V2TIMMessage> messages = new ArrayList<>();
    int unread;
    long lastSeq;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** The other user's id (C2C) or the group id. */
    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        return unread;
    }
}
