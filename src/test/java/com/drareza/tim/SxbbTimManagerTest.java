/*
 * Checks that posting a LoginEvent on the default EventBus after a sign-in against a local backend
 * leads to an IM login as that user. It also checks that a user sig is stored in the
 * TIM_CHAT_PREFERENCE shared preferences. IMStandIn is reset and the backend started before each
 * test, and the backend is stopped after.
 */
package com.drareza.tim;

import android.content.Context;

import com.drareza.App;
import com.drareza.TestSupport;
import com.drareza.common.event.LoginEvent;
import com.tencent.imsdk.IMStandIn;
import com.tencent.imsdk.TIMManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SxbbTimManagerTest {

    private LocalBackend backend;

    @Before
    public void setUp() {
        IMStandIn.resetForTests();
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void signingInGetsASigAndSignsInToIm() {
        // IM is started first, and nobody is logged in to it until the event is posted.
        TimTests.startIm();
        assertNull(TIMManager.getInstance().getLoginUser());

        String uid = TestSupport.signInWithUid(backend, "13800000001");
        EventBus.getDefault().post(new LoginEvent());
        TestSupport.awaitHttp();

        assertEquals(uid, TIMManager.getInstance().getLoginUser());
        String sig = App.getInstance().getSharedPreferences("TIM_CHAT_PREFERENCE", Context.MODE_PRIVATE)
                .getString("KEY_LATEST_USER_SIG", "");
        // The sig only has to start with sig., the uid and a dot; the rest isn't checked. The sig
        // itself is the failure message.
        assertTrue(sig, sig.startsWith("sig." + uid + "."));
    }
}
