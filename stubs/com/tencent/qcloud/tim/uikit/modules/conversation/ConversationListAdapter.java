// Stand-in for TUIKit: the conversation list's adapter (rows from a ConversationProvider).
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drareza.R;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationCommonHolder;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IConversationAdapter {
    private final List<ConversationInfo> data = new ArrayList<>();
    // the rows' source lives as long as the list does: ConversationManagerKit only holds it weakly
    private ConversationProvider provider;
    private int itemTopTextSize;
    private int itemBottomTextSize;
    private int itemDateTextSize;
    private ConversationListLayout.OnItemClickListener onItemClickListener;
    private ConversationListLayout.OnItemLongClickListener onItemLongClickListener;

    @Override
    public void setDataProvider(ConversationProvider provider) {
        data.clear();
        data.addAll(provider.getDataSource());
        this.provider = provider;
        provider.attachAdapter(this);
        notifyDataSetChanged();
    }

    @Override
    public ConversationInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ConversationCommonHolder holder = new ConversationCommonHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_adapter, parent, false));
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ConversationInfo info = getItem(position);
        ((ConversationBaseHolder) holder).layoutViews(info, position);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition(), info);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.OnItemLongClick(v, holder.getAdapterPosition(), info);
            }
            return true;
        });
    }

    public int getItemTopTextSize() {
        return itemTopTextSize;
    }

    public void setItemTopTextSize(int size) {
        itemTopTextSize = size;
    }

    public int getItemBottomTextSize() {
        return itemBottomTextSize;
    }

    public void setItemBottomTextSize(int size) {
        itemBottomTextSize = size;
    }

    public int getItemDateTextSize() {
        return itemDateTextSize;
    }

    public void setItemDateTextSize(int size) {
        itemDateTextSize = size;
    }

    public void setOnItemClickListener(ConversationListLayout.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ConversationListLayout.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }
}
