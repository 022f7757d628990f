/*
 * Runs QuestionActivity against a local backend and checks what reaches the server when a question
 * is published. That covers the text, photos from the album or camera, the school code, invited
 * helpers, a chosen deadline, and, when the user must pay, an order left unpaid. Helpers sign a
 * seeded user in and set profile preferences before building the screen, then wait for its
 * start-up requests. Publishing goes through the top bar's right button and then the tag screen
 * started for a result, whose result the test hands back itself. The question id is read from the
 * details intent and looked up in the backend.
 */
package com.drareza.home.help;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.activity.InviteHelperActivity;
import com.drareza.activity.LoginActivity;
import com.drareza.activity.SelectTagActivity;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.multiphotopicker.model.ImageItem;
import com.drareza.base.views.multiphotopicker.view.ImageBucketChooseActivity;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.question.details.QuestionDelegateActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import localbackend.LocalBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
    /**
     * Each test gets its own folder for photo files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        // Storage permission is granted before any screen is built.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Signs the seeded user in with the school of their profile, then opens the screen. */
    private QuestionActivity open(String phone, String ccode, Intent intent) {
        // Sign-in and preferences must come before the activity is built, since setup runs the
        // screen's start-up requests, which awaitHttp then waits out.
        TestSupport.signIn(backend, phone);
        PreferenceUtils prefs = PreferenceUtils.getInstance(App.getInstance());
        prefs.setUcode("2996");
        prefs.setCcode(ccode);
        prefs.setUname("华南理工大学");
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        TestSupport.awaitHttp();
        return activity;
    }

    private QuestionActivity open(String phone) {
        // The shorthand uses ccode 299601 and a plain intent with no extras.
        return open(phone, "299601", new Intent(App.getInstance(), QuestionActivity.class));
    }

    /** The screen the activity started for a result (taken off both of Robolectric's lists). */
    private static Intent nextForResult(Activity activity) {
        // Dropping the plain entry keeps a later getNextStartedActivity from returning this intent
        // instead of the screen started after it.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static void publish(Activity activity) {
        ((TopBar) activity.findViewById(R.id.ll_topbar)).getTvRight().performClick();
    }

    /** The category sheet the app opens after publish: picks the first tag and hands the result back. */
    private static void pickTag(Activity activity) {
        Intent started = nextForResult(activity);
        assertEquals(SelectTagActivity.class.getName(), started.getComponent().getClassName());
        // The tag screen is built from the very intent the question screen started, so its result
        // matches that request.
        Activity tags = Robolectric.buildActivity(SelectTagActivity.class, started).setup().get();
        ListView list = tags.findViewById(R.id.lv_tag);
        // performItemClick needs a row view, so the adapter's view for position 0 is passed
        // together with id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowActivity shadowTags = shadowOf(tags);
        // Handing the tag result back sends the publish request, and awaitHttp waits until it is
        // answered.
        shadowOf(activity).receiveResult(started, shadowTags.getResultCode(), shadowTags.getResultIntent());
        TestSupport.awaitHttp();
    }

    /** Types the question, publishes it under the first tag and returns the pay window that opens. */
    private static PopupWindow publishForPay(Activity activity, String text) {
        ((TextView) activity.findViewById(R.id.et_content)).setText(text);
        publish(activity);
        pickTag(activity);
        // The looper runs with the clock moved on by two seconds before the latest popup is read,
        // so the pay window shown after publishing is the one returned.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return shadowOf(App.getInstance()).getLatestPopupWindow();
    }

    /** Taps the "add photo" tile and picks the album in the sheet; returns what the app started. */
    private static Intent openAlbum(QuestionActivity activity) {
        // The album row of the photo sheet is chosen, and the activity it starts is returned.
        pickInPhotoSheet(activity, R.id.tv_album);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void pickInPhotoSheet(QuestionActivity activity, int row) {
        GridView grid = activity.findViewById(R.id.gv_picture);
        // The add tile is the last cell of the grid, at index count − 1.
        int add = grid.getAdapter().getCount() - 1;
        grid.getAdapter().getView(add, null, grid).findViewById(R.id.iv_image).performClick();
        PopupWindow sheet = shadowOf(App.getInstance()).getLatestPopupWindow();
        sheet.getContentView().findViewById(row).performClick();
    }

    private File photo(String name, int size) throws Exception {
        File file = folder.newFile(name);
        byte[] data = new byte[size];
        // Each file is filled with one byte repeated, equal to the length of its name: "bb.jpg"
        // gives 500 bytes of value 6, so files with names of different lengths differ.
        Arrays.fill(data, (byte) name.length());
        Files.write(file.toPath(), data);
        return file;
    }

    /** What the album screen posts for the photos picked there. */
    private static ArrayList<ImageItem> picked(File... files) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (File f : files) {
            ImageItem item = new ImageItem();
            item.sourcePath = f.getAbsolutePath();
            items.add(item);
        }
        return items;
    }

    private static String questionIdIn(Intent details) {
        String url = details.getStringExtra("url");
        // Keeps only the value of the id parameter in the details URL.
        return url.replaceAll(".*[?&]id=([^&]*).*", "$1");
    }

    @Test
    public void postsATypedQuestionWithTwoPhotosAndOpensItsDetails() throws Exception {
        // 小红 has asked once: her next questions are free.
        QuestionActivity activity = open("13800000002", "299602", new Intent(App.getInstance(), QuestionActivity.class));
        File a = photo("a.jpg", 300);
        File b = photo("bb.jpg", 500);
        ((TextView) activity.findViewById(R.id.et_content)).setText("图书馆几点关门？");

        Intent album = openAlbum(activity);
        assertEquals(ImageBucketChooseActivity.class.getName(), album.getComponent().getClassName());
        // With no photos chosen yet, the album may add four.
        assertEquals(4, album.getIntExtra("can_add_image_size", 0));
        EventBus.getDefault().post(picked(a, b));
        publish(activity);
        pickTag(activity);

        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionDelegateActivity.class.getName(), details.getComponent().getClassName());
        // The stored question must hold the typed text, ucode 2996 and channel 1, with both images
        // in the order picked, each byte-identical to its file.
        Map<String, Object> stored = backend.questionOf(questionIdIn(details));
        assertEquals("图书馆几点关门？", stored.get("text"));
        assertEquals("2996", stored.get("ucode"));
        assertEquals(1, stored.get("channel"));
        List<?> imgs = (List<?>) stored.get("imgs");
        assertEquals(2, imgs.size());
        assertArrayEquals(Files.readAllBytes(a.toPath()), backend.fileAt((String) imgs.get(0)));
        assertArrayEquals(Files.readAllBytes(b.toPath()), backend.fileAt((String) imgs.get(1)));
        // After a successful post the screen finishes.
        assertTrue(activity.isFinishing());
    }


    @Test
    public void aPhotoFromTheCameraGoesWithTheQuestion() throws Exception {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        QuestionActivity activity = open("13800000002", "299602", new Intent(App.getInstance(), QuestionActivity.class));
        pickInPhotoSheet(activity, R.id.tv_photo);
        // The capture is answered with RESULT_OK and no data, and the question must then carry
        // exactly one stored image.
        shadowOf(activity).receiveResult(TestSupport.takePhoto(activity), Activity.RESULT_OK, null);
        ((TextView) activity.findViewById(R.id.et_content)).setText("这道题的第二问怎么做？");
        publish(activity);
        pickTag(activity);

        Intent details = shadowOf(activity).getNextStartedActivity();
        List<?> imgs = (List<?>) backend.questionOf(questionIdIn(details)).get("imgs");
        assertEquals(1, imgs.size());
        assertNotNull(backend.fileAt((String) imgs.get(0)));
    }

    @Test
    public void aRewardedQuestionMakesAnOrderThatStaysUnpaid() {
        // 小明 has used up his free questions: the default reward is ¥5.00.
        QuestionActivity activity = open("13800000001");
        // The pay window shows the default reward with two decimals.
        PopupWindow pay = publishForPay(activity, "求一份高数笔记");
        assertEquals("￥5.00", ((TextView) pay.getContentView().findViewById(R.id.tv_pay_amount)).getText().toString());
        // Pay only creates the order: it stays unpaid, no details screen opens and the activity
        // keeps running.
        pay.getContentView().findViewById(R.id.btn_pay).performClick();
        TestSupport.awaitHttp();

        // Orders are looked up by the session token saved at sign-in.
        String token = PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN();
        List<Map<String, Object>> orders = backend.ordersOf(token);
        assertEquals(1, orders.size());
        // The ￥5.00 shown is stored in the order as "500".
        assertEquals("500", orders.get(0).get("amount"));
        assertEquals(false, orders.get(0).get("paid"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void speedTiersNotLoaded_theRewardAloneIsAskedFor() {
        TestSupport.goOffline(); // the screen's start-up requests fail
        QuestionActivity activity = open("13800000001");
        // The redirect base is set to the backend only after start-up, so the publish requests
        // that follow reach it.
        System.setProperty("api.base", backend.baseUrl());
        PopupWindow pay = publishForPay(activity, "求一份高数笔记");
        // Even without the speed tiers, the pay window asks for the default reward alone.
        assertEquals("￥5.00", ((TextView) pay.getContentView().findViewById(R.id.tv_pay_amount)).getText().toString());
    }

    @Test
    public void invitedHelpersGoWithTheQuestion() {
        QuestionActivity activity = open("13800000002", "299602", new Intent(App.getInstance(), QuestionActivity.class));
        // For this account the invite row is visible.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.rv_invite).getVisibility());

        TestSupport.tap(activity.findViewById(R.id.rv_invite));
        Intent started = nextForResult(activity);
        InviteHelperActivity invite = Robolectric.buildActivity(InviteHelperActivity.class, started).setup().get();
        androidx.recyclerview.widget.RecyclerView list = invite.findViewById(R.id.mrv_helper);
        // The list is measured and laid out by hand at 480×800 so that child rows exist to be
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Two helpers are chosen, and the top bar's confirm returns their ids under "userIds".
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        ((TopBar) invite.findViewById(R.id.ll_topbar)).getTvRight().performClick();
        ShadowActivity shadowInvite = shadowOf(invite);
        String[] ids = shadowInvite.getResultIntent().getStringArrayExtra("userIds");
        assertEquals(2, ids.length);
        shadowOf(activity).receiveResult(started, shadowInvite.getResultCode(), shadowInvite.getResultIntent());

        ((TextView) activity.findViewById(R.id.et_content)).setText("谁有空帮我搬宿舍？");
        publish(activity);
        pickTag(activity);
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The invited ids must be stored in the same order as the invite screen returned them.
        assertEquals(Arrays.asList(ids), backend.questionOf(questionIdIn(details)).get("invited"));
    }

    @Test
    public void anEmptyQuestionIsNotSent() {
        QuestionActivity activity = open("13800000002", "299602", new Intent(App.getInstance(), QuestionActivity.class));
        publish(activity);
        // With no text the toast appears and nothing is started, not even the tag screen.
        assertEquals(activity.getString(R.string.question_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutSignInPublishOpensLogin() {
        // No sign-in happens, and the screen is built with its default intent.
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        TestSupport.awaitHttp();
        ((TextView) activity.findViewById(R.id.et_content)).setText("问题");
        publish(activity);
        Intent login = nextForResult(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void noMorePhotosThanFour() throws Exception {
        // The three paths passed as "image_paths" fill three slots, which leaves one for the
        // album: can_add_image_size 1.
        String[] three = {photo("1.jpg", 10).getPath(), photo("2.jpg", 10).getPath(), photo("3.jpg", 10).getPath()};
        QuestionActivity activity = open("13800000002", "299602",
                new Intent(App.getInstance(), QuestionActivity.class).putExtra("image_paths", three));

        Intent album = openAlbum(activity);
        assertEquals(1, album.getIntExtra("can_add_image_size", 0));
        EventBus.getDefault().post(picked(photo("4.jpg", 10)));

        GridView grid = activity.findViewById(R.id.gv_picture);
        // Four cells, each showing its clear button, so every cell is a photo and no add tile
        // remains.
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(android.view.View.VISIBLE,
                    grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_clear).getVisibility());
        }
        assertNotNull(activity);
    }

    @Test
    public void theChosenDeadlineShowsAndIsSentAsExpire() {
        QuestionActivity activity = open("13800000002", "299602", new Intent(App.getInstance(), QuestionActivity.class));
        TestSupport.tap(activity.findViewById(R.id.rv_select_time_limit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.wv_day)).setValue(3);
        ((NumberPicker) dialog.findViewById(R.id.wv_hour)).setValue(9);
        ((NumberPicker) dialog.findViewById(R.id.wv_minute)).setValue(30);
        // Day 3 means three days from today at 09:30, as the expected calendar below is computed.
        dialog.findViewById(R.id.btn_confirm).performClick();

        Calendar deadline = Calendar.getInstance();
        deadline.add(Calendar.DAY_OF_MONTH, 3);
        deadline.set(Calendar.HOUR_OF_DAY, 9);
        deadline.set(Calendar.MINUTE, 30);
        // The label shows the deadline as MM月dd日 HH:mm inside the fixed surrounding text.
        String shown = new SimpleDateFormat("MM月dd日 HH:mm").format(deadline.getTime());
        assertEquals("最晚在" + shown + "前完成",
                ((TextView) activity.findViewById(R.id.tv_select_time_limit)).getText().toString());

        ((TextView) activity.findViewById(R.id.et_content)).setText("周四前谁能帮我取快递？");
        publish(activity);
        pickTag(activity);
        Intent details = shadowOf(activity).getNextStartedActivity();
        // expire comes back from the backend as a number of seconds.
        long expire = ((Number) backend.questionOf(questionIdIn(details)).get("expire")).longValue();
        // expire is the number of seconds from now to the deadline; the 120-second tolerance
        // covers the seconds field, which the expected calendar leaves as it is, and time passing
        // during the test.
        assertEquals((deadline.getTimeInMillis() - System.currentTimeMillis()) / 1000, expire, 120);
    }
}
