// Stand-in for the Tencent raster map SDK (name as MarkerTranslateAnimator calls it): spherical Mercator projection in metres, both ways.
package com.tencent.tencentmap.mapsdk.raster.utils.a;

import com.tencent.mapsdk.raster.model.LatLng;

public class b {

    private static final double RADIUS = 6378137;

    public static a a(LatLng latLng) {
        double x = RADIUS * Math.toRadians(latLng.getLongitude());
        double y = RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latLng.getLatitude()) / 2));
        return new a(x, y);
    }

    public static LatLng a(a point) {
        double lng = Math.toDegrees(point.a() / RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(point.b() / RADIUS)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }
}
