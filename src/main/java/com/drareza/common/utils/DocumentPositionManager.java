/*
 * Remembers an integer position for each document URL per user. The positions are stored as a JSON
 * list of DocPosition under the preferences key made from the uid plus "pos". savePosition reads
 * the whole list, updates or appends an entry, and writes the list back. getPosition scans the
 * list linearly. Each call reads preferences again through the App instance.
 */
package com.drareza.common.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.drareza.App;
import com.drareza.common.model.DocPosition;
import com.drareza.common.utils.sp.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class DocumentPositionManager {

    /**
     * For uid "42" the key is "42pos". A missing or empty value gives a new empty list.
     */
    public static List<DocPosition> getAllPosition() {
        String json =
                PreferenceUtils.getInstance(App.getInstance()).getDocPosition(
                        PreferenceUtils.getInstance(App.getInstance()).getUid() + "pos");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        } else {
            return JSONUtil.fromJson(json, new TypeToken<List<DocPosition>>() {}.getType());
        }
    }

    public static void savePosition(String docUrl, int position) {
        List<DocPosition> allPosition = getAllPosition();
        DocPosition docPosition = new DocPosition(docUrl, position);
        // Both contains and the loop use DocPosition.equals, and every matching entry gets the new
        // position.
        if (allPosition.contains(docPosition)) {
            for (int i = 0; i < allPosition.size(); i++) {
                DocPosition tmp = allPosition.get(i);
                if (tmp.equals(docPosition)) {
                    tmp.setPosition(docPosition.getPosition());
                }
            }
        } else {
            allPosition.add(docPosition);
        }
        String json = JSONUtil.toJSON(allPosition);
        PreferenceUtils.getInstance(App.getInstance()).setDocPosition(
                PreferenceUtils.getInstance(App.getInstance()).getUid() + "pos", json);
    }

    /**
     * Compares URLs with String.equals, and the first match wins. An unknown URL returns 0, which
     * cannot be told apart from a stored position of 0.
     */
    public static int getPosition(String docUrl) {
        int resultPostion = 0;
        List<DocPosition> allPosition = getAllPosition();
        for (int i = 0; i < allPosition.size(); i++) {
            DocPosition tmp = allPosition.get(i);
            if (tmp.getDocUrl().equals(docUrl)) {
                resultPostion = tmp.getPosition();
                break;
            }
        }
        return resultPostion;
    }
}
