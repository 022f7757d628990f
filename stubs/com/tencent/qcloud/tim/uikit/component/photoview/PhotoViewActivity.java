// Stand-in for TUIKit: full-screen image (file path in extra "image_data"); onCreate runs dexposed hooks.
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.drareza.R;
import com.taobao.android.dexposed.DexposedBridge;

public class PhotoViewActivity extends Activity {
    public static final String IMAGE_DATA = "image_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DexposedBridge.callHooks(PhotoViewActivity.class, "onCreate", this, new Object[]{savedInstanceState}, args -> {
            super.onCreate((Bundle) args[0]);
            PhotoView photoView = new PhotoView(this);
            photoView.setId(R.id.photo_view);
            setContentView(photoView);
            String path = getIntent().getStringExtra(IMAGE_DATA);
            Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                photoView.setImageBitmap(bitmap);
            }
            return null;
        });
    }
}
