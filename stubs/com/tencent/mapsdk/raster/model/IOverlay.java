// Stand-in for the Tencent raster map SDK: something drawn on the map (here only markers).
package com.tencent.mapsdk.raster.model;

public interface IOverlay {

    void remove();
}
