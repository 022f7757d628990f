/*
 * Checks, without requesting anything, whether every given permission is currently granted, using
 * an RxPermissions instance bound to an activity or fragment. The static helpers build a throwaway
 * helper for a single check.
 */
package com.drareza.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions3.RxPermissions;

public class RxPermissionHelper {

    private RxPermissions rxPermissions;

    public static boolean hasPermissions(AppCompatActivity activity, String... permissions) {
        return new RxPermissionHelper(activity).checkPermissions(permissions);
    }

    public static boolean hasPermissions(Fragment fragment, String... permissions) {
        return new RxPermissionHelper(fragment).checkPermissions(permissions);
    }

    public RxPermissionHelper(FragmentActivity activity) {
        rxPermissions = new RxPermissions(activity);
    }

    public RxPermissionHelper(Fragment fragment) {
        rxPermissions = new RxPermissions(fragment);
    }


    /**
     * Stops at the first permission that is not granted; with no arguments the loop never runs and
     * the result is true.
     */
    public boolean checkPermissions(String... permissions) {
        for (String permission : permissions) {
            if (!rxPermissions.isGranted(permission)) {
                return false;
            }
        }
        return true;
    }


}
