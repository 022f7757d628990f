/*
 * Tests the conversation list: deleting a conversation from its long-press sheet, and the contacts
 * icon on the messages tab's top bar. The first test signs in two users, starts IM and delivers
 * one text message from B to A. It then opens the list, long-presses the only row and picks the
 * delete entry, which it finds with TimTests.findText. The second test measures the icon against
 * the bar with a contrast ratio before clicking it.
 */
package com.drareza.tim.chat;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.tim.TimTests;
import com.drareza.tim.contact.TimContactActivity;
import com.tencent.imsdk.IMStandIn;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localbackend.LocalBackend;

import static com.drareza.tim.TimTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationListActivityTest {

    private LocalBackend backend;

    @Before
    public void setUp() {
        IMStandIn.resetForTests();
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void deletingAConversationRemovesIt() {
        // A signs in after B, and the message goes from B to A, so the list opened afterwards
        // should hold exactly one conversation.
        String uidB = TestSupport.signInWithUid(backend, "13800000002");
        String uidA = TestSupport.signInWithUid(backend, "13800000001");
        TimTests.startIm();
        IMStandIn.deliverForTests(uidB, uidA, V2TIMManager.getMessageManager().createTextMessage("在吗"));

        ConversationListActivity activity = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ConversationListLayout list = ((ConversationLayout) activity.findViewById(R.id.tim_conversation_layout)).getConversationList();
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // findText returns only a shown TextView with exactly this text. If there is none it
        // returns null, and the click throws.
        findText(sheet.getWindow().getDecorView(), "删除本对话").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getChildCount());
        // Checks the IM side as well, not only the layout's row count.
        assertTrue(TIMManager.getInstance().getConversationList().isEmpty());
    }

    @Test
    public void messagesTabContactsIconShowsOnTheBarAndOpensContacts() {
        TestSupport.signIn(backend, "13800000001");
        TimTests.startIm();
        ConversationListFragment tab = TestSupport.showTab(new ConversationListFragment());
        View bar = tab.getView().findViewById(R.id.ll_topbar);
        ImageView icon = bar.findViewById(R.id.top_bar_iv_right);
        // The icon and bar colours are read from a GradientDrawable and a ColorDrawable; any other
        // drawable type would fail the cast.
        int iconColor = ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor();
        int barColor = ((ColorDrawable) bar.getBackground()).getColor();
        // The contrast ratio puts the lighter luminance on top, each plus 0.05. For example, a
        // white icon of luminance 1.0 on a bar of 0.3 gives 1.05 / 0.35 = 3.0, the lowest value
        // that passes.
        float lighter = Math.max(Color.luminance(iconColor), Color.luminance(barColor));
        float darker = Math.min(Color.luminance(iconColor), Color.luminance(barColor));
        // A graphic on a bar needs at least 3:1 to be seen.
        assertTrue((lighter + 0.05f) / (darker + 0.05f) >= 3f);

        icon.performClick();
        // The started intent is read from the tab's host activity.
        Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TimContactActivity.class.getName(), started.getComponent().getClassName());
    }
}
