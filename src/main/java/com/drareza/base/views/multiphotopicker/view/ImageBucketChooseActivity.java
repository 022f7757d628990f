/*
 * Queries the device's MediaStore once in onCreate, groups image paths by folder name into
 * mBuckets, and shows the folder list. Choosing a folder swaps in a grid of its pictures, and back
 * returns to the list before it leaves the screen. A tap on a picture toggles it in mSelected, up
 * to the limit passed in the intent, and the top bar's right text shows picked count against that
 * limit. The done text posts a copy of the selection on EventBus only when something is picked,
 * then finishes.
 */
package com.drareza.base.views.multiphotopicker.view;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.multiphotopicker.model.ImageItem;
import com.drareza.common.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks up to "can_add_image_size" pictures from the device's images: first a folder (bucket),
 * then pictures in it. "完成" posts the picked pictures as an ArrayList<ImageItem> on EventBus and
 * closes.
 */
public class ImageBucketChooseActivity extends BaseActivity {

    private static final String TAG = "ImageBucketChooseActivity";
    /**
     * Intent extra with how many pictures may still be picked.
     */
    private static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";

    private TopBar mTopBar;
    private ListView mLvBucket;
    private GridView mGvImage;
    private TextView mTvEmpty;

    private int mCanAddSize;
    /**
     * LinkedHashMap keeps folders in the order they are first met. mBucketNames holds the same
     * keys so the list adapter can look a folder up by position.
     */
    private final Map<String, List<ImageItem>> mBuckets = new LinkedHashMap<>();
    private final List<String> mBucketNames = new ArrayList<>();
    /**
     * Pictures of the open folder. This is the same list object held in mBuckets, not a copy.
     */
    private List<ImageItem> mShownImages = new ArrayList<>();
    /**
     * Picks across all folders, in tap order. ImageItem does not override equals, so contains and
     * remove match the same instance.
     */
    private final ArrayList<ImageItem> mSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_bucket_choose);
        // The default is 0, so without the extra every tap hits the limit.
        mCanAddSize = getIntent().getIntExtra(EXTRA_CAN_ADD_IMAGE_SIZE, 0);

        mTopBar = (TopBar) findViewById(R.id.bucket_topbar);
        mLvBucket = (ListView) findViewById(R.id.bucket_lv_bucket);
        mGvImage = (GridView) findViewById(R.id.bucket_gv_image);
        mTvEmpty = (TextView) findViewById(R.id.bucket_tv_empty);

        mTopBar.setTvTitle(R.string.uikit_choose_album);
        mTopBar.setIvLeft(R.drawable.icon_back);
        mTopBar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTopBar.setTvRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        updateDoneText();

        loadImages();
        // The empty text shows when no picture was found or the query returned null.
        mTvEmpty.setVisibility(mBuckets.isEmpty() ? View.VISIBLE : View.GONE);
        mLvBucket.setAdapter(mBucketAdapter);
        mLvBucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBucket(mBucketNames.get(position));
            }
        });
        mGvImage.setAdapter(mImageAdapter);
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(mShownImages.get(position));
            }
        });
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * Reads every picture of the device's image store, newest first, grouped by folder.
     */
    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                // A row without a file path cannot be shown, so it is skipped.
                if (path == null) {
                    continue;
                }
                if (bucket == null) {
                    // Pictures without a folder name are gathered into one nameless folder.
                    bucket = "";
                }
                List<ImageItem> images = mBuckets.get(bucket);
                if (images == null) {
                    images = new ArrayList<>();
                    mBuckets.put(bucket, images);
                    // A name is added only the first time it is met, so mBucketNames has no
                    // duplicates and matches the map's keys.
                    mBucketNames.add(bucket);
                }
                ImageItem item = new ImageItem();
                item.sourcePath = path;
                images.add(item);
            }
        } finally {
            // Closed in finally so the cursor is released even when reading throws.
            cursor.close();
        }
    }

    private void showBucket(String name) {
        // Every folder built by loadImages holds at least one picture.
        mShownImages = mBuckets.get(name);
        mTopBar.setTvTitle(name);
        mImageAdapter.notifyDataSetChanged();
        mLvBucket.setVisibility(View.GONE);
        mGvImage.setVisibility(View.VISIBLE);
    }

    private void toggle(ImageItem item) {
        // Tapping a picked picture unpicks it, even when the limit is reached.
        if (mSelected.contains(item)) {
            mSelected.remove(item);
        } else if (mSelected.size() >= mCanAddSize) {
            Toast.makeText(this, getString(R.string.uikit_image_limit, mCanAddSize), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(item);
        }
        mImageAdapter.notifyDataSetChanged();
        updateDoneText();
    }

    private void updateDoneText() {
        // Filled with the picked count and the limit, for example 2 and 9.
        mTopBar.setTvRight(getString(R.string.uikit_image_done, mSelected.size(), mCanAddSize));
    }

    private void finishWithSelection() {
        if (!mSelected.isEmpty()) {
            // Posts a copy, so later changes to mSelected do not reach subscribers.
            EventBus.getDefault().post(new ArrayList<>(mSelected));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // A visible grid means a folder is open; back closes the folder and restores the title
        // instead of leaving the screen.
        if (mGvImage.getVisibility() == View.VISIBLE) {
            mGvImage.setVisibility(View.GONE);
            mLvBucket.setVisibility(View.VISIBLE);
            mTopBar.setTvTitle(R.string.uikit_choose_album);
        } else {
            super.onBackPressed();
        }
    }

    private void showImage(String path, ImageView imageView) {
        ImageLoader.getInstance().displayImage("file://" + path, imageView, ImageOptions.getCommonOptions());
    }

    private final BaseAdapter mBucketAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mBucketNames.size();
        }

        @Override
        public Object getItem(int position) {
            return mBucketNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
            }
            String name = mBucketNames.get(position);
            List<ImageItem> images = mBuckets.get(name);
            ((TextView) convertView.findViewById(R.id.bucket_tv_name)).setText(name);
            ((TextView) convertView.findViewById(R.id.bucket_tv_count)).setText(String.valueOf(images.size()));
            // The first item is the folder's newest picture, and every listed folder has at least
            // one.
            showImage(images.get(0).sourcePath, (ImageView) convertView.findViewById(R.id.bucket_iv_cover));
            return convertView;
        }
    };

    private final BaseAdapter mImageAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mShownImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mShownImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
            }
            ImageItem item = mShownImages.get(position);
            showImage(item.sourcePath, (ImageView) convertView.findViewById(R.id.grid_iv_image));
            // Recycled cells keep their old check mark, so it is set again for every position;
            // INVISIBLE keeps the mark's place in the cell.
            convertView.findViewById(R.id.grid_iv_check).setVisibility(mSelected.contains(item) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    };
}
