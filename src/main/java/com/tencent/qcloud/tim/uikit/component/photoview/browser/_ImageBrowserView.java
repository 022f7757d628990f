/*
 * Binds the image photo-view browser to message items, passing the plain and the layout-inflation
 * constructor arguments straight through to the parent browser.
 */
package com.tencent.qcloud.tim.uikit.component.photoview.browser;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qcloud.tim.uikit.component.photoview.PhotoView;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class _ImageBrowserView extends ImagePhotoViewBrowser<MessageInfo> {

    public _ImageBrowserView(Context context) {
        super(context);
    }

    public _ImageBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLoadingImage(MessageInfo imageMessageInfo, PhotoView imageView, int position) {
    }

}
