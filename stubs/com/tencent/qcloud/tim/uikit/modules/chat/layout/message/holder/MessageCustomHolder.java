// Stand-in for TUIKit: a message row (time, sender, bubble) built in code; custom messages go to the drawer.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drareza.R;
import com.tencent.imsdk.IMStandIn;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageCustomHolder extends RecyclerView.ViewHolder implements ICustomMessageViewGroup {
    private final RelativeLayout root;
    private final TextView time;
    private final LinearLayout row;
    private final TextView sender;
    private final LinearLayout content;
    private final List<View> itemViews = new ArrayList<>();

    public MessageCustomHolder(Context context) {
        super(new RelativeLayout(context));
        root = (RelativeLayout) itemView;
        root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        time = new TextView(context);
        time.setId(R.id.chat_time_tv);
        RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(-2, -2);
        timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(time, timeParams);
        row = new LinearLayout(context);
        row.setPadding(16, 8, 16, 8);
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(-1, -2);
        rowParams.addRule(RelativeLayout.BELOW, R.id.chat_time_tv);
        root.addView(row, rowParams);
        sender = new TextView(context);
        sender.setPadding(0, 0, 16, 0);
        row.addView(sender);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        row.addView(content);
    }

    public void layoutViews(final MessageLayout layout, final MessageInfo info) {
        for (View view : itemViews) {
            root.removeView(view);
        }
        itemViews.clear();
        content.removeAllViews();
        // Every row shows its time in this stub, whereas TUIKit shows it only when enough time has
        // passed since the previous message.
        time.setText(DateFormat.format("MM-dd HH:mm", info.getMsgTime() * 1000));
        sender.setText(IMStandIn.displayName(info.getFromUser()));
        row.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
        if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM && layout.getOnCustomMessageDrawListener() != null) {
            layout.getOnCustomMessageDrawListener().onDraw(this, info);
        } else {
            TextView text = new TextView(root.getContext());
            text.setText(String.valueOf(info.getExtra()));
            if (layout.getChatContextFontSize() > 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, layout.getChatContextFontSize());
            }
            content.addView(text);
        }
        row.setVisibility(content.getChildCount() == 0 && !itemViews.isEmpty() ? View.GONE : View.VISIBLE);
        sender.setOnClickListener(v -> {
            if (layout.getOnItemClickListener() != null) {
                layout.getOnItemClickListener().onUserIconClick(v, getAdapterPosition(), info);
            }
        });
        content.setOnLongClickListener(v -> {
            if (layout.getOnItemClickListener() != null) {
                layout.getOnItemClickListener().onMessageLongClick(v, getAdapterPosition(), info);
            }
            return true;
        });
    }

    @Override
    public void addMessageItemView(View view) {
        itemViews.add(view);
        root.addView(view);
    }

    @Override
    public void addMessageContentView(View view) {
        content.addView(view);
    }
}
