/*
 * Checks that when the one-tap sign-in fails, the SMS form takes over. Building HomeActivity
 * fetches the server config that turns the option on. The failure can be seen only in the log
 * under the helper's tag, with the login screen still open and the user signed out.
 */
package com.drareza.apputils;

import android.view.View;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.activity.LoginActivity;
import com.drareza.activity.home.HomeActivity;
import com.drareza.common.utils.scanner.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-tap sign-in. The server offers it (OnekeyLoginSwitch); this phone has no SIM the operator
 * can verify, so the sign-in screen stays on the SMS form, which signs the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMobileVerifyHelperTest {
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

    @Test
    public void oneTapSignInFails_smsSignInTakesOver() {
        // HomeActivity's start-up requests load the server config.
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.awaitHttp();
        assertTrue(Config.isShowVerifyLogin());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idling lets the one-tap attempt run and fail.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AppMobileVerifyHelper").stream()
                .anyMatch(log -> log.msg.startsWith("verify onFailure")));
        // On failure the login screen stays open and shows the phone field.
        assertFalse(login.isFinishing());
        assertFalse(App.isLogin());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_et_phone).getVisibility());

        TestSupport.loginWithSms(login, backend, "13800000001");
        assertTrue(App.isLogin());
    }
}
