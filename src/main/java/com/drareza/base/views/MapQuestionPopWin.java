package com.drareza.base.views;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Popup over the campus map (NewMapFragment keeps a field of this type).
 */
public class MapQuestionPopWin extends PopupWindow {

    public MapQuestionPopWin(Context context) {
        super(context);
    }
}
