/*
 * getItemOffsets reserves mHeight pixels below every row. onDraw fills that strip with the paint's
 * colour, from the list's left padding to its right padding.
 */
package com.drareza.base.views.multirecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line of one colour (a colour resource) between the rows of a vertical list.
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public SimpleDividerDecoration(Context context, int colorRes) {
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
        // The density is truncated and never goes below one pixel: 0.75 and 1.5 give 1 px, and 3.0
        // gives 3 px.
        mHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Drawn from the child's bottom edge, ignoring its margins, into the reserved gap.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
