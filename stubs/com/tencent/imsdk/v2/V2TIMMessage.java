// Stand-in for Tencent IM SDK (V2 API): a text or custom message; sender and peer are filled in when the store takes it.
package com.tencent.imsdk.v2;

import com.tencent.imsdk.IMStandIn;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    private final V2TIMTextElem textElem;
    private final V2TIMCustomElem customElem;
    private String msgID;
    private String sender;
    private String receiver;
    private String groupID;
    private long timestamp;

    V2TIMMessage(V2TIMTextElem textElem, V2TIMCustomElem customElem) {
        this.textElem = textElem;
        this.customElem = customElem;
    }

    /** Stand-in only: IMStandIn stamps a message as it stores it. */
    public void sentBy(String msgID, String sender, String receiver, String groupID, long timestamp) {
        this.msgID = msgID;
        this.sender = sender;
        this.receiver = receiver;
        this.groupID = groupID;
        this.timestamp = timestamp;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return sender == null ? null : IMStandIn.displayName(sender);
    }

    /** For a C2C message, the other user as the signed-in user sees it; null for a group message. */
    public String getUserID() {
        if (receiver == null || sender == null) {
            return receiver;
        }
        return sender.equals(IMStandIn.loginUser()) ? receiver : sender;
    }

    public String getGroupID() {
        return groupID;
    }

    /** Seconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return sender == null || sender.equals(IMStandIn.loginUser());
    }

    public int getElemType() {
        return textElem != null ? V2TIM_ELEM_TYPE_TEXT : customElem != null ? V2TIM_ELEM_TYPE_CUSTOM : V2TIM_ELEM_TYPE_NONE;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
