/*
 * Hooks PhotoViewActivity so that, once its onCreate has run, a long press on the photo_view image
 * offers a dialog to save the shown picture.
 */
package com.drareza.tim.hook;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.drareza.R;
import com.drareza.common.utils.PictureUtil;
import com.taobao.android.dexposed.XC_MethodHook;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoView;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;

public class PhotoViewActivityHookOnCreate extends XC_MethodHook {

    @Override
    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
        super.afterHookedMethod(param);
        final PhotoViewActivity activity = (PhotoViewActivity)param.thisObject;
        final PhotoView photoView = (PhotoView) activity.findViewById(R.id.photo_view);
        // The view may be absent from the layout, and then no listener is added.
        if (photoView != null) {
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only a BitmapDrawable yields a bitmap; any other drawable, or none, skips
                    // the dialog, yet the press is still consumed by returning true.
                    Bitmap bitmap = photoView.getDrawable() instanceof BitmapDrawable
                            ? ((BitmapDrawable)photoView.getDrawable()).getBitmap() : null;
                    if (bitmap != null) {
                        PictureUtil.showSavePictureDialog(activity, bitmap);
                    }
                    return true;
                }
            });
        }
    }
}
