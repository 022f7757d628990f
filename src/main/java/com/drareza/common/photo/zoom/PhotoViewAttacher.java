/*
 * Keeps two matrices: a base one that fits the drawable into the view and a supplementary one
 * holding the user's zoom and pan. Their product is set as the ImageView's matrix. Touches feed a
 * ScaleGestureDetector and a GestureDetector, and each callback edits the supplementary matrix and
 * then calls checkAndDisplay to pull the picture back into place. A pre-draw listener notices a
 * new drawable or view size and rebuilds the base matrix, which also drops any zoom.
 */
package com.drareza.common.photo.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch or double tap to zoom (up to 3x), drag to move a zoomed
 * picture. The picture is fitted to the view whenever its drawable changes. A tap on the picture
 * goes to the OnPhotoTapListener with the tap's place as fractions of the picture; other taps and
 * long presses go to the listeners of the view itself unless one is set here.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {

    /**
     * Upper bound of the pinch clamp in onScale; double tap doubles only from about 1x, so it
     * stays under this.
     */
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    /**
     * Fit-to-view transform, rebuilt only in update.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base matrix; getScale reads its x scale, so 1 means
     * unzoomed.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused as the output of getDrawMatrix, so each call returns this same instance and
     * overwrites the previous result.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /**
     * Drawable and size seen by the last update; onPreDraw compares against them to know when to
     * refit.
     */
    private Drawable mLastDrawable;
    private int mLastWidth, mLastHeight;
    private OnPhotoTapListener mPhotoTapListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // The MATRIX scale type makes the view draw with setImageMatrix; other scale types would
        // ignore the matrices.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnPreDrawListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the new total scale to 1..3 and applies only the ratio; at 2.5 a factor
                // of 1.5 would give 3.75, so target is 3 and the matrix is scaled by 1.2 about the
                // focus.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                checkAndDisplay();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector go on to report scrolls and taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No panning while a pinch is under way, so the two gestures do not both move the
                // matrix.
                if (!mScaleDetector.isInProgress()) {
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    checkAndDisplay();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A threshold just above 1 lets a scale that is 1 up to rounding count as
                // unzoomed; zoomed goes back to fit, unzoomed doubles about the tap.
                if (getScale() > 1.01f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                checkAndDisplay();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // Fractions of the shown picture: a tap at x 150 on a picture drawn from left 100
                // with width 200 gives 0.25.
                if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                } else {
                    // Taps outside the picture, or with no photo listener set, go to the view's
                    // own click handling.
                    mImageView.performClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                } else {
                    mImageView.performLongClick();
                }
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // A zoomed picture keeps the drag; otherwise a pager around it may take the swipe.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumes the event so the detectors see the whole gesture; the view's own click
        // handling runs only through performClick.
        return true;
    }

    @Override
    public boolean onPreDraw() {
        // Runs before every draw but refits only when the drawable or view size changed, such as
        // after a new image is set or after the first layout.
        if (mImageView.getDrawable() != mLastDrawable || mImageView.getWidth() != mLastWidth
                || mImageView.getHeight() != mLastHeight) {
            update();
        }
        return true;
    }

    /**
     * Fits the current drawable into the view and drops any zoom.
     */
    private void update() {
        Drawable d = mImageView.getDrawable();
        mLastDrawable = d;
        mLastWidth = mImageView.getWidth();
        mLastHeight = mImageView.getHeight();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // With no drawable or before layout the base stays identity; a later pre-draw with real
        // sizes sees the change and refits.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && mLastWidth > 0 && mLastHeight > 0) {
            // CENTER fits the whole picture inside the view, keeping its aspect ratio, and centres
            // it.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, mLastWidth, mLastHeight), Matrix.ScaleToFit.CENTER);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Reads the x scale only; zoom here is always uniform, so it stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the picture's own bounds through the base and zoom to find where it sits in the
        // view.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    /**
     * Keeps the picture on screen: centred along a side where it is smaller than the view, edge to
     * edge where it is larger.
     */
    private void checkAndDisplay() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            mSuppMatrix.postTranslate(correction(rect.left, rect.right, mImageView.getWidth()),
                    correction(rect.top, rect.bottom, mImageView.getHeight()));
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private static float correction(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            // A view 1000 wide showing a picture from 100 to 700 gives 200 - 100 = 100, moving it
            // to 200..800, centred.
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            // A 1500-wide picture starting at 50 gets -50, so its left edge meets the view's.
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /**
     * x and y are fractions of the picture's shown size, from 0 to 1 inside it.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
