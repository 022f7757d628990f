/*
 * Item decoration that leaves a 10-pixel gap below every list item and leaves all drawing to the
 * base class.
 */
package com.drareza.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultListDecoration extends RecyclerView.ItemDecoration {
    
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
    
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so items get no extra space on the other three sides.
        outRect.bottom = 10;
    }
}
