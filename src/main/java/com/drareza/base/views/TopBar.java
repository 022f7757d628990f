/*
 * A title bar inflated from view_top_bar into this RelativeLayout. Its child views are looked up
 * once in the constructor and then driven by setters. The icon and text setters fill in the
 * content and make the view VISIBLE, the visibility setters switch between VISIBLE and GONE, and
 * the listener setters only attach click handlers. The right text button's visibility is set on
 * its container rv_tv_right, not on tv_right itself.
 */
package com.drareza.base.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drareza.R;
import com.drareza.common.utils.sp.PreferenceUtils;

/**
 * Title bar of the screens: a title with an optional subtitle, a left icon or text (usually back),
 * and on the right up to two icons and a text button. Setting an icon or text shows it. Its
 * background is the app's theme colour unless the layout gives one; setBgColor overrides both.
 */
public class TopBar extends RelativeLayout {

    private ImageView iv_left;
    private TextView tv_left;
    private TextView tv_title;
    private TextView tv_sub_title;
    private ImageView iv_right;
    private ImageView iv_right2;
    private View rv_tv_right;
    private TextView tv_right;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the layout's children go straight into this bar, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_top_bar, this, true);
        iv_left = (ImageView) findViewById(R.id.top_bar_iv_left);
        tv_left = (TextView) findViewById(R.id.top_bar_tv_left);
        tv_title = (TextView) findViewById(R.id.top_bar_tv_title);
        tv_sub_title = (TextView) findViewById(R.id.top_bar_tv_sub_title);
        iv_right = (ImageView) findViewById(R.id.top_bar_iv_right);
        iv_right2 = (ImageView) findViewById(R.id.top_bar_iv_right2);
        rv_tv_right = findViewById(R.id.top_bar_rv_tv_right);
        tv_right = (TextView) findViewById(R.id.top_bar_tv_right);
        // the title is white: without a background of the layout's, the bar takes the theme colour
        if (getBackground() == null) {
            // The theme colour is read only here, so the bar keeps it unless setBgColor is called.
            setBackgroundColor(PreferenceUtils.getInstance(context).getThemeColor());
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden item gives its space back to the rest of the
     * relative layout.
     */
    private static int visibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    public void setTvTitle(int resId) {
        tv_title.setText(resId);
    }

    public void setTvTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * An empty subtitle hides the line.
     */
    public void setSubTitle(String subTitle) {
        tv_sub_title.setText(subTitle);
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the line.
        tv_sub_title.setVisibility(visibility(!TextUtils.isEmpty(subTitle)));
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    /**
     * Moves the bar's content below a translucent status bar of the given height.
     */
    public void setPaddindTop(int top) {
        // Only the top padding changes; the other three keep their current values.
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void setIvLeft(int resId) {
        iv_left.setImageResource(resId);
        iv_left.setVisibility(View.VISIBLE);
    }

    public void setIvLeftVisibility(boolean visible) {
        iv_left.setVisibility(visibility(visible));
    }

    public void setIvLeftListener(OnClickListener listener) {
        iv_left.setOnClickListener(listener);
    }

    public void setTvLeft(int resId) {
        tv_left.setText(resId);
        tv_left.setVisibility(View.VISIBLE);
    }

    public void setTvLeftVisibility(boolean visible) {
        tv_left.setVisibility(visibility(visible));
    }

    public void setTvLeftListener(OnClickListener listener) {
        tv_left.setOnClickListener(listener);
    }

    public void setIvRight(int resId) {
        iv_right.setImageResource(resId);
        iv_right.setVisibility(View.VISIBLE);
    }

    public void setIvRightVisibility(boolean visible) {
        iv_right.setVisibility(visibility(visible));
    }

    public void setIvRightListener(OnClickListener listener) {
        iv_right.setOnClickListener(listener);
    }

    /**
     * Hands out the view itself, so callers can change it beyond what these setters offer.
     */
    public ImageView getIvRight() {
        return iv_right;
    }

    public void setIvRight2(int resId) {
        iv_right2.setImageResource(resId);
        iv_right2.setVisibility(View.VISIBLE);
    }

    public void setIvRight2Visibility(boolean visible) {
        iv_right2.setVisibility(visibility(visible));
    }

    public void setIvRight2Listener(OnClickListener listener) {
        iv_right2.setOnClickListener(listener);
    }

    public void setTvRight(int resId) {
        tv_right.setText(resId);
        // Shows the container rather than tv_right, so these setters and setTvRightVisibility act
        // on the same view.
        setTvRightVisibility(true);
    }

    public void setTvRight(String text) {
        tv_right.setText(text);
        setTvRightVisibility(true);
    }

    public void setTvRightVisibility(boolean visible) {
        // Hides or shows the whole right text area, including the container around tv_right.
        rv_tv_right.setVisibility(visibility(visible));
    }

    public void setTvRightListener(OnClickListener listener) {
        // The listener goes on the text view itself, while visibility is set on its container.
        tv_right.setOnClickListener(listener);
    }

    public TextView getTvRight() {
        return tv_right;
    }

    /**
     * Returns the container of the right text, the view whose visibility the setters switch.
     */
    public View getRv_tv_right() {
        return rv_tv_right;
    }
}
