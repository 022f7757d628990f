// Stand-in for TUIKit: an adapter of the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation.interfaces;

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public interface IConversationAdapter {
    void setDataProvider(ConversationProvider provider);

    ConversationInfo getItem(int position);
}
