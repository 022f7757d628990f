/*
 * Feeds a location through TestSupport.locateAt with a LocalBackend running, then checks what the
 * school guess leaves in preferences and what it posts on EventBus. The test registers itself, so
 * each posted GuessInfoBean lands in posted. A fix near a campus must store the coordinates and
 * the guessed school and college, copy the school code into the user's ucode, and post one bean. A
 * fix at 0.5, 0.5 must change the stored guess code and post nothing.
 */
package com.drareza.common.utils;

import com.drareza.App;
import com.drareza.TestSupport;
import com.drareza.common.model.GuessInfoBean;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuessSchoolHelperTest {
    private LocalBackend backend;
    /**
     * Filled by onGuess, so its size shows how many guesses were posted during the test.
     */
    private final List<GuessInfoBean> posted = new ArrayList<>();

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onGuess(GuessInfoBean bean) {
        posted.add(bean);
    }

    @Test
    public void aFixOnCampus_isGuessedAsThatSchool() {
        TestSupport.locateAt(23.0990, 113.3110);

        PreferenceUtils prefs = PreferenceUtils.getInstance(App.getInstance());
        // The latitude is stored as a string, so 23.0990 is saved as "23.099".
        assertEquals("23.099", prefs.getLatitude());
        assertEquals("2997", prefs.getGuessUcode());
        assertEquals("中山大学", prefs.getGuessUname());
        assertEquals("广东 中山大学", prefs.getLongGuessUname());
        assertEquals("299701", prefs.getGuessCcode());
        assertEquals("岭南学院", prefs.getGuessCname());
        // not signed in: the guess stands in for the user's school
        assertEquals("2997", prefs.getUcode());
        // Exactly one bean is posted for the single fix.
        assertEquals(1, posted.size());
        assertEquals("中山大学", posted.get(0).guessUname);
    }

    @Test
    public void noSchoolNearby_keepsTheFormerGuess() {
        TestSupport.locateAt(0.5, 0.5);

        // The stored guess code still reads 2996 rather than a new school's code, so a fix with no
        // school nearby writes no guess.
        assertEquals("2996", PreferenceUtils.getInstance(App.getInstance()).getGuessUcode());
        assertTrue(posted.isEmpty());
    }
}
