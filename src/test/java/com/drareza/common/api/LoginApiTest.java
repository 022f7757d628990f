/*
 * Exercises LoginApi's SMS calls against a LocalBackend that is started before each test and
 * stopped after it. Result is a Callback that records each answer, either the value or the string
 * "error", and await idles the main looper until one arrives. The tests ask for a code and read
 * what the backend sent. They then check that a wrong code yields 0, the right code yields 1, and
 * an unreachable server takes the error path.
 */
package com.drareza.common.api;

import com.drareza.common.MainLooper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {
    private static final String PHONE = "13800000001";
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static class Result<T> implements Callback<T> {
        final List<Object> got = new ArrayList<>();

        @Override
        public void onError() {
            got.add("error");
        }

        @Override
        public void onSuccess(T t) {
            got.add(t);
        }

        /**
         * Returns only the first answer; any later answer stays in got unread. If nothing arrives
         * within MainLooper's 10 second limit, the assertion there fails.
         */
        Object await() {
            MainLooper.idleUntil(() -> !got.isEmpty());
            return got.get(0);
        }
    }

    @Test
    public void smsCodeRoundTrip_wrongCodeRefused_rightCodeSignsIn() {
        Result<Integer> sent = new Result<>();
        LoginApi.getVerifyCode(PHONE, sent);
        assertEquals(1, sent.await());
        // The backend keeps the code it generated for each phone, so the test reads it there
        // instead of receiving an SMS.
        String code = backend.smsCodeFor(PHONE);

        Result<Integer> wrong = new Result<>();
        // Appending a digit gives a longer string, so it always differs from the code that was
        // sent.
        LoginApi.verifySmssdkCode(PHONE, code + "9", wrong);
        assertEquals(0, wrong.await());

        Result<Integer> right = new Result<>();
        LoginApi.verifySmssdkCode(PHONE, code, right);
        assertEquals(1, right.await());
    }

    @Test
    public void verifyCode_acceptsTheSentCode() {
        Result<Integer> sent = new Result<>();
        LoginApi.getVerifyCode(PHONE, sent);
        sent.await();

        Result<Integer> verified = new Result<>();
        LoginApi.verifyCode(backend.smsCodeFor(PHONE), verified);
        assertEquals(1, verified.await());
    }

    @Test
    public void networkFailure_reachesOnError() {
        // The backend is stopped before api.base is pointed at its address, so the call has
        // nothing to reach and must end in onError.
        backend.stop();
        System.setProperty("api.base", backend.baseUrl());
        Result<Boolean> show = new Result<>();
        LoginApi.getVerifyLoginShow(show);
        assertEquals("error", show.await());
    }
}
