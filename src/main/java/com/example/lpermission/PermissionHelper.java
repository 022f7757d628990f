/*
 * Checks and requests Android runtime permissions for an Activity, an androidx Fragment or a
 * platform Fragment, and reports results through listener interfaces that the caller implements.
 * Every request overload ends in _requestPermissions. That method finds the host Activity and
 * reports an immediate grant when hasPermissions passes. Otherwise it either asks the system
 * directly or first shows a confirm dialog with the rationale text. The system's answer is not
 * received here: the caller must pass its own onRequestPermissionsResult on to the static
 * onRequestPermissionsResult, which splits the outcome into denied and granted lists. All methods
 * are static and keep no state between calls.
 */
package com.example.lpermission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drareza.base.component.dialogfragment.DialogFragmentHelper;
import com.drareza.base.component.dialogfragment.IDialogResultListener;
import com.example.lpermission.impl.OnPermissionsDeniedListener;
import com.example.lpermission.impl.OnPermissionsGrantedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    private static final String TAG = "PermissionHelper";

    /**
     * Returns true only when every permission in perms is granted and the fine-location app op for
     * this app is not MODE_IGNORED. Below API 23 it returns true without checking. With an empty
     * perms array the result depends on the app op check alone.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // Always return true for SDK < M
        if (Build.VERSION.SDK_INT < 23) {
            Log.w(TAG, "hasPermissions: API version < M, returning true by default");
            return true;
        }

        // Stops at the first permission that is not granted, so later entries are not checked.
        for (String perm : perms) {
            boolean result = ContextCompat.checkSelfPermission(context, perm)==PackageManager.PERMISSION_GRANTED;
            if (!result) {
                return false;
            }
        }
        // The op is queried for this process's uid and package, whatever permissions were passed
        // in.
        AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        int checkOp = appOpsManager.checkOp(
                "android:fine_location", Process.myUid(), context.getPackageName());// app op for ACCESS_FINE_LOCATION
        Log.d(TAG, "onRequestPermissionsResult: checkOp-->"+checkOp);
        // Only MODE_IGNORED fails the check; MODE_ALLOWED, MODE_DEFAULT or MODE_ERRORED all leave
        // the result true.
        boolean locationDisable = checkOp==AppOpsManager.MODE_IGNORED;
        return !locationDisable;
    }

    /**
     * With no rationale a dialog is never shown; the system is asked directly unless the
     * permissions are already held.
     */
    public static void requestPermissions(@NonNull Activity activity, int requestCode, String... perms){
        requestPermissions(activity, null, requestCode, perms);
    }

    public static void requestPermissions(@NonNull Activity activity, String rationale, int requestCode, String... perms){
        _requestPermissions(activity, rationale, requestCode, perms);
    }

    public static void requestPermisssions(@NonNull Fragment fragment, int requestCode, String... perms){
        requestPermissions(fragment, null, requestCode, perms);
    }

    public static void requestPermissions(@NonNull Fragment fragment, String rationale, int requestCode, String... perms){
        _requestPermissions(fragment, rationale, requestCode, perms);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(@NonNull android.app.Fragment fragment, int requestCode, String... perms){
        requestPermissions(fragment, null, requestCode, perms);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(@NonNull android.app.Fragment fragment, String rationale, int requestCode, String... perms){
        // Below API 23 this throws IllegalArgumentException instead of making a request.
        if (Build.VERSION.SDK_INT < 23) {
            throw new IllegalArgumentException("如果使用android.app.Fragment，最小SDK需要23以上||Target SDK needs to be greater than 23 if caller is android.app.Fragment");
        }
        _requestPermissions(fragment, rationale, requestCode, perms);
    }

    /**
     * target both makes the request and receives callbacks, and a listener method is called only
     * if target implements the matching interface. If no Activity can be found, for example for a
     * fragment that is not yet attached, the call returns without any callback.
     */
    private static void _requestPermissions(@NonNull Object target, String rationale, int requestCode, String... perms){
        Activity activity = castObjectToActivity(target);
        if (activity==null) return;

        //if already has permission, return
        boolean hasPermissions = hasPermissions(activity,perms);
        // Permissions that are already held skip the system prompt: the granted listener gets the
        // full perms list at once, and no result will arrive through onRequestPermissionsResult.
        if(hasPermissions){
            if (target instanceof OnPermissionsGrantedListener){
                ((OnPermissionsGrantedListener) target).onPermissionsGranted(requestCode, Arrays.asList(perms));
            }
            return;
        }

        //dont show permission datail
        boolean needRationale = shouldShowPermsRationale(activity, perms);
        // The dialog appears only when at least one permission needs a rationale and rationale
        // text was supplied. shouldShowRequestPermissionRationale is false on a first request, so
        // a first request goes straight to the system. The dialog branch casts the host to
        // FragmentActivity, so it needs a FragmentActivity host.
        if (!needRationale || rationale==null){
            excuteRequestPermission(target, perms, requestCode);
            return;
        }

        //need show rationale dailog
        DialogFragmentHelper.showConfirmDailog(((FragmentActivity) activity).getSupportFragmentManager(), rationale, new IDialogResultListener<Integer>() {
            @Override
            public void onDataResult(Integer integerResult) {
                // Positive runs the normal system request. Negative reports every requested
                // permission as denied without asking the system. Any other button value does
                // nothing.
                switch (integerResult) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Log.d(TAG, "onDataResult: ");
                        excuteRequestPermission(target,perms,requestCode);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        if(target instanceof OnPermissionsDeniedListener){
                            ((OnPermissionsDeniedListener) target).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Opens this app's details screen in system settings, where the user can change permissions;
     * the return arrives in the activity's onActivityResult with request code 120.
     */
    public static void showSystemSetting(Activity activity) {
        Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        mIntent.setData(Uri.fromParts("package",activity.getPackageName(),null));
        activity.startActivityForResult(mIntent,120);
    }


    /**
     * Sends the request through the API that matches the target type, so the system result comes
     * back to that same Activity or androidx Fragment.
     */
    private static void excuteRequestPermission(Object object,String[] perms,int requestCode){
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions(((Activity) object), perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);

        } else if (object instanceof android.app.Fragment) {
            // no request is made for android.app.Fragment
        }
    }

    /**
     * True as soon as any one permission needs a rationale, checked in array order; an empty array
     * gives false.
     */
    private static boolean shouldShowPermsRationale(Activity activity, String... perms) {
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for any other type, and also when a fragment's getActivity returns null.
     */
    public static Activity castObjectToActivity(@NonNull Object object){
        if (object instanceof Activity) {
            return ((Activity) object);
        }else if(object instanceof Fragment){
            return ((Fragment) object).getActivity();
        }else if(object instanceof android.app.Fragment){
            return ((android.app.Fragment) object).getActivity();
        }
        return null;
    }

    /**
     * Call this from the Activity's or Fragment's own onRequestPermissionsResult, passing itself
     * as object. grantResults must be at least as long as perms, matched index by index. Example:
     * perms {CAMERA, LOCATION} with results {GRANTED, DENIED} gives denied [LOCATION], then
     * granted [CAMERA]. Denied is always reported before granted, and an empty list is never
     * reported.
     */
    public static void onRequestPermissionsResult(Context context, int requestCode,String[] perms,int[] grantResults, Object object){
        List<String> deniedPermissions = new ArrayList<>();
        List<String> grantedPermissions = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            String perm = perms[i];
            int grantResult = grantResults[i];
            if(grantResult==PackageManager.PERMISSION_GRANTED){
                grantedPermissions.add(perm);
            }else {
                deniedPermissions.add(perm);
            }
        }
        if (!deniedPermissions.isEmpty() && object instanceof OnPermissionsDeniedListener){
            ((OnPermissionsDeniedListener) object).onPermissionsDenied(requestCode,deniedPermissions);
        }
        if (!grantedPermissions.isEmpty() && object instanceof OnPermissionsGrantedListener){
            ((OnPermissionsGrantedListener) object).onPermissionsGranted(requestCode,grantedPermissions);
        }
    }
}
