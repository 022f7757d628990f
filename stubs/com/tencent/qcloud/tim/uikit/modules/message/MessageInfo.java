// Stand-in for TUIKit: a chat message as the kit shows it, wrapping the IM message.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_CUSTOM = 128;

    private V2TIMMessage timMessage;
    private int msgType = MSG_TYPE_TEXT;
    private Object extra;

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
        msgType = timMessage != null && timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
                ? MSG_TYPE_CUSTOM : MSG_TYPE_TEXT;
    }

    public int getMsgType() {
        return msgType;
    }

    /** What a row or a conversation preview shows as text. */
    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getId() {
        return timMessage == null ? null : timMessage.getMsgID();
    }

    public String getFromUser() {
        return timMessage == null ? null : timMessage.getSender();
    }

    public boolean isSelf() {
        return timMessage == null || timMessage.isSelf();
    }

    /** Seconds. */
    public long getMsgTime() {
        return timMessage == null ? 0 : timMessage.getTimestamp();
    }
}
