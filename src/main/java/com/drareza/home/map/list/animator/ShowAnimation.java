/*
 * Fades a map marker in by animating its alpha from 0 to 1 over the given duration. It mirrors the
 * hide animation: the constructor puts the single segment from createSegmentAnimator(0) into the
 * inherited animator set, and each update writes the value into the marker's alpha. The overlay
 * must be a Marker or the cast throws.
 */
package com.drareza.home.map.list.animator;

import android.animation.ValueAnimator;

import com.tencent.mapsdk.raster.model.IOverlay;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.raster.utils.animation.OverlayAnimator;

/**
 *      显示动画
 */
public class ShowAnimation extends OverlayAnimator implements ValueAnimator.AnimatorUpdateListener {

    private Marker marker;
    private long duration;

    public ShowAnimation(IOverlay overlay, long duration) {
        super(overlay, duration);
        this.marker = (Marker) overlay;
        this.duration = duration;
        // Fields are set before this call because the segment needs duration and the listener uses
        // marker.
        getAnimatorSet().playSequentially(createSegmentAnimator(0));
    }

    /**
     * 动画实例
     */
    @Override
    protected ValueAnimator createSegmentAnimator(int index) {
        ValueAnimator markerAnim = new ValueAnimator();
        markerAnim.setDuration(duration);
        // The animation starts at fully transparent, so a new marker appears invisible before its
        // first frame.
        markerAnim.setFloatValues(0f, 1f);
        markerAnim.addUpdateListener(this);
        return markerAnim;
    }

    /**
     * 获取属性更新值
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The float runs from 0f to 1f and is applied to the marker unchanged.
        Float curVal = (Float) valueAnimator.getAnimatedValue();
        marker.setAlpha(curVal);
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
    }
}
