package com.drareza.me.info;

import android.widget.TextView;

import com.drareza.R;
import com.drareza.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;

/**
 * E2: the certificate state shown on the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.agreePrivacy();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void withoutACertificate_theLabelSaysNotCertified() {
        TestSupport.signIn(backend, "13800000003");
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        TestSupport.awaitHttp();
        assertEquals("未认证", ((TextView) info.findViewById(R.id.info_tv_authentication_state)).getText().toString());
    }
}
