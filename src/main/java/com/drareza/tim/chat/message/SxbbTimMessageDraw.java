/*
 * Renders custom Tencent IM messages in the chat list by decoding each message's JSON payload and
 * choosing a view from its subType. onDraw parses the bytes into SxbbTimMessageData with Gson. It
 * then asks one of the draw helpers for a view, or falls back to a plain "unsupported" view when
 * parsing fails or the subType is unrecognised. System notices go into the item row below the
 * timestamp, while every other view goes inside the message bubble. The web-link and image views
 * attach click handlers that open other activities through the stored context.
 */
package com.drareza.tim.chat.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drareza.R;
import com.drareza.activity.ImageDetailActivity;
import com.drareza.common.utils.ImageOptions;
import com.drareza.question.details.QuestionDelegateActivity;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * tim 自定义消息
 */
public class SxbbTimMessageDraw implements IOnCustomMessageDrawListener {

    /**
     * Used to inflate every layout and to start the link and image activities, so it must stay
     * valid while messages are on screen.
     */
    private Context mContext;

    public SxbbTimMessageDraw(Context context) {
        mContext = context;
    }


    /**
     * 画自定义消息view
     */
    @Override
    public void onDraw(ICustomMessageViewGroup parent, final MessageInfo messageInfo) {

        //自定义消息view添加到容器
        V2TIMCustomElem elem = messageInfo.getTimMessage().getCustomElem();
        // The raw payload bytes are decoded with the platform default charset before being treated
        // as JSON.
        String data = new String(elem.getData());
        SxbbTimMessageData customMessageData = null;


        try{
            // Malformed JSON only gets logged; customMessageData stays null, and the message is
            // then shown as unknown below.
            customMessageData = new Gson().fromJson(data, SxbbTimMessageData.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        // 1 means the view goes inside the message bubble and 0 means it is added to the whole
        // item row; only system_msg switches it to 0.
        int isAddToContent =1;

        View customMessageView = null;

        // A payload that parsed but has no subType is treated the same as a parse failure.
        if (null != customMessageData && null != customMessageData.getSubType()){


            // The cast assumes the holder given by the UI kit is a MessageCustomHolder.
            MessageCustomHolder customView = (MessageCustomHolder) parent;

            if (customMessageData.getSubType().equals("system_msg")) {

                customMessageView = drawSystemMessage(customMessageData, customView);

                //系统消息不需要添加到气泡中
                isAddToContent = 0;

                // The view is given RelativeLayout params because it is placed in the item row,
                // not the bubble, and spans the full width under the time label.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                //位于时间下方
                layoutParams.addRule(RelativeLayout.BELOW, R.id.chat_time_tv);
                customMessageView.setLayoutParams(layoutParams);

            } else if (customMessageData.getSubType().equals("system_web")) {
                customMessageView = drawSystemWebLink(customMessageData, customView);
            } else if (customMessageData.getSubType().equals("system_img")) {
                customMessageView = drawSystemImage(customMessageData);
            }
        }

        // Reached on a parse failure, a missing subType or any subType other than the three
        // handled, for example "foo".
        if (null == customMessageView) {
            customMessageView = drawUnknownMessage(data);
        }

        // A recognised but non-system message, or an unknown one, keeps the value 1 and lands in
        // the bubble.
        if (isAddToContent != 0) {
            parent.addMessageContentView(customMessageView);
        }else {
            parent.addMessageItemView(customMessageView);
        }
    }


    /**
     * 画系统消息
     */
    private View drawSystemMessage(SxbbTimMessageData customMessageData, MessageCustomHolder customView) {
        //创建需要添加的自定义消息view
        View customMessageView = LayoutInflater.from(mContext).inflate(R.layout.tim_custom_message_text, null, false);
        //设置内容
        TextView tvView = customMessageView.findViewById(R.id.tim_custom_message_msg_text);
        tvView.setText(customMessageData.getContent());
        return customMessageView;
    }


    /**
     * 画系统文本链接消息
     */
    private View drawSystemWebLink(final SxbbTimMessageData customMessageData, MessageCustomHolder customView) {
        //创建需要添加的自定义消息view
        View customMessageView = LayoutInflater.from(mContext).inflate(R.layout.tim_custom_message_web_link, null, false);
        //设置内容
        TextView tvView = customMessageView.findViewById(R.id.test_custom_message_tv);
        tvView.setText(customMessageData.getText());
        // The same layout is reused by drawUnknownMessage, which does not show this link view, so
        // only this method makes it visible.
        tvView = customMessageView.findViewById(R.id.tim_custom_message_url_link);
        tvView.setVisibility(View.VISIBLE);

        customMessageView.setClickable(true);
        customMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read when the view is clicked, from the parsed data captured by the
                // listener.
                openWebLink(customMessageData.getUrl());
            }
        });
        return customMessageView;
    }

    /**
     * 打开内置浏览器
     */
    private void openWebLink(String url)
    {
        // Pages open in the app's QuestionDelegateActivity, which receives the address under the
        // "url" extra.
        Intent intent = new Intent(mContext, QuestionDelegateActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }


    private View drawSystemImage(SxbbTimMessageData customMessageData)
    {
        View customMessageView = LayoutInflater.from(mContext).inflate(R.layout.tim_custom_message_img, null, false);
        //设置内容
        ImageView picView = (ImageView) customMessageView.findViewById(R.id.tim_message_image);

        // Only the thumbnail URL is loaded into the bubble; the full-size URL is used only when
        // the image is tapped.
        ImageLoader.getInstance().displayImage(customMessageData.getPicThumbUrl(),  picView, ImageOptions.DOUBLE_CACHE_OPTIONS);


        // Copied into a final local so the anonymous click listener can capture it.
        final String imageUrl = customMessageData.getPicUrl();


        customMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, ImageDetailActivity.class);
                intent.putExtra("imgUrl", imageUrl);
                mContext.startActivity(intent);
            }
        });

        return customMessageView;
    }


    /**
     * 画出未知消息
     */
    private View drawUnknownMessage(String str) {
        //创建需要添加的自定义消息view
        View customMessageView = LayoutInflater.from(mContext).inflate(R.layout.tim_custom_message_web_link, null, false);
        //设置内容
        TextView tvView = customMessageView.findViewById(R.id.test_custom_message_tv);
        // The raw JSON string is shown after the prefix, so the user sees the whole payload that
        // could not be rendered.
        tvView.setText("不支持的自定义消息：" + str);
        return customMessageView;
    }


}
