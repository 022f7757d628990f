/*
 * Checks that ACache starts with no value for a key, that a later put replaces an earlier one
 * under the same key, and that different keys are stored apart.
 */
package com.drareza.common.utils;

import com.drareza.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void putThenGet_replacesAndKeepsKeysApart() {
        ACache cache = ACache.get(App.getInstance());
        assertNull(cache.getAsString("MapCenter"));

        cache.put("MapCenter", "[{\"name\":\"东校区\"}]");
        cache.put(Url.GETRANDOMQUIZ, "{\"a\":1}");
        cache.put("MapCenter", "");

        // A fresh ACache.get reads the values back, so they must outlive the first instance. The
        // empty string comes back as empty, not null.
        assertEquals("", ACache.get(App.getInstance()).getAsString("MapCenter"));
        assertEquals("{\"a\":1}", ACache.get(App.getInstance()).getAsString(Url.GETRANDOMQUIZ));
    }
}
