/*
 * Checks the server for a newer app version, keeps the result in App, and then either downloads
 * the APK through ApkUpdateService or installs a copy that is already downloaded. checkForUpdate
 * posts the current version code, location and token. A response code of 1 is stored as the
 * pending update and, if requested, leads to startUpdate. startUpdate reuses the existing sxbb.apk
 * only when its MD5 matches, and otherwise deletes it and downloads again. mNeedNotify decides
 * whether the user is asked through the shared WarningDialog and sees a progress dialog. The
 * activity is held weakly, and the download, install and dialog setup paths return early once it
 * is gone.
 */
package com.drareza.common.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.Constants;
import com.drareza.R;
import com.drareza.common.event.CheckUpdateSuccessEvent;
import com.drareza.common.model.ApkUpdateInfo;
import com.drareza.common.service.ApkUpdateService;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.dialog.WarningDialog;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class ApkUpdateManager {
    /**
     * Held weakly so this manager, which pending network callbacks keep reachable, does not stop
     * the activity from being collected. This is why get() is null-checked before use.
     */
    private WeakReference<AppCompatActivity> mWeakActivity;
    /**
     * Created only in notify mode when the download service starts. hideDownloadDialog dismisses
     * it.
     */
    private ProgressDialog mDownloadingDialog;
    /**
     * One dialog is shared by three prompts. Each show method resets its title, texts and both
     * listeners before showing it, so the last prompt's listeners are the ones in effect. It stays
     * null if the activity was already gone at construction.
     */
    private WarningDialog mUpdateDialog;
    private PreferenceUtils mPreferenceUtils;
    /**
     * True means the user-facing mode: prompts before downloading, a progress dialog and a
     * mobile-data warning. False means a silent download over Wi-Fi only. The flag is also passed
     * to the service as NEED_NOTIFY.
     */
    private boolean mNeedNotify;

    public ApkUpdateManager(AppCompatActivity activity) {
        // Defaults to the silent mode.
        this(activity, false);
    }

    public ApkUpdateManager(AppCompatActivity activity, boolean needNotify) {
        mWeakActivity = new WeakReference<>(activity);
        mPreferenceUtils = PreferenceUtils.getInstance(activity);
        this.mNeedNotify = needNotify;
        initUpdateDialog();
    }

    /**
     * The result code is posted on the EventBus for every successful response, not only when an
     * update exists. Request errors are dropped without any callback.
     */
    public void checkForUpdate(final boolean needToDownload) {
        int versionCode = App.getVersionCode();
        OkHttpClientManager.postAsyn(Url.CHECK_FOR_UPDATE,
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("version_code", versionCode + ""),
                        new OkHttpClientManager.Param("latitude", mPreferenceUtils.getLatitude()),
                        new OkHttpClientManager.Param("longitude", mPreferenceUtils.getLongitude()),
                        new OkHttpClientManager.Param("xztoken", mPreferenceUtils.getXZTOKEN())
                },
                new OkHttpClientManager.ResultCallback<ApkUpdateInfo>() {
                    @Override
                    public void onResponse(ApkUpdateInfo response) {
                        EventBus.getDefault().post(new CheckUpdateSuccessEvent(response.getCode()));
                        // Code 1 is treated as "update available". The info is stored before
                        // startUpdate because startUpdate, the dialogs and installNewApk all read
                        // it back from App.
                        if (response.getCode() == 1) {
                            App.putApkUpdateInfo(response);
                            if (needToDownload) {
                                startUpdate();
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }
                }
        );
    }

    /**
     * Example: the file exists and the MD5 matches, so the user is asked to install. The file
     * exists but the MD5 differs, or the check throws and leaves the flag false, so the file is
     * deleted and downloaded again. There is no file, so it is downloaded directly. In notify mode
     * the download waits for the user to confirm.
     */
    private void startUpdate() {
        ApkUpdateInfo apkUpdateInfo = App.getApkUpdateInfo();
        if (apkUpdateInfo != null) {
            File apkFile = new File(Constants.FilePath.APK_PATH, "sxbb.apk");
            if (apkFile.exists() && apkFile.isFile()) {
                boolean isApkFileVerified = false;
                try {
                    isApkFileVerified = MD5.checkMD5(apkUpdateInfo.getData().getMd5(), apkFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isApkFileVerified) {
                    //show dialog and ask for update
                    showUpdateDialog();
                } else {
                    apkFile.delete();
                    //重新下载
                    if (mNeedNotify) {
                        showDownloadDialog();
                    } else {
                        startDownload();
                    }
                }
            } else {
                //直接下载
                if (mNeedNotify) {
                    showDownloadDialog();
                } else {
                    startDownload();
                }
            }
        }
    }

    /**
     * On Wi-Fi the download starts at once. On mobile data only notify mode asks, through the
     * network warning. The silent mode on mobile data, and any mode with no connection, does
     * nothing.
     */
    private void startDownload() {
        if (mWeakActivity.get() == null) return;
        if (NetworkUtils.isWifiConnected(mWeakActivity.get())) {
            startDownloadService();
        } else if (NetworkUtils.isMobileConnected(mWeakActivity.get())) {
            if (mNeedNotify) {
                showNetWorkWarningDialog();
            }
        }
    }

    private void startDownloadService() {
        if (mWeakActivity.get() == null) return;
        final Intent intent = new Intent(mWeakActivity.get(), ApkUpdateService.class)
                .putExtra("NEED_NOTIFY", mNeedNotify);
        mWeakActivity.get().startService(intent);
        // Touching outside the dialog does not dismiss it, but cancelling it, for example with the
        // back key, stops the download service.
        if (mNeedNotify) {
            mDownloadingDialog = new ProgressDialog(mWeakActivity.get());
            mDownloadingDialog.setCanceledOnTouchOutside(false);
            mDownloadingDialog.setMessage("下载中....");
            mDownloadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mWeakActivity.get().stopService(intent);
                }
            });
            mDownloadingDialog.show();
        }
    }

    /**
     * Requires App.getApkUpdateInfo() to be non-null, because its message is placed in the dialog
     * text.
     */
    public void showUpdateDialog() {
        mUpdateDialog.setTitle("版本更新");
        mUpdateDialog.setWarning("新安装包已下载完毕：\n\n" + App.getApkUpdateInfo().getMsg());
        mUpdateDialog.setCancelText("下次再说");
        mUpdateDialog.setSureText("马上安装");
        mUpdateDialog.setCanelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the installer activity is launched.
                mUpdateDialog.dismiss();
                installNewApk();
            }
        });
        mUpdateDialog.show();
    }

    private void showNetWorkWarningDialog() {
        mUpdateDialog.setTitle("检测到新版本");
        mUpdateDialog.setWarning("当前处于非wifi环境下,是否\n立刻下载更新？");
        mUpdateDialog.setCancelText("稍后");
        mUpdateDialog.setSureText("立即下载");
        mUpdateDialog.setCanelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpdateDialog.dismiss();
                // Confirming here calls the service directly, so it skips the Wi-Fi check that
                // would lead back to this same warning.
                startDownloadService();
            }
        });
        mUpdateDialog.show();
    }

    private void showDownloadDialog() {
        mUpdateDialog.setTitle("检测到新版本");
        mUpdateDialog.setWarning(App.getApkUpdateInfo().getMsg());
        mUpdateDialog.setCancelText("下次再说");
        mUpdateDialog.setSureText("马上下载");
        mUpdateDialog.setCanelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpdateDialog.dismiss();
                // Confirming goes through startDownload, so the network check still applies. On
                // mobile data the user is asked a second time by the network warning.
                startDownload();
            }
        });
        mUpdateDialog.show();
    }

    /**
     * These default texts are always replaced by the show methods before the dialog appears.
     */
    private void initUpdateDialog() {
        if (mWeakActivity.get() == null) return;
        mUpdateDialog = new WarningDialog(mWeakActivity.get(), R.style.NoTitleDialog);
        mUpdateDialog.setTitle("版本更新");
        mUpdateDialog.setWarning("全新的安装包已经为您准备好了");
        mUpdateDialog.setCancelText("下次再说");
        mUpdateDialog.setSureText("马上安装");
    }

    /**
     * Does nothing when no progress dialog was ever created, which is the case in the silent mode.
     */
    public void hideDownloadDialog() {
        if (mDownloadingDialog != null) {
            mDownloadingDialog.dismiss();
        }
    }

    private void installNewApk() {
        ApkUpdateInfo apkUpdateInfo = App.getApkUpdateInfo();
        if (mWeakActivity.get() == null) return;
        if (apkUpdateInfo != null) {
            File apkFile = new File(Constants.FilePath.APK_PATH, "sxbb.apk");
            if (apkFile.exists() && apkFile.isFile()) {
                final Intent intent = new Intent();
                // The install screen is started as a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                    Uri apkUri = FileProvider.getUriForFile(mWeakActivity.get(), "com.drareza.apputils.SxbbSelfFileProvider", apkFile);
                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    // Before N, a plain file URI is accepted by the package installer.
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                }
                mWeakActivity.get().startActivity(intent);
            }
        }
    }

}
