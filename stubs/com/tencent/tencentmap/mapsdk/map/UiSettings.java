// Stand-in for the Tencent raster map SDK: the map's gesture switches (this stand-in pans by drag, it has no pinch zoom).
package com.tencent.tencentmap.mapsdk.map;

public class UiSettings {

    private boolean zoomGesturesEnabled = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
