/*
 * Robolectric tests of the Me tab against a fresh LocalBackend. showMeTab builds HomeActivity,
 * taps the fifth tab and returns the MeFragment it finds, and CancelAccountActivityTest reuses it.
 * One test follows a nickname edit from the header through InfoActivity to ModifyInfoActivity,
 * then checks the new name on both screens and on the server. The other test logs out, then checks
 * the cleared preferences and the signed-out labels, and checks that a row then opens
 * LoginActivity.
 */
package com.drareza.me;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.activity.LoginActivity;
import com.drareza.activity.ModifyInfoActivity;
import com.drareza.activity.home.HomeActivity;
import com.drareza.common.utils.OkHttpClientManager.Param;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.me.info.InfoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab and the profile edit behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        // Agreed in setUp, so every screen a test builds afterwards starts with this agreement in
        // place.
        TestSupport.agreePrivacy();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The Me tab as the user opens it: HomeActivity's fifth tab. */
    public static MeFragment showMeTab() {
        // setup() drives the home screen to resumed, and awaitHttp then lets its start-up requests
        // finish before the tab is tapped.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.awaitHttp();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.home_tab_layout)).getChildAt(0)).getChildAt(4).performClick();
        TestSupport.awaitHttp();
        // getNextStartedActivity removes each intent it returns, so this empty loop drains the
        // queue of started screens. The next intent found after it comes from the test's own
        // clicks.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the start-up opened (update, onboarding) are not this test's
        }
        // Returns the first MeFragment among the manager's fragments; finding none means the tab
        // never opened.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return (MeFragment) f;
            }
        }
        throw new AssertionError("no Me tab");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void editingTheNickname_sendsIt_andTheMeTabShowsIt() throws Exception {
        TestSupport.signIn(backend, "13800000001");
        MeFragment me = showMeTab();
        // HEART on resume: 12.00 + 8.00 of answers minus a 3.00 deposit
        assertEquals("￥17.00", text(me.getView(), R.id.tv_amount));

        // The header click only records the start of InfoActivity. The test takes that intent from
        // the shadow and builds the activity itself, because Robolectric does not launch started
        // screens.
        me.getView().findViewById(R.id.rl_header).performClick();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                shadowOf(me.getActivity()).getNextStartedActivity()).setup().get();
        TestSupport.awaitHttp();
        TestSupport.tap(info.findViewById(R.id.rv_name));
        Intent toModify = shadowOf(info).getNextStartedActivity();
        // The GO extra defaults to 0 when it is absent, so a missing extra fails this check
        // against NAME.
        assertEquals(ModifyInfoActivity.NAME, toModify.getIntExtra("GO", 0));

        ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class, toModify).setup().get();
        ((EditText) modify.findViewById(R.id.et_name)).setText("明明");
        modify.findViewById(R.id.top_bar_tv_right).performClick();
        TestSupport.awaitHttp();

        // Saving finishes the edit screen and updates both the Me tab and the profile screen that
        // is still open.
        assertTrue(modify.isFinishing());
        assertEquals("明明", text(me.getView(), R.id.tv_name));
        assertEquals("明明", text(info.getWindow().getDecorView(), R.id.tv_name));
        // Reads the server's copy through NEWLOGIN by phone, which proves the name was sent and
        // not only shown.
        JSONObject profile = new JSONObject(TestSupport.post(Url.NEWLOGIN, new Param("phone", "13800000001")));
        assertEquals("明明", profile.getString("nickName"));
    }

    @Test
    public void logout_clearsTheProfile_andTheRowsAskForSignIn() {
        TestSupport.signIn(backend, "13800000001");
        // Stores a known user name before logout, so the later label change can be seen.
        PreferenceUtils.getInstance(com.drareza.App.getInstance()).setUserName("小明");
        MeFragment me = showMeTab();
        assertEquals("小明", text(me.getView(), R.id.tv_name));

        TestSupport.tap(me.getView().findViewById(R.id.rv_logout));
        // The confirm dialog is the latest dialog shown, and tv_sure confirms it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        TestSupport.awaitHttp();

        PreferenceUtils prefs = PreferenceUtils.getInstance(me.getContext());
        // After logout the stored token is empty and the uid reads "-2".
        assertEquals("", prefs.getXZTOKEN());
        assertEquals("-2", prefs.getUid());
        assertEquals(me.getString(R.string.please_login_3), text(me.getView(), R.id.tv_name));
        assertEquals("￥0.00", text(me.getView(), R.id.tv_amount));
        assertEquals(View.GONE, me.getView().findViewById(R.id.rv_logout).getVisibility());

        // With no one signed in, tapping the red-paper row starts LoginActivity.
        TestSupport.tap(me.getView().findViewById(R.id.rv_red_paper));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(me.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
