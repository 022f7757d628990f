/*
 * Robolectric test of the no-result screen, started with one image path. The ask-for-help button
 * must stay hidden until the main looper has run for four seconds. Tapping it must then start the
 * question screen with the same paths and the no-result flag, and this screen must finish.
 */
package com.drareza.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drareza.App;
import com.drareza.R;
import com.drareza.home.help.QuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionNoResultActivityTest {

    @Test
    public void afterTheSearchItOffersToAskWithThePhoto() {
        String[] paths = {"/sdcard/sxbb/image/a.jpg"};
        Intent intent = new Intent(App.getInstance(), QuestionNoResultActivity.class).putExtra("image_paths", paths);
        QuestionNoResultActivity activity = Robolectric.buildActivity(QuestionNoResultActivity.class, intent).setup().get();
        View ask = activity.findViewById(R.id.iv_ask_for_help);
        assertEquals(View.GONE, ask.getVisibility());

        // Robolectric's paused main looper runs delayed tasks only when told to, so idling four
        // seconds of simulated time lets the screen's delayed reveal of the button run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, ask.getVisibility());
        ask.performClick();

        // The click records the started intent rather than opening a screen, so its component and
        // extras can be read back here.
        Intent question = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
        assertArrayEquals(paths, question.getStringArrayExtra("image_paths"));
        assertTrue(question.getBooleanExtra("FromNoResultActivity", false));
        assertTrue(activity.isFinishing());
    }
}
