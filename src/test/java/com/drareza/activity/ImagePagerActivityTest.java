/*
 * Checks the image pager screen, which is built from three extras: a URL prefix, a page count and
 * a start index. The test confirms the adapter size, the start page and the indicator text. It
 * then finds the fragment for the start page by its url argument and waits for its image to load
 * from the local backend. Finally it long-presses the image and saves it through the bottom sheet.
 * clickText is a depth-first search that clicks a view by its text; ImagePagesActivityTest uses it
 * too.
 */
package com.drareza.activity;

import android.Manifest;
import android.app.Application;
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

import androidx.fragment.app.Fragment;

import com.drareza.R;
import com.drareza.base.views.HackyViewPager;
import com.drareza.common.MainLooper;
import com.drareza.fragment.ImageDetailFragment;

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

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Write permission is granted because a saved file on external storage is the outcome
        // being checked.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pagerShowsThePagesOfTheExtras_longPressSavesOne() {
        // Page URLs are the prefix followed by the page index, so page 1 is prefix + "1"; the
        // fragment search below relies on this.
        String prefix = backend.baseUrl() + "files/img/page_doc1_";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                .putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, prefix)
                .putExtra(ImagePagerActivity.EXTRA_IMAGE_CNT, 3)
                .putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, 1);
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();

        HackyViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The indicator shows a 1-based number: index 1 is formatted as 2.
        assertEquals(activity.getString(R.string.viewpager_indicator, 2),
                ((TextView) activity.findViewById(R.id.indicator)).getText().toString());

        ImageDetailFragment page = null;
        // A ViewPager keeps neighbouring pages alive, so several fragments can exist; the one for
        // index 1 is picked by its url argument, not by its place in the list.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if ((prefix + "1").equals(f.getArguments().getString("url"))) {
                page = (ImageDetailFragment) f;
            }
        }
        assertNotNull(page);
        final ImageView image = page.getView().findViewById(R.id.iv_image_detail);
        // The image loads asynchronously, so the main looper is run until the drawable is set.
        MainLooper.idleUntil(() -> image.getDrawable() != null);

        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and the clock then moves two seconds, beyond the platform
        // long-press timeout, so the long press fires without an UP event.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        // The return value is ignored; a missing save row shows up instead as the file assertions
        // failing.
        clickText(sheet.getWindow().getDecorView(), activity.getString(R.string.save_to_phone));

        // Saved images go to the sxbb folder on external storage, and exactly one non-empty png is
        // expected there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "sxbb").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    /**
     * Walks depth-first from v and clicks the first TextView whose text equals text exactly,
     * returning what performClick returns. Children of a ViewGroup are searched in order, and the
     * search stops at the first true. A match whose performClick returns false does not end the
     * search, and false comes back when nothing matches.
     */
    static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
