/*
 * A RelativeLayout that takes all touches away from its children and draws a translucent circle
 * that grows from the touch point. Pressing or moving places a small circle under the finger.
 * Releasing starts a 400 ms animator that widens the circle and calls performClick, so an ordinary
 * click listener receives the tap. When the animation ends, the circle disappears and an optional
 * completion listener is told.
 */
package com.drareza.base.views.ripple;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * 自定义水波view
 */
public class RippleView extends RelativeLayout {

    private static final String TAG = RippleView.class.getSimpleName();
    /**
     * START is the radius shown while the finger is down, and END is the radius the release
     * animation reaches.
     */
    private static final float START = 50f;
    private static final float END = 1000f;
    private ValueAnimator mRadiusValueAnimator;
    private Paint mPaint;
    public float mRadius;
    private float mClickX;
    private float mClickY;
    private OnRippleCompleteListener mOnCompletionListener;

    public RippleView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        // 使画笔具有抗锯齿的功能
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#9026b7f0"));
        // setAlpha replaces the alpha of the parsed colour with 50 out of 255 and keeps its RGB.
        mPaint.setAlpha(50);
        // 解决ViewGroup需要实现onDraw（）才能调用draw(Canvas)的问题
        setWillNotDraw(false);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Each down or move event re-centres the circle on the finger and resets it to START;
            // returning true keeps the rest of the gesture coming to this view.
            mClickX = event.getX();
            mClickY = event.getY();
            Log.d(TAG, "坐标x为：" + mClickX + " 坐标y为：" + mClickY);
            mRadius = START;
            invalidate();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d(TAG, "ACTION_UP");
            startAnimator();
            // performClick runs as the animation starts, not when it ends, so PayPopWindow's rows
            // change channel at this moment.
            performClick();
        }
        // ACTION_UP, after the handling above, and any other action take their return value from
        // RelativeLayout's intercept check.
        return super.onInterceptTouchEvent(event);
    }

    private void startAnimator() {
        // The animator is built once and reused on every later release, and its listeners are
        // attached only that first time.
        if (mRadiusValueAnimator == null) {
            mRadiusValueAnimator = ValueAnimator.ofFloat(START, END);
            mRadiusValueAnimator.setDuration(400);
            // 加速减速动画
            mRadiusValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mRadiusValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mRadiusValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    System.out.println("动画结束:onAnimationEnd");
                    // 当动画结束后回复初始半径大小
                    mRadius = 0;
                    invalidate();
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onComplete(RippleView.this);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        mRadiusValueAnimator.start();
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Log.d(TAG, "draw");
        // Drawing after super.draw puts the circle on top of the children.
        canvas.drawCircle(mClickX, mClickY, mRadius, mPaint);
    }

    /**
     * 拦截所有触摸事件，由自身处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this view's onTouchEvent, so child views inside the
        // row never receive them.
        return true;
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        mOnCompletionListener = listener;
    }
}
