/*
 * Drives the document search screen against a local backend, with a signed-in user whose stored
 * school code is 2996. rows unwraps the XListView's adapter to reach only the result rows. The
 * first test taps the first hot word once it has loaded and checks the first page of ten matches
 * and the total in the hint. It then clicks the footer to load the other three and opens one
 * result, checking the detail intent and the history entry. The second test searches with an empty
 * box, then a title, then a download-count sort, then a term with no matches.
 */
package com.drareza.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.common.MainLooper;
import com.drareza.common.model.DocHistory;
import com.drareza.common.model.Document;
import com.drareza.common.utils.DocHistoryManager;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;

import java.util.List;

import localbackend.LocalBackend;
import me.maxwin.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search documents. The user's school (华南理工大学, 2996) selects the documents.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDocumentActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.signIn(backend, "13800000001");
        // The school code in preferences selects which documents the search returns, so every
        // match below belongs to that school.
        PreferenceUtils.getInstance(App.getInstance()).setUcode("2996");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * XListView wraps its adapter in a HeaderViewListAdapter for its header and load-more footer;
     * the wrapped adapter holds only documents, so counts and positions here leave those rows out.
     */
    private static ListAdapter rows(SearchDocumentActivity a) {
        return ((HeaderViewListAdapter) ((XListView) a.findViewById(R.id.lv_data)).getAdapter()).getWrappedAdapter();
    }

    @Test
    public void hotWordSearch_listsTheMatches_nextPageAppends_tapOpensAndRecords() {
        SearchDocumentActivity search = Robolectric.buildActivity(SearchDocumentActivity.class).setup().get();
        Button word = search.findViewById(R.id.btn_word1);
        // The hot-word buttons are filled from a request, so the test waits for the first word's
        // text before clicking it.
        MainLooper.idleUntil(() -> "线性代数".equals(word.getText().toString()));

        word.performClick();
        // Ten rows is the first page, while the hint must name the total of 13 matches.
        MainLooper.idleUntil(() -> rows(search).getCount() == 10);
        assertEquals("线性代数", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        String hint = ((TextView) search.findViewById(R.id.tv_search_list_hint)).getText().toString();
        assertTrue(hint, hint.contains("13"));
        for (int i = 0; i < 10; i++) {
            Document d = (Document) rows(search).getItem(i);
            assertTrue(d.getFile_name().contains("线性代数"));
            assertEquals("华南理工大学", d.getUname());
        }

        // the footer row asks for the next page
        XListView list = search.findViewById(R.id.lv_data);
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the last position of the outer adapter. Building and clicking its view
        // asks for the next page, which takes the list from 10 to all 13 rows.
        all.getView(all.getCount() - 1, null, list).performClick();
        MainLooper.idleUntil(() -> rows(search).getCount() == 13);

        // getView with a null convertView builds a fresh row for position 2, so the tap reaches a
        // row whether or not it is laid out on screen.
        View row = rows(search).getView(2, null, list);
        TestSupport.tap(row.findViewById(R.id.rv_ripple));
        Intent detail = shadowOf(search).getNextStartedActivity();
        Document opened = (Document) detail.getSerializableExtra("Document");
        assertEquals(DocumentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((Document) rows(search).getItem(2)).getFile_key(), opened.getFile_key());
        // Opening a document also records it first in the history kept under the user's uid.
        assertEquals("0", detail.getStringExtra("download_able"));
        List<DocHistory> history = DocHistoryManager.getInstance(search)
                .getDocHistoryList(PreferenceUtils.getInstance(search).getUid());
        assertEquals(opened.getFile_key(), history.get(0).getDocument().getFile_key());
    }

    @Test
    public void sortByDownloads_searchesAgainInThatOrder_emptyBoxSearchesNothing() {
        SearchDocumentActivity search = Robolectric.buildActivity(SearchDocumentActivity.class).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        // Enter with an empty box returns no rows and leaves the no-file panel hidden, and the
        // progress dialog must not stay showing.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.awaitHttp();
        assertEquals(0, rows(search).getCount());
        assertEquals(View.GONE, search.findViewById(R.id.rl_no_file).getVisibility());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing()); // the spinner does not stay up

        box.setText("线性代数历年真题");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        MainLooper.idleUntil(() -> rows(search).getCount() == 3);
        // The default order puts the newest year first among the three matching titles.
        assertEquals("线性代数历年真题2021", ((Document) rows(search).getItem(0)).getFile_name()); // newest first

        search.findViewById(R.id.rv_download_sort).performClick();
        // Tapping the download sort runs the search again, and the wait holds until the row order
        // changes to 2019 first, then 2020; the sort label is then selected.
        MainLooper.idleUntil(() -> "线性代数历年真题2019".equals(((Document) rows(search).getItem(0)).getFile_name()));
        assertEquals("线性代数历年真题2020", ((Document) rows(search).getItem(1)).getFile_name());
        assertTrue(search.findViewById(R.id.tv_download_sort).isSelected());

        box.setText("没有这种资料");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A term with no matches shows the no-file panel in place of rows.
        MainLooper.idleUntil(() -> search.findViewById(R.id.rl_no_file).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(search).getCount());
    }
}
