/*
 * Drives the answerer tab: AnswerQuestionFragment is shown as HomeActivity shows it, and its first
 * child list is read row by row. answererList also records the hosting activity in `host`, which
 * the detail-page test uses to read started intents. Tests add questions through the backend as
 * another account, then check paging, opening a question's page, and the new-question banner. The
 * banner check runs CheckForNewQuestionService from the alarm the visible tab schedules.
 */
package com.drareza.activity.home;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.common.service.CheckForNewQuestionService;
import com.drareza.question.answer.AnswerQuestionFragment;
import com.drareza.question.details.QuestionDelegateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionFragmentTest {
    private LocalBackend backend;
    /**
     * The activity hosting the list, set by answererList; started intents are read from it.
     */
    private android.app.Activity host;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.signIn(backend, "13800000002");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The 帮帮 tab (AnswerQuestionFragment) shown as HomeActivity shows it; its first list (status 2). */
    private RecyclerView answererList() {
        // The tab's first child fragment is the status-2 list.
        Fragment list = TestSupport.showTab(new AnswerQuestionFragment()).getChildFragmentManager().getFragments().get(0);
        host = list.getActivity();
        return TestSupport.questionRows(list);
    }

    private static String question(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling only posts a layout pass; idling lets the row bind so
        // findViewHolderForAdapterPosition isn't null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        String text = ((android.widget.TextView) row.findViewById(R.id.question_tv_question_left)).getText().toString();
        String rest = ((android.widget.TextView) row.findViewById(R.id.question_tv_question_bottom)).getText().toString();
        // A long question continues in the bottom view; when that view is visible, both parts are
        // joined.
        return row.findViewById(R.id.question_tv_question_bottom).getVisibility() == View.VISIBLE ? text + rest : text;
    }

    @Test
    public void answererTab_listsOpenQuestions_scrollLoadsNextPage() {
        // Eight questions from a second account, so they count among the open questions of others.
        for (int i = 1; i <= 8; i++) {
            TestSupport.ask(backend, "13800000003", "第" + i + "个问题");
        }
        RecyclerView list = answererList();
        // 8 new + 3 open seed questions of others + the one this user claimed = 12, newest first.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(question(list, 0).startsWith("第"));

        // Scrolling far past the end triggers load-more; idling and awaitHttp let the second page
        // arrive.
        list.scrollBy(0, 100000); // the user scrolls to the end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.awaitHttp();
        assertEquals(12, list.getAdapter().getItemCount());
        // Newest first, so the last row (index 11) holds the oldest question.
        assertEquals("概率论第三章习题答案对一下", question(list, 11));
    }

    @Test
    public void openingAQuestion_startsItsDetailsPage() {
        RecyclerView list = answererList();
        // The question's server id, needed to check the detail URL.
        String id = TestSupport.questionId("五山校区哪里可以打印论文？", "2", false);
        int position = -1;
        // Scans every row; the last match wins, and -1 stays if none matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (question(list, i).equals("五山校区哪里可以打印论文？")) {
                position = i;
            }
        }
        // Scrolls the row into view so its view holder exists for the click.
        question(list, position); // scrolled into view
        list.findViewHolderForAdapterPosition(position).itemView.performClick();

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(QuestionDelegateActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        // Bounding the id with '&' on both sides keeps an id of, say, 1 from matching 12.
        assertTrue(url, url.contains("do=AppAskDetailToAnswer") && url.contains("&id=" + id + "&"));
    }

    @Test
    public void newQuestionOnTheServer_pollingShowsTheBanner() {
        RecyclerView list = answererList();
        // The banner lives in the first row.
        View banner = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.question_tv_new_data);
        assertFalse(banner.isShown());

        // The visible tab keeps this service scheduled; run it as its alarm would.
        AlarmManager alarms = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent poll = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(CheckForNewQuestionService.class.getName(), poll.getComponent().getClassName());
        // First run with startId 1: nothing new on the server, so the banner stays hidden.
        Robolectric.buildService(CheckForNewQuestionService.class, poll).create().startCommand(0, 1);
        TestSupport.awaitHttp();
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.question_tv_new_data).isShown());

        TestSupport.ask(backend, "13800000003", "图书馆几点关门？");
        // A second run with startId 2 after a new question shows the banner once the main looper
        // idles.
        Robolectric.buildService(CheckForNewQuestionService.class, poll).create().startCommand(0, 2);
        TestSupport.awaitHttp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.question_tv_new_data).isShown());
    }
}
