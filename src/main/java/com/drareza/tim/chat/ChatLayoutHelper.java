/*
 * Applies app-specific settings to a UI kit ChatLayout. Message text is set to size 17, and
 * SxbbTimMessageDraw draws custom messages. The input area gets audio and video call entries. The
 * nested fragment is an empty subclass of the kit's input fragment.
 */
package com.drareza.tim.chat;

import android.content.Context;

import com.drareza.tim.chat.message.SxbbTimMessageDraw;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

class ChatLayoutHelper {

    private final static String TAG = "ChatLayoutHelper";

    public void customizeChatLayout(Context context, ChatLayout mChatLayout) {
        MessageLayout messageLayout = mChatLayout.getMessageLayout();

        // TextSize
        messageLayout.setChatContextFontSize(17);

        messageLayout.setOnCustomMessageDrawListener(new SxbbTimMessageDraw(context));

        InputLayout inputLayout = mChatLayout.getInputLayout();
        inputLayout.enableAudioCall();
        inputLayout.enableVideoCall();
    }

    public static class CustomInputFragment extends BaseInputFragment {
    }


}
