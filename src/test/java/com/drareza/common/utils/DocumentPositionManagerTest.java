/*
 * Checks that DocumentPositionManager keeps one reading position per document URL for the uid
 * stored in preferences. A later save replaces an earlier one, and a URL that was never saved
 * reads 0.
 */
package com.drareza.common.utils;

import com.drareza.App;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DocumentPositionManagerTest {

    @Test
    public void savedPositionIsUpdatedPerDocumentAndPerUser() {
        // Positions are kept per uid, so the user is set before anything is saved.
        PreferenceUtils.getInstance(App.getInstance()).setUid("5");
        DocumentPositionManager.savePosition("http://d.example/1.pdf", 3);
        DocumentPositionManager.savePosition("http://d.example/2.pdf", 8);
        DocumentPositionManager.savePosition("http://d.example/1.pdf", 12);

        assertEquals(12, DocumentPositionManager.getPosition("http://d.example/1.pdf"));
        assertEquals(8, DocumentPositionManager.getPosition("http://d.example/2.pdf"));
        assertEquals(0, DocumentPositionManager.getPosition("http://d.example/3.pdf"));
        // There are two entries, not three, because saving 1.pdf again replaced its position
        // instead of adding another.
        assertEquals(2, DocumentPositionManager.getAllPosition().size());

        PreferenceUtils.getInstance(App.getInstance()).setUid("6");
        // With uid 6, user 5's positions are hidden and 1.pdf reads 0 again.
        assertEquals(0, DocumentPositionManager.getPosition("http://d.example/1.pdf"));
    }
}
