/*
 * Walks the onboarding screen against a local backend: confirming or changing the school, moving
 * to the course step, swapping the word batch and saving picks. Each test signs in or logs in,
 * builds FirstSelectSchoolActivity, then drives it by clicks and waits on its `list` and on views
 * appearing. Server replies arrive on other threads, so every step that depends on them waits
 * through MainLooper.idleUntil or TestSupport.awaitHttp. The last test carries the school kept
 * here into QuestionActivity's invite row.
 */
package com.drareza.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drareza.App;
import com.drareza.TestSupport;
import com.drareza.R;
import com.drareza.activity.InviteHelperActivity;
import com.drareza.activity.LoginActivity;
import com.drareza.activity.SelectSchoolActivity;
import com.drareza.common.MainLooper;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.help.QuestionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstSelectSchoolActivityTest {
    /**
     * A fresh backend per test; tearDown stops it so no server outlives its test.
     */
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newUser_confirmsSchool_picksCourses_tagsStored() {
        PreferenceUtils prefs = PreferenceUtils.getInstance(App.getInstance());
        TestSupport.signIn(backend, "13900000088");
        FirstSelectSchoolActivity activity = Robolectric.buildActivity(FirstSelectSchoolActivity.class).setup().get();
        // The prefilled school name is the guessed name held in preferences.
        assertEquals(prefs.getGuessUname(), ((TextView) activity.findViewById(R.id.tv_school)).getText().toString());
        // Waits for the first word batch, so later reads of `list` don't race the initial load.
        MainLooper.idleUntil(() -> !activity.list.isEmpty());

        TestSupport.click(activity.findViewById(R.id.tv_modify));
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectSchoolActivity.class.getName(), select.getComponent().getClassName());
        // SelectSchoolActivity stores the chosen college, then answers OK
        prefs.setCcode("299601");
        // The result carries no data, so the college code set just above is the only new value the
        // activity can read.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, null);
        TestSupport.click(activity.findViewById(R.id.btn_next));
        // btn_start exists only once the course step is shown, so its presence marks the switch.
        MainLooper.idleUntil(() -> activity.findViewById(R.id.btn_start) != null);
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());

        // Slot course_1 is bound to list index 0; after a batch change the same slot must show the
        // new first word.
        TextView course = activity.findViewById(R.id.course_1).findViewById(R.id.tv_course);
        String first = activity.list.get(0).getCourseName();
        assertEquals(first, course.getText().toString());
        // One batch holds nine words.
        assertEquals(9, activity.list.size());
        TestSupport.click(activity.findViewById(R.id.tv_change_advantage)); // 换一批 brings other words
        TestSupport.awaitHttp();
        String name = activity.list.get(0).getCourseName();
        assertNotEquals(first, name);
        assertEquals(name, course.getText().toString());
        // Tapping the slot selects its word; btn_start then stores the picks and closes the
        // screen.
        activity.findViewById(R.id.course_1).performClick();
        TestSupport.click(activity.findViewById(R.id.btn_start));
        assertTrue(prefs.getChosenTags().contains(name));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextBeforeTheWordsArrive_changeBatchLeavesUnboundSlotsAlone() {
        TestSupport.signIn(backend, "13900000087");
        // A one-element array, because the lambda below can't assign a local variable.
        FirstSelectSchoolActivity[] activity = new FirstSelectSchoolActivity[1];
        // While the block runs the backend holds its replies, so Next is pressed before any words
        // arrive.
        backend.holdingAnswers(() -> {
            activity[0] = Robolectric.buildActivity(FirstSelectSchoolActivity.class).setup().get();
            TestSupport.click(activity[0].findViewById(R.id.btn_next));
            MainLooper.idleUntil(() -> activity[0].findViewById(R.id.btn_start) != null);
        });
        MainLooper.idleUntil(() -> !activity[0].list.isEmpty()); // the words come after the step was bound
        TestSupport.click(activity[0].findViewById(R.id.tv_change_advantage));
        TestSupport.awaitHttp();
        // course_1 was bound while the list was empty, so a later batch change leaves its text
        // empty.
        assertEquals("", ((TextView) activity[0].findViewById(R.id.course_1).findViewById(R.id.tv_course)).getText().toString());
    }

    @Test
    public void newUserKeepsTheGuessedSchool_asksWithHelpersOfThatSchool() {
        TestSupport.agreePrivacy();
        TestSupport.locateAt(23.1538, 113.3558); // on 华南理工大学's campus, signed out
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.loginWithSms(login, backend, "13900000066");
        // For a new account, SMS login goes on to the onboarding screen.
        Intent onboarding = shadowOf(login).getNextStartedActivity();
        assertEquals(FirstSelectSchoolActivity.class.getName(), onboarding.getComponent().getClassName());

        // Built from the login's intent so any extras it set reach the activity.
        FirstSelectSchoolActivity activity = Robolectric.buildActivity(FirstSelectSchoolActivity.class, onboarding).setup().get();
        assertEquals("华南理工大学", ((TextView) activity.findViewById(R.id.tv_school)).getText().toString());
        assertEquals("数学学院", ((TextView) activity.findViewById(R.id.tv_institute)).getText().toString());
        TestSupport.click(activity.findViewById(R.id.btn_next));
        MainLooper.idleUntil(() -> activity.findViewById(R.id.btn_start) != null);

        // Once its requests finish, QuestionActivity shows the invite row for the kept school.
        QuestionActivity ask = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        TestSupport.awaitHttp();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.rv_invite).getVisibility());
        TestSupport.tap(ask.findViewById(R.id.rv_invite));
        // Takes the plain started intent off its queue; the next line reads the request made for a
        // result.
        shadowOf(ask).getNextStartedActivity();
        assertEquals(InviteHelperActivity.class.getName(),
                shadowOf(ask).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
