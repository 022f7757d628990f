package com.drareza.activity.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.drareza.R;
import com.drareza.base.views.HackyViewPager;

import java.util.ArrayList;

/**
 * Pages through a list of image URLs with DisplayImagePagerAdapter, starting at the given position.
 * A long press on a picture goes to the listener set with setOnPhotoLongClickListener.
 */
public class DisplayPhotoFragment extends Fragment {

    private static final String KEY_LIST = "key_list";
    private static final String KEY_POSITION = "key_position";

    private ClickablePagerAdapter.OnItemLongClickListener mLongClickListener;

    public static DisplayPhotoFragment newInstance(ArrayList<String> list, int position) {
        DisplayPhotoFragment fragment = new DisplayPhotoFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_LIST, list);
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be set before the fragment builds its view: the adapter made then keeps it.
     */
    public void setOnPhotoLongClickListener(ClickablePagerAdapter.OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HackyViewPager pager = (HackyViewPager) inflater.inflate(R.layout.frag_display_photo, container, false);
        DisplayImagePagerAdapter adapter = new DisplayImagePagerAdapter(getContext(),
                getArguments().getStringArrayList(KEY_LIST));
        adapter.setOnItemLongClickListener(mLongClickListener);
        pager.setAdapter(adapter);
        pager.setCurrentItem(getArguments().getInt(KEY_POSITION, 0));
        return pager;
    }
}
