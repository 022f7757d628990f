// Stand-in for the Tencent raster map SDK: a marker, shown by its TencentMap as its view on the MapView.
package com.tencent.mapsdk.raster.model;

import android.view.View;

import com.tencent.tencentmap.mapsdk.map.TencentMap;

public class Marker implements IOverlay {

    private final TencentMap map;
    private final View view;
    private LatLng position;
    private Object tag;
    private float alpha = 1f;
    private float rotation;

    /**
     * Made by TencentMap.addMarker.
     */
    public Marker(TencentMap map, MarkerOptions options) {
        this.map = map;
        this.view = options.getMarkerView();
        this.position = options.getPosition();
    }

    /**
     * The marker's view, or null when it is no longer shown for this marker (a later marker
     * took the same view, or this one was removed).
     */
    public View getMarkerView() {
        return view != null && map.getMarker(view) == this ? view : null;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.placeMarker(this);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        View shown = getMarkerView();
        if (shown != null) {
            shown.setAlpha(alpha);
        }
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        View shown = getMarkerView();
        if (shown != null) {
            shown.setRotation(rotation);
        }
    }

    @Override
    public void remove() {
        map.removeMarker(this);
    }
}
