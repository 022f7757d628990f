package com.drareza.me.info;

import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;

/**
 * E2: the certificate state shown on the profile, the entrance year picked on it.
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

    @Test
    public void theChosenEntranceYearIsSentAndShown() {
        String token = TestSupport.signIn(backend, "13800000003");
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        TestSupport.awaitHttp();
        TestSupport.tap(info.findViewById(R.id.rv_enTime));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.wl_type)).setValue(1);
        ((NumberPicker) dialog.findViewById(R.id.wl_year)).setValue(2019 - 1970);
        dialog.findViewById(R.id.btn_confirm).performClick();
        TestSupport.awaitHttp();

        assertEquals("硕士 2019", ((TextView) info.findViewById(R.id.tv_enTime)).getText().toString());
        JsonObject user = JsonParser.parseString(TestSupport.post(Url.NEWLOGIN,
                new OkHttpClientManager.Param("phone", "13800000003"),
                new OkHttpClientManager.Param("xztoken", token))).getAsJsonObject();
        assertEquals("2019", user.get("ad_year").getAsString());
        assertEquals("2", user.get("user_type").getAsString());
    }
}
