/*
 * Robolectric tests of the chat screen, run against a LocalBackend and the IMStandIn message
 * store. setUp signs in two users, B first and A second, and keeps each one's uid and the token
 * read from preferences right after that sign-in, so A is the session the app uses and the IM
 * starts as A. Each test reaches a chat the way the app does: openChatWith asks SxbbTimManager to
 * start a conversation by token, takes the activity intent that call started and builds that
 * activity. To check the other side, a test switches the IM user with TimTests.imAs and builds
 * that user's screens.
 */
package com.drareza.tim.chat;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.base.views.TopBar;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.question.details.QuestionDelegateActivity;
import com.drareza.tim.SxbbTimManager;
import com.drareza.tim.TimTests;
import com.drareza.tim.contact.TimBlackListActivity;
import com.tencent.imsdk.IMStandIn;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localbackend.LocalBackend;

import static com.drareza.tim.TimTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimChatActivityTest {

    private LocalBackend backend;
    /**
     * The two users' IM ids and backend tokens: a chat is opened with the partner's token, and the
     * other side is checked by switching the IM to the partner's uid.
     */
    private String uidA;
    private String uidB;
    private String tokenA;
    private String tokenB;

    /** A (13800000001) asked the claimed question that B (13800000002) answers; A is signed in. */
    @Before
    public void setUp() {
        // Runs before the backend starts and before anyone signs in, so the IMStandIn is reset
        // before anything of this test reaches it.
        IMStandIn.resetForTests();
        backend = LocalBackend.start();
        uidB = TestSupport.signInWithUid(backend, "13800000002");
        // Read straight after B's sign-in, because A signs in next and becomes the session the app
        // uses from then on.
        tokenB = PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN();
        uidA = TestSupport.signInWithUid(backend, "13800000001");
        tokenA = PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN();
        // Started after A's sign-in, so the IM runs as A.
        TimTests.startIm();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The chat as the question page's "communicate" opens it. */
    private TimChatActivity openChatWith(String token, String name) {
        // This call goes over HTTP before it starts the chat activity, so the test waits for it
        // and only then takes the started intent.
        SxbbTimManager.getInstance().startConversationWithFriendToken(token, name);
        TestSupport.awaitHttp();
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume; the second wait lets the
        // requests it makes on opening finish before the test looks at the screen.
        TimChatActivity chat = Robolectric.buildActivity(TimChatActivity.class, intent).setup().get();
        TestSupport.awaitHttp();
        return chat;
    }

    /** Opens the top bar's menu and returns its row of this text. */
    private View menuItem(TimChatActivity chat, String text) {
        ((TopBar) chat.findViewById(R.id.ll_topbar)).getIvRight().performClick();
        // The popup is shown through the main looper, so the looper is idled before the latest
        // popup window is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = findText(shadowOf(App.getInstance()).getLatestPopupWindow().getContentView(), text);
        assertNotNull(text, row);
        // The label's parent is returned, since that row, not the label, is what the tests click.
        return (View) row.getParent();
    }

    @Test
    public void textSentShowsInChatAndInReceiversConversationList() {
        ChatLayout chatLayout = openChatWith(tokenB, "小红").findViewById(R.id.chat_layout);
        // The text is typed into the input, and then the child at index 1 of the input bar is
        // clicked as the send control; moving that control within the bar would break this test.
        chatLayout.getInputLayout().getInputText().setText("明天图书馆见");
        ((ViewGroup) chatLayout.getInputLayout()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(chatLayout.getMessageLayout(), "明天图书馆见"));

        // With the IM switched to B, B's conversation list must show the message as the last one
        // and count it as 1 unread.
        TimTests.imAs(uidB);
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        // Row 0 is the only conversation B has in this test.
        View row = ((ConversationLayout) list.findViewById(R.id.tim_conversation_layout)).getConversationList().getChildAt(0);
        assertEquals("明天图书馆见", ((TextView) row.findViewById(R.id.conversation_last_msg)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.conversation_unread)).getText().toString());
    }

    @Test
    public void blockingListsThePartnerInTheBlacklistUntilUnblocked() {
        TimChatActivity first = openChatWith(tokenB, "小红");
        menuItem(first, "加入黑名单").performClick();
        TestSupport.awaitHttp();
        assertEquals(Collections.singletonList(uidB), blacklist());
        // A message from B to A now fails at delivery with ERR_IN_PEER_BLACKLIST, so the block
        // holds in the IM and not only in A's lists.
        assertEquals(IMStandIn.ERR_IN_PEER_BLACKLIST,
                IMStandIn.deliverForTests(uidB, uidA, V2TIMManager.getMessageManager().createTextMessage("在吗")));

        // A chat opened later asks the backend whether B is blocked.
        TimChatActivity second = openChatWith(tokenB, "小红");
        // The second chat offers the unblock entry, which shows that it learned of the block when
        // it opened.
        menuItem(second, "移出黑名单").performClick();
        TestSupport.awaitHttp();
        assertTrue(blacklist().isEmpty());
        // each chat screen shows its own chat menu (发红包, 确认解决, 发送位置) once
        assertEquals(3, ((ViewGroup) first.findViewById(R.id.layoutMenu)).getChildCount());
        assertEquals(3, ((ViewGroup) second.findViewById(R.id.layoutMenu)).getChildCount());
    }

    /** The ids that the contacts' blacklist screen lists. */
    private static List<String> blacklist() {
        // A new screen is built on each call, so the ids reflect the blacklist as it stands at
        // that moment.
        TimBlackListActivity screen = Robolectric.buildActivity(TimBlackListActivity.class).setup().get();
        List<String> ids = new ArrayList<>();
        for (ContactItemBean bean : ((ContactListView) screen.findViewById(R.id.black_list)).getGroupData()) {
            ids.add(bean.getId());
        }
        return ids;
    }

    @Test
    public void questionDetailsOpenTheAskerPageForTheAskerAndTheAnswererPageForTheAnswerer() {
        // A opens the chat with B, and per setUp that makes A the asker.
        TimChatActivity asker = openChatWith(tokenB, "小红");
        menuItem(asker, "问题详情").performClick();
        Intent page = shadowOf(asker).getNextStartedActivity();
        assertEquals(QuestionDelegateActivity.class.getName(), page.getComponent().getClassName());
        // The asker's page is told apart from the answerer's by this marker in the url.
        assertTrue(page.getStringExtra("url").contains("AppAskDetailToAsker"));

        // Signing B in again makes B the session the app uses; with the IM switched to B as well,
        // A's token opens the same chat from the answerer's side.
        TestSupport.signInWithUid(backend, "13800000002");
        TimTests.imAs(uidB);
        TimChatActivity answerer = openChatWith(tokenA, "小明");
        menuItem(answerer, "问题详情").performClick();
        assertTrue(shadowOf(answerer).getNextStartedActivity().getStringExtra("url").contains("AppAskDetailToAnswer"));

        // the top bar's right-hand icons keep clear of the back arrow, and a finger on the arrow closes the chat
        TopBar bar = answerer.findViewById(R.id.ll_topbar);
        View back = bar.findViewById(R.id.top_bar_iv_left);
        View packet = bar.findViewById(R.id.top_bar_iv_right2);
        // A width above zero shows the icon was laid out; a left edge at or past the arrow's right
        // edge means the two don't overlap.
        assertTrue(packet.getWidth() > 0);
        assertTrue(packet.getLeft() >= back.getRight());
        // The tap lands at the centre of the arrow: with left 0 and right 48, x is (0 + 48) / 2 =
        // 24.
        float x = (back.getLeft() + back.getRight()) / 2f;
        float y = (back.getTop() + back.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a tap; sending them to the bar rather
        // than to the arrow also checks that the bar routes the touch to the arrow.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answerer.isFinishing());
    }

    @Test
    public void remindWithAnEmptyTextSendsTheHint() {
        TimChatActivity chat = openChatWith(tokenB, "小红");
        menuItem(chat, "提醒对方").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The remind dialog is found by its fragment tag once the looper has shown it.
        DialogFragment remind = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("remind");
        // No text is typed, so clicking the SMS row sends the hint; the wait lets that request
        // finish.
        remind.getDialog().findViewById(R.id.remind_rl_sms).performClick();
        TestSupport.awaitHttp();

        assertEquals("已发出", ShadowToast.getTextOfLatestToast());
        // The remind just sent leaves exactly one entry in preferences.
        assertEquals(1, PreferenceUtils.getInstance(App.getInstance()).getRemindList().size());
    }

    @Test
    public void customMessagesAreDrawnBySubType() {
        // Four custom messages from "system" to A, in this order: an unknown subType, a system
        // notice, a web link and an image.
        deliver("{\"subType\":\"vote\"}");
        deliver("{\"subType\":\"system_msg\",\"content\":\"对方已认领你的问题\"}");
        deliver("{\"subType\":\"system_web\",\"text\":\"查看问题进度\",\"url\":\"https://site.example/q1\"}");
        deliver("{\"subType\":\"system_img\",\"picThumbUrl\":\"https://img.example/t.png\",\"picUrl\":\"https://img.example/p.png\"}");

        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        View row = ((ConversationLayout) list.findViewById(R.id.tim_conversation_layout)).getConversationList().getChildAt(0);
        // The image is delivered last, so the conversation preview shows the image placeholder.
        assertNotNull(findText(row, "[图片]"));
        row.performClick();
        TimChatActivity chat = Robolectric.buildActivity(TimChatActivity.class,
                shadowOf(App.getInstance()).getNextStartedActivity()).setup().get();
        View messages = ((ChatLayout) chat.findViewById(R.id.chat_layout)).getMessageLayout();
        shadowOf(Looper.getMainLooper()).idle();

        View system = (View) findText(messages, "对方已认领你的问题").getParent();
        // The system notice's row is laid out below the time stamp view.
        assertEquals(R.id.chat_time_tv, ((RelativeLayout.LayoutParams) system.getLayoutParams()).getRule(RelativeLayout.BELOW));
        assertNotNull(findText(messages, "点击查看"));
        ((View) findText(messages, "查看问题进度").getParent()).performClick();
        Intent web = shadowOf(App.getInstance()).getNextStartedActivity();
        // Clicking the web message opens a page carrying that message's url.
        assertEquals("https://site.example/q1", web.getStringExtra("url"));
        assertNotNull(messages.findViewById(R.id.tim_message_image));
        ((RecyclerView) messages).scrollToPosition(1);
        // The unknown-subType message was delivered first; scrolling and letting 100 ms pass gets
        // its row bound before the fallback text, which shows the raw JSON, is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(findText(messages, "不支持的自定义消息：{\"subType\":\"vote\"}"));
    }

    private void deliver(String json) {
        // Sends the JSON as UTF-8 bytes in a custom message from sender id "system" to A, as if it
        // had come in from outside.
        IMStandIn.deliverForTests("system", uidA,
                V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8)));
    }
}
