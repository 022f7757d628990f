/*
 * Drives a paged list. Once the lazy view exists, it builds a MultiRecyclerView from the subclass
 * adapter and layout manager, attaches it to a MultiRecyclerViewLayout and starts a refresh. The
 * layout calls back preRefresh, onRefresh and onLoadMore, which track the page number and pass
 * page and size to doRefresh or doLoreMore. The subclass then reports the item count through
 * doRefreshFinish or doLoadMoreFinish, which decide whether more pages may follow.
 */
package com.drareza.base.component.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drareza.base.component.fragment.lazy.LazyFragment;
import com.drareza.base.views.multirecyclerview.MultiRecyclerView;
import com.drareza.base.views.multirecyclerview.MultiRecyclerViewLayout;

public abstract class BaseListFragment extends LazyFragment implements MultiRecyclerViewLayout.MultiRecycleViewListener {
    /**
     * Page size sent with every request; a result shorter than this is treated as the last page.
     */
    protected int mSize = 10;

    /**
     * Last requested page: reset to mStartPageNum on refresh and raised by one on each load-more,
     * so with start 1 the second load-more asks for page 3.
     */
    private int mInternalCurrentPageNum;

    protected int mStartPageNum;

    protected RecyclerView.Adapter mAdapter;

    protected MultiRecyclerViewLayout mMultiLayout;
    protected MultiRecyclerView mMultiRecyclerView;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(getContentViewId());
        init(savedInstanceState);
        // Runs after init, so state set there is ready for getAdapter and getLayoutManager.
        initMultiLayout(getContentView());
    }

    protected void initMultiLayout(View root) {
        // Set adapter
        mAdapter = getAdapter();
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        MultiRecyclerView.Builder builder = new MultiRecyclerView.Builder(getActivity())
                .adapter(mAdapter)
                .autoLoadMoreEnable(false)
                .layoutManager(layoutManager);
        int footViewId = getFooterViewId();
        if (footViewId != 0) {
            builder.footerView(footViewId);
        }
        mMultiRecyclerView = builder.build();
        // The id must be inside the content view; otherwise findViewById returns null and the
        // initialize call fails.
        mMultiLayout = (MultiRecyclerViewLayout) root.findViewById(this.getMultiRecyclerViewLayoutId());
        mMultiLayout.initialize(mMultiRecyclerView);
        // Set Listener
        mMultiLayout.setListener(this);
        // Refresh
        mMultiLayout.beginPreRefresh();
    }

    /**
     * 结束当前加载回调
     *
     * @param size 请求到数据的数量
     */
    protected void doLoadMoreFinish(int size) {
        // With mSize 10, seven items report false (no more pages) and ten items report true.
        if (size < mSize) {
            mMultiLayout.onLoadMoreFinish(false);
        } else {
            mMultiLayout.onLoadMoreFinish(true);
        }
    }

    protected void doRefreshFinish(int size) {
        mMultiRecyclerView.setAutoLoadMoreEnable(true);
        if (size < mSize) {
            mMultiLayout.onRefreshFinish(false);
            // A short first page also turns load-more off in the layout.
            mMultiLayout.setLoadMoreEnable(false);
        } else {
            mMultiLayout.onRefreshFinish(true);
        }
    }

    @Override
    public final void preRefresh() {
        onRefresh();
    }

    @Override
    public final void onRefresh() {
        mInternalCurrentPageNum = mStartPageNum;
        doRefresh(mInternalCurrentPageNum, mSize);
    }

    @Override
    public final void onLoadMore() {
        mInternalCurrentPageNum = mInternalCurrentPageNum + 1;
        doLoreMore(mInternalCurrentPageNum, mSize);
    }

    public int getCurrentPageNum() {
        return mInternalCurrentPageNum;
    }


    protected abstract int getContentViewId();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract RecyclerView.Adapter getAdapter();

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    protected abstract void doRefresh(int page, int size);

    protected abstract void doLoreMore(int page, int size);

    protected abstract int getMultiRecyclerViewLayoutId();

    protected int getFooterViewId() {
        return 0;
    }
}
