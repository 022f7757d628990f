/*
 * Shows one image full screen, from the URL passed in the "imgUrl" intent extra, in a zoomable
 * PhotoView. init starts the load with ImageLoader. Its listener shows the progress bar while
 * loading and hides it on completion or failure. On failure it also toasts a message chosen from
 * the failure type, and on completion it keeps the bitmap in mbBitmap. A tap on the photo closes
 * the activity, and a long press passes mbBitmap to the save-picture dialog.
 */
package com.drareza.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drareza.R;
import com.drareza.common.photo.zoom.PhotoViewAttacher;
import com.drareza.common.utils.ImageOptions;
import com.drareza.common.utils.PictureUtil;
import com.umeng.analytics.MobclickAgent;

public class ImageDetailActivity extends Activity {

    private PhotoView pv_photo;
    private PhotoViewAttacher mAttacher; // 图片插件
    private ProgressBar progressBar;

    private String imgUrl;
    private String aid;
    /**
     * Set only in onLoadingComplete; showPhotoActionDialog hands it to PictureUtil.
     */
    private Bitmap mbBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_image_detail);

        findview();
        init();
    }

    private void findview() {
        pv_photo = (PhotoView) findViewById(R.id.pv_photo);
        progressBar = (ProgressBar) findViewById(R.id.waitingbar);
    }

    private void init() {
        Bundle extras = getIntent().getExtras();
        imgUrl = extras.getString("imgUrl");

        ImageLoader.getInstance().displayImage(imgUrl, pv_photo,
                ImageOptions.getCommonOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        String message = null;
                        // Maps each listed FailReason type to its own message, which the toast
                        // below shows.
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                message = "下载错误";
                                break;
                            case DECODING_ERROR:
                                message = "图片无法显示";
                                break;
                            case NETWORK_DENIED:
                                message = "网络有问题，无法下载";
                                break;
                            case OUT_OF_MEMORY:
                                message = "图片太大无法显示";
                                break;
                            case UNKNOWN:
                                message = "未知的错误";
                                break;
                        }
                        Toast.makeText(ImageDetailActivity.this, message, Toast.LENGTH_SHORT).show();

                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        mbBitmap = loadedImage;
                        progressBar.setVisibility(View.GONE);
                    }
                });

        // The attacher wraps pv_photo once displayImage has been started and supplies the tap and
        // long-press callbacks below.
        mAttacher = new PhotoViewAttacher(pv_photo);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Any tap on the photo closes this screen and returns to the caller.
                finish();
            }
        });

        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                showPhotoActionDialog();
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    public void delete(View view) {
    }

    /**
     * show photo action dialog.
     */
    private void showPhotoActionDialog() {
        PictureUtil.showSavePictureDialog(this, mbBitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; onPause ends it.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
