/*
 * Checks that a tap on a RippleView calls its click listener at once and its ripple-complete
 * listener only after the animation has run. Both listeners append to one list, so the test checks
 * the order of the two calls as well as their count.
 */
package com.drareza.base.views.ripple;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RippleViewTest {

    @Test
    public void tap_clicksAndCompletesAfterTheRipple() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RippleView ripple = new RippleView(activity);
        activity.setContentView(ripple);
        final List<String> calls = new ArrayList<>();
        ripple.setOnClickListener(v -> calls.add("click"));
        ripple.setOnRippleCompleteListener(r -> calls.add("complete"));

        long now = SystemClock.uptimeMillis();
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down and an up 50 ms apart at the same point make a tap. The click is recorded before
        // any looper time passes.
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(List.of("click"), calls);

        // Moving the main looper's clock on by 500 ms runs the ripple's delayed work, after which
        // complete follows click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("click", "complete"), calls);
    }
}
