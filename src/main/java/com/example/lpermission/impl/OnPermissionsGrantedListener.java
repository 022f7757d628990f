package com.example.lpermission.impl;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * Called with the permissions that were granted.
 */
public interface OnPermissionsGrantedListener extends ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * When all perms were already held, this gets the full list without a system request.
     */
    void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

}
