package com.drareza.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drareza.common.photo.zoom.PhotoViewAttacher;

/**
 * An ImageView whose picture can be pinched, double-tapped and dragged (see PhotoViewAttacher).
 * Taps and long presses reach the view's own click listeners.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PhotoViewAttacher(this);
    }
}
