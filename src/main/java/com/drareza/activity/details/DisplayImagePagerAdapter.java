/*
 * Pages through a list of image URLs, one zoomable image per page with a progress bar while it
 * loads. instantiateItem inflates a page, tags its image view with the position for the click
 * handling in ClickablePagerAdapter, hides it behind the progress bar and starts an ImageLoader
 * request whose callback swaps the two. destroyItem clears the image and removes the page. refresh
 * swaps the list, and because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds
 * every page already created.
 */
package com.drareza.activity.details;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drareza.R;
import com.drareza.base.views.TouchImageView;
import com.drareza.common.utils.ImageOptions;

import java.util.List;

public class DisplayImagePagerAdapter extends ClickablePagerAdapter {
    private LayoutInflater mLayoutInflater;

    private List<ImageView> imageViews;
    private List<String> mUrlList;
    private static final String TAG = "DisplayImagePagerAdapte";

    public DisplayImagePagerAdapter(Context context, List<String> urlList) {
        mUrlList = urlList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return mUrlList == null ? 0 : mUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page root returned by instantiateItem is itself the key object the pager matches
        // views against.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = mLayoutInflater.inflate(R.layout.item_photo_pager, container, false);

        TouchImageView mImageView = (TouchImageView) view.findViewById(R.id.item_photo_pager_iv);
        // Listeners are attached only if they were set before this page was created; one set later
        // reaches only pages created afterwards or rebuilt by refresh.
        mImageView = generateTouchImageView(position, mImageView);

        ProgressBar mProgressBar = (ProgressBar) view.findViewById(R.id.item_photo_pager_progressbar);

        mImageView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        String url = mUrlList.get(position);
        Log.d(getClass().getSimpleName(), " url = " + url);
        loadImage(url, mProgressBar, mImageView);

        // The pager does not add the page itself, so it must be added to the container before it
        // is returned.
        container.addView(view);
        return view;
    }

    private void loadImage(final String url, final ProgressBar progressBar, final TouchImageView imgView) {
        ImageLoader.getInstance()
                .loadImage(url, ImageOptions.MEMORY_CACHE_OPTIONS, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                        super.onLoadingComplete(imageUri, view, loadedBitmap);
                        // A recycled bitmap cannot be drawn, so the same URL is requested again
                        // with the same views, and this repeats for as long as a recycled bitmap
                        // comes back.
                        if (loadedBitmap.isRecycled()) {
                            loadImage(url, progressBar, imgView);
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setImageBitmap(loadedBitmap);
                        imgView.invalidate();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // The failure reason only picks the log text; the user sees no message.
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
                        Log.d("ImageDetailFragment", message);
                        progressBar.setVisibility(View.GONE);
                        // The image view is shown even on failure, so the progress bar does not
                        // stay on screen.
                        imgView.setVisibility(View.VISIBLE);
                    }
                });
    }

    private TouchImageView generateTouchImageView(int position, TouchImageView touchImageView) {
        // The position is stored under TAG_CLICK, where ClickablePagerAdapter.onClick and
        // onLongClick read it back.
        touchImageView.setTag(TAG_CLICK, position);
        if (mItemLongClickListener != null) touchImageView.setOnLongClickListener(this);
        if (mItemClickListener != null) touchImageView.setOnClickListener(this);
        return touchImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        Log.d(TAG, "destroyItem: ");
        View view = (View) object;
        ImageView imageView = view.findViewById(R.id.item_photo_pager_iv);
        // The page's reference to its bitmap is dropped before the view leaves the container.
        imageView.setImageDrawable(null);
        container.removeView(view);
    }

    public void refresh(List<String> urlList) {
        // The given list is kept as is; if it changes outside this adapter without another
        // refresh, getCount no longer matches the pages shown.
        mUrlList = urlList;
        this.notifyDataSetChanged();
    }
}
