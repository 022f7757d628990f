/*
 * Opens a local file in another app. getMineType maps the file's extension to a MIME type.
 * openThiirdApp builds a view intent with a FileProvider content URI and that type, and asks the
 * package manager which activities can handle it. It then builds one package-targeted intent per
 * handler, skipping packages whose name contains "tencent", and shows them in a chooser. Every
 * failure path shows the same short toast.
 */
package com.drareza.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import com.drareza.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentOpenUtils {

    /**
     * Matching is exact and case-sensitive, so "PDF", an unknown extension or "cvs" all return an
     * empty string.
     */
    public static String getMineType(String ext) {
        String mime = "";
        if (ext.equals("zip")) {
            mime = "application/x-zip-compressed";
        } else if (ext.equals("rar")) {
            mime = "application/x-rar-compressed";
        } else if (ext.equals("7z")) {
            mime = "application/x-7z-compressed";
        } else if (ext.equals("xls")) {
            mime = "application/vnd.ms-excel";
        } else if (ext.equals("xlsx")) {
            mime = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (ext.equals("ppt")) {
            mime = "application/vnd.ms-powerpoint";
        } else if (ext.equals("pptx")) {
            mime = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if (ext.equals("doc")) {
            mime = "application/msword";
        } else if (ext.equals("docx")) {
            mime = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (ext.equals("jpg")) {
            mime = "image/jpeg";
        } else if (ext.equals("png")) {
            mime = "image/png";
        } else if (ext.equals("bmp")) {
            mime = "image/bmp";
        } else if (ext.equals("pdf")) {
            mime = "application/pdf";
        } else if (ext.equals("txt")) {
            mime = "text/plain";
        } else if (ext.equals("cvs")) {
            mime = "";
        }
        return mime;
    }

    public static void openThiirdApp(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Takes the text after the last dot, so "report.final.docx" gives "docx". A name with no
        // dot gives lastIndexOf -1, so the whole name is used.
        String extName = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        String minetype = getMineType(extName);
        // FileProvider throws IllegalArgumentException if the file lies outside the paths
        // configured for this authority.
        Uri uri = FileProvider.getUriForFile(context, "com.drareza.apputils.SxbbSelfFileProvider", file);
        intent.setDataAndType(uri, minetype);
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, matching the
        // category added above.
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        if (!resInfos.isEmpty()) {
            List<Intent> targetIntents = new ArrayList<>();
            for (ResolveInfo resolveInfo : resInfos) {
                // Each handler gets its own intent carrying the read-URI grant, so the chosen app
                // can read the content URI. setPackage below pins that intent to this one app.
                Intent targetIntent = new Intent();
                targetIntent.setAction(Intent.ACTION_VIEW);
                targetIntent.addCategory(Intent.CATEGORY_DEFAULT);
                targetIntent.setDataAndType(uri, minetype);
                targetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ActivityInfo info = resolveInfo.activityInfo;
                // Tencent apps are left out of the chooser
                if (info.packageName.toLowerCase().contains("tencent")) {
                    continue;
                }
                targetIntent.setPackage(info.packageName);
                targetIntents.add(targetIntent);
            }
            // Reached when every handler was a skipped package.
            if (targetIntents.isEmpty()) {
                ToastUtils.showShort(context, R.string.select_app_to_open_failed);
                return;
            }
            // The first target becomes the chooser's main intent and is removed, so it is not
            // listed twice. For example, with handlers A, B and C, A is the target and B and C are
            // passed as EXTRA_INITIAL_INTENTS.
            Intent chooserIntent = Intent.createChooser(targetIntents.remove(0),
                    context.getResources().getString(R.string.select_app_to_open));
            if (chooserIntent == null) {
                ToastUtils.showShort(context, R.string.select_app_to_open_failed);
                return;
            }
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetIntents.toArray(new Parcelable[]{}));
            // If starting the activity fails, for example with ActivityNotFoundException, the
            // exception is caught here and a toast is shown instead.
            try {
                context.startActivity(chooserIntent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(context, R.string.select_app_to_open_failed);
            }
        } else {
            ToastUtils.showShort(context, R.string.select_app_to_open_failed);
        }
    }

    public static void openOfficeViewActivity(Context context, File file) {
    }
}
