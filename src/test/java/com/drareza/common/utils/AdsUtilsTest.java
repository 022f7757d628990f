/*
 * Starts the home screen against a LocalBackend with privacy consent given, waits for the ad
 * dialog to show the known title, and taps it. shownAd scans the dialogs Robolectric has seen
 * shown and returns the title's TextView from the first one still showing. After the tap, started
 * activities are drained until a WebViewActivity intent turns up, and its url and title extras
 * must match the ad. Once the looper has run, no dialog may show the ad any more.
 */
package com.drareza.common.utils;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.drareza.App;
import com.drareza.TestSupport;
import com.drareza.activity.WebViewActivity;
import com.drareza.activity.home.HomeActivity;
import com.drareza.common.MainLooper;
import com.drareza.tim.TimTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's ad (GET_ADS, view_home) in the ad dialog; a tap opens the ad's page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {
    private static final String TITLE = "开学季文具特惠";
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.agreePrivacy();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static TextView shownAd() {
        // getShownDialogs also keeps dialogs that have since been dismissed, so each one is
        // checked with isShowing before its views are searched.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView ad = dialog.isShowing() ? TimTests.findText(dialog.getWindow().getDecorView(), TITLE) : null;
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    @Test
    public void homeAd_isShown_andATapOpensItsPage() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        MainLooper.idleUntil(() -> shownAd() != null);

        shownAd().performClick();

        Intent page = shadowOf(App.getInstance()).getNextStartedActivity();
        // Other activities may have started first. Intents are skipped until one names
        // WebViewActivity, and page ends up null if none does.
        while (page != null && !WebViewActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = shadowOf(App.getInstance()).getNextStartedActivity();
        }
        assertNotNull(page);
        assertEquals("https://shop.example/school", page.getStringExtra("url"));
        assertEquals(TITLE, page.getStringExtra("title"));
        // Lets any work the tap posted run before checking that the ad is no longer showing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shownAd());
    }
}
