/*
 * Draws an image clipped to a circle, with a stroked arc around it whose sweep follows mProgress
 * from 0 to 1. onSizeChanged works out the clip circle and the ring bounds for the current size.
 * reStart animates mProgress over DURATION, and onDraw paints the clipped image and then the arc
 * on top. mProgress starts at 1, so the full ring shows before any animation runs.
 */
package com.drareza.base.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar of a map marker with a ring around it. reStart() draws the ring once round the
 * avatar in the progress colour.
 */
public class CircleProgressImageView extends ImageView {

    /**
     * Milliseconds for one full sweep of the ring.
     */
    private static final long DURATION = 1000;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private final RectF mRingRect = new RectF();
    private float mRingWidth;
    /**
     * Fraction of the ring that is drawn, from 0 to 1.
     */
    private float mProgress = 1f;
    private ValueAnimator mAnimator;

    public CircleProgressImageView(Context context) {
        this(context, null);
    }

    public CircleProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring stroke is 2dp wide; at density 2 that is 4px.
        mRingWidth = 2 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setColor(Color.parseColor("#FC9500"));
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setProgressColor(int color) {
        mRingPaint.setColor(color);
        invalidate();
    }

    /**
     * Starts the ring from empty again.
     */
    public void reStart() {
        // Cancelling the old animator stops its listener from writing mProgress while the new one
        // runs.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = mRingWidth / 2;
        // A stroke is centred on its path, so the bounds are inset by half the stroke to keep the
        // ring inside the view; a 100px view with a 4px stroke gets bounds from 2 to 98.
        mRingRect.set(half, half, w - half, h - half);
        mClip.reset();
        // The clip radius leaves one full stroke width between the image and the view edge; a
        // 100x100 view with a 4px stroke gets radius 46.
        mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - mRingWidth, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The clip sits between save and restore, so it limits only the image; the arc is drawn
        // after restore and is not clipped.
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        // Starts at -90 degrees, the top, and sweeps clockwise; a progress of 0.25 sweeps 90
        // degrees.
        canvas.drawArc(mRingRect, -90, 360 * mProgress, false, mRingPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelled so the animator no longer invalidates a view that has left the window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
