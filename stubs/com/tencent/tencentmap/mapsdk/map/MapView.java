// Stand-in for the Tencent raster map SDK: the map view, a plain FrameLayout (no tiles) holding the markers' views; a drag pans the camera.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final TencentMap map = new TencentMap(this);
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xDE));
    }

    public TencentMap getMap() {
        return map;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    // No renderer, tiles or threads here: the lifecycle calls have nothing to start or stop.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.placeAllMarkers();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger drag is handled here. Every other action, including a second finger,
        // goes to FrameLayout, so the pinch zoom that the map SDK offers does nothing in this
        // stub.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    return false;
                }
                // The finger drags the ground: the camera centre moves the other way.
                Point centre = new Point(getWidth() / 2 - Math.round(event.getX() - lastX),
                        getHeight() / 2 - Math.round(event.getY() - lastY));
                lastX = event.getX();
                lastY = event.getY();
                dragging = event.getActionMasked() == MotionEvent.ACTION_MOVE;
                map.panTo(projection.fromScreenLocation(centre), !dragging);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
