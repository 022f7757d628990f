/*
 * Feeds a simulated GPS fix to the shadow LocationManager and checks that BDLocationHelper.locate
 * hands the same latitude and longitude to its callback. The helper's static instance is cleared
 * by reflection first, so getInstance builds a new one against this test's application.
 */
package com.drareza.common.utils;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.drareza.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BDLocationHelperTest {

    @Test
    public void locate_reportsTheDevicesFix() throws Exception {
        // the helper is a process-wide singleton bound to the first application it saw
        Field instance = BDLocationHelper.class.getDeclaredField("mBDLocationHelper");
        instance.setAccessible(true);
        // Setting a static field on a null target clears the cached instance.
        instance.set(null, null);
        // Location permission and an enabled GPS provider are both set before the fix is
        // simulated.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.05);
        fix.setLongitude(113.4);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation makes the fix the provider's latest location.
        shadowOf(lm).simulateLocation(fix);

        final double[] got = new double[2];
        BDLocationHelper.getInstance(App.getInstance()).locate((lat, lng) -> {
            got[0] = lat;
            got[1] = lng;
        });
        // Runs whatever the helper posted to the main thread, so the callback has filled got
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // The tolerance is 1e-9, so the coordinates must arrive unchanged, with no conversion
        // applied.
        assertArrayEquals(new double[]{23.05, 113.4}, got, 1e-9);
    }
}
