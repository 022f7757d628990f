// Stand-in for TUIKit: the chat's text input and send button; audio/video calls are not offered.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class InputLayout extends LinearLayout {
    private final EditText input;
    private MessageHandler messageHandler;

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        addView(send);
    }

    private void send() {
        String text = input.getText().toString();
        if (text.trim().isEmpty() || messageHandler == null) {
            return;
        }
        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text);
        MessageInfo info = new MessageInfo();
        info.setTimMessage(message);
        info.setExtra(text);
        messageHandler.sendMessage(info);
        input.setText("");
    }

    public EditText getInputText() {
        return input;
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    /**
     * Both call switches are empty in this stub, whereas in TUIKit they add audio and video call
     * entries to the input's more panel.
     */
    public void enableAudioCall() {
    }

    public void enableVideoCall() {
    }
}
