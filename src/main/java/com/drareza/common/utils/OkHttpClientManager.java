/*
 * Wraps one lazily built OkHttpClient behind static helpers. Each GET, form, raw or multipart
 * helper builds a Request and hands it to deliver, which queues it and passes the outcome to the
 * main-thread Handler. An interceptor runs redirect before every call made by this client,
 * downloads included. A ResultCallback subclass fixes its parse target through its type argument,
 * which is read once in its constructor. Connection, status, parse and file-writing failures all
 * end in ResultCallback.onError; the instance post for BaseCallback separates network failures
 * from the others.
 */
package com.drareza.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.drareza.App;
import com.drareza.common.http.BaseCallback;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Every HTTP call of the app goes through here. Answers reach the callbacks on the main thread,
 * parsed with Gson into the callback's type unless that type is String.
 * <p>
 * When the system property {@code api.base} is set (e.g. {@code http://127.0.0.1:8080/}), each
 * request for an {@code *.example} host goes to that base instead, path and query kept.
 */
public class OkHttpClientManager {
    private static final String TAG = "OkHttpClientManager";
    /**
     * Content type for bodies built from raw text or from no parameters.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * The shared instance, built on the first getInstance call.
     */
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;
    private final Gson mGson;
    /**
     * An inner (non-static) class instance, so downloads use this manager's client and Handler.
     */
    private final DownloadDelegate mDownloadDelegate = new DownloadDelegate();

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // 15 s to connect and 30 s between reads; the write timeout keeps the client's default.
        mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = redirect(request.httpUrl());
                // redirect returns the very same object when nothing changes, so an identity check
                // decides whether to rebuild the request.
                if (url != request.httpUrl()) {
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }
        });
        // Every callback is posted to the main Looper so it can touch views; OkHttp itself calls
        // back on its worker threads.
        mDelivery = new Handler(Looper.getMainLooper());
        // Used only for parsing, where the GsonUtils HTML-escaping setting makes no difference.
        mGson = new Gson();
    }

    public static OkHttpClientManager getInstance() {
        // Double-checked: the outer test skips the lock once the instance exists, and the inner
        // one stops two threads that both saw null from each building one.
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The api.base setting: an *.example host goes to the base, path and query kept.
     */
    static HttpUrl redirect(HttpUrl url) {
        // Read on every request, so setting the property takes effect without building a new
        // client.
        String base = System.getProperty("api.base");
        // Hosts are matched by suffix: api.site.example matches, but a bare "example" doesn't
        // because it lacks the dot.
        if (base == null || base.isEmpty() || !url.host().endsWith(".example")) {
            return url;
        }
        if (!base.endsWith("/")) {
            base += "/";
        }
        String query = url.encodedQuery();
        HttpUrl target = HttpUrl.parse(base + url.encodedPath().substring(1)
                + (query == null ? "" : "?" + query));
        // A base that doesn't parse leaves the request on its original URL.
        return target == null ? url : target;
    }

    /**
     * Server time minus device time in seconds, kept with the user's preferences.
     */
    public static void setDiff(int diff) {
        // Goes through the application instance, so callers need no Context.
        PreferenceUtils.getInstance(App.getInstance()).setTimeDiff(diff);
    }

    public static void getAsyn(String url, ResultCallback<?> callback) {
        getInstance().deliver(new Request.Builder().url(url).build(), callback);
    }

    public static void postAsyn(String url, Param[] params, ResultCallback<?> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Param param : params) {
            // A null value is sent as an empty field rather than left out.
            builder.add(param.key, param.value == null ? "" : param.value);
        }
        // FormEncodingBuilder refuses to build with no fields, so an empty array sends an empty
        // form body instead.
        post(url, params.length == 0 ? RequestBody.create(FORM, "") : builder.build(), callback);
    }

    public static void postAsyn(String url, Map<String, String> params, ResultCallback<?> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        post(url, params.isEmpty() ? RequestBody.create(FORM, "") : builder.build(), callback);
    }

    /**
     * Posts the given text as an already encoded form body ("" for none).
     */
    public static void postAsyn(String url, String body, ResultCallback<?> callback) {
        // A null body is sent as an empty form.
        post(url, RequestBody.create(FORM, body == null ? "" : body), callback);
    }

    public static void postAsyn(String url, String fileKey, File file, ResultCallback<?> callback) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        addFilePart(builder, fileKey, file);
        post(url, builder.build(), callback);
    }

    public static void postAsyn(String url, String fileKey, List<File> files, ResultCallback<?> callback) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // All files share fileKey, one part each. The list must not be empty, because
        // MultipartBuilder needs at least one part.
        for (File file : files) {
            addFilePart(builder, fileKey, file);
        }
        post(url, builder.build(), callback);
    }

    private static void addFilePart(MultipartBuilder builder, String fileKey, File file) {
        // Guessed from the file name, e.g. photo.jpg gives image/jpeg; an unknown extension falls
        // back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        builder.addFormDataPart(fileKey, file.getName(),
                RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
    }

    private static void post(String url, RequestBody body, ResultCallback<?> callback) {
        getInstance().deliver(new Request.Builder().url(url).post(body).build(), callback);
    }

    /**
     * Posts an explicit body (e.g. JSON). onRequestBefore runs first; a network failure goes to
     * onFailure, an HTTP error or an answer that doesn't parse to onError, else onSuccess.
     */
    public <T> void post(String url, RequestBody body, final BaseCallback<T> callback) {
        // Unlike the static helpers, this method skips deliver and reports through BaseCallback,
        // whose mType gives the parse target.
        final Request request = new Request.Builder().url(url).post(body).build();
        // Runs on the calling thread, before the request is queued.
        callback.onRequestBefore();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) {
                // Read first so onError gets the status even when reading or parsing the body
                // fails.
                final int code = response.code();
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is handled in the catch together with parse errors, so
                        // it reaches onError rather than onFailure.
                        throw new IOException("HTTP " + code);
                    }
                    // string() reads the whole body on OkHttp's worker thread, before anything is
                    // posted to the main thread.
                    final T result = parse(response.body().string(), callback.mType);
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response, result);
                        }
                    });
                } catch (final Exception e) {
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(response, code, e);
                        }
                    });
                }
            }
        });
    }

    /**
     * The common path for every ResultCallback request: the result or the error is forwarded to
     * the main thread through sendSuccess or sendFailure.
     */
    private void deliver(final Request request, final ResultCallback<?> callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                // Reports the request as built here, the one the caller's URL produced.
                sendFailure(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A status error takes the same onError path as a parse error, with a
                        // message such as "HTTP 404 for " plus the URL.
                        throw new IOException("HTTP " + response.code() + " for " + request.urlString());
                    }
                    sendSuccess(parse(response.body().string(), callback.mType), callback);
                } catch (Exception e) {
                    sendFailure(request, e, callback);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(String body, Type type) {
        // A String target gets the raw body untouched, which lets callers parse it themselves, as
        // GuessSchoolHelper does with JSONObject.
        if (type == String.class) {
            return (T) body;
        }
        T result = mGson.fromJson(body, type);
        // Gson returns null for an empty body, so "" becomes a parse failure instead of a null
        // result.
        if (result == null) {
            throw new JsonParseException("empty answer");
        }
        return result;
    }

    private void sendFailure(final Request request, final Exception e, final ResultCallback<?> callback) {
        // Logged before posting, on the thread where the failure happened.
        Log.e(TAG, "request failed: " + request.urlString(), e);
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccess(final Object result, final ResultCallback<?> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                ((ResultCallback<Object>) callback).onResponse(result);
            }
        });
    }

    /**
     * The one delegate of the shared instance.
     */
    public static DownloadDelegate getDownloadDelegate() {
        return getInstance().mDownloadDelegate;
    }

    /**
     * Saves a URL's content as destDir/fileName; the callback gets the saved file's path.
     */
    public class DownloadDelegate {

        public void downloadAsyn(String url, String destDir, String fileName, ResultCallback<String> callback, Object tag) {
            // Forwards to the four-argument overload, whose parameter order puts fileName first.
            downloadAsyn(fileName, url, destDir, callback);
        }

        public void downloadAsyn(final String fileName, String url, final String destDir, final ResultCallback<String> callback) {
            final Request request = new Request.Builder().url(url).build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request failed, IOException e) {
                    sendFailure(request, e, callback);
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " for " + request.urlString());
                        }
                        File dir = new File(destDir);
                        // Creates any missing folders. If that fails, the FileOutputStream below
                        // throws and the failure path runs.
                        dir.mkdirs();
                        // An existing file with the same name is overwritten, since
                        // FileOutputStream truncates it.
                        File file = new File(dir, fileName);
                        InputStream in = response.body().byteStream();
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                        // The absolute path is what reaches onResponse, matching
                        // ResultCallback<String>.
                        sendSuccess(file.getAbsolutePath(), callback);
                    } catch (Exception e) {
                        sendFailure(request, e, callback);
                    }
                }
            });
        }
    }

    /**
     * One form field. The fields are package-private and read directly by postAsyn, which sends a
     * null value as "".
     */
    public static class Param {
        String key;
        String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * T is read from the subclass's declaration, e.g. new ResultCallback&lt;Banner&gt;() {...}.
     */
    public static abstract class ResultCallback<T> {
        /**
         * Canonical form of T, read by parse to choose between raw text and Gson.
         */
        Type mType;

        public ResultCallback() {
            // Only a subclass that names its type argument makes the generic superclass
            // parameterized. A raw subclass yields a plain Class, so construction fails at once
            // rather than at parse time.
            Type superclass = getClass().getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            // canonicalize converts the reflective type into Gson's own form; for
            // ResultCallback<List<Banner>> it keeps List<Banner> complete.
            mType = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
