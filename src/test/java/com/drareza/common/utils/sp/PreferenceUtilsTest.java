/*
 * Checks the preference store. The defaults are read first, then values written through one
 * instance are read back by a new one, created after the static singleton field is cleared by
 * reflection. Config must also keep the privacy consent flag.
 */
package com.drareza.common.utils.sp;

import com.drareza.App;
import com.drareza.common.utils.scanner.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void valuesPersistThroughTheProvider_defaultsWhenUnset() throws Exception {
        PreferenceUtils prefs = PreferenceUtils.getInstance(App.getInstance());
        // Defaults while nothing is stored: uid "-2", phone a single space, latitude "0".
        assertEquals("-2", prefs.getUid());
        assertEquals(" ", prefs.getPhone());
        assertEquals("0", prefs.getLatitude());

        prefs.setUid("42");
        prefs.setPhone("13800000001");
        prefs.setMessageEnable(1);
        prefs.setOtherSchoolEnable(true);

        // a fresh instance reads what was stored
        Field instance = PreferenceUtils.class.getDeclaredField("mPreferenceUtils");
        // The singleton field is private static, so it is made accessible and set with a null
        // target; the next getInstance then has to build a new object.
        instance.setAccessible(true);
        instance.set(null, null);
        PreferenceUtils again = PreferenceUtils.getInstance(App.getInstance());
        assertEquals("42", again.getUid());
        assertEquals("13800000001", again.getPhone());
        assertEquals(1, again.getMessageEnable());
        assertTrue(again.getOtherSchoolEnable());
    }

    @Test
    public void privacyConsentIsKept() {
        // Consent starts out false in this test and reads true once it has been set.
        assertFalse(Config.isPrivacyAgree());
        Config.setPrivacyAgree(true);
        assertTrue(Config.isPrivacyAgree());
    }
}
