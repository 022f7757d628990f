/*
 * Fills and clears the three view fields of TakePictureFragment. The constructor looks each view
 * up in source by id and casts it to the field's type; unbind nulls them again, and a second
 * unbind throws because target is already null.
 */
package com.drareza.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drareza.R;
import com.drareza.base.views.TopBar;

public class TakePictureFragment_ViewBinding implements Unbinder {
    private TakePictureFragment target;

    public TakePictureFragment_ViewBinding(TakePictureFragment target, View source) {
        this.target = target;

        // Each id must be present in the layout; the quoted field name labels the error raised
        // when it is missing.
        target.rl_first = Utils.findRequiredViewAsType(source, R.id.rl_take_picture, "field 'rl_first'", RelativeLayout.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", TopBar.class);
        target.iv_picture = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'iv_picture'", ImageView.class);
    }

    @Override
    public void unbind() {
        TakePictureFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_first = null;
        target.topBar = null;
        target.iv_picture = null;
    }
}
