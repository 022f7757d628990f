/*
 * Shows one image page: the URL travels through the fragment arguments into onCreate, the view is
 * built in onCreateView with a zoom attacher, and onViewCreated starts the asynchronous load. The
 * loader listener drives the progress bar, shows a toast on failure, and on success keeps the
 * bitmap in mBitmap, which the long-press save dialog then uses. A tap anywhere on the photo
 * finishes the hosting activity.
 */
package com.drareza.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drareza.R;
import com.drareza.common.photo.zoom.PhotoViewAttacher;
import com.drareza.common.utils.ImageOptions;
import com.drareza.common.utils.PictureUtil;

/**
 * One page of ImagePagerActivity: shows the image of its URL. A tap closes the screen, and a long
 * press opens the save dialog, as in ImageDetailActivity.
 */
public class ImageDetailFragment extends Fragment {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String KEY_URL = "url";

    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher mAttacher;
    /**
     * Stays null until onLoadingComplete runs, so a long press before the load finishes, or after
     * it fails, passes null to the save dialog.
     */
    private Bitmap mBitmap;

    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        // The URL goes into the arguments Bundle rather than a field, so it survives when the
        // system recreates the fragment.
        args.putString(KEY_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL stays null and the loader is asked to display null.
        mImageUrl = getArguments() != null ? getArguments().getString(KEY_URL) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_image_detail, container, false);
        mImageView = (ImageView) v.findViewById(R.id.iv_image_detail);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_image_detail);

        // The attacher takes over touch handling for the ImageView, so tap and long-press
        // listeners are set on it rather than on the view.
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PictureUtil.showSavePictureDialog(getActivity(), mBitmap);
                // Returning true consumes the long press so nothing else reacts to it.
                return true;
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mImageView and progressBar are already set when the listener
        // callbacks fire.
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, ImageOptions.getCommonOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The switch picks one message per failure type; a type with no case
                        // leaves message null.
                        String message = null;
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
                        // The load can finish after the fragment has left its activity; without a
                        // context there is no toast, but the progress bar is still hidden.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Keeps the decoded bitmap for the save dialog.
                        mBitmap = loadedImage;
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
