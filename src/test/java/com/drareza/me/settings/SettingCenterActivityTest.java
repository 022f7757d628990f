package com.drareza.me.settings;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.me.info.InfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E6: the settings centre: the silent update check, my info, and the debug page behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCenterActivityTest {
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
        TestSupport.tap(myInfo);
        assertEquals(InfoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        TestSupport.tap(myInfo);
        shadowOf(settings).getNextStartedActivity();
        TestSupport.tap(myInfo);
        Intent third = shadowOf(settings).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), third.getComponent().getClassName());

        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, third).setup().get();
        assertTrue(((TextView) debug.findViewById(R.id.debug_output_edit)).getText().length() > 0);
    }
}
