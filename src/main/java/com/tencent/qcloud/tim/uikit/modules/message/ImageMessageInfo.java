/*
 * Holds a data path, an identifier and a self flag for an image message.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

public class ImageMessageInfo {

    private String dataPath;
    private String id;
    private boolean isSelf;

}
