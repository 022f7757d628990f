/*
 * Pages through cnt images in a ViewPager, each page shown by an ImageDetailFragment. The
 * launching intent supplies the start index, the page count and a base URL string. The adapter
 * builds each page's URL by appending the page index to that string. A text indicator shows the
 * one-based page number, and the current page is saved when the activity is recreated.
 */
package com.drareza.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.HackyViewPager;
import com.drareza.fragment.ImageDetailFragment;
import com.umeng.analytics.MobclickAgent;

public class ImagePagerActivity extends BaseActivity {

    public static final String TAG = "ImagePagerActivity";

    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Intent extra keys. EXTRA_IMAGE_URLS holds a single string, not a list, which serves as the
     * prefix of each page's URL.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_CNT = "image_cnt";
    public static final String EXTRA_IMAGE_URLS = "image_urls";


    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    private int cnt;
    private String urls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gushi_image_detail_pager);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // A missing count defaults to 0, which gives an adapter with no pages.
        cnt = getIntent().getIntExtra(EXTRA_IMAGE_CNT, 0);
        urls = getIntent().getStringExtra(EXTRA_IMAGE_URLS);


        mPager = (HackyViewPager) findViewById(R.id.pager);
        mPager.setOffscreenPageLimit(0);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls, cnt);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);

        // Starts at page 1; onPageSelected updates it as the user swipes.
        CharSequence text = getString(R.string.viewpager_indicator, 1);
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Turns the zero-based page index into the one-based number shown, so index 2
                // displays 3.
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1);
                indicator.setText(text);
            }

        });
        // A position saved by a recreated activity overrides the start index from the intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the page on screen so onCreate can restore it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }


    /**
     * As a FragmentStatePagerAdapter, it keeps only the saved state of pages that leave the
     * screen, not the fragments themselves.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private int cnt;
        private String urls;

        public ImagePagerAdapter(FragmentManager fm, String urls, int cnt) {
            super(fm);
            this.urls = urls;
            this.cnt = cnt;
        }

        @Override
        public int getCount() {
            return cnt;
        }

        @Override
        public Fragment getItem(int position) {
            // Plain string concatenation, not a path join: a base of "img_" and position 2 gives
            // "img_2".
            String url = urls + position;
            return ImageDetailFragment.newInstance(url);
        }

    }
}
