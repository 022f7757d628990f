/*
 * Exercises the wallet screen against a local backend, with the privacy terms agreed in setUp and
 * the user signed in by each test. open builds the screen and waits for its requests. header lays
 * out the list and reads one header text view, and rows reuses that layout to collect each record
 * row. askToWithdraw taps the top bar's right button and returns the dialog it shows. One test
 * withdraws the 17.00 balance; the other uses a user without a bound pay account and follows the
 * dialog to the profile screen.
 */
package com.drareza.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.me.info.InfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet; a withdrawal moves the available balance to a record.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPaperActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.agreePrivacy();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static RedPaperActivity open() {
        RedPaperActivity wallet = Robolectric.buildActivity(RedPaperActivity.class).setup().get();
        // The balance and records arrive by request, so the screen is only read after they have
        // been answered.
        TestSupport.awaitHttp();
        return wallet;
    }

    private static String header(RedPaperActivity wallet, int id) {
        RecyclerView list = wallet.findViewById(R.id.multirecyclerView);
        // A RecyclerView binds its rows during a layout pass. Measuring and laying it out at a
        // fixed 720 by 1280 size makes views for the current data exist before findViewById looks
        // for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    private static Dialog askToWithdraw(RedPaperActivity wallet) {
        wallet.findViewById(R.id.top_bar_tv_right).performClick();
        // Tapping the right button makes a request first; the dialog is only shown once it is
        // answered, so the latest dialog is read after waiting.
        TestSupport.awaitHttp();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void withdrawing_movesTheBalanceToARecord() {
        TestSupport.signIn(backend, "13800000001");
        RedPaperActivity wallet = open();
        assertEquals("17.00", header(wallet, R.id.tv_available));
        assertEquals(3, rows(wallet).size()); // each record once

        askToWithdraw(wallet).findViewById(R.id.tv_sure).performClick();
        // The withdrawal is a request; the header and list are only reread after it has been
        // answered.
        TestSupport.awaitHttp();

        assertEquals("0.00", header(wallet, R.id.tv_available));
        List<String> rows = rows(wallet);
        assertEquals(4, rows.size());
        assertEquals("提现 - 17.00", rows.get(0));
        // The balance is also kept in preferences, and the withdrawal resets it there to 0 as well
        // as on screen.
        assertEquals("0", PreferenceUtils.getInstance(wallet).getAmount());
    }

    /** The record rows shown, as "info amount", top first. */
    private static List<String> rows(RedPaperActivity wallet) {
        // Called only for its layout pass, so the children read below reflect the data now held by
        // the adapter.
        header(wallet, R.id.tv_available);
        RecyclerView list = wallet.findViewById(R.id.multirecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView info = list.getChildAt(i).findViewById(R.id.tv_info);
            // Header rows have no tv_info view, so the null check skips them and only record rows
            // are collected; a row counts only if it was laid out within the 1280-pixel height.
            if (info != null) {
                rows.add(info.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_amount)).getText());
            }
        }
        return rows;
    }

    @Test
    public void withoutAPayAccount_theServersMessageLeadsToTheProfile() {
        TestSupport.signIn(backend, "13800000002");
        RedPaperActivity wallet = open();
        Dialog dialog = askToWithdraw(wallet);
        // For the second user the dialog carries a warning to bind an Alipay account first.
        assertEquals("请先绑定支付宝账号", ((TextView) dialog.findViewById(R.id.tv_warning)).getText().toString());

        // Confirming such a dialog starts the profile screen instead of making a withdrawal.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(InfoActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }
}
