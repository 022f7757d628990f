/*
 * A ViewPager with its own adapter, which holds a copy of the item list. Each page is a new
 * PhotoView made when the pager asks for it, filled by the subclass's onLoadingImage, and removed
 * when the pager destroys that page. Views are not reused between pages. setData replaces the list
 * and tells the adapter that it changed.
 */
package com.tencent.qcloud.tim.uikit.component.photoview.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.qcloud.tim.uikit.component.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a list of images, one PhotoView per item; a subclass loads each item's image
 * into its view in onLoadingImage.
 */
public abstract class ImagePhotoViewBrowser<T> extends ViewPager {

    /**
     * Filled only by copying in setData. Later changes to the caller's list do not reach the pager
     * until setData is called again.
     */
    private final List<T> mItems = new ArrayList<>();

    public ImagePhotoViewBrowser(Context context) {
        this(context, null);
    }

    public ImagePhotoViewBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The PhotoView returned by instantiateItem is itself the page's key object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                // Attached to the container before loading, so the subclass works on a view that
                // is already in the pager.
                container.addView(photoView);
                onLoadingImage(mItems.get(position), photoView, position);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setData(List<T> items) {
        mItems.clear();
        mItems.addAll(items);
        // Refreshes the adapter, including the page count, from the new list.
        getAdapter().notifyDataSetChanged();
    }

    public abstract void onLoadingImage(T item, PhotoView imageView, int position);
}
