/*
 * Robolectric tests of the profile screen against a fresh LocalBackend. They cover the
 * certification label for a user without a certificate, the degree and entrance year chosen in a
 * picker dialog, camera photos for the avatar and the certificate, and a recreate during the
 * avatar upload. withCamera grants camera and storage permissions and mounts external storage
 * before building InfoActivity. avatarCrop goes through the photo popup and returns the crop
 * intent the screen starts next. profile reads the user back from NEWLOGIN, so results are checked
 * on the server as well as on screen.
 */
package com.drareza.me.info;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The certificate state shown on the profile, the entrance year picked on it.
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
        // Reads the saved year from the server, so the choice was sent and not only shown.
        assertEquals("2019", user.get("ad_year").getAsString());
        assertEquals("2", user.get("user_type").getAsString());
    }

    @Test
    public void avatarAndCertificatePhotosFromTheCameraReachTheServer() throws Exception {
        String token = TestSupport.signIn(backend, "13800000003");
        InfoActivity info = withCamera().get();
        ShadowActivity screen = shadowOf(info);

        // The crop result comes back as RESULT_OK with an empty Intent, and the upload follows it.
        screen.receiveResult(avatarCrop(info), Activity.RESULT_OK, new Intent());
        TestSupport.awaitHttp();
        // The locally stored icon path must equal the server's userIcon, and the backend must hold
        // a file at that path.
        String avatar = PreferenceUtils.getInstance(App.getInstance()).getUserIcon(); // what the profile shows
        assertEquals(avatar, profile(token).get("userIcon").getAsString());
        assertNotNull(backend.fileAt(avatar));

        TestSupport.tap(info.findViewById(R.id.info_rv_school_authentication));
        // tv_photo in the popup's content view chooses the camera, whose result is fed back on the
        // next line.
        shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo).performClick();
        // The certificate photo result carries null data and is not followed by a crop step.
        screen.receiveResult(TestSupport.takePhoto(info), Activity.RESULT_OK, null);
        TestSupport.awaitHttp();
        assertNotNull(backend.fileAt(profile(token).get("certification").getAsString()));
        // After the certificate upload, the profile screen is finishing.
        assertTrue(info.isFinishing());
    }

    /** The profile screen, the camera and storage allowed. */
    private static ActivityController<InfoActivity> withCamera() {
        // Permissions and mounted storage are set before the screen is built, so they are in place
        // when it starts.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
        TestSupport.awaitHttp();
        return controller;
    }

    /** Takes an avatar photo; returns the crop that the screen asks for next. */
    private static Intent avatarCrop(InfoActivity info) throws IOException {
        TestSupport.tap(info.findViewById(R.id.rv_avatar));
        shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo).performClick();
        // The camera result makes the screen ask for a crop, and getNextStartedActivityForResult
        // returns that request's intent.
        shadowOf(info).receiveResult(TestSupport.takePhoto(info), Activity.RESULT_OK, null);
        return shadowOf(info).getNextStartedActivityForResult().intent;
    }

    private static JsonObject profile(String token) {
        return JsonParser.parseString(TestSupport.post(Url.NEWLOGIN,
                new OkHttpClientManager.Param("phone", "13800000003"),
                new OkHttpClientManager.Param("xztoken", token))).getAsJsonObject();
    }

    @Test
    public void screenTurnedDuringTheAvatarUpload_noEmptyDialogIsLeftOnIt() throws Exception {
        TestSupport.signIn(backend, "13800000003");
        ActivityController<InfoActivity> controller = withCamera();
        InfoActivity info = controller.get();
        Intent crop = avatarCrop(info);
        // The crop result arrives and the activity is recreated while backend answers are held, so
        // the upload is still pending across the recreate.
        backend.holdingAnswers(() -> {
            shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
            controller.recreate();
        });
        TestSupport.awaitHttp();
        // Once the held answers go through, the new activity has no fragment tagged
        // dialog_progress.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("dialog_progress"));
    }
}
