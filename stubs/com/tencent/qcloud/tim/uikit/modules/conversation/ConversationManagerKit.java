// Stand-in for TUIKit: builds the signed-in user's conversation rows from the IM stand-in and keeps them current.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.IMStandIn;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConversationManagerKit implements IMStandIn.Listener {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();
    private final List<WeakReference<ConversationProvider>> providers = new ArrayList<>();

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    public void loadConversation(IUIKitCallBack callBack) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            callBack.onError("ConversationManagerKit", IMStandIn.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        ConversationProvider provider = new ConversationProvider();
        provider.setDataSource(conversations());
        providers.add(new WeakReference<>(provider));
        IMStandIn.addListener(this);
        // In this stub the callback runs before loadConversation returns. In TUIKit it runs later,
        // once the IM SDK's conversation-list query answers.
        callBack.onSuccess(provider);
    }

    @Override
    public void onStoreChanged() {
        for (WeakReference<ConversationProvider> ref : new ArrayList<>(providers)) {
            if (ref.get() == null) {
                providers.remove(ref);
            } else {
                ref.get().setDataSource(conversations());
            }
        }
    }

    public void deleteConversation(int index, ConversationInfo conversation) {
        TIMManager.getInstance().deleteConversation(conversation.isGroup() ? TIMConversationType.Group
                : TIMConversationType.C2C, conversation.getId());
    }

    /** The sum of the signed-in user's unread messages. */
    public int getUnreadTotal() {
        int total = 0;
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            total += conversation.getUnreadMessageNum();
        }
        return total;
    }

    private static List<ConversationInfo> conversations() {
        List<ConversationInfo> list = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            boolean group = conversation.getType() == TIMConversationType.Group;
            ConversationInfo info = new ConversationInfo();
            info.setId(conversation.getPeer());
            info.setGroup(group);
            info.setTitle(group ? IMStandIn.groupName(conversation.getPeer()) : IMStandIn.displayName(conversation.getPeer()));
            info.setUnRead((int) conversation.getUnreadMessageNum());
            V2TIMMessage last = IMStandIn.lastMessage(conversation);
            if (last != null) {
                info.setLastMessage(MessageInfoUtil.convertTIMMessage(last));
                info.setLastMessageTime(last.getTimestamp());
            }
            list.add(info);
        }
        return list;
    }
}
