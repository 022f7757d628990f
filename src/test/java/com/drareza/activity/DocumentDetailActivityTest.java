/*
 * Opens document detail the way the search list does, with the document and its permission strings
 * in the extras, and checks what each control leads to. open() waits for the screen's first
 * requests, so state read right after it is settled. The tests cover the favourite toggle that the
 * server remembers, and online viewing that opens the viewer for one file or the contents list for
 * two. They also cover the share chooser, the print dialog or the server's refusal, and an unknown
 * file key that closes the screen. When signed out, viewing, printing and sending lead to login,
 * except for a document that cannot be sent.
 */
package com.drareza.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.common.MainLooper;
import com.drareza.common.model.Document;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Document detail, started the way the search list starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentDetailActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Puts the Document and its download/send flags and messages into one bundle, as the search
     * list does.
     */
    static DocumentDetailActivity open(Document doc) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Document", doc);
        bundle.putString("download_able", doc.getDownload_able());
        bundle.putString("send_able", doc.getSend_able());
        bundle.putString("download_able_msg", doc.getDownload_able_msg());
        bundle.putString("send_able_msg", doc.getSend_able_msg());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentDetailActivity.class).putExtras(bundle);
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class, intent).setup().get();
        // Waits for the requests the screen makes on start, such as the collected state, before
        // returning.
        TestSupport.awaitHttp();
        return detail;
    }

    @Test
    public void favouriteToggles_onlineViewOpensTheViewerOrTheContents() {
        TestSupport.signIn(backend, "13800000001");
        Document doc = TestSupport.document("线性代数期末复习提纲");
        DocumentDetailActivity detail = open(doc);
        assertEquals(doc.getFile_name(), ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        ImageView collect = detail.findViewById(R.id.iv_collect);
        // A document not collected yet starts with the favourite icon unselected.
        assertFalse(collect.isSelected());

        TestSupport.tap(detail.findViewById(R.id.rv_collect));
        TestSupport.awaitHttp();
        assertTrue(collect.isSelected());
        assertEquals(detail.getString(R.string.already_collect), ShadowToast.getTextOfLatestToast());
        // A fresh screen for the same document reads the favourite state from the server, so it
        // must show selected too.
        assertTrue(open(doc).<ImageView>findViewById(R.id.iv_collect).isSelected()); // the server keeps it

        // A second tap removes the favourite and the icon is unselected again.
        TestSupport.tap(detail.findViewById(R.id.rv_collect));
        TestSupport.awaitHttp();
        assertFalse(collect.isSelected());

        // one content file: the viewer
        detail.findViewById(R.id.tv_online_view).performClick();
        TestSupport.awaitHttp();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(DocumentViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(doc.getFile_key(), viewer.getStringExtra("doc_key"));
        // The viewer receives the content file's key, the suffix "pdf" and a url on the local
        // backend.
        assertEquals("pdf", viewer.getStringExtra("suffix"));
        assertTrue(viewer.getStringExtra("url").startsWith(backend.baseUrl()));

        // The send control opens SendActivity with the document's file key.
        detail.findViewById(R.id.tv_me).performClick();
        Intent send = shadowOf(detail).getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(doc.getFile_key(), send.getStringExtra("file_key"));

        // two content files: the contents list
        DocumentDetailActivity two = open(TestSupport.document("线性代数习题详解（第一章 行列式）"));
        two.findViewById(R.id.tv_online_view).performClick();
        TestSupport.awaitHttp();
        // A document with two content files opens the contents list instead of the viewer.
        assertEquals(DocumentContentListActivity.class.getName(),
                shadowOf(two).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void share_opensThePlatformChooserWithTheDocumentsTitleAndLink() {
        Document doc = TestSupport.document("线性代数期末复习提纲");
        DocumentDetailActivity detail = open(doc);
        // Sharing needs no sign-in; this test never signs in.
        TestSupport.tap(detail.findViewById(R.id.rv_share));

        // The chooser is read from the application's shadow rather than the activity's.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(doc.getFile_name(), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text must contain the share link built from the document's file key.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://share.example/" + doc.getFile_key()));
    }

    @Test
    public void printControl_showsThePrintDialog_orTheServersReason() {
        TestSupport.signIn(backend, "13800000001");
        DocumentDetailActivity free = open(TestSupport.document("线性代数期末复习提纲"));
        free.findViewById(R.id.tv_print).performClick();
        TestSupport.awaitHttp();
        Dialog print = ShadowDialog.getLatestDialog();
        assertTrue(print.isShowing());
        // The print dialog shows a code starting with the backend's base url.
        assertTrue(((TextView) print.findViewById(R.id.tv_print_num)).getText().toString().startsWith(backend.baseUrl()));
        print.dismiss();

        // The priced document is refused by the server with a message asking for payment first.
        DocumentDetailActivity priced = open(TestSupport.document("线性代数习题详解（第二章 矩阵）"));
        priced.findViewById(R.id.tv_print).performClick();
        TestSupport.awaitHttp();
        assertEquals("付费文档，请先支付", ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes sure the second check sees a new message, not the one left from
        // the first tap.
        ShadowToast.reset();
        priced.findViewById(R.id.tv_print).performClick(); // the refusal leaves the control working
        TestSupport.awaitHttp();
        assertEquals("付费文档，请先支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedByFileKeyAlone_anUnknownKeyClosesTheScreenWithAMessage() {
        // Only a file key is passed, so the screen must load the document itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentDetailActivity.class)
                .putExtra("file_key", "no-such-key");
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class, intent).setup().get();
        TestSupport.awaitHttp();
        // A key the backend does not know makes the screen finish and show the load-failure
        // message.
        assertTrue(detail.isFinishing());
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notSignedIn_onlineViewAndPrintGoToLogin_readOnlyDocumentCannotBeSent() {
        // An empty token means signed out.
        PreferenceUtils.getInstance(App.getInstance()).setXZTOKEN("");
        DocumentDetailActivity detail = open(TestSupport.document("线性代数期末复习提纲"));
        detail.findViewById(R.id.tv_online_view).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.tv_print).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.tv_me).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // This document cannot be sent, and the send control shows its read-only message rather
        // than going to login, even while signed out.
        DocumentDetailActivity notes = open(TestSupport.document("线性代数课堂笔记")); // can_send 0
        notes.findViewById(R.id.tv_me).performClick();
        assertEquals(notes.getString(R.string.doc_app_read), ShadowToast.getTextOfLatestToast());
    }
}
