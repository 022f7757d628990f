/*
 * Exercises the HTTP helper's asynchronous calls against a local backend that is started before
 * each test and stopped after it. The calls covered are a form POST whose JSON answer is parsed
 * into a model, a GET that fails with 404, a multipart upload followed by a download of one of the
 * returned URLs, and the host rewriting that sends placeholder hosts to the backend. The callbacks
 * only append to lists. Each test then drives the main looper with MainLooper.idleUntil until a
 * list is non-empty, so results are read only after they have been delivered.
 */
package com.drareza.common.utils;

import android.os.Looper;

import com.drareza.common.MainLooper;
import com.drareza.common.model.HotWords;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {
    /**
     * A fresh server is started for every test in setUp and stopped in tearDown; its baseUrl is
     * what redirect puts in place of the placeholder hosts, as the last test asserts.
     */
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void postAsyn_deliversParsedModelOnMainThread() {
        final List<Object> got = new ArrayList<>();
        // xztoken is sent with a null value on purpose, and the request must still succeed for the
        // test to pass.
        OkHttpClientManager.postAsyn(Url.GETHOTWORDS, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("xztoken", null),
                new OkHttpClientManager.Param("latitude", "0"),
        }, new OkHttpClientManager.ResultCallback<HotWords>() {
            @Override
            public void onError(Request request, Exception e) {
                got.add(e);
            }

            @Override
            public void onResponse(HotWords response) {
                // The looper is recorded before the model, so index 0 holds the looper and index 1
                // the response; on error the list holds only the exception, and both checks below
                // then fail.
                got.add(Looper.myLooper());
                got.add(response);
            }
        });
        // idleUntil returns as soon as either callback has added something, so an error ends the
        // wait just as a success does.
        MainLooper.idleUntil(() -> !got.isEmpty());

        assertSame(Looper.getMainLooper(), got.get(0));
        // The backend's answer must parse into a HotWords model holding at least nine hot words.
        assertTrue(((HotWords) got.get(1)).getHotWordList().size() >= 9);
    }

    @Test
    public void failedRequest_goesToOnError() {
        final List<Exception> errors = new ArrayList<>();
        // An unknown action appended to Url.HOST makes the backend answer 404, and the status must
        // show up in the message of the exception passed to onError.
        OkHttpClientManager.getAsyn(Url.HOST + "NoSuchAPI&do=Nothing", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                errors.add(e);
            }

            @Override
            public void onResponse(String response) {
                // A success answer fails the test from inside the callback, while the main looper
                // is idled.
                throw new AssertionError("answered: " + response);
            }
        });
        MainLooper.idleUntil(() -> !errors.isEmpty());

        assertTrue(errors.get(0).getMessage().contains("404"));
    }

    @Test
    public void multipartUpload_thenDownloadOfTheServedUrl_returnsSameBytes() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // The content need not be a real JPEG, because only its bytes are compared after the round
        // trip.
        byte[] bytes = "not really a jpeg".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        final List<String> answers = new ArrayList<>();
        // The same file goes twice under the "Filedata[]" field, so the answer must list two URLs;
        // the query adds Channel, Ts and Token to the upload URL.
        OkHttpClientManager.postAsyn(Url.UPLOADIMGS + "&Channel=img&Ts=1&Token=x", "Filedata[]",
                Arrays.asList(picture, picture), new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        answers.add("error " + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        answers.add(response);
                    }
                });
        MainLooper.idleUntil(() -> !answers.isEmpty());
        // onResponse receives the raw JSON text, which holds rs 0 and a urls array with one entry
        // per uploaded part.
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals(0, answer.getInt("rs"));
        JSONArray urls = answer.getJSONArray("urls");
        assertEquals(2, urls.length());

        final String dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl").getPath();
        final List<String> paths = new ArrayList<>();
        // The first returned URL is downloaded into dir under the name copy.jpg, and onResponse
        // receives the absolute path of the written file.
        OkHttpClientManager.getDownloadDelegate().downloadAsyn("copy.jpg", urls.getString(0), dir,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        paths.add("error " + e);
                    }

                    @Override
                    public void onResponse(String path) {
                        paths.add(path);
                    }
                });
        MainLooper.idleUntil(() -> !paths.isEmpty());

        assertEquals(new File(dir, "copy.jpg").getAbsolutePath(), paths.get(0));
        // Identical bytes show that neither the upload nor the download changed the content.
        assertArrayEquals(bytes, Files.readAllBytes(new File(paths.get(0)).toPath()));
    }

    @Test
    public void apiBase_redirectsOnlyExampleHosts_keepingPathAndQuery() {
        String base = backend.baseUrl();
        assertEquals(base + "?version_code=1&action=SuperAPI&do=Heart",
                OkHttpClientManager.redirect(HttpUrl.parse("https://ad.api.example/?version_code=1&action=SuperAPI&do=Heart")).toString());
        assertEquals(base + "?action=QaAPI&do=MapDataV2&debug=on",
                OkHttpClientManager.redirect(HttpUrl.parse("http://ad.api.example?action=QaAPI&do=MapDataV2&debug=on")).toString());
        assertEquals(base + "files/a.png",
                OkHttpClientManager.redirect(HttpUrl.parse("http://static.site.example/files/a.png")).toString());
        HttpUrl other = HttpUrl.parse("http://example.org/x?y=1");
        // Any other host is returned as the very same instance.
        assertSame(other, OkHttpClientManager.redirect(other));

        // Once the api.base property is cleared, even a placeholder host comes back untouched, so
        // redirection depends on that property.
        System.clearProperty("api.base");
        HttpUrl placeholder = HttpUrl.parse("https://ad.api.example/?action=A");
        assertSame(placeholder, OkHttpClientManager.redirect(placeholder));
        assertNotNull(placeholder);
    }
}
