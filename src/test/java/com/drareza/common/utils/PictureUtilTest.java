/*
 * Checks PictureUtil.savePicture through the toasts it shows. A first bitmap is written as a PNG
 * into the sxbb folder of external storage. Saving the same bitmap again only shows the "exists"
 * message, and a different bitmap saved a second later adds a second file.
 */
package com.drareza.common.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.drareza.App;
import com.drareza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PictureUtilTest {

    @Test
    public void eachNewPictureIsSaved_theSameOneOnlyOnce() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "sxbb");
        Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        // The success toast is the picture_is_saved text followed straight away by the absolute
        // path of the new file.
        PictureUtil.savePicture(App.getInstance(), first);
        String saved = App.getInstance().getString(R.string.picture_is_saved);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(saved + dir.getAbsolutePath() + "/") && toast.endsWith(".png"));
        // Cutting the prefix off the toast leaves the file path, which must name an existing file.
        assertTrue(new File(toast.substring(saved.length())).isFile());

        PictureUtil.savePicture(App.getInstance(), first);
        // The repeated save of the same object shows only the picture_exits message.
        assertEquals(App.getInstance().getString(R.string.picture_exits), ShadowToast.getTextOfLatestToast());

        Thread.sleep(1000); // file names have one-second resolution
        PictureUtil.savePicture(App.getInstance(), second);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(saved));
        // Exactly two files: the repeated save wrote nothing to the folder.
        assertEquals(2, dir.listFiles().length);
    }
}
