/*
 * Exercises SMS-code sign-in against the local backend, whose issued codes smsCodeFor reads back.
 * requestCode builds the login screen, enters a phone, asks for a code and runs the looper until
 * the sent toast appears. submit fills in a code and presses submit without waiting. The tests
 * cover four cases: signing in from the home screen's tabs and then seeing the profile on the Me
 * tab, a wrong code, input checks that need no server, and a new user arriving with
 * IS_NEED_GO_HOME. setUp gives the privacy agreement first.
 */
package com.drareza.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.activity.home.FirstSelectSchoolActivity;
import com.drareza.activity.home.HomeActivity;
import com.drareza.common.MainLooper;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.me.MeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The phone whose stored profile the first test expects to see after signing in.
     */
    private static final String PHONE = "13800000001";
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

    /** Types the phone, asks for the code and waits until the app says it was sent. */
    private LoginActivity requestCode(Intent intent, String phone) {
        // setup runs create, start and resume, so the fields exist before they are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        login.findViewById(R.id.login_tv_get_code).performClick();
        String sent = login.getString(R.string.login_code_sent);
        MainLooper.idleUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        return login;
    }

    private void submit(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.login_et_code)).setText(code);
        // Callers do the waiting, either on the screen finishing or on a toast.
        login.findViewById(R.id.login_tv_submit).performClick();
    }

    @Test
    public void messagesTabSignedOut_signInWithPrintedCode_storesProfileAndShowsItOnMeTab() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The tab strip is the first child of the tab layout. Clicking tab 4 and then tab 3 while
        // signed out starts the login screen, which is read from the home activity's started
        // intents.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.get().findViewById(R.id.home_tab_layout)).getChildAt(0);
        tabs.getChildAt(4).performClick();
        tabs.getChildAt(3).performClick();
        Intent loginIntent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginActivity login = requestCode(loginIntent, PHONE);
        // Submits the code the backend really generated; the screen finishes once sign-in is
        // stored.
        submit(login, backend.smsCodeFor(PHONE));
        MainLooper.idleUntil(login::isFinishing);

        PreferenceUtils prefs = PreferenceUtils.getInstance(App.getInstance());
        assertTrue(App.isLogin());
        assertEquals(PHONE, prefs.getPhone());
        assertEquals("小明", prefs.getUserName());
        // Started from the tabs, login ends with RESULT_OK and starts nothing, unlike the
        // deep-link case below.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());
        MeFragment me = null;
        // The Me tab fragment is found by type among home's fragments. It must already show the
        // stored name, without home being rebuilt.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) me = (MeFragment) f;
        }
        assertEquals("小明", ((TextView) me.getView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void wrongCode_showsTheCodesMessage_staysSignedOut() {
        LoginActivity login = requestCode(new Intent(), PHONE);
        String code = backend.smsCodeFor(PHONE);
        // Flips only the last digit of the real code, turning 0 into 1 and any other digit into 0;
        // for example 4821 becomes 4820. The wrong code therefore keeps the right length.
        submit(login, code.substring(0, code.length() - 1) + (code.charAt(code.length() - 1) == '0' ? "1" : "0"));
        String message = login.getString(R.string.login_code_error);
        MainLooper.idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void harmlessMistakes_showTheCodesMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText("1380000");
        login.findViewById(R.id.login_tv_get_code).performClick();
        assertEquals(login.getString(R.string.login_phone_error), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(PHONE);
        login.findViewById(R.id.login_tv_submit).performClick();
        assertEquals(login.getString(R.string.login_code_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newUserFromDeepLink_goesHomeThenOnboarding() {
        String phone = "13900000077";
        // IS_NEED_GO_HOME marks the deep-link start; the new-user flag for this phone is asserted
        // after sign-in.
        LoginActivity login = requestCode(new Intent().putExtra("IS_NEED_GO_HOME", true), phone);
        submit(login, backend.smsCodeFor(phone));
        MainLooper.idleUntil(login::isFinishing);

        assertTrue(PreferenceUtils.getInstance(App.getInstance()).isNew());
        // the latest start comes first: onboarding on top of the home screen
        assertEquals(FirstSelectSchoolActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
