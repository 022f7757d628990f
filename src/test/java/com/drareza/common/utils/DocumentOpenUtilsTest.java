/*
 * Checks how DocumentOpenUtils.openThiirdApp hands a downloaded PDF to other apps. Before each
 * test the FileProvider root cache is cleared, and downloaded writes a one-byte file under this
 * test's external storage. With no viewer registered, no activity starts and a failure toast
 * shows. With two viewers registered, a chooser starts whose target is the non-tencent package;
 * the target carries a content URI with read permission, and the chooser offers no other intents.
 */
package com.drareza.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import com.drareza.App;
import com.drareza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentOpenUtilsTest {

    /**
     * FileProvider keeps each authority's roots in a static cache, which would still point at an
     * earlier test's storage.
     */
    @Before
    public void forgetEarlierStorageRoots() throws Exception {
        // The field is private and static, so it is reached by reflection and read with get(null),
        // without an instance.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * A file in the download folder. Url.DownloadDir is fixed when Url is first loaded, i.e. in an
     * earlier test's storage, so the folder is built from this test's storage the same way.
     */
    private static File downloaded() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "com.drareza/data");
        // Each test's storage starts without this folder, so mkdirs creates it.
        dir.mkdirs();
        File file = new File(dir, "线性代数.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The filter below declares application/pdf, so the .pdf name is what lets a viewer
            // match. One byte of content is enough for the file to exist.
            out.write(1);
        }
        return file;
    }

    @Test
    public void noViewerApp_showsTheFailureToast() throws Exception {
        DocumentOpenUtils.openThiirdApp(App.getInstance(), downloaded());
        // Without any matching activity, nothing is started on the application.
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());
        assertEquals(App.getInstance().getString(R.string.select_app_to_open_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerApps_areOfferedTheFileThroughTheFileProvider_tencentLeftOut() throws Exception {
        // The filter accepts only ACTION_VIEW with the DEFAULT category, application/pdf and the
        // content scheme, so only a content-URI PDF intent resolves to these activities.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        filter.addDataScheme("content");
        shadowOf(App.getInstance().getPackageManager()).addActivityIfNotPresent(new ComponentName("org.reader", "org.reader.View"));
        shadowOf(App.getInstance().getPackageManager()).addIntentFilterForActivity(new ComponentName("org.reader", "org.reader.View"), filter);
        // A second app under com.tencent.qq gets the same filter, yet it must be left out of the
        // chooser.
        shadowOf(App.getInstance().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.tencent.qq", "com.tencent.qq.View"));
        shadowOf(App.getInstance().getPackageManager()).addIntentFilterForActivity(new ComponentName("com.tencent.qq", "com.tencent.qq.View"), filter);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DocumentOpenUtils.openThiirdApp(activity, downloaded());

        // The call is made with the activity, so the started intent is read from the activity's
        // shadow.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.reader", target.getPackage());
        assertEquals("content", target.getData().getScheme());
        // The read grant is needed because the viewer opens a content URI that belongs to this
        // app's FileProvider.
        assertTrue((target.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Once tencent is left out, the one remaining viewer is the chooser's target, so no
        // further intents are offered.
        assertEquals(0, others.length);
    }
}
