/*
 * Checks DocHistoryManager's per-user list: the newest entry comes first, a file key added again
 * is not added a second time, and another user id sees nothing.
 */
package com.drareza.common.utils;

import com.drareza.App;
import com.drareza.common.model.DocHistory;
import com.drareza.common.model.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DocHistoryManagerTest {

    private static DocHistory history(String key) {
        Document doc = new Document();
        doc.setFile_key(key);
        // The date depends only on key length, so every one-letter key gets the same date, and
        // entries differ only by file key.
        return new DocHistory(doc, "2024.01.0" + key.length());
    }

    /**
     * Joins the file keys in list order, so the order can be compared as one string.
     */
    private static String keys(List<DocHistory> list) {
        StringBuilder sb = new StringBuilder();
        for (DocHistory h : list) {
            sb.append(h.getDocument().getFile_key());
        }
        return sb.toString();
    }

    @Test
    public void newestFirst_repeatsSkipped_perUser() {
        DocHistoryManager manager = DocHistoryManager.getInstance(App.getInstance());
        manager.appendDocHistoryList("7", history("a"));
        manager.appendDocHistoryList("7", history("b"));
        manager.appendDocHistoryList("7", history("c"));
        manager.appendDocHistoryList("7", history("a"));
        manager.appendDocHistoryList("7", history("d"));

        // Adding a, b, c, a and d gives dcba. The second a is ignored, and the first a stays where
        // it was; moving it to the front would have given dacb.
        assertEquals("dcba", keys(manager.getDocHistoryList("7")));
        // User 8 never added anything, so the list comes back empty and the joined string is "".
        assertEquals("", keys(manager.getDocHistoryList("8")));
    }
}
