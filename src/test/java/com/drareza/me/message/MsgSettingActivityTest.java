/*
 * Drives the message settings screen under Robolectric against a local backend started for each
 * test, and checks that tag and SMS choices made on the screen reach the server's data and
 * PreferenceUtils. setUp starts the backend, agrees to privacy, signs in and keeps the token, then
 * builds the activity. serverTags posts that token to read back the server's chosen-tag list, and
 * chip finds a tag view by its text inside the TagCloudView. Each test clicks a view and calls
 * TestSupport.awaitHttp before it reads server or stored state, and tearDown stops the backend.
 */
package com.drareza.me.message;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.base.views.TagCloudView;
import com.drareza.common.utils.OkHttpClientManager.Param;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Message settings; the tag chooser sends each change to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgSettingActivityTest {
    /**
     * Started fresh in each setUp and stopped in tearDown, so no test sees another test's tags or
     * settings.
     */
    private LocalBackend backend;
    /**
     * The token returned by signing in; serverTags sends it as the xztoken parameter to read this
     * user's list.
     */
    private String token;
    /**
     * Kept alongside the activity so a test can drive lifecycle steps, as the refused-toggle test
     * does when it pauses, stops and destroys the screen.
     */
    private ActivityController<MsgSettingActivity> screen;
    private MsgSettingActivity settings;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.agreePrivacy();
        token = TestSupport.signIn(backend, "13800000001");
        // setup() runs create, start and resume, and awaitHttp follows so that anything the screen
        // requests as it opens is waited on before a test starts.
        screen = Robolectric.buildActivity(MsgSettingActivity.class).setup();
        settings = screen.get();
        TestSupport.awaitHttp();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reads the chosen tags from the server rather than the screen, by posting the token to
     * GET_CHOSEN_TAGS_LIST and copying the JSON array's strings in order. A response that is not a
     * JSON array makes the JSONArray constructor throw, which fails the test.
     */
    private List<String> serverTags() throws Exception {
        JSONArray array = new JSONArray(TestSupport.post(Url.GET_CHOSEN_TAGS_LIST, new Param("xztoken", token)));
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            tags.add(array.getString(i));
        }
        return tags;
    }

    /**
     * Searches only the cloud's direct children, in order, for a TextView whose text equals the
     * given string exactly, and the first match wins. With no match it throws an AssertionError
     * naming the tag, so the test fails at the lookup instead of on a null.
     */
    private View chip(TagCloudView cloud, String text) {
        for (int i = 0; i < cloud.getChildCount(); i++) {
            View child = cloud.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
                return child;
            }
        }
        throw new AssertionError("no tag " + text);
    }

    @Test
    public void addingAndRemovingTags_reachesTheServersList() throws Exception {
        TagCloudView cloud = settings.findViewById(R.id.tag_cloud);
        // Selecting one preset chip should make the server's list exactly that one tag.
        chip(cloud, "考研").performClick();
        TestSupport.awaitHttp();
        assertEquals(Arrays.asList("考研"), serverTags());

        // "+" chip: a tag of one's own
        cloud.getChildAt(cloud.getChildCount() - 1).performClick();
        // The chooser lives in the activity's msg_fl_container. The add-tag dialog is shown
        // through the chooser's child fragment manager, so pending transactions there are run
        // before the dialog is looked up by the tag add_tag.
        ChoseTagFragment chooser = (ChoseTagFragment) settings.getSupportFragmentManager().findFragmentById(R.id.msg_fl_container);
        chooser.getChildFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) chooser.getChildFragmentManager().findFragmentByTag("add_tag");
        ((EditText) dialog.getView().findViewById(R.id.tag_et_text)).setText("桌游");
        // Confirming the typed tag should select its new chip and also append it after the earlier
        // tag on the server, so the list's order is checked, not just membership.
        TestSupport.tap(dialog.getView().findViewById(R.id.tag_rv_sure));
        TestSupport.awaitHttp();
        assertTrue(chip(cloud, "桌游").isSelected());
        assertEquals(Arrays.asList("考研", "桌游"), serverTags());

        // Clicking a selected chip again deselects it, which leaves only the custom tag on the
        // server.
        chip(cloud, "考研").performClick();
        TestSupport.awaitHttp();
        assertEquals(Arrays.asList("桌游"), serverTags());

        // switching the limit off closes the chooser, which keeps the choice
        settings.findViewById(R.id.tb_limited).performClick();
        // Runs the fragment transaction the toggle queued, so the chooser has closed before the
        // stored tags are read from PreferenceUtils.
        settings.getSupportFragmentManager().executePendingTransactions();
        assertEquals(Arrays.asList("桌游"), PreferenceUtils.getInstance(settings).getChosenTags());
    }

    @Test
    public void smsToggle_isStoredOnTheServerThenHere() throws Exception {
        // The stored SMS setting starts at 1 after sign-in, and one click on tb_sms should flip it
        // to 0.
        assertEquals(1, PreferenceUtils.getInstance(settings).getSmsEnable());
        settings.findViewById(R.id.tb_sms).performClick();
        TestSupport.awaitHttp();

        assertEquals(0, PreferenceUtils.getInstance(settings).getSmsEnable());
        // Posting the phone to NEWLOGIN returns the profile the server holds, so its sms_enable
        // shows that the toggle reached the server and not just local storage.
        JSONObject profile = new JSONObject(TestSupport.post(Url.NEWLOGIN, new Param("phone", "13800000001")));
        assertEquals(0, profile.getInt("sms_enable"));
    }

    @Test
    public void smsToggle_refusedAfterTheScreenWasLeft_theStoredSettingStays() {
        // signed out elsewhere: the server refuses with a message
        PreferenceUtils.getInstance(settings).setXZTOKEN("expired");
        settings.findViewById(R.id.tb_sms).performClick();
        // The activity is destroyed before the response is waited on, so the refusal arrives with
        // no screen showing; the stored value must still be 1 afterwards.
        screen.pause().stop().destroy();
        TestSupport.awaitHttp();
        assertEquals(1, PreferenceUtils.getInstance(settings).getSmsEnable());
    }
}
