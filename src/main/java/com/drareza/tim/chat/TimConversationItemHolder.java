/*
 * Row holder that replaces the last-message preview for custom messages. After the base holder
 * lays out the row, a last message of type 128 has its custom data parsed from JSON into
 * SxbbTimMessageData. Its subType then decides which text appears as the preview.
 */
package com.drareza.tim.chat;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drareza.R;
import com.drareza.tim.chat.message.SxbbTimMessageData;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationCommonHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class TimConversationItemHolder extends ConversationCommonHolder {

    private View rootContainer;

    public TimConversationItemHolder(View itemView) {
        super(itemView);
        this.rootContainer = itemView;
    }

    @Override
    public void layoutViews(ConversationInfo conversation, int position) {
        super.layoutViews(conversation, position);

        MessageInfo lastMessage = conversation.getLastMessage();
        // 128: 自定义消息
        if (lastMessage != null && lastMessage.getMsgType() == 128) {
            V2TIMCustomElem customElem =  lastMessage.getTimMessage().getCustomElem();
            // The custom payload bytes become a String in the platform default charset before
            // parsing.
            String json = new String (customElem.getData());
            SxbbTimMessageData messageData = null;
            try {
                // A parse failure is only printed; messageData stays null and the base holder's
                // preview is kept.
                messageData = new Gson().fromJson(json, SxbbTimMessageData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no data or no subType, the preview set by the base holder stays unchanged.
            if (messageData == null || messageData.getSubType() == null) {
                return;
            }
            String content = messageData.getContent();
            // system_web shows the text field, system_img a fixed image label, and any other
            // subType the content field; for example, a system_img message always previews as the
            // image label.
            if (messageData.getSubType().equals("system_web")) {
                content = messageData.getText();
            } else if (messageData.getSubType().equals("system_img")) {
                content = "[图片]";
            }

            TextView messageText = rootContainer.findViewById(R.id.conversation_last_msg);
            messageText.setText(content);
        }
    }

}
