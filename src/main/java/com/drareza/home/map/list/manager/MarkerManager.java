/*
 * Places views on a TencentMap as markers and removes them with fades. mark posts a task to a
 * main-looper Handler, optionally 500 ms later. The task detaches the view, adds the marker,
 * tracks it in markerSet, tags it with the entity and starts a 400 ms fade-in. remove stops
 * tracking a marker and starts a 400 ms fade-out. When the fade ends, the marker leaves the map
 * and the observable counts up. cleanAllMarkTask drops mark tasks that have not yet run.
 */
package com.drareza.home.map.list.manager;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.drareza.common.model.QuestionEntity;
import com.drareza.home.map.list.animator.HideAnimation;
import com.drareza.home.map.list.animator.ShowAnimation;
import com.drareza.home.map.list.ob.MarkerObservable;
import com.drareza.home.map.list.ob.MarkerObserver;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.List;

/**
 *      用来管理marker
 */

public class MarkerManager implements MarkerObserver {

    private static final String TAG = "MarkerManager";

    private Handler mHandler;
    private TencentMap mTencentMap;
    private MarkerObservable mObservable;
    /**
     * Markers added by mark and not yet passed to remove; onUpdate checks whether this is empty.
     */
    private List<Marker> markerSet;

    public MarkerManager(TencentMap tencentMap) {
        mTencentMap = tencentMap;
        mObservable = new MarkerObservable();
        mObservable.setListener(this);
        // Because the Handler uses the main looper, mark tasks run on the UI thread whichever
        // thread calls mark.
        mHandler = new Handler(Looper.getMainLooper());
        markerSet = new ArrayList<>();
    }

    public void cleanAllMarkTask() {
        // A null token removes every pending callback, including the 500 ms delayed ones; markers
        // already added stay on the map.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 把一个View填充到一个坐标上，delay为true时延时500毫秒
     */
    public void mark(final double latitude, final double longitude, final View view, final QuestionEntity entity, boolean delay) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                LatLng latLng = new LatLng(latitude, longitude);
                // A View can have only one parent, so it is detached from any earlier container
                // before it is given to the map.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (null != parent) {
                    parent.removeView(view);
                }
                Marker marker = mTencentMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .markerView(view));
                markerSet.add(marker);
                MarkerViewManager.getInstance().recycle(view);
                // The entity is stored on the marker so it can be read back from the marker later.
                marker.setTag(entity);
                new ShowAnimation(marker, 400).startAnimation();
            }
        };
        if (delay) {
            mHandler.postDelayed(task, 500);
        } else {
            mHandler.post(task);
        }
    }

    public void remove(Marker marker) {
        // Only a tracked marker is dropped from the list, but the fade-out below starts either
        // way.
        if (null != marker && markerSet.contains(marker)) {
            markerSet.remove(marker);
        }
        animateRemove(marker);
    }

    /**
     * 渐变消失的动画
     */
    private void animateRemove(final Marker marker) {
        HideAnimation animation = new HideAnimation(marker, 400);
        animation.startAnimation();
        // When a fade ends, the marker leaves the map and the observable counts up. After every
        // third finished fade, onUpdate clears all overlays if no marker is tracked.
        animation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "HIDE Animation end");
                // The marker is taken off the map only when the fade finishes, so it stays visible
                // while fading.
                marker.remove();
                mObservable.up();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void removeAll() {
        try {
            Log.i(TAG, "当前Marker数量：" + markerSet.size());
            // remove() 会修改 markerSet，遍历副本以免跳过元素
            List<Marker> markers = new ArrayList<>(markerSet);
            for (int i = 0; i < markers.size(); i++) {
                remove(markers.get(i));
            }
            mTencentMap.clearAllOverlays();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdate() {
        // Example: removeAll on five markers produces five fade ends; the third triggers this
        // check, and the count is left at two.
        if (markerSet.isEmpty()) {
            mTencentMap.clearAllOverlays();
        }
    }
}
