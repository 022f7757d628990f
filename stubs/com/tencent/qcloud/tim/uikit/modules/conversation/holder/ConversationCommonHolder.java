// Stand-in for TUIKit: fills a conversation_adapter row (title, last message, time, unread count).
package com.tencent.qcloud.tim.uikit.modules.conversation.holder;

import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.drareza.R;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationCommonHolder extends ConversationBaseHolder {
    protected TextView titleText;
    protected TextView messageText;
    protected TextView timelineText;
    protected TextView unreadText;

    public ConversationCommonHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.conversation_title);
        messageText = itemView.findViewById(R.id.conversation_last_msg);
        timelineText = itemView.findViewById(R.id.conversation_time);
        unreadText = itemView.findViewById(R.id.conversation_unread);
    }

    @Override
    public void layoutViews(ConversationInfo conversation, int position) {
        // No avatar is loaded into the row here, unlike TUIKit's holder.
        titleText.setText(conversation.getTitle());
        messageText.setText(conversation.getLastMessage() == null ? "" : String.valueOf(conversation.getLastMessage().getExtra()));
        // Seconds are multiplied by 1000 and always shown as month-day hour:minute, whereas TUIKit
        // shows shorter relative forms for recent times.
        timelineText.setText(conversation.getLastMessageTime() == 0 ? ""
                : DateFormat.format("MM-dd HH:mm", conversation.getLastMessageTime() * 1000));
        unreadText.setText(conversation.getUnRead() > 99 ? "99+" : String.valueOf(conversation.getUnRead()));
        unreadText.setVisibility(conversation.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        if (mAdapter instanceof ConversationListAdapter) {
            ConversationListAdapter adapter = (ConversationListAdapter) mAdapter;
            size(titleText, adapter.getItemTopTextSize());
            size(messageText, adapter.getItemBottomTextSize());
            size(timelineText, adapter.getItemDateTextSize());
        }
    }

    private static void size(TextView view, int sp) {
        if (sp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }
}
