package com.drareza.common.utils;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuessSchoolHelperTest {
    private LocalBackend backend;
    private final List<GuessInfoBean> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.start();
        // BDLocationHelper is a process-wide singleton bound to the first application it saw
        Field instance = BDLocationHelper.class.getDeclaredField("mBDLocationHelper");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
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

    private void locateAt(double lat, double lng) {
        LocationManager lm = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // as HomeActivity and MeFragment call it
        new GuessSchoolHelper().guess(App.getInstance());
        shadowOf(Looper.getMainLooper()).idle(); // the fix arrives
        TestSupport.awaitHttp();
    }

    @Test
    public void aFixOnCampus_isGuessedAsThatSchool() {
        locateAt(23.0990, 113.3110);

        PreferenceUtils prefs = PreferenceUtils.getInstance(App.getInstance());
        assertEquals("23.099", prefs.getLatitude());
        assertEquals("2997", prefs.getGuessUcode());
        assertEquals("中山大学", prefs.getGuessUname());
        assertEquals("广东 中山大学", prefs.getLongGuessUname());
        // not signed in: the guess stands in for the user's school
        assertEquals("2997", prefs.getUcode());
        assertEquals(1, posted.size());
        assertEquals("中山大学", posted.get(0).guessUname);
    }

    @Test
    public void noSchoolNearby_keepsTheFormerGuess() {
        locateAt(0.5, 0.5);

        assertEquals("2996", PreferenceUtils.getInstance(App.getInstance()).getGuessUcode());
        assertTrue(posted.isEmpty());
    }
}
