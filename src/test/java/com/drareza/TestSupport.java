package com.drareza;

import com.drareza.common.MainLooper;
import com.drareza.common.model.Document;
import com.drareza.common.model.Documents;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

/**
 * Shared test helpers.
 */
public class TestSupport {

    /**
     * Signs the phone in on the backend (same code check as MobSmsVerify) and stores the token
     * the way the app keeps it after sign-in.
     */
    public static String signIn(LocalBackend backend, String phone) {
        String token = backend.signIn(phone);
        PreferenceUtils.getInstance(App.getInstance()).setXZTOKEN(token);
        return token;
    }

    /** The backend's document of this exact name, as the search answer hands it to the app. */
    public static Document document(String name) {
        final List<Document> found = new ArrayList<>();
        final boolean[] done = {false};
        OkHttpClientManager.postAsyn(Url.GETDATAFROMSEARCH, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("from", "0"), new OkHttpClientManager.Param("limit", "50"),
                new OkHttpClientManager.Param("keyword", name), new OkHttpClientManager.Param("ucode", ""),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN())
        }, new OkHttpClientManager.ResultCallback<Documents>() {
            @Override
            public void onError(Request request, Exception e) {
                done[0] = true;
            }

            @Override
            public void onResponse(Documents response) {
                for (Document d : response.getDocumentItemList()) {
                    if (d.getFile_name().equals(name)) {
                        found.add(d);
                    }
                }
                done[0] = true;
            }
        });
        MainLooper.idleUntil(() -> done[0]);
        return found.get(0);
    }
}
