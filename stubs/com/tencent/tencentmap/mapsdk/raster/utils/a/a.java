// Stand-in for the Tencent raster map SDK (name as MarkerTranslateAnimator calls it): a point on the projected (Mercator) plane, x = a(), y = b() (north up).
package com.tencent.tencentmap.mapsdk.raster.utils.a;

public class a {

    private final double x;
    private final double y;

    public a(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double a() {
        return x;
    }

    public double b() {
        return y;
    }
}
