/*
 * Drives the document centre and the screens its rows open against a local backend, opening each
 * screen from the intent the centre actually started. Collections are created through the real
 * collect request, and downloads are real files in the download directory. History comes from
 * entries appended to the local history store. Without a token, the collection and downloads rows
 * lead to login while history still opens. The lists must show the newest entry first, open
 * document detail on tap, and delete downloaded files by long press or in select mode.
 */
package com.drareza.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.base.views.TopBar;
import com.drareza.common.MainLooper;
import com.drareza.common.model.DocHistory;
import com.drareza.common.model.Document;
import com.drareza.common.utils.DocHistoryManager;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.squareup.okhttp.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import localbackend.LocalBackend;
import me.maxwin.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doc centre and the three lists it opens; CollectActivity (nothing in the app opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class DocCenterActivityTest {
    /**
     * Started per test; sign-in, collections and order state all live in it and vanish on stop.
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

    /** Taps a doc-centre row and starts the screen it opened. */
    private static <T extends android.app.Activity> T openFromCentre(int row, Class<T> expected) {
        // A new centre is built on each call, so one test can open several rows without stale
        // started-activity intents.
        DocCenterActivity centre = Robolectric.buildActivity(DocCenterActivity.class).setup().get();
        TestSupport.tap(centre.findViewById(row));
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The target screen is built from the centre's own intent, so any extras the centre adds
        // reach it.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void collect(Document doc) {
        // A one-element array lets the anonymous callback write a flag that the lambda below
        // reads, since captured locals must be effectively final.
        final boolean[] done = {false};
        // Collects the document for the signed-in user by its file id, sending the stored token as
        // the xztoken parameter.
        OkHttpClientManager.postAsyn(Url.COLLECTFILE, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("fid", doc.getFile_id()),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN())
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // Only a response sets the flag; onError leaves it unset, so the wait below ends
                // on a response alone.
                done[0] = true;
            }
        });
        MainLooper.idleUntil(() -> done[0]);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void notSignedIn_collectionAndDownloadsAskForLogin_historyOpens() {
        // An empty token means signed out for the centre's checks.
        PreferenceUtils.getInstance(App.getInstance()).setXZTOKEN("");
        openFromCentre(R.id.rv_my_collect, LoginActivity.class);
        openFromCentre(R.id.rv_my_download, LoginActivity.class);
        // History is local, so it opens even without a token.
        openFromCentre(R.id.rv_my_history, MyHistoryListActivity.class);
    }

    @Test
    public void myCollection_listsWhatTheUserCollected_latestFirst() {
        TestSupport.signIn(backend, "13800000001");
        // The order of collection matters: the later one must be listed first.
        collect(TestSupport.document("线性代数期末复习提纲"));
        collect(TestSupport.document("数据结构课程设计报告"));
        MyCollectionListActivity mine = openFromCentre(R.id.rv_my_collect, MyCollectionListActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv_list);
        // Waits until the adapter is set and the second row is bound, which means both collected
        // documents have loaded.
        MainLooper.idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // The empty-state view must be hidden once the list has items.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_empty).getVisibility());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("数据结构课程设计报告", title(first));

        // Taps the row's ripple container, which is where the click listener sits, rather than the
        // row itself.
        TestSupport.tap(first.findViewById(R.id.rv_ripple));
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(DocumentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole Document object under the "Document" key, so its name
        // can be checked directly.
        assertEquals("数据结构课程设计报告", ((Document) detail.getSerializableExtra("Document")).getFile_name());
    }

    @Test
    public void myCollection_firstLoadFailed_pullingDownListsIt() {
        TestSupport.signIn(backend, "13800000001");
        collect(TestSupport.document("线性代数期末复习提纲"));
        // Offline during the first load, so that load fails and the list starts without items.
        TestSupport.goOffline(); // offline while the list first loads
        MyCollectionListActivity mine = openFromCentre(R.id.rv_my_collect, MyCollectionListActivity.class);
        TestSupport.awaitHttp();
        // Points the api.base property at the local backend so the pull-down refresh below can
        // reach it.
        System.setProperty("api.base", backend.baseUrl());

        ((BGARefreshLayout) mine.findViewById(R.id.rl_refresh)).beginRefreshing();
        RecyclerView list = mine.findViewById(R.id.rv_list);
        // The refresh must bring back the one collected document.
        MainLooper.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void downloads_newestFirst_longPressDeletes_selectModeDeletesTicked() throws IOException {
        TestSupport.signIn(backend, "13800000001");
        // Reports external storage as mounted; the downloads screen reads its files from
        // Url.DownloadDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.clearDownloads();
        File dir = new File(Url.DownloadDir);
        dir.mkdirs();
        File older = new File(dir, "线性代数真题.pdf");
        File newer = new File(dir, "复习提纲.txt");
        new FileOutputStream(older).close();
        new FileOutputStream(newer).close();
        // Backdates the older file by 86400000 ms, one day, so the newer file sorts first by
        // modification time.
        older.setLastModified(System.currentTimeMillis() - 86400000L);

        DownloadFileActivity downloads = openFromCentre(R.id.rv_my_download, DownloadFileActivity.class);
        XListView list = downloads.findViewById(R.id.lv_download_file);
        // XListView wraps its adapter with header and footer rows; the wrapped adapter holds only
        // the file rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, rows.getCount());
        // The row title shows the file name without its extension: "复习提纲.txt" appears as "复习提纲".
        assertEquals("复习提纲", title(rows.getView(0, null, list)));

        // long press on the first file row (the list's header row comes before it)
        list.getOnItemLongClickListener().onItemLongClick(list, rows.getView(0, null, list), 1, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming deletes the newer file from disk and removes its row, leaving only the older
        // file.
        confirm.findViewById(R.id.tv_sure).performClick();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(1, rows.getCount());

        TopBar bar = downloads.findViewById(R.id.ll_topbar);
        // The top bar's right text switches to select mode, which shows the delete control.
        bar.getTvRight().performClick(); // select mode
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.tv_delete).getVisibility());
        // In select mode, tapping a row ticks it instead of opening it.
        TestSupport.tap(rows.getView(0, null, list).findViewById(R.id.rv_ripple));
        downloads.findViewById(R.id.tv_delete).performClick();
        // Deletion completes when the no-file message appears, which happens only once the list is
        // empty.
        MainLooper.idleUntil(() -> downloads.findViewById(R.id.tv_no_file).getVisibility() == View.VISIBLE);
        assertFalse(older.exists());
        assertEquals(0, rows.getCount());
    }

    @Test
    public void history_newestFirst_opensTheDocument_localCollectionIsEmpty() {
        Document a = TestSupport.document("线性代数期末复习提纲");
        Document b = TestSupport.document("大学英语四级词汇");
        // History is stored per user id, so the entries are written under the current uid that the
        // screen reads.
        String uid = PreferenceUtils.getInstance(App.getInstance()).getUid();
        DocHistoryManager.getInstance(App.getInstance()).appendDocHistoryList(uid, new DocHistory(a, "2024.03.01"));
        // b is appended after a, so it must be shown first.
        DocHistoryManager.getInstance(App.getInstance()).appendDocHistoryList(uid, new DocHistory(b, "2024.03.02"));

        MyHistoryListActivity history = openFromCentre(R.id.rv_my_history, MyHistoryListActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_list);
        MainLooper.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("大学英语四级词汇", title(first));
        TestSupport.tap(first.findViewById(R.id.rv_ripple));
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(b.getFile_key(), ((Document) detail.getSerializableExtra("Document")).getFile_key());
        // Opening from history passes "0" for download_able rather than a value from the document.
        assertEquals("0", detail.getStringExtra("download_able"));

        // CollectActivity runs through its own Intent: nothing stores a local collection, so it is empty
        CollectActivity local = Robolectric.buildActivity(CollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class)).setup().get();
        // The XListView adapter is unwrapped the same way as in the downloads test; zero file rows
        // are expected.
        assertEquals(0, ((HeaderViewListAdapter) ((XListView) local.findViewById(R.id.lv_download_file)).getAdapter())
                .getWrappedAdapter().getCount());
    }
}
