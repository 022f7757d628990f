/*
 * Checks that a long press on the photo in the IM kit's PhotoViewActivity opens a dialog that
 * offers to save the picture. The test resets the IMStandIn, runs App.afterPrivacyAgree, writes a
 * small PNG to the cache folder and opens the activity on that file's path.
 */
package com.drareza.tim.hook;

import android.content.Intent;
import android.graphics.Bitmap;

import com.drareza.App;
import com.drareza.R;
import com.drareza.tim.TimTests;
import com.tencent.imsdk.IMStandIn;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityHookOnCreateTest {

    @Test
    public void longPressOnAChatPhotoOffersToSaveIt() throws Exception {
        IMStandIn.resetForTests();
        App.afterPrivacyAgree(App.getInstance(), true);
        File file = new File(App.getInstance().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap gives the activity a real image file to decode and show.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(App.getInstance(), PhotoViewActivity.class)
                .putExtra(PhotoViewActivity.IMAGE_DATA, file.getPath());
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();

        activity.findViewById(R.id.photo_view).performLongClick();

        // The string is read from resources, so the search in the dialog's decor view matches
        // whatever language the app runs in.
        assertNotNull(TimTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                App.getInstance().getString(R.string.save_to_phone)));
    }
}
