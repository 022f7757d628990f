/*
 * Moves a marker along a path of points over one total duration, and can also turn it to follow
 * each change of heading. The constructor measures each leg through the map projection, builds one
 * linear animator per leg timed by its share of the total length, and plays them in order in the
 * parent's set. In sequential mode a second set of rotation animators runs alongside, and start,
 * end and cancel drive both sets.
 */
package com.tencent.tencentmap.mapsdk.raster.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MarkerTranslateAnimator extends OverlayAnimator {

    private double totalDistance;
    private AnimatorSet animatorSet;
    private boolean sequential;
    private LatLng[] points;
    /**
     * Length of leg i, from points[i] to points[i+1]. The sum of all legs is totalDistance, and
     * every leg and turn gets its share of the duration from it.
     */
    double segmentDistances[];

    public MarkerTranslateAnimator(Marker marker, MapView mapView, long duration, LatLng[] points) {
        this(marker, mapView, duration, points, false);
    }

    public MarkerTranslateAnimator(Marker marker, MapView mapView, long duration, LatLng[] points, boolean sequential) {
        super(marker, duration);
        this.points = points;
        // At least one point is needed: one point gives no legs, and an empty array gives a
        // negative array size.
        segmentDistances = new double[points.length - 1];
        Projection projection = mapView.getProjection();
        for (int i = 0; i < points.length - 1; i++) {
            segmentDistances[i] = projection.distanceBetween(points[i], points[i + 1]);
            totalDistance += segmentDistances[i];
        }
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < points.length - 1; i++) {
            animators.add(createSegmentAnimator(i));
        }
        getAnimatorSet().playSequentially(animators);
        this.sequential = sequential;
        if (sequential) {
            buildRotationAnimation();
        }
    }

    // Angle in degrees between two vectors, negated when the turn is counter-clockwise.
    private double computeAngle(double x1, double y1, double x2, double y2) {
        double dot = x1 * x2 + y1 * y2;
        double det = x1 * y2 - y1 * x2;
        // acos of the normalised dot product gives the unsigned angle in radians, and a
        // zero-length vector makes it NaN.
        double a = Math.acos(dot / (Math.sqrt(x1 * x1 + y1 * y1) * Math.sqrt(x2 * x2 + y2 * y2)));
        double angle = a * 180.0 / Math.PI;
        float res = (float) (det > 0 ? -angle : angle);
        return res;
    }

    /**
     * Time for legs idStart through idEnd-1, in proportion to their length: with legs of 100 and
     * 300 and an 8000 ms duration, (0,1) gives 2000.
     */
    private long getDurationBetween(int idStart, int idEnd) {
        double dis = 0;
        for (int i = idStart; i < idEnd; i++) {
            dis += segmentDistances[i];
        }
        return (long) (getDuration() * dis / totalDistance);

    }

    private ValueAnimator createRotationAnimator(float start, float end, long duration, long startDelay) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new RotationUpdateListener(this));
        return valueAnimator;
    }

    private void buildRotationAnimation() {
        animatorSet = new AnimatorSet();
        int pre = 0;
        int cur = 0;
        float startAngle = 0;
        List<Animator> animators = new ArrayList<Animator>();
        // pre and cur are the last two distinct vertices and i is the next one, so the turn at cur
        // is the angle between leg pre-cur and leg cur-i.
        for (int i = 1; i < points.length; i++) {
            if (points[cur].equals(points[i])) {
                continue;
            }
            com.tencent.tencentmap.mapsdk.raster.utils.a.a preGeoP = com.tencent.tencentmap.mapsdk.raster.utils.a.b.a(points[pre]);
            com.tencent.tencentmap.mapsdk.raster.utils.a.a curGeoP = com.tencent.tencentmap.mapsdk.raster.utils.a.b.a(points[cur]);
            com.tencent.tencentmap.mapsdk.raster.utils.a.a nextGeoP = com.tencent.tencentmap.mapsdk.raster.utils.a.b.a(points[i]);
            double a1 = curGeoP.a() - preGeoP.a();
            double a2 = curGeoP.b() - preGeoP.b();
            double b1 = nextGeoP.a() - curGeoP.a();
            double b2 = nextGeoP.b() - curGeoP.b();
            float angle = (float) computeAngle(a1, a2, b1, b2);
            // On the first pass pre and cur are both 0, so the angle is NaN; it is reset here and
            // replaced below.
            if (Float.isNaN(angle)) {
                angle = 0;
            }
            long startDelay = 0;
            long duration = 0;
            float fromAngle = startAngle;
            // The first turn goes from the marker's current rotation to the first leg's heading
            // measured from (0,1), with no delay or duration; a leg along (1,0) gives +90.
            if (animators.size() == 0) {
                fromAngle = ((Marker) getIOverlay()).getRotation();
                angle = (float) computeAngle(0, 1, b1, b2);
            } else {
                // Turn time grows with the turn's size: with an 8000 ms duration, a total length
                // of 400 and a 90 degree turn, arc is about 3.14 and the turn lasts about 62 ms.
                double arc = angle * Math.PI * 2 / 180;
                duration = (long) (getDuration() * Math.abs(arc) / totalDistance);

                // The set plays these one after another, so each delay counts from the end of the
                // previous turn; taking off half the turn places it around the travel time of leg
                // pre-cur.
                startDelay = getDurationBetween(pre, cur) - duration / 2;
            }

            // Angles add up, so each turn starts where the previous one ended.
            startAngle = fromAngle + angle;
            animators.add(createRotationAnimator(fromAngle, startAngle, duration, startDelay));
            pre = cur;
            cur = i;
        }
        animatorSet.playSequentially(animators);

    }

    @Override
    public void cancelAnimation() {
        super.cancelAnimation();
        // The rotation set exists only in sequential mode, so only then is it cancelled along with
        // the movement.
        if (this.sequential && animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    protected ValueAnimator createSegmentAnimator(final int segment_i) {

        final com.tencent.tencentmap.mapsdk.raster.utils.a.a geoPointFrom = com.tencent.tencentmap.mapsdk.raster.utils.a.b.a(points[segment_i]);
        final com.tencent.tencentmap.mapsdk.raster.utils.a.a geoPointTo = com.tencent.tencentmap.mapsdk.raster.utils.a.b.a(points[segment_i + 1]);
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration((long) (getDuration() * segmentDistances[segment_i] / totalDistance));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setFloatValues((float) segmentDistances[segment_i]);
        valueAnimator.addUpdateListener(new b(this, geoPointFrom, geoPointTo, segment_i));
        return valueAnimator;
    }

    @Override
    public void endAnimation() {
        super.endAnimation();
        if (this.sequential && animatorSet != null) {

            animatorSet.end();

        }
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        if (this.sequential && animatorSet != null) {
            animatorSet.start();
        }
    }

}
