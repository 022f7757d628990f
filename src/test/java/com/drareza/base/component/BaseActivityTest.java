/*
 * Checks how PermissionHelper requests reach a BaseActivity subclass. The subclass collects
 * granted and denied permissions into two lists. A permission not yet held is passed to the system
 * request, and the results are split by index when they come back. A permission already held is
 * reported as granted at once, with no request made.
 */
package com.drareza.base.component;

import android.Manifest;
import android.content.pm.PackageManager;

import com.example.lpermission.PermissionHelper;
import com.example.lpermission.impl.PermissionsCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Results of a request end up in these two lists, as the assertions show.
     */
    public static class PermissionActivity extends BaseActivity implements PermissionsCallback {
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();

        @Override
        public String getActivityName() {
            return "PermissionActivity";
        }

        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            granted.addAll(perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            denied.addAll(perms);
        }
    }

    @Test
    public void requestResults_reachTheActivityAsGrantedAndDenied() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Robolectric records the system request, so the requested array can be read back.
        PermissionHelper.requestPermissions(activity, 1, perms);
        assertArrayEquals(perms, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Nothing reaches the lists until results are delivered.
        assertEquals(0, activity.granted.size() + activity.denied.size());

        // Fakes the system reply; each grant result matches the permission at the same index.
        activity.onRequestPermissionsResult(1, perms,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), activity.granted);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), activity.denied);
    }

    @Test
    public void permissionAlreadyHeld_isGrantedWithoutAsking() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // CAMERA is held before the request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // Reported as granted at once; no system request is recorded.
        PermissionHelper.requestPermissions(activity, 2, Manifest.permission.CAMERA);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), activity.granted);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }
}
