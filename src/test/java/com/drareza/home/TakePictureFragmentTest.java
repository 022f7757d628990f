/*
 * Drives TakePictureFragment in a bare activity against a local backend, with storage permission
 * granted and external storage mounted. In the first test a photo chosen from the album while
 * signed out leads to the login screen. After the user signs in as a new user, the question is
 * posted with empty text and that photo. A second photo is then posted straight away on its own.
 * The second test checks that a camera photo taken while signed out also leads to login. Picked
 * photos reach the fragment through the EventBus, as a list of ImageItem like the one the album
 * screen posts.
 */
package com.drareza.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.activity.LoginActivity;
import com.drareza.base.views.multiphotopicker.model.ImageItem;
import com.drareza.base.views.multiphotopicker.view.ImageBucketChooseActivity;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.question.details.QuestionDelegateActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localbackend.LocalBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * No screen of the app shows TakePictureFragment, so it runs in a plain host here.
 */
@RunWith(RobolectricTestRunner.class)
public class TakePictureFragmentTest {
    /**
     * Each test gets its own folder for the photo files, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        // Both are set before any fragment is created, so the photo flow finds storage usable.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aNewUsersPhotoBecomesAQuestion() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TakePictureFragment fragment = new TakePictureFragment();
        // commitNow attaches the fragment at once, so its photo tile can be found on the host
        // straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        File photo = folder.newFile("p.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});

        host.findViewById(R.id.iv_photo).performClick();
        // The photo tile opens a popup sheet, and its album row starts the album chooser.
        PopupWindow sheet = shadowOf(App.getInstance()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.tv_album).performClick();
        ShadowActivity shadowHost = shadowOf(host);
        assertEquals(ImageBucketChooseActivity.class.getName(), shadowHost.getNextStartedActivity().getComponent().getClassName());
        // The album screen is not launched here, so the test posts the selection it would send to
        // the EventBus directly.
        EventBus.getDefault().post(picked(photo));

        // Sign-in comes next; a first-time user is then asked for no more.
        shadowHost.getNextStartedActivity();
        ShadowActivity.IntentForResult login = shadowHost.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Sign-in happens without the login screen, and the preferences are then set as for a new
        // user with its ucode and ccode.
        TestSupport.signIn(backend, "13900000077");
        PreferenceUtils prefs = PreferenceUtils.getInstance(App.getInstance());
        prefs.setNew(true);
        prefs.setUcode("2996");
        prefs.setCcode("299601");
        // Answering the pending login with RESULT_OK resumes the upload, and awaitHttp waits for
        // the requests that follow.
        shadowHost.receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        TestSupport.awaitHttp();

        Intent details = shadowHost.getNextStartedActivity();
        assertEquals(QuestionDelegateActivity.class.getName(), details.getComponent().getClassName());
        // The regex keeps only the value of the id parameter, so "...?a=1&id=77&b=2" gives "77".
        String id = details.getStringExtra("url").replaceAll(".*[?&]id=([^&]*).*", "$1");
        Map<String, Object> stored = backend.questionOf(id);
        // A photo-only question is stored with empty text and the profile's ucode, and its single
        // image must match the photo byte for byte.
        assertEquals("", stored.get("text"));
        assertEquals("2996", stored.get("ucode"));
        List<?> imgs = (List<?>) stored.get("imgs");
        assertEquals(1, imgs.size());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, backend.fileAt((String) imgs.get(0)));

        // signed in now: the next photo goes out at once, and alone
        File next = folder.newFile("q.jpg");
        Files.write(next.toPath(), new byte[]{5, 6});
        // Signed in now, so no login step comes between picking and posting.
        EventBus.getDefault().post(picked(next));
        TestSupport.awaitHttp();
        Intent again = shadowHost.getNextStartedActivity();
        assertEquals(QuestionDelegateActivity.class.getName(), again.getComponent().getClassName());
        imgs = (List<?>) backend.questionOf(again.getStringExtra("url").replaceAll(".*[?&]id=([^&]*).*", "$1")).get("imgs");
        // Only one image is stored, so the photo from the first question is not sent again.
        assertEquals(1, imgs.size());
        assertArrayEquals(new byte[]{5, 6}, backend.fileAt((String) imgs.get(0)));
    }

    /** What the album screen posts for the photo picked there. */
    private static ArrayList<ImageItem> picked(File photo) {
        ArrayList<ImageItem> picked = new ArrayList<>();
        ImageItem item = new ImageItem();
        item.sourcePath = photo.getAbsolutePath();
        picked.add(item);
        return picked;
    }

    @Test
    public void aCameraPhotoSignedOutLeadsToSignIn() throws Exception {
        // Camera permission is granted so that the camera row can start a capture.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TakePictureFragment()).commitNow();

        host.findViewById(R.id.iv_photo).performClick();
        shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo).performClick();
        // The capture request is answered with RESULT_OK and a null data intent.
        shadowOf(host).receiveResult(TestSupport.takePhoto(host), Activity.RESULT_OK, null);

        // Signed out, a finished capture must start login for a result.
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
    }
}
