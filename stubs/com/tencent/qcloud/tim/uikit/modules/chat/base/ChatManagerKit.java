// Stand-in for TUIKit: keeps one chat's messages in step with the IM stand-in, sends, and marks them read.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.IMStandIn;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatManagerKit implements IMStandIn.Listener {
    private final MessageLayout messageLayout;
    private ChatInfo chatInfo;

    public ChatManagerKit(MessageLayout messageLayout) {
        this.messageLayout = messageLayout;
    }

    public void setCurrentChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        IMStandIn.addListener(this);
        onStoreChanged();
    }

    private TIMConversationType type() {
        return chatInfo.getType() == TIMConversationType.Group.value() ? TIMConversationType.Group : TIMConversationType.C2C;
    }

    @Override
    public void onStoreChanged() {
        if (chatInfo == null) {
            return;
        }
        List<MessageInfo> list = new ArrayList<>();
        // Each store change rebuilds the whole list from IMStandIn, whereas TUIKit loads history
        // in pages and adds new messages one at a time.
        for (V2TIMMessage msg : IMStandIn.messages(type(), chatInfo.getId())) {
            list.add(MessageInfoUtil.convertTIMMessage(msg));
        }
        messageLayout.setMessages(list);
        IMStandIn.markRead(type(), chatInfo.getId());
    }

    /**
     * There is no result callback here, and a failure shows only as a toast; TUIKit's sendMessage
     * also takes a retry flag and a callback.
     */
    public void sendMessage(MessageInfo info) {
        if (chatInfo == null || info == null || info.getTimMessage() == null) {
            return;
        }
        boolean group = type() == TIMConversationType.Group;
        IMStandIn.send(info.getTimMessage(), group ? null : chatInfo.getId(), group ? chatInfo.getId() : null,
                new TIMValueCallBack<V2TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastLongMessage("发送失败 " + code + ": " + desc);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage msg) {
                    }
                });
    }

    /** A message for this chat that the list does not hold yet is shown; others are ignored. */
    public void onRecvNewMessage(V2TIMMessage msg) {
        if (chatInfo != null && msg != null && msg.getMsgID() != null
                && (chatInfo.getId().equals(msg.getGroupID()) || chatInfo.getId().equals(msg.getUserID()))) {
            onStoreChanged();
        }
    }

    public void destroyChat() {
        IMStandIn.removeListener(this);
        chatInfo = null;
    }
}
