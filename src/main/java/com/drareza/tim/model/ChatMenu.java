package com.drareza.tim.model;

/**
 * One button of the chat's menu bar (TIM_GET_MENU): a tap sends message as a text message.
 */
public class ChatMenu {

    private String title;
    private String icon;
    private boolean enable;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getMessage() {
        return message;
    }
}
