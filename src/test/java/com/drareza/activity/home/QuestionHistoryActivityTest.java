/*
 * Follows an expired question from the history screen to the ask tab's "ended" list and back to
 * the open list after it is re-posted. The helpers read a list's question texts by scrolling each
 * row into view, because rows off screen have no bound view. The test opens history through
 * QuestionHistoryActivity.startActivity and checks the list. It then shows AskQuestionFragment,
 * confirms the re-post dialog and re-reads the open list.
 */
package com.drareza.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.question.ask.AskQuestionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionHistoryActivityTest {
    /**
     * Text of a seeded question that is expired for this user.
     */
    private static final String EXPIRED = "有人一起去图书馆自习吗";
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.signIn(backend, "13800000001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static RecyclerView rows(Fragment list) {
        return TestSupport.questionRows(list);
    }

    /** The question texts of a list, and the row holding the given text (or null). */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Each position is scrolled to and layout idled first, since rows off screen have no view
        // holder.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            texts.add(((TextView) row.findViewById(R.id.question_tv_question_left)).getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, String text) {
        // texts leaves the list scrolled to its last row, so the found row is scrolled back into
        // view before reading.
        int i = texts(list).indexOf(text);
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void historyListsTheExpiredQuestion_reAskingMovesItBackToTheOpenList() {
        // The 帮帮 tab's history icon: QuestionHistoryActivity.startActivity(context).
        android.app.Activity tab = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Records an intent on the plain activity; the history screen is built from that intent.
        QuestionHistoryActivity.startActivity(tab);
        Intent intent = shadowOf(tab).getNextStartedActivity();
        QuestionHistoryActivity history = Robolectric.buildActivity(QuestionHistoryActivity.class, intent).setup().get();
        TestSupport.awaitHttp();
        Fragment historyList = history.getSupportFragmentManager().findFragmentById(R.id.history_fl_container);
        assertTrue(texts(rows(historyList)).contains(EXPIRED));

        // Re-ask from the 求助 tab: its "ended" list (page 1) shows the expired card's re-post row.
        Fragment ask = TestSupport.showTab(new AskQuestionFragment());
        ViewPager pages = ask.getView().findViewById(R.id.answer_view_pager);
        // Page 1 is the "ended" list; awaitHttp lets it load.
        pages.setCurrentItem(1);
        TestSupport.awaitHttp();
        Fragment open = ask.getChildFragmentManager().getFragments().get(0);
        Fragment ended = ask.getChildFragmentManager().getFragments().get(1);
        // Before the re-post the question is missing from the open list.
        assertFalse(texts(rows(open)).contains(EXPIRED));

        // The row's status area opens a confirm dialog; idling lets it show.
        row(rows(ended), EXPIRED).findViewById(R.id.question_ll_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.awaitHttp();

        assertEquals("重新发布问题成功~", ShadowToast.getTextOfLatestToast());
        // The open list, read again, now holds the question.
        assertTrue(texts(rows(open)).contains(EXPIRED));
    }
}
