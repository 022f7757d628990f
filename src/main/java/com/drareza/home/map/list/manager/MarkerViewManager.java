/*
 * Keeps one process-wide cache of inflated marker views keyed by an int index, so the same index
 * returns the same View. take inflates the layout on the first request for an index, attaches a
 * MakerViewHolder as its tag and stores the view in a SparseArray. release clears both collections
 * and sets them to null.
 */
package com.drareza.home.map.list.manager;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drareza.R;
import com.drareza.base.views.CircleProgressImageView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MarkerViewManager {

    private static final String TAG = "MarkerViewManager";

    private static MarkerViewManager mManager;

    private List<WeakReference<View>> mViewList;
    private SparseArray<View> mViewMap;

    private MarkerViewManager() {
        mViewList = Collections.synchronizedList(new LinkedList<WeakReference<View>>());
        mViewMap = new SparseArray<>();
    }

    /**
     * The view is created lazily, and the synchronized re-check stops two threads from each
     * building one on the first call.
     */
    public static MarkerViewManager getInstance() {
        if (null == mManager) {
            synchronized (MarkerViewManager.class) {
                if (null == mManager) {
                    mManager = new MarkerViewManager();
                }
            }
        }
        return mManager;
    }

    /**
     * 按index取出缓存的View，没有则新建
     */
    public View take(Context context, int index) {
        // With no context, nothing is inflated and null is returned, so callers must handle a null
        // view.
        if (null == context)
            return null;
        View view = mViewMap.get(index);
        if (null == view) {
            Log.i(TAG, "新建的一个View");
            // The view is inflated with no parent and stays unattached until a caller adds it,
            // such as a map marker.
            view = LayoutInflater.from(context).inflate(R.layout.item_info_window, null);
            MakerViewHolder holder = new MakerViewHolder(view);
            // The holder is stored as the tag so callers can reach the child views without calling
            // findViewById again.
            view.setTag(holder);
            mViewMap.put(index, view);
        }
        return view;
    }

    /**
     * 回收View，当前为空实现
     * @param view
     */
    public void recycle(View view) {
    }

    /**
     * Looks up the five child views of the layout once, when the view is created.
     */
    public static class MakerViewHolder {
        public CircleProgressImageView mIvAvatar;
        public TextView mTvContent;
        public TextView mTvMoney;
        public ViewGroup mVgMoney;
        public LinearLayout mLlContent;

        public MakerViewHolder(View rootView) {
            mIvAvatar = (CircleProgressImageView) rootView.findViewById(R.id.map_iv_avatar);
            mTvContent = (TextView) rootView.findViewById(R.id.map_tv_content);
            mTvMoney = (TextView) rootView.findViewById(R.id.map_tv_money);
            mVgMoney = (ViewGroup) rootView.findViewById(R.id.map_vg_money);
            mLlContent = (LinearLayout) rootView.findViewById(R.id.map_ll_content);
        }
    }

    public void release() {
        mViewMap.clear();
        mViewList.clear();
        mViewList = null;
        mViewMap = null;
    }
}
