/*
 * Keeps the kit's conversation list behaviour but swaps the standard row holder for
 * TimConversationItemHolder, built on the app's own conversation_adapter row layout.
 */
package com.drareza.tim.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drareza.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationCommonHolder;

/**
 * 会话列表
 */
public class TimConversationsAdapter extends ConversationListAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Only holders the base creates as ConversationCommonHolder are replaced; other view types
        // keep the base holder. The replaced one serves only as the type check.
        if (holder instanceof ConversationCommonHolder) {
            // Inflated with the kit's app context against the parent; the new holder is then
            // linked back to this adapter.
            View itemView = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.conversation_adapter, parent, false);
            holder = new TimConversationItemHolder(itemView);
            ((ConversationBaseHolder) holder).setAdapter(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is fully delegated to the base adapter.
        super.onBindViewHolder(holder, position);
    }

}
