/*
 * Copies each animated value from a rotation animator onto the owning animator's marker as its
 * rotation.
 */
package com.tencent.tencentmap.mapsdk.raster.utils.animation;

import android.animation.ValueAnimator;

import com.tencent.mapsdk.raster.model.Marker;

class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final MarkerTranslateAnimator owner;

    RotationUpdateListener(MarkerTranslateAnimator owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object value = animation.getAnimatedValue();
        // Parsing through the string form accepts any boxed numeric type the animator yields.
        double d = Double.parseDouble(String.valueOf(value));
        Marker overlay = (Marker) owner.getIOverlay();
        overlay.setRotation((float) d);
    }

}
