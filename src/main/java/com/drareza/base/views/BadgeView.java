/*
 * A count bubble built entirely in code: a rounded background, small centred white text and a
 * minimum width. It starts hidden, and show() and hide() switch it between VISIBLE and GONE.
 */
package com.drareza.base.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small red count bubble. It starts hidden; show() and hide() switch it.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns dp into pixels; at density 3 the corner radius below is 27px, the minimum
        // width 54px and each side padding 15px.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FF435A"));
        // The corner radius is half the 18dp minimum width, so a badge at that width has fully
        // rounded ends.
        bg.setCornerRadius(9 * density);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        // GONE rather than INVISIBLE, so a hidden badge takes no room in its parent's layout.
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
