/*
 * Fades a map marker out by animating its alpha from 1 to 0 over the given duration. The
 * constructor builds one segment with createSegmentAnimator(0) and puts it in the inherited
 * animator set. On each frame, onAnimationUpdate copies the animated float into the marker's
 * alpha. The overlay is cast to Marker, so any other overlay type fails with a ClassCastException.
 */
package com.drareza.home.map.list.animator;

import android.animation.ValueAnimator;

import com.tencent.mapsdk.raster.model.IOverlay;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.raster.utils.animation.OverlayAnimator;

/**
 *      消失动画
 */
public class HideAnimation extends OverlayAnimator implements ValueAnimator.AnimatorUpdateListener {

    private Marker marker;
    private long duration;

    public HideAnimation(IOverlay overlay, long duration) {
        super(overlay, duration);
        this.marker = (Marker) overlay;
        this.duration = duration;
        // marker and duration are assigned first because the segment reads duration and its
        // listener writes to marker.
        getAnimatorSet().playSequentially(createSegmentAnimator(0));
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The value moves from 1f down to 0f and is used directly as this frame's alpha.
        Float curVal = (Float) valueAnimator.getAnimatedValue();
        marker.setAlpha(curVal);
    }

    /**
     * 动画实例
     */
    @Override
    protected ValueAnimator createSegmentAnimator(int index) {
        // The index is ignored, so every call returns a new 1-to-0 fade with this object as its
        // listener.
        ValueAnimator markerAnim = new ValueAnimator();
        markerAnim.setDuration(duration);
        markerAnim.setFloatValues(1f, 0f);
        markerAnim.addUpdateListener(this);
        return markerAnim;
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
    }

    @Override
    public void endAnimation() {
        super.endAnimation();
    }
}
