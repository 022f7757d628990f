// Stand-in for com.bm.library.PhotoView (PhotoView library, not served here): a plain ImageView; the app zooms it with its own PhotoViewAttacher.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
