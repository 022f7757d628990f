/*
 * Persists each user's document history as a JSON string in preferences, keyed by uid. Reading
 * parses that string and reverses it, so the newest entry comes first. Appending reverses the list
 * back to stored order before adding, so the stored JSON stays oldest-first. getInstance lazily
 * creates one shared instance, and every instance reads preferences through the static mCtx.
 */
package com.drareza.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.drareza.common.model.DocHistory;
import com.drareza.common.utils.sp.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocHistoryManager {
    private static DocHistoryManager mInstance;

    public DocHistoryManager(Context context) {
        mCtx = context;
    }

    /**
     * The shared instance is built from the application context rather than the caller's context.
     */
    public static DocHistoryManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DocHistoryManager.class) {
                if (mInstance == null) {
                    mInstance = new DocHistoryManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Static, so every constructor call overwrites it. Calling new DocHistoryManager(ctx) also
     * changes the context that the shared instance uses.
     */
    private static Context mCtx;

    /**
     * A missing or empty stored string gives a new empty list. Otherwise stored [A,B,C] is
     * returned as [C,B,A].
     */
    public List<DocHistory> getDocHistoryList(String uid) {
        String docHistoryList = PreferenceUtils.getInstance(mCtx).getDocHistoryList(uid);
        if (TextUtils.isEmpty(docHistoryList)) {
            return new ArrayList<>();
        }
        List<DocHistory> list = JSONUtil.fromJson(docHistoryList,
                new TypeToken<List<DocHistory>>() {
                }.getType());
        //倒序
        Collections.reverse(list);
        return list;
    }

    /**
     * Entries that are already present, by DocHistory.equals, are skipped with nothing written.
     * New ones go at the end of the stored order, and the whole list is saved.
     */
    public void appendDocHistoryList(String uid, DocHistory docHistory) {
        List<DocHistory> docHistoryList = getDocHistoryList(uid);
        if (!docHistoryList.contains(docHistory)) {
            // The list arrives newest-first, and this reverse restores stored order so the new
            // entry lands last. For example, stored [A,B] is read as [B,A], reversed to [A,B],
            // then C is added to give [A,B,C]. Without the reverse, the stored order would flip on
            // every append.
            Collections.reverse(docHistoryList);
            docHistoryList.add(docHistory);
            String json = JSONUtil.toJSON(docHistoryList);
            PreferenceUtils.getInstance(mCtx).putDocHistoryList(uid, json);
        }
    }
}
