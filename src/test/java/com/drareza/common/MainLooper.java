package com.drareza.common;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for background HTTP calls: idles the main looper until the condition holds (10 s at most).
 */
public class MainLooper {

    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            boolean done = condition.getAsBoolean();
            shadowOf(Looper.getMainLooper()).idle();
            // what that idle ran may have started more work (a call made from an answer)
            if (done && condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for the main thread", condition.getAsBoolean());
    }

    /**
     * As idleUntil, and lets the main thread's clock run along, for work posted with a delay
     * (a refresh asked for 400 ms after a cache read, a timer).
     */
    public static void idleWithClockUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
