/*
 * Fixed inputs go straight into static helpers with no backend; Config's indices are static state,
 * so the order of the set calls within that test matters.
 */
package com.drareza.common.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The small rules the jobs rest on: URL query parsing, dates, the speech-setting index mapping,
 * and MD5 (upload tokens, update check).
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void urlHelper_pageAndLowerCasedParams() {
        // urlPage trims the spaces around the URL, lower-cases the whole URL including the path,
        // and returns the part before "?"; a URL with no query yields null.
        assertEquals("http://a.example/q.html", UrlHelper.urlPage(" http://A.example/Q.html?Id=X "));
        assertNull(UrlHelper.urlPage("http://a.example/q.html"));

        // Traced: keys and values are lower-cased ("Id=AB12" becomes id→ab12), "first" with no "="
        // maps to "", the empty piece between "&&" is skipped, and the repeated n keeps its last
        // value "2", which leaves three entries.
        Map<String, String> params = UrlHelper.getUrlParamsMap("http://a.example/?Id=AB12&first&&n=1&n=2");
        assertEquals("ab12", params.get("id"));
        assertEquals("", params.get("first"));
        assertEquals("2", params.get("n"));
        assertEquals(3, params.size());
        // Input with no "?" gives an empty map rather than null.
        assertTrue(UrlHelper.getUrlParamsMap("no-query").isEmpty());
    }

    @Test
    public void timeUtils_dateAndThisMonth() {
        long now = System.currentTimeMillis();
        // Forty days back always falls in an earlier month, since no month is that long.
        long fortyDaysAgo = now - 40L * 24 * 3600 * 1000;
        // getDate formats today with dots, as yyyy.MM.dd.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), TimeUtils.getDate());
        assertTrue(TimeUtils.isThisMonth(now));
        assertFalse(TimeUtils.isThisMonth(fortyDaysAgo));
    }

    @Test
    public void config_indexMapping_fallsBackToFirst() {
        // Index 3 maps to 10001, while the out-of-range index 12 resets the stored index to 0,
        // whose value is 20000.
        Config.setCurrentPropIndex(3);
        assertEquals(10001, Config.CURRENT_PROP);
        Config.setCurrentPropIndex(12);
        assertEquals(0, Config.getCurrentPropIndex());
        assertEquals(20000, Config.CURRENT_PROP);

        // Languages follow the same rule: index 2 gives en-GB, and the negative index falls back
        // to 0, which gives cmn-Hans-CN.
        Config.setCurrentLanguageIndex(2);
        assertEquals("en-GB", Config.getCurrentLanguage());
        Config.setCurrentLanguageIndex(-1);
        assertEquals(0, Config.getCurrentLanguageIndex());
        assertEquals("cmn-Hans-CN", Config.getCurrentLanguage());
    }

    @Test
    public void md5_hashAndFileCheck() throws Exception {
        // MD5Hash returns lower-case hex, while checkMD5 still accepts the upper-case digest of
        // the file holding "abc", so that comparison ignores case; a different digest is rejected.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.MD5Hash("abc"));
        File file = Files.createTempFile("apk", ".bin").toFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes("UTF-8"));
        }
        assertTrue(MD5.checkMD5("900150983CD24FB0D6963F7D28E17F72", file));
        assertFalse(MD5.checkMD5("00000000000000000000000000000000", file));
    }
}
