/*
 * Draws the image as a normal ImageView, then paints a 3-pixel white circle outline over it, sized
 * from the measured dimensions.
 */
package com.drareza.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带圆形白色边框的图片
 */
public class RoundImageView extends ImageView{

	private int mRadius;//圆形半径
	private Paint mCirclePaint;


	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);//抗锯齿
		mCirclePaint.setColor(Color.WHITE);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(3.0f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		int length = Math.max(width, height);
		// The radius is half the larger side, and the circle is centred at (radius, radius). For a
		// 100×100 view the ring is centred at (50, 50) with radius 48, which keeps the 3-pixel
		// stroke inside the bounds.
		mRadius = length/2;//默认圆形
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//绘制圆形边框
		canvas.drawCircle(mRadius, mRadius, mRadius - 2, mCirclePaint);
	}
}
