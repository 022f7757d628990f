/*
 * Exercises the settings centre against a local backend that setUp starts and signs a user into.
 * It covers three things: the update state shown on opening, the my-info row that opens
 * InfoActivity and on the third tap opens DebugActivity instead, and the theme colour chosen in a
 * picker dialog. Each test builds its own activity with Robolectric and waits through
 * TestSupport.awaitHttp, then clicks views and inspects started intents, dialogs and stored
 * preferences. topBarColour reads a screen's ll_topbar background so top bars can be compared
 * after the colour changes.
 */
package com.drareza.me.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.activity.SelectLimitActivity;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.me.info.InfoActivity;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings centre: the silent update check, my info, the debug page behind it, the theme colour.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCenterActivityTest {
    /**
     * Fresh for each test and stopped in tearDown, so the version and user it serves don't carry
     * over between tests.
     */
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.agreePrivacy();
        TestSupport.signIn(backend, "13800000001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showsTheNewVersion_andTheThirdTapOnMyInfoOpensTheDebugPage() {
        SettingCenterActivity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        TestSupport.awaitHttp();
        // the server has version 2, this build is version 1
        assertEquals(settings.getString(R.string.have_new), ((TextView) settings.findViewById(R.id.tv_update_state)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_red_dot).getVisibility());

        View myInfo = settings.findViewById(R.id.rv_my_info);
        // The taps are counted. The first opens InfoActivity, and the second's intent is taken off
        // the queue and discarded so that the third can be read on its own. The third opens
        // DebugActivity.
        TestSupport.tap(myInfo);
        assertEquals(InfoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        TestSupport.tap(myInfo);
        shadowOf(settings).getNextStartedActivity();
        TestSupport.tap(myInfo);
        Intent third = shadowOf(settings).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), third.getComponent().getClassName());

        // DebugActivity is built from the exact intent the third tap produced. The test only
        // checks that debug_output_edit holds some text, not any particular text.
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, third).setup().get();
        assertTrue(((TextView) debug.findViewById(R.id.debug_output_edit)).getText().length() > 0);
    }

    @Test
    public void theConfirmedColourIsTheThemeColourOfTopBars() {
        SettingCenterActivity settings = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        TestSupport.awaitHttp();
        // Opening the theme setting shows a dialog, which ShadowDialog.getLatestDialog picks up as
        // the most recent dialog shown.
        settings.findViewById(R.id.tv_theme_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ColorPicker picker = dialog.findViewById(R.id.picker);
        picker.setColor(Color.rgb(0x20, 0x90, 0x40));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());

        int stored = PreferenceUtils.getInstance(settings).getThemeColor();
        // The stored value is compared with what picker.getColor() reports after the click, not
        // with the rgb value set above.
        assertEquals(picker.getColor(), stored);
        // Rules out the stored value merely being the default top_bar_bg colour.
        assertNotEquals(settings.getResources().getColor(R.color.top_bar_bg), stored);

        // a top bar without a background of its layout's takes the theme colour; one with keeps it
        assertEquals(stored, topBarColour(Robolectric.buildActivity(InfoActivity.class).setup().get()));
        // SelectLimitActivity is opened with a TIMIT_LIMIT extra, and its bar is expected to keep
        // uikit_top_bar_bg rather than take the chosen colour.
        assertEquals(settings.getResources().getColor(R.color.uikit_top_bar_bg),
                topBarColour(Robolectric.buildActivity(SelectLimitActivity.class,
                        new Intent(settings, SelectLimitActivity.class).putExtra("TIMIT_LIMIT", "86400")).setup().get()));
    }

    private static int topBarColour(Activity screen) {
        // The cast to ColorDrawable means a bar with any other kind of background fails with a
        // ClassCastException instead of being compared.
        return ((ColorDrawable) screen.findViewById(R.id.ll_topbar).getBackground()).getColor();
    }
}
