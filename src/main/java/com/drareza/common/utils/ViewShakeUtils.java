/*
 * Builds keyframed property animations for a View. tada wobbles the rotation and, when small is
 * true, also squeezes and enlarges the scale; nope slides the view left and right by a
 * dimension-resource distance. shakeView and nopeView wrap these: they set the repeat count, start
 * the animation at once and return it so a caller can cancel it or listen to it.
 */
package com.drareza.common.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.drareza.R;

public class ViewShakeUtils {

    /**
     * Defaults to 1000 ms per run.
     */
    public static ObjectAnimator shakeView(View v, boolean small, int count) {
        return shakeView(v, small, count, 1000);
    }

    /**
     * A null view returns null without animating, so callers must check the result. The repeat
     * count adds runs after the first: count 2 at 1000 ms plays three times, about 3 seconds.
     */
    public static ObjectAnimator shakeView(View v, boolean small, int count, final int duration) {
        if (v == null) {
            return null;
        }
        ObjectAnimator anim = tada(v, small, duration);
        anim.setRepeatCount(count);
        anim.start();

        return anim;
    }

    /**
     * There is no null check here; nope reads the view's resources, so a null view throws.
     */
    public static ObjectAnimator nopeView(View v, int count) {
        ObjectAnimator anim = nope(v);
        anim.setRepeatCount(count);
        anim.start();

        return anim;
    }

    public static ObjectAnimator tada(View view, boolean small, int millis) {
        return tada(view, 1f, small, millis);
    }

    /**
     * shakeFactor scales only the rotation amplitude: 1 gives ±5 degrees and 2 gives ±10.
     */
    public static ObjectAnimator tada(View view, float shakeFactor, boolean small, int millis){
        // Scale drops to 0.9 for the first 20 percent, holds 1.1 from 30 to 90 percent, and ends
        // at 1 so the view rests at its normal size.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );

        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, .9f),
                Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );

        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -5f * shakeFactor),
                Keyframe.ofFloat(.2f, -5f * shakeFactor),
                Keyframe.ofFloat(.3f, 5f * shakeFactor),
                Keyframe.ofFloat(.4f, -5f * shakeFactor),
                Keyframe.ofFloat(.5f, 5f * shakeFactor),
                Keyframe.ofFloat(.6f, -5f * shakeFactor),
                Keyframe.ofFloat(.7f, 5f * shakeFactor),
                Keyframe.ofFloat(.8f, -5f * shakeFactor),
                Keyframe.ofFloat(.9f, 5f * shakeFactor),
                Keyframe.ofFloat(1f, 0)
        );

        // When small is true, all three holders run together; otherwise only rotation is animated.
        if(small) {
            return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotation).setDuration(millis);
        } else {
            return ObjectAnimator.ofPropertyValuesHolder(view, pvhRotation).setDuration(millis);
        }
    }

    public static ObjectAnimator nope(View view) {
        // Shift distance in whole pixels, taken from the dimension resource.
        int delta = view.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);

        // Alternates between -delta and +delta every 16 percent from 10 to 90 percent, then ends
        // at 0 so the view returns to its place.
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(.0f, 0),
                Keyframe.ofFloat(.10f, -delta),
                Keyframe.ofFloat(.26f, delta),
                Keyframe.ofFloat(.42f, -delta),
                Keyframe.ofFloat(.58f, delta),
                Keyframe.ofFloat(.74f, -delta),
                Keyframe.ofFloat(.90f, delta),
                Keyframe.ofFloat(1f, 0)
        );

        // Fixed 500 ms per run; nopeView supplies the repeat count.
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).setDuration(500);
    }
}
