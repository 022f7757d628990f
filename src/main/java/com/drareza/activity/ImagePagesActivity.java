/*
 * Shows a list of image URLs in a paged photo fragment opened at a chosen index, and lets the user
 * save an image with a long press. Callers launch it through startActivity, which packs the list
 * and start index into the intent. init reads them back, creates DisplayPhotoFragment, registers
 * this activity as its long-click listener and places the fragment in the container. A long press
 * on page n looks up the URL at index n of the same list and shows an action sheet whose single
 * item saves that image to the device.
 */
package com.drareza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drareza.R;
import com.drareza.activity.details.ClickablePagerAdapter;
import com.drareza.activity.details.DisplayPhotoFragment;
import com.drareza.base.component.BaseAppActivity;
import com.drareza.common.utils.ImageOptions;
import com.drareza.common.utils.PictureUtil;

import java.util.ArrayList;

import zhangphil.iosdialog.widget.ActionSheetDialog;

public class ImagePagesActivity extends BaseAppActivity implements ClickablePagerAdapter.OnItemLongClickListener {
    private static final String TAG = "ImagePagesActivity";
    private static final String KEY_LIST = "key_list";
    private static final String KEY_POSITION = "key_position";

    private ArrayList<String> mImagesList;

    DisplayPhotoFragment mDisplayFragment;

    /**
     * Static launcher; the two extra keys written here must match the keys init reads back.
     */
    public static void startActivity(Context context, ArrayList<String> list, int position) {
        Intent intent = new Intent(context, ImagePagesActivity.class);
        intent.putExtra(KEY_LIST, list);
        intent.putExtra(KEY_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_image_pages;
    }

    @Override
    protected void init() {
        mImagesList = getIntent().getStringArrayListExtra(KEY_LIST);
        // The start index defaults to 0 when the caller supplied none.
        int position = getIntent().getIntExtra(KEY_POSITION, 0);
        mDisplayFragment = DisplayPhotoFragment.newInstance(mImagesList, position);
        mDisplayFragment.setOnPhotoLongClickListener(this);

        // replace rather than add, so the container ends up holding only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.pages_fl_container, mDisplayFragment).commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public String getActivityName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean onItemLongClick(int position) {
        // The adapter position indexes mImagesList, the same list handed to the fragment, so the
        // fragment's pages and this list must stay in the same order.
        showPhotoActionDialog(mImagesList.get(position));
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showPhotoActionDialog(final String url) {
        new ActionSheetDialog(ImagePagesActivity.this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true).addSheetItem(getResources().getString(R.string.save_to_phone),
                ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The bitmap is fetched synchronously with the shared loader options and
                        // recycled right after saving. The null and isRecycled checks stop recycle
                        // from running after a failed load or on an already-freed bitmap.
                        Bitmap cacheImage = ImageLoader.getInstance().loadImageSync(url, ImageOptions.getCommonOptions());
                        PictureUtil.savePicture(ImagePagesActivity.this, cacheImage);
                        if (cacheImage!=null&&!cacheImage.isRecycled()){
                            cacheImage.recycle();
                        }
                    }
                }).show();
    }

}
