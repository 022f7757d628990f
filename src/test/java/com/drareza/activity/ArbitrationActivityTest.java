/*
 * Checks the arbitration screen against a local backend, with a signed-in asker whose question
 * another user has claimed. Each test opens the screen with that question's id, acts on its views,
 * then reads back what the backend recorded. One test picks a reason, types text and attaches one
 * photo through the picker's event. It then waits for the upload and the arbitration request to
 * finish. The other test submits with no reason and expects nothing sent and the screen still
 * open.
 */
package com.drareza.activity;

import android.content.Intent;
import android.widget.EditText;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.common.MainLooper;
import com.drareza.base.views.multiphotopicker.model.ImageItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArbitrationActivityTest {
    /**
     * Started fresh for each test and stopped in tearDown, so arbitrations recorded by one test
     * never show up in another.
     */
    private LocalBackend backend;
    /**
     * Id of the claimed question, looked up after sign-in; open() passes it as the "questionId"
     * extra and the assertions query the backend by it.
     */
    private String questionId;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.signIn(backend, "13800000001");
        // The asker's question that 13800000002 has claimed.
        questionId = TestSupport.questionId("概率论第三章习题答案对一下", "2", true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The JS bridge's arbitration(id) starts it with the question's id. */
    private ArbitrationActivity open() {
        // The question id rides only on the "questionId" extra, matching how the screen is started
        // from the web page.
        Intent intent = new Intent(App.getInstance(), ArbitrationActivity.class).putExtra("questionId", questionId);
        return Robolectric.buildActivity(ArbitrationActivity.class, intent).setup().get();
    }

    @Test
    public void sendsReasonTextAndUploadedPhoto() throws IOException {
        ArbitrationActivity activity = open();
        // Choosing the second reason matters: its text becomes the start of the submitted content
        // checked below.
        activity.findViewById(R.id.tv_reason_2).performClick();
        ((EditText) activity.findViewById(R.id.et_content)).setText("答案是错的");
        // What the album picker posts for one chosen photo.
        File photo = File.createTempFile("proof", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes the opening bytes of a PNG header so the temp file is non-empty and looks
            // like an image to the upload.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ImageItem item = new ImageItem();
        item.sourcePath = photo.getAbsolutePath();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        // Posting the list on the default EventBus stands in for the album picker returning one
        // chosen photo to the screen.
        EventBus.getDefault().post(picked);

        activity.findViewById(R.id.tv_submit).performClick();
        // UPLOADIMGS, then ARBITRATION; the screen closes on the second answer.
        MainLooper.idleUntil(activity::isFinishing);

        // Exactly one arbitration must exist, so a double submit or a missing one both fail here.
        assertEquals(1, backend.arbitrationsOf(questionId).size());
        Map<String, String> sent = backend.arbitrationsOf(questionId).get(0);
        // The expected content is the chosen reason's text directly followed by the typed text,
        // with no separator.
        assertEquals("解答内容与问题无关答案是错的", sent.get("content"));
        // The photo must have been uploaded first, so the arbitration carries the returned address
        // rather than the local path.
        assertTrue(sent.get("imgs"), sent.get("imgs").contains("http"));
    }

    @Test
    public void noReasonIsRefused_screenStays() {
        ArbitrationActivity activity = open();
        activity.findViewById(R.id.tv_submit).performClick();
        // Waits for any request the tap might have fired, so the empty-list check below is not
        // passing only because a request is still in flight.
        TestSupport.awaitHttp();

        assertTrue(backend.arbitrationsOf(questionId).isEmpty());
        assertFalse(activity.isFinishing());
    }
}
