// Stand-in for the Tencent raster map SDK (name as the SDK's own MarkerTranslateAnimator calls it): moves the marker along one segment.
package com.tencent.tencentmap.mapsdk.raster.utils.animation;

import android.animation.ValueAnimator;

import com.tencent.mapsdk.raster.model.Marker;

class b implements ValueAnimator.AnimatorUpdateListener {

    private final MarkerTranslateAnimator owner;
    private final com.tencent.tencentmap.mapsdk.raster.utils.a.a from;
    private final com.tencent.tencentmap.mapsdk.raster.utils.a.a to;
    private final int segment;

    b(MarkerTranslateAnimator owner, com.tencent.tencentmap.mapsdk.raster.utils.a.a from,
      com.tencent.tencentmap.mapsdk.raster.utils.a.a to, int segment) {
        this.owner = owner;
        this.from = from;
        this.to = to;
        this.segment = segment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The point moves straight on the projected plane, by the share of the segment done.
        double f = animation.getAnimatedFraction();
        com.tencent.tencentmap.mapsdk.raster.utils.a.a p = new com.tencent.tencentmap.mapsdk.raster.utils.a.a(
                from.a() + (to.a() - from.a()) * f, from.b() + (to.b() - from.b()) * f);
        ((Marker) owner.getIOverlay()).setPosition(com.tencent.tencentmap.mapsdk.raster.utils.a.b.a(p));
    }
}
