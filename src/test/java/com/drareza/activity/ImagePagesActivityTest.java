/*
 * Checks the screen that swipes through question images, which gets a string list of URLs and a
 * start position. After confirming the page count and the current page, the test finds the image
 * view of page 1 through a view tag. It waits until that view is visible and has a drawable,
 * long-presses it, and saves it through the bottom sheet using ImagePagerActivityTest.clickText.
 */
package com.drareza.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareza.R;
import com.drareza.base.views.HackyViewPager;
import com.drareza.common.MainLooper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePagesActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void swipesTheQuestionImages_longPressSavesOne() {
        // Two image URLs on the local backend; key_position 1 opens the second one.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(backend.baseUrl() + "files/img/q_a.png",
                backend.baseUrl() + "files/img/q_b.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagesActivity.class)
                .putExtra("key_list", urls).putExtra("key_position", 1);
        ImagePagesActivity activity = Robolectric.buildActivity(ImagePagesActivity.class, intent).setup().get();

        HackyViewPager pager = activity.findViewById(R.id.vp_display_photo);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The page is looked up by tag because a ViewPager's children are not kept in page order.
        final ImageView image = findPage(pager, 1);
        assertNotNull(image);
        // Both conditions must hold before the long press: the view is visible and its image has
        // arrived.
        MainLooper.idleUntil(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);

        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and two idle seconds let the long-press timeout fire.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        ImagePagerActivityTest.clickText(sheet.getWindow().getDecorView(), activity.getString(R.string.save_to_phone));

        // Exactly one file is expected in the sxbb folder after saving.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "sxbb").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
    }

    /**
     * Scans the pager's current children for the item image view whose tag under key 0x12345678
     * equals position as an Integer. The equals check is false for a null tag or a tag of another
     * type. Returns null when no laid-out child matches.
     */
    private static ImageView findPage(ViewGroup pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView iv = pager.getChildAt(i).findViewById(R.id.item_photo_pager_iv);
            if (Integer.valueOf(position).equals(iv.getTag(0x12345678))) {
                return iv;
            }
        }
        return null;
    }
}
