/*
 * Opens the time-limit picker with a current limit of 86400 seconds and taps the two-hour option.
 * The screen must finish at once with result code 1 and the limit as the string 7200, two hours in
 * seconds (2 × 3600).
 */
package com.drareza.activity;

import android.app.Activity;
import android.content.Intent;

import com.drareza.App;
import com.drareza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectLimitActivityTest {

    @Test
    public void returnsTheChosenLimitInSeconds() {
        Intent intent = new Intent(App.getInstance(), SelectLimitActivity.class).putExtra("TIMIT_LIMIT", "86400");
        Activity activity = Robolectric.buildActivity(SelectLimitActivity.class, intent).setup().get();

        // A single tap both chooses and returns; there is no separate confirm step.
        activity.findViewById(R.id.ll_2hours).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(1, shadow.getResultCode());
        // The limit goes both in and out as a string of seconds, not as a number.
        assertEquals("7200", shadow.getResultIntent().getStringExtra("LIMIT"));
    }
}
