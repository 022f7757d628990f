// Stand-in for TUIKit: the conversation rows an adapter shows; the attached adapter is told of each change.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConversationProvider {
    private final List<ConversationInfo> dataSource = new ArrayList<>();
    private IConversationAdapter adapter;

    public List<ConversationInfo> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<ConversationInfo> list) {
        dataSource.clear();
        dataSource.addAll(list);
        if (adapter != null) {
            adapter.setDataProvider(this);
        }
    }

    public void attachAdapter(IConversationAdapter adapter) {
        this.adapter = adapter;
    }
}
