// Stand-in for TUIKit: turns an IM message into the kit's MessageInfo.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfoUtil {
    public static MessageInfo convertTIMMessage(V2TIMMessage msg) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(msg);
        info.setExtra(msg.getTextElem() != null ? msg.getTextElem().getText() : "[自定义消息]");
        return info;
    }
}
