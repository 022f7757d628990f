/*
 * Base pager adapter that turns taps on page views into item-position callbacks. Subclasses store
 * each page's position on its view under the key TAG_CLICK and register the adapter as that view's
 * listener. onClick and onLongClick read the tag back and pass it to the listener set through the
 * setters.
 */
package com.drareza.activity.details;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

public abstract class ClickablePagerAdapter extends PagerAdapter implements View.OnLongClickListener,
        View.OnClickListener {
    protected OnItemClickListener mItemClickListener;
    protected OnItemLongClickListener mItemLongClickListener;
    protected static final int TAG_CLICK = 0x12345678;

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.mItemClickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.mItemLongClickListener = longClickListener;
    }

    @Override
    public void onClick(View v) {
        // Needs the tag set by the subclass; a view without it fails when the missing tag is
        // unboxed to int.
        int itemPosition = (int) v.getTag(TAG_CLICK);
        mItemClickListener.onItemClick(itemPosition);
    }

    @Override
    public boolean onLongClick(View v) {
        int itemPosition = (int) v.getTag(TAG_CLICK);
        return mItemLongClickListener.onItemLongClick(itemPosition);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }
}
