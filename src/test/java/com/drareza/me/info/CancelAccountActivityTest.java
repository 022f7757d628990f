/*
 * Tests cancelling the account from CancelAccountActivity. The Me tab is built first through
 * MeFragmentTest.showMeTab, so the login screen started on logout can be read from that activity.
 * submit types into et_content, taps the cancel button and waits for the request. heartRs posts a
 * token to HEART and returns its rs field. A correct declaration must log the user out and make
 * HEART answer 1 for the old token. A wrong declaration shows an error toast, keeps the screen
 * open and the token unchanged, and HEART still answers 0.
 */
package com.drareza.me.info;

import android.widget.EditText;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.activity.LoginActivity;
import com.drareza.common.utils.OkHttpClientManager.Param;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.me.MeFragment;
import com.drareza.me.MeFragmentTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account is cancelled only when the typed declaration matches; then the app logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountActivityTest {
    private LocalBackend backend;
    private MeFragment me;
    private CancelAccountActivity cancel;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.agreePrivacy();
        TestSupport.signIn(backend, "13800000002");
        // The Me tab is built before the cancel screen, because the login redirect is read from
        // the Me tab's activity.
        me = MeFragmentTest.showMeTab();
        cancel = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void submit(String typed) {
        ((EditText) cancel.findViewById(R.id.et_content)).setText(typed);
        cancel.findViewById(R.id.tv_cancel_account).performClick();
        TestSupport.awaitHttp();
    }

    private static int heartRs(String token) throws Exception {
        return new JSONObject(TestSupport.post(Url.HEART, new Param("xztoken", token))).getInt("rs");
    }

    @Test
    public void theRightDeclaration_cancelsTheAccountAndLogsOut() throws Exception {
        // The token is read before submitting, because a successful cancel clears it from
        // preferences.
        String token = PreferenceUtils.getInstance(cancel).getXZTOKEN();
        // Spaces before and after the exact declaration still pass, so the typed text is compared
        // without that padding.
        submit("  " + cancel.getString(R.string.me_cancel_declaration) + " ");

        assertTrue(ShadowToast.showedToast("注销成功"));
        assertTrue(cancel.isFinishing());
        assertEquals("", PreferenceUtils.getInstance(cancel).getXZTOKEN());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(me.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // the server no longer knows the token
        assertEquals(1, heartRs(token));
    }

    @Test
    public void aWrongDeclaration_showsTheMessage_andKeepsTheAccount() throws Exception {
        String token = PreferenceUtils.getInstance(cancel).getXZTOKEN();
        submit("我要注销");

        assertEquals("申明抄写有误", ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());
        assertEquals(token, PreferenceUtils.getInstance(cancel).getXZTOKEN());
        assertEquals(0, heartRs(token));
    }
}
