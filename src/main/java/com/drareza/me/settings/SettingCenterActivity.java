/*
 * Runs the settings screen. It opens the profile, message settings or login screen depending on
 * login state, lets the user pick and save a theme color, and checks for app updates. Update
 * results come back as EventBus events from ApkUpdateManager, so the activity registers with the
 * bus in onCreate and unregisters in onDestroy. A check the user asks for first needs write access
 * to external storage; if that is missing, the permission is requested and the check reruns once
 * it is granted. The isNeedToast flag separates such user checks from the silent check made at
 * startup.
 */
package com.drareza.me.settings;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.lpermission.PermissionHelper;
import com.example.lpermission.impl.PermissionsCallback;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.drareza.App;
import com.drareza.Constants;
import com.drareza.R;
import com.drareza.activity.LoginActivity;
import com.drareza.base.RxPermissionHelper;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.event.CheckUpdateSuccessEvent;
import com.drareza.common.event.DownloadApkSuccessEvent;
import com.drareza.common.utils.ApkUpdateManager;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.dialog.ColorPickerDialog;
import com.drareza.dialog.WarningDialog;
import com.drareza.me.info.InfoActivity;
import com.drareza.me.message.MsgSettingActivity;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingCenterActivity extends BaseActivity implements View.OnClickListener, PermissionsCallback {

    /**
     * Request code shared by the storage permission request and the grant callback that matches
     * it.
     */
    private static final int REQUEST_STORAGE = 100;

    private static final String TAG = "SettingCenterActivity";
    private TextView tv_update_state;
    private TextView tv_red_dot;
    private TextView tv_theme_setting;
    private TopBar ll_topbar;
    private ApkUpdateManager mApkUpdateManager;
    private RippleView rv_my_info;
    private RippleView rv_msg_setting;
    private RippleView rv_check_update;
    private Context mContext;
    private ProgressDialog pd;
    /**
     * Becomes true only after the user taps the update row, which keeps the startup check from
     * showing an "is last" toast.
     */
    private boolean isNeedToast = false;
    /**
     * Theme color shown in the top bar. It starts as the saved color and follows the picker while
     * the picker is open.
     */
    private int lastColor;
    /**
     * Counts taps on the profile row. It only ever grows, so from the third tap on, each tap opens
     * DebugActivity instead.
     */
    private int clickCount;
    private WarningDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_setting_center);

        findView();
        init();
        // Registration lets the @Subscribe methods below receive update events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

    }

    private void findView() {
        ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
        tv_update_state = (TextView) findViewById(R.id.tv_update_state);
        tv_red_dot = (TextView) findViewById(R.id.tv_red_dot);
        tv_theme_setting = (TextView) findViewById(R.id.tv_theme_setting);
        rv_my_info = (RippleView) findViewById(R.id.rv_my_info);
        rv_msg_setting = (RippleView) findViewById(R.id.rv_msg_setting);
        rv_check_update = (RippleView) findViewById(R.id.rv_check_update);
    }

    private void init() {

        mContext = this;
        isNeedToast = false;
        lastColor = PreferenceUtils.getInstance(this).getThemeColor();

        initProgressDialog();
        initTopBar();
        tv_theme_setting.setOnClickListener(this);
        String text = getResources().getString(R.string.current_version) + App.getVersionName();
        tv_update_state.setText(text);

        mApkUpdateManager = new ApkUpdateManager(this, true);
        // The startup check skips the progress dialog and runs with isNeedToast false, so its
        // result only updates the version label and the red dot.
        mApkUpdateManager.checkForUpdate(false);

        rv_my_info.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // 测试调试界面入口
                clickCount++;
                // Example: the first and second taps go to InfoActivity or LoginActivity, and the
                // third and every later tap open the debug screen.
                if(clickCount >= 3) {
                    Intent intent = new Intent(mContext, DebugActivity.class);
                    startActivity(intent);
                } else {
                    // A non-empty stored token counts as logged in here, while the message row
                    // below asks App.isLogin() instead.
                    if (!PreferenceUtils.getInstance(mContext).getXZTOKEN().equals("") && PreferenceUtils.getInstance(mContext).getXZTOKEN() != null) {
                        startActivity(new Intent(mContext, InfoActivity.class));
                    } else {

                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            }
        });

        rv_msg_setting.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (App.isLogin()) {
                    startActivity(new Intent(SettingCenterActivity.this, MsgSettingActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });

        rv_check_update.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Set before checkUpdate so the result handler shows the "is last" toast for this
                // user-started check.
                isNeedToast = true;
                checkUpdate();
                String text = getResources().getString(R.string.current_version) + App.getVersionName();
                String versionCode = String.format("(%s)", App.getVersionCode());
                // The version code is appended only after a manual tap, for example "(21)" for
                // version code 21. A found update later replaces this whole text.
                tv_update_state.setText(text + versionCode);
            }
        });

    }

    private void initProgressDialog() {
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.update_ing));
        // The dialog is cancelable, so the user can dismiss it with back; the result handler also
        // dismisses it.
        pd.setCancelable(true);
    }

    private void initTopBar() {
        ll_topbar.setBgColor(lastColor);
        ll_topbar.setTvTitle(R.string.setting_center);
        ll_topbar.setIvLeft(R.drawable.icon_back);
        ll_topbar.setIvLeftVisibility(true);
        ll_topbar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_OK to whatever started this screen, then closes it.
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_my_info:
                if (!PreferenceUtils.getInstance(mContext).getXZTOKEN().equals("") && PreferenceUtils.getInstance(mContext).getXZTOKEN() != null) {
                    startActivity(new Intent(mContext, InfoActivity.class));
                } else {

                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.tv_msg_setting:
                if (App.isLogin()) {
                    startActivity(new Intent(SettingCenterActivity.this, MsgSettingActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.tv_theme_setting:
                ColorPickerDialog.showColorPickerDialog(mContext, new ColorPicker.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        // Called as the picker moves, so lastColor holds the latest preview color.
                        lastColor = color;
                    }
                }, new ColorPickerDialog.OnConfirmClickListener() {
                    @Override
                    public void onClick(int color) {
                        // Saves lastColor, the last color reported by the picker, rather than the
                        // color argument passed to this click.
                        PreferenceUtils.getInstance(mContext).setThemeColor(lastColor);
                    }
                }, lastColor);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHaveNewVersionEvent(CheckUpdateSuccessEvent event) {
        // Dismissed for every result. For the silent startup check the dialog was never shown, and
        // dismissing a dialog that is not showing does nothing.
        pd.dismiss();
        // Code 1 means a newer version exists. Any other code shows the "is last" toast after a
        // check the user asked for.
        if (event.getCode() == 1) {
            tv_update_state.setText(R.string.have_new);
            tv_red_dot.setVisibility(View.VISIBLE);
        } else {
            if (isNeedToast)
                ToastUtils.showShort(mContext, R.string.is_last);
            tv_red_dot.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecevieDownloadSuccessEvent(DownloadApkSuccessEvent event) {

        // Closes the update manager's download dialog once the APK download finishes.
        mApkUpdateManager.hideDownloadDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops bus events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    private void installNewApk() {
        if (App.getApkUpdateInfo() != null) {

            File consoleFile = new File(Constants.FilePath.APK_PATH, "sxbb.apk");
            if (consoleFile.exists() && consoleFile.isFile()) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
                    Uri uri = FileProvider.getUriForFile(this, "com.drareza.apputils.SxbbSelfFileProvider", consoleFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(consoleFile), "application/vnd.android.package-archive");
                }

                startActivityForResult(intent, 2);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        // Shown for any denied request code; the update check then simply does not run.
        Toast.makeText(mContext, "授权失败，无法下载", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        // Reruns the check only for this screen's storage request; the size check matches the
        // single permission that checkUpdate asks for.
        if (requestCode == REQUEST_STORAGE && permissions.size() == 1) {
            checkUpdate();
        }
    }

    private void checkUpdate() {
        // The progress dialog and the manual check start only with storage access. Otherwise the
        // user's answer to the request arrives in onPermissionsGranted or onPermissionsDenied.
        if (RxPermissionHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            pd.show();
            mApkUpdateManager.checkForUpdate(true);
        } else {
            PermissionHelper.requestPermissions(this, REQUEST_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
