/*
 * Checks the report screen against a local backend with a signed-in user. It looks up a question's
 * id, opens the screen with that id and taps the third reason row and the top bar's right button.
 * It then expects the backend to hold that single reason for the question, a success toast and the
 * screen finishing.
 */
package com.drareza.activity;

import android.content.Intent;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.base.views.TopBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.signIn(backend, "13800000002");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void sendsThePickedReason() {
        String id = TestSupport.questionId("五山校区哪里可以打印论文？", "2", false);
        // QuestionDetailsFragment's menu starts it with the question's id.
        Intent intent = new Intent(App.getInstance(), ReportActivity.class).putExtra("QUESTION_ID", id);
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        // Selects the third reason; only the tapped row's reason may be sent.
        TestSupport.tap(activity.findViewById(R.id.rv_item_3));
        ((TopBar) activity.findViewById(R.id.ll_topbar)).getTvRight().performClick();
        TestSupport.awaitHttp();

        // singletonList also proves that nothing else was reported for this question, so a second
        // reason or a duplicate send would fail the test.
        assertEquals(Collections.singletonList("人身攻击"), backend.reportsOf(id));
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
