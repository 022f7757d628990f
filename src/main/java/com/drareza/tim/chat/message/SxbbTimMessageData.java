package com.drareza.tim.chat.message;

/**
 * The JSON carried by a custom IM message (V2TIMCustomElem data). subType picks the drawing:
 * system_msg (content), system_web (text and url), system_img (picThumbUrl and picUrl).
 */
public class SxbbTimMessageData {

    private String subType;
    private String content;
    private String text;
    private String url;
    private String picThumbUrl;
    private String picUrl;

    public String getSubType() {
        return subType;
    }

    public String getContent() {
        return content;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getPicThumbUrl() {
        return picThumbUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
