/*
 * The frame holds a progress bar, added in the constructor, and the list, added by initialize.
 * initialize must run before the finish and enable calls, since those use the list directly.
 * setRefreshing keeps three things in step: the frame's flag, the bar's visibility and the list's
 * refresh flag, so the list asks for no page during a refresh. Touches are intercepted only when
 * no refresh runs and the list is at its top. A downward drag past the touch slop then moves the
 * list, and on release it may start a refresh.
 */
package com.drareza.base.views.multirecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pull-to-refresh frame around a MultiRecyclerView. Pulling the list down from its top past a
 * threshold starts a refresh (listener.onRefresh); beginPreRefresh starts the first load
 * (listener.preRefresh); the list's own page requests go to listener.onLoadMore. The finish calls
 * redraw the list from its adapter and say whether more pages may follow.
 */
public class MultiRecyclerViewLayout extends FrameLayout {

    private MultiRecyclerView mRecyclerView;
    private MultiRecycleViewListener mListener;
    private final ProgressBar mRefreshView;
    private final int mTouchSlop;
    private final float mRefreshDistance;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;

    public MultiRecyclerViewLayout(Context context) {
        this(context, null);
    }

    public MultiRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The pull needed to refresh is 64 dp, for example 128 px at density 2. It is compared
        // with the finger's travel, not with the list's shift.
        mRefreshDistance = 64 * getResources().getDisplayMetrics().density;
        mRefreshView = new ProgressBar(context);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        addView(mRefreshView, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mRefreshView.setVisibility(GONE);
    }

    public void initialize(MultiRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Index 0 puts the list under the progress bar, because a FrameLayout draws later children
        // on top.
        addView(recyclerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setListener(new MultiRecyclerView.MultiRecycleViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }
        });
    }

    public void setListener(MultiRecycleViewListener listener) {
        mListener = listener;
    }

    public void beginPreRefresh() {
        setRefreshing(true);
        if (mListener != null) {
            mListener.preRefresh();
        }
    }

    private void beginRefresh() {
        setRefreshing(true);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mRefreshView.setVisibility(refreshing ? VISIBLE : GONE);
        // The list is null until initialize, so this check lets beginPreRefresh run before it.
        if (mRecyclerView != null) {
            mRecyclerView.setIsRefreshing(refreshing);
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshFinish(boolean hasMore) {
        setRefreshing(false);
        // Clearing the load flag here also decides whether paging may continue after the fresh
        // first page. notifyAdapter then redraws every row, the footer included.
        mRecyclerView.onLoadMoreFinish(hasMore);
        notifyAdapter();
    }

    public void onLoadMoreFinish(boolean hasMore) {
        mRecyclerView.onLoadMoreFinish(hasMore);
        notifyAdapter();
    }

    public void setLoadMoreEnable(boolean enable) {
        // Reuses the finish call: false stops paging, and true allows it again and also clears a
        // pending load.
        mRecyclerView.onLoadMoreFinish(enable);
    }

    /**
     * Shows or hides the refresh sign. Hiding it ends a refresh or page load that failed, keeping
     * the list as it was.
     */
    public void onRefreshAnim(boolean show) {
        if (show) {
            mRefreshView.setVisibility(VISIBLE);
        } else {
            setRefreshing(false);
            mRecyclerView.onLoadMoreFinish(true);
        }
    }

    private void notifyAdapter() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mRecyclerView == null || mRecyclerView.canScrollVertically(-1)) {
            // While the list can still scroll up, the start point follows the finger. A pull begun
            // mid-list is therefore measured only from where the list reached its top.
            mDownY = ev.getY();
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        // Negative travel counts as zero, so dragging back above the start never moves the list
        // up. The list moves half the finger's travel: pulling 200 px shifts it 100 px.
        float distance = Math.max(0, ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mRecyclerView.setTranslationY(distance / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mRecyclerView.setTranslationY(0);
                // A cancel resets the shift without refreshing. Only a release past
                // mRefreshDistance starts a refresh.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance > mRefreshDistance) {
                    beginRefresh();
                }
                break;
        }
        return true;
    }

    public interface MultiRecycleViewListener {
        void preRefresh();

        void onRefresh();

        void onLoadMore();
    }
}
