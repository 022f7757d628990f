/*
 * Drives the photo picker's bucket screen over a fake media store and checks what it posts through
 * EventBus. Images answers every query with three fixed rows, and Receiver collects each posted
 * list of ImageItem. The test launches the activity with room for one more image, opens the first
 * bucket, tries to pick two pictures, and presses the top bar's right button. The activity must
 * then finish after posting exactly one list that holds only the first pick.
 */
package com.drareza.base.views.multiphotopicker.view;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.drareza.R;
import com.drareza.base.views.multiphotopicker.model.ImageItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageBucketChooseActivityTest {

    /** The device's image store: two pictures in "Camera", one in "Download". */
    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // MatrixCursor.addRow throws unless the row length matches the column count, so these
            // rows work only for a two-column projection, read as path then bucket name.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/b.jpg", "Camera"});
            cursor.addRow(new Object[]{"/sdcard/Download/d.png", "Download"});
            // Camera's rows come out as b before a. The test expects position 1 of the Camera grid
            // to be a.jpg, the second Camera row.
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg", "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Subscriber for the raw ArrayList the activity posts; EventBus matches the event by this
     * parameter's type.
     */
    public static class Receiver {
        final List<ArrayList<ImageItem>> posts = new ArrayList<>();

        @Subscribe
        public void onEventMainThread(ArrayList<ImageItem> list) {
            posts.add(list);
        }
    }

    @Test
    public void pickedPicturesArePostedUpToTheLimit() {
        // Registers Images under the media store authority, so the activity's MediaStore queries
        // reach it.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBucketChooseActivity.class)
                .putExtra("can_add_image_size", 1);
        ImageBucketChooseActivity activity = Robolectric.buildActivity(ImageBucketChooseActivity.class, intent).setup().get();

        ListView buckets = activity.findViewById(R.id.bucket_lv_bucket);
        // Three rows give two buckets, Camera and Download.
        assertEquals(2, buckets.getAdapter().getCount());
        // Position 0 is the bucket whose grid then shows two pictures, which is Camera.
        buckets.performItemClick(null, 0, 0);
        GridView images = activity.findViewById(R.id.bucket_gv_image);
        assertEquals(2, images.getAdapter().getCount());

        // The click on position 1 is taken. The click on position 0 would exceed the limit of 1,
        // so it only raises the toast.
        images.performItemClick(null, 1, 1);
        images.performItemClick(null, 0, 0);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.top_bar_tv_right).performClick();

        // The default bus is shared, so the receiver is removed before the asserts and cannot
        // catch posts from later tests.
        EventBus.getDefault().unregister(receiver);
        assertTrue(activity.isFinishing());
        assertEquals(1, receiver.posts.size());
        assertEquals(1, receiver.posts.get(0).size());
        // The single posted item is the first pick, position 1, and not the refused one.
        assertEquals("/sdcard/DCIM/Camera/a.jpg", receiver.posts.get(0).get(0).sourcePath);
    }
}
