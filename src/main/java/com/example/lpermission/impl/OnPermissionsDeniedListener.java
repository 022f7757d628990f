package com.example.lpermission.impl;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * Called with the permissions that were denied.
 */
public interface OnPermissionsDeniedListener extends ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Gets the request code given to the request. It also receives all perms when the rationale
     * dialog is declined.
     */
    void onPermissionsDenied(int requestCode, @NonNull List<String> perms);

}
