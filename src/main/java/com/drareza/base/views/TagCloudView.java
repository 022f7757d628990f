/*
 * Flows its children from left to right and starts a new row when the next child would pass the
 * available width, with mSpacing between neighbours and between rows. onMeasure and onLayout
 * repeat the same wrapping walk, so the two must stay in step. setTags rebuilds every tag and puts
 * the append chip back last. appendTag inserts before the chip, and a tap reports the tag's child
 * index at the moment of the tap.
 */
package com.drareza.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drareza.R;

import java.util.List;

/**
 * Tags laid out in rows that wrap. Child i is tag i; a tap on it reports i. openAppend adds a "+"
 * chip after the tags, and appendTag puts a new (chosen, so selected) tag before that chip.
 */
public class TagCloudView extends ViewGroup {

    /**
     * Gap in pixels between neighbours and between rows, 8dp.
     */
    private int mSpacing;
    private OnTagClickListener mOnTagClickListener;
    /**
     * The "+" chip. It stays null until openAppend runs, and setTags and appendTag keep it as the
     * last child.
     */
    private View mAppendView;

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setTags(List<String> tags) {
        // This also removes the append chip, which is added back after the tags.
        removeAllViews();
        for (String tag : tags) {
            addView(createTag(tag));
        }
        if (mAppendView != null) {
            addView(mAppendView);
        }
    }

    public void appendTag(String tag) {
        TextView view = createTag(tag);
        view.setSelected(true);
        // Inserts before the append chip when it exists; with 3 tags and the chip (4 children) the
        // new tag goes to index 3 and the chip moves to 4.
        addView(view, mAppendView != null ? getChildCount() - 1 : getChildCount());
    }

    /**
     * Shows the "+" chip at the end; a tap on it goes to listener.
     */
    public void openAppend(View.OnClickListener listener) {
        // The chip is inflated only once; later calls only replace its listener.
        if (mAppendView == null) {
            mAppendView = LayoutInflater.from(getContext()).inflate(R.layout.item_tag_cloud_append, this, false);
            addView(mAppendView);
        }
        mAppendView.setOnClickListener(listener);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    private TextView createTag(String tag) {
        final TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_tag_cloud, this, false);
        view.setText(tag);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    // The index is read at click time, so it stays right after appendTag shifts
                    // children.
                    mOnTagClickListener.onTagClick(indexOfChild(v));
                }
            }
        });
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width left for rows inside the horizontal padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every child stays on one row and the
        // measured width is that row's width.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 test places the first child of a row even when it is wider than maxWidth,
            // rather than wrapping an empty row.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            x += w + mSpacing;
            // Subtracting mSpacing drops the trailing gap; children 40 and 60 wide with spacing 8
            // end at x = 116, giving widest 108.
            widest = Math.max(widest, x - mSpacing);
            rowHeight = Math.max(rowHeight, h);
        }
        // A bounded width takes all the available width, not just the widest row.
        int width = unbounded ? widest : maxWidth;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The same wrap rule as in onMeasure, now tested against the width the view was
            // actually given.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int position);
    }
}
