/*
 * Draws a row of four filled dots whose grey shades rotate, forming an endless loading animation.
 * onSizeChanged works out the dot size and spacing from the view size. onDraw redraws on every
 * frame and advances a frame counter that picks the colours.
 */
package com.drareza.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBarView extends View {
	/** 小圆点数量 */
	private int num=4;
	/** 小圆点边距 */
	private int padding=3;
	/** 圆点半径 */
	private int radius;
	/** 控件宽度 */
	private int width;
	/** 控件高度 */
	private int height;
	/** 画笔 */
	private Paint mPaint;
	/** 圆心坐标 */
	private int x,y;
	/** 每个圆点之间间隔的距离 */
	private int delay;
	/** 一个累加器，控制刷新 */
	private int count=0;
	private int[] colors= {0xff929292,0xffa2a2a2,0xffc5c5c5,0xfff1f1f1};
	private static final int DEFAULT_NUM = 4;
	private static final int DEFAULT_PADDING = 3;
	
	
	public ProgressBarView(Context context) {
		super(context);
		initPaint();
	}

	public ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public ProgressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	private void initPaint() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < num; i++) {
			if(i==0){
				// The shade index is (count/10 + i) % 4, so the pattern shifts one step every ten
				// frames; at count 25 the dots take colours 2, 3, 0 and 1.
				mPaint.setColor(colors[(count/10+0)%4]);
			}else if(i==1){
				mPaint.setColor(colors[(count/10+1)%4]);
			}else if(i==2){
				mPaint.setColor(colors[(count/10+2)%4]);
			}else if(i==3){
				mPaint.setColor(colors[(count/10+3)%4]);
			}
			canvas.drawCircle(x+delay*i, y, radius-padding, mPaint);
		}
		count++;
		// Invalidating inside onDraw schedules the next frame at once, so the animation keeps
		// running for as long as the view is drawn.
		invalidate();
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		// For a 200×40 view: radius 20, spacing 50, first centre at x 25 and y 20. The dots sit at
		// 25, 75, 125 and 175 with a drawn radius of 17 after padding.
		radius = height/2;
		delay = width / num;
		x = width / num / 2;
		y = height/2;
	}
}
