// Stand-in for the Tencent raster map SDK: base of overlay animations, an AnimatorSet of segment animators.
package com.tencent.tencentmap.mapsdk.raster.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.tencent.mapsdk.raster.model.IOverlay;

public abstract class OverlayAnimator {

    private final IOverlay overlay;
    private final long duration;
    private final AnimatorSet animatorSet = new AnimatorSet();

    public OverlayAnimator(IOverlay overlay, long duration) {
        this.overlay = overlay;
        this.duration = duration;
    }

    public IOverlay getIOverlay() {
        return overlay;
    }

    public long getDuration() {
        return duration;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    protected abstract ValueAnimator createSegmentAnimator(int index);

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
    }

    public void startAnimation() {
        animatorSet.start();
    }

    public void endAnimation() {
        animatorSet.end();
    }

    public void cancelAnimation() {
        animatorSet.cancel();
    }
}
