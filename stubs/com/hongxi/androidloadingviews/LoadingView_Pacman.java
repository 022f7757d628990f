// Stand-in for com.hongxi.androidloadingviews.LoadingView_Pacman (not served here): a busy sign, a mouth that opens and closes while shown.
package com.hongxi.androidloadingviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView_Pacman extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mFrame;

    public LoadingView_Pacman(Context context) {
        this(context, null);
    }

    public LoadingView_Pacman(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FFC107"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        mRect.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        int mouth = 5 + Math.abs(mFrame % 30 - 15) * 2;
        canvas.drawArc(mRect, mouth, 360 - 2 * mouth, true, mPaint);
        if (getVisibility() == VISIBLE) {
            mFrame++;
            postInvalidateDelayed(30);
        }
    }
}
