/*
 * Calls QuestionApi.getAskQuestionList directly against the local backend and inspects both the
 * parsed entities and what the call left in preferences. The callback records the list and sets a
 * flag that the main looper is idled on. It checks that image URLs are cut at '@' and which of the
 * two hash-sign slots gets written.
 */
package com.drareza.activity.home;

import com.drareza.App;
import com.drareza.TestSupport;
import com.drareza.common.MainLooper;
import com.drareza.common.api.Callback;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuestionApiTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.signIn(backend, "13800000002");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void answererList_cutsImagesAtAt_andKeepsHashsignInItsSlot() {
        final List<QuestionEntity> list = new ArrayList<>();
        // A one-element array, so the anonymous callback can set it.
        final boolean[] done = {false};
        QuestionApi.getAskQuestionList("2", false, 0, 10, new Callback<List<QuestionEntity>>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(List<QuestionEntity> questions) {
                list.addAll(questions);
                done[0] = true;
            }
        });
        // onSuccess runs on the main looper, so idling it until the flag flips ends the wait.
        MainLooper.idleUntil(() -> done[0]);

        QuestionEntity matrix = null;
        // Finds the seeded question by its text; the last match wins.
        for (QuestionEntity q : list) {
            if (q.getQuestion().equals("线性代数：如何求三阶矩阵的逆矩阵？")) {
                matrix = q;
            }
        }
        assertEquals(1, matrix.getImgs().size());
        String img = matrix.getImgs().get(0);
        // Each image URL keeps only the part before '@'.
        assertTrue(img, img.startsWith("http") && !img.contains("@"));
        PreferenceUtils prefs = PreferenceUtils.getInstance(App.getInstance());
        // This list's call writes the guess-waiting hash sign; the host-waiting slot stays empty.
        assertFalse(prefs.getHashSign(PreferenceUtils.HASHSIGN_GUESS_WAITING).isEmpty());
        assertEquals("", prefs.getHashSign(PreferenceUtils.HASHSIGN_HOST_WAITING));
    }
}
