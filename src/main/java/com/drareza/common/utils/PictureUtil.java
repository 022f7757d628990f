/*
 * Loads, saves and registers picture files. getSmallBitmap decodes a file in two passes, first
 * reading only its dimensions and then decoding with an inSampleSize from calculateInSampleSize,
 * and bitmapToString turns that reduced bitmap into JPEG bytes. showSavePictureDialog offers a
 * save action that calls savePicture. savePicture checks write permission on AppCompatActivity
 * contexts, writes a timestamp-named PNG to a folder on external storage, asks the media scanner
 * to index it, and remembers the saved bitmap in the static isSave to skip repeat saves. The
 * remaining helpers create directories, delete files and build names.
 */
package com.drareza.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.lpermission.PermissionHelper;
import com.drareza.R;
import com.drareza.base.RxPermissionHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import zhangphil.iosdialog.widget.ActionSheetDialog;

public class PictureUtil {

    /**
     * Despite the name, returns the JPEG-encoded bytes (quality 60) of the file decoded by
     * getSmallBitmap, not a String.
     */
    public static byte[] bitmapToString(String filePath) {
        Bitmap bm = getSmallBitmap(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        return baos.toByteArray();
    }

    /**
     * Returns 1 when the image already fits within reqWidth × reqHeight, otherwise the smaller of
     * the two rounded size ratios. For a 1080-wide, 1920-high image and the 480 × 800 target, the
     * ratios are round(1920 / 800) = 2 and round(1080 / 480) = 2, giving 2; a 3000-wide, 4000-high
     * image gives min(5, 6) = 5.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    // 根据路径获得图片信息并按比例压缩，返回bitmap
    public static Bitmap getSmallBitmap(String filePath) {
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;
        // 此时返回的bitmap为null
        BitmapFactory.decodeFile(filePath, options);
        // 计算缩放比例
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // 当inJustDecodeBounds设为false时,BitmapFactory.decodeFile会将图片载入内存
        options.inJustDecodeBounds = false;
        // 此时返回bm为压缩后的图片
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Does nothing when the path does not exist, and the result of delete() is ignored.
     */
    public static void deleteTempFile(String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }


    /**
     * Asks the media scanner to index the file so it appears in gallery apps; no MIME type or
     * completion callback is passed.
     */
    public static void galleryAddPic(Context context, String pathString) {
        MediaScannerConnection.scanFile(context, new String[]{pathString},
                null, null);
    }

    /**
     * Returns a folder named by getAlbumName inside the public Pictures directory, creating it and
     * any missing parents on first use.
     */
    public static File getAlbumDir() {
        File storageDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getAlbumName());
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        return storageDir;
    }

    /**
     * 图片保存
     *
     * @param bitmap 要保存的图片
     */
    public static void showSavePictureDialog(final Context context, final Bitmap bitmap) {
            // Builds a cancellable action sheet with a single save item; tapping it saves the
            // bitmap unless the bitmap is null.
            new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem(context.getResources().getString(R.string.save_to_phone), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    if (bitmap != null) //当前图片存在的情况下
                                    {
                                        //存于手机
                                        savePicture(context, bitmap);
                                    }
                                }
                            }).show();
        }

    /**
     * The picture saved last: saving that same bitmap again only shows the picture_exits toast.
     */
    static Bitmap isSave;

    /**
     * 保存图片到sd卡
     */
    public static void savePicture(Context context, Bitmap bitmap) {
        // Write permission is checked only when the context is an AppCompatActivity; a missing
        // permission there triggers a request with code 3, and this call returns without saving,
        // so the user must save again after granting. Other contexts go straight to writing.
        if (context instanceof AppCompatActivity) {
            if (!RxPermissionHelper.hasPermissions((AppCompatActivity)context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Activity activity = PermissionHelper.castObjectToActivity(context);
                if (activity != null) {
                    PermissionHelper.requestPermissions(activity, 3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
                return;
            }
        }

        // Saves into a fixed folder directly under the external storage root; makeRootDirectory
        // creates only this one level.
        String path = Environment.getExternalStorageDirectory() + "/sxbb";
        makeRootDirectory(path);
        // The name has one-second resolution, so two saves within the same second target the same
        // file.
        String fileName = getDateFileName() + ".png";
        File file = new File(path, fileName);
        // The check uses object identity: an equal-looking copy of the last picture is written
        // again, and only the very same Bitmap object is refused.
        if (bitmap == isSave) {
            Toast.makeText(context, R.string.picture_exits, Toast.LENGTH_SHORT).show();
        } else {
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                galleryAddPic(context, path + "/" + fileName);
                Toast.makeText(context, context.getString(R.string.picture_is_saved) + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                out.flush();
                out.close();
                // Recorded only after a successful write, so a failed save can be retried with the
                // same bitmap.
                isSave = bitmap;
            } catch (Exception e) {
                // Any failure is shown to the user as the exception text instead of being thrown.
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * date+time类型的file name
     */
    public static String getDateFileName() {
        // The pattern yields a 14-digit year-to-second string in the device's default time zone.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curTime = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(curTime);
    }

    /**
     * 建立目录文件夹
     */
    public static void makeRootDirectory(String dirName) {
        File file;
        try {
            // Creates only the last path element, and any exception is swallowed, so the caller
            // learns nothing if creation fails.
            file = new File(dirName);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取相册文件夹名称
     */
    public static String getAlbumName() {
        return "sheguantong";
    }
}
