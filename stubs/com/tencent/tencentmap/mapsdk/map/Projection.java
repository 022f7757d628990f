// Stand-in for the Tencent raster map SDK: a linear lat/lng <-> screen mapping around the camera centre, and distances.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;

public class Projection {

    private static final double EARTH_RADIUS = 6371008.8;

    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Screen pixels per degree of longitude: the 256-pixel world at zoom 0 doubles with each
     * level. A degree of latitude is stretched by 1/cos(latitude) as on a Mercator map.
     */
    private double pixelsPerDegree(CameraPosition camera) {
        return 256 * Math.pow(2, camera.getZoom()) / 360;
    }

    private double latStretch(CameraPosition camera) {
        return 1 / Math.cos(Math.toRadians(camera.getTarget().getLatitude()));
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = mapView.getMap().getCameraPosition();
        double scale = pixelsPerDegree(camera);
        double x = mapView.getWidth() / 2.0 + (latLng.getLongitude() - camera.getTarget().getLongitude()) * scale;
        double y = mapView.getHeight() / 2.0
                - (latLng.getLatitude() - camera.getTarget().getLatitude()) * scale * latStretch(camera);
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = mapView.getMap().getCameraPosition();
        double scale = pixelsPerDegree(camera);
        double lng = camera.getTarget().getLongitude() + (point.x - mapView.getWidth() / 2.0) / scale;
        double lat = camera.getTarget().getLatitude()
                - (point.y - mapView.getHeight() / 2.0) / (scale * latStretch(camera));
        return new LatLng(lat, lng);
    }

    /**
     * Great-circle distance in metres.
     */
    public double distanceBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
