package com.drareza.base.component;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.drareza.common.utils.L;
import com.example.lpermission.PermissionHelper;

/**
 * Base for the app's screens. Lifecycle events are logged under the tag from getActivityName(), and
 * permission results go on to PermissionHelper with this activity as the target.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.d(getActivityName(), "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.d(getActivityName(), "onDestroy");
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度, 0 when the platform names none
     */
    public int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    /**
     * @return activity模块名
     */
    public abstract String getActivityName();
}
