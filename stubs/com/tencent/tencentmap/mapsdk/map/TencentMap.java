// Stand-in for the Tencent raster map SDK: keeps the camera, the markers (each shown as its view on the MapView, a tap on it reaches the OnMarkerClickListener) and the listeners.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentMap {

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    // Which marker each shown view belongs to now; a view handed to a later marker moves on.
    private final Map<View, Marker> shownBy = new HashMap<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10);
    private OnMapCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;

    private final View.OnClickListener markerViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Marker marker = shownBy.get(v);
            if (marker != null && markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        }
    };

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        View view = options.getMarkerView();
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            shownBy.put(view, marker);
            view.setOnClickListener(markerViewClick);
            mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            placeMarker(marker);
        }
        return marker;
    }

    /**
     * The markers on the map, oldest first.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * The marker a view is shown for, or null. Used by Marker.
     */
    public Marker getMarker(View markerView) {
        return shownBy.get(markerView);
    }

    /**
     * Used by Marker.remove().
     */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        View view = marker.getMarkerView();
        if (view != null) {
            shownBy.remove(view);
            mapView.removeView(view);
        }
    }

    /**
     * Puts the marker's view on its screen point (the view's bottom centre). Used by Marker.
     */
    public void placeMarker(Marker marker) {
        View view = marker.getMarkerView();
        if (view == null || marker.getPosition() == null) {
            return;
        }
        Point p = mapView.getProjection().toScreenLocation(marker.getPosition());
        view.setTranslationX(p.x - view.getWidth() / 2f);
        view.setTranslationY(p.y - view.getHeight());
    }

    void placeAllMarkers() {
        for (Marker marker : markers) {
            placeMarker(marker);
        }
    }

    public void clearAllOverlays() {
        for (Marker marker : new ArrayList<>(markers)) {
            removeMarker(marker);
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Moves the camera; the listener hears the change and its end on the main thread, as after
     * the move's animation on a device.
     */
    public void animateCamera(CameraUpdate update) {
        final CameraPosition position = update.getCameraPosition();
        moveCamera(position);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    /**
     * A pan by the user's finger (MapView): the listener hears each step, and the end on release.
     */
    void panTo(LatLng target, boolean finished) {
        moveCamera(new CameraPosition(target, cameraPosition.getZoom()));
        if (cameraChangeListener != null) {
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(cameraPosition);
            } else {
                cameraChangeListener.onCameraChange(cameraPosition);
            }
        }
    }

    private void moveCamera(CameraPosition position) {
        cameraPosition = position;
        placeAllMarkers();
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
