/*
 * Paging runs on flags. Each user scroll, and each outside call, runs isNeedLoadMoreSoon. It asks
 * the listener only while paging is on, more pages remain, no page is loading and no refresh runs.
 * It then sets mLoadingMore until onLoadMoreFinish clears it. When a footer exists, setAdapter
 * wraps any non-null adapter in FooterAdapter, which passes on the inner adapter's change notices
 * so the list stays in step. addFooterView may come before or after setAdapter, because it rewraps
 * the current adapter.
 */
package com.drareza.base.views.multirecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that asks for the next page when its last row comes into view. An optional footer
 * row (a layout) follows the rows of the adapter; getAdapter() returns the adapter with that row.
 * After a load, onLoadMoreFinish(hasMore) allows the next one, or ends paging with false. No page
 * is asked for while a refresh runs.
 */
public class MultiRecyclerView extends RecyclerView {

    /**
     * View type of the footer row. If an inner adapter returned this same value for one of its own
     * rows, that row would be built as the footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private View mFooterView;
    private boolean mAutoLoadMoreEnable = true;
    /**
     * Cleared by onLoadMoreFinish(false). While false, no page is asked for until
     * onLoadMoreFinish(true).
     */
    private boolean mHasMore = true;
    private boolean mLoadingMore;
    private boolean mRefreshing;
    private MultiRecycleViewLoadMoreListener mListener;

    public MultiRecyclerView(Context context) {
        this(context, null);
    }

    public MultiRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // a layout reports a scroll of 0: only the user's scroll asks here
                if (dx != 0 || dy != 0) {
                    isNeedLoadMoreSoon();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter stays null, and with no footer the adapter is used as given. Otherwise
        // the list sees the wrapper, so getAdapter() counts one extra row.
        super.setAdapter(adapter == null || mFooterView == null ? adapter : new FooterAdapter(adapter));
    }

    public void addFooterView(int layoutId) {
        mFooterView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        Adapter adapter = getAdapter();
        // An adapter that is already wrapped is unwrapped first, so a second footer call swaps the
        // footer instead of wrapping the wrapper. setAdapter then wraps it again with the new
        // footer view.
        if (adapter instanceof FooterAdapter) {
            setAdapter(((FooterAdapter) adapter).mInner);
        } else if (adapter != null) {
            setAdapter(adapter);
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        mAutoLoadMoreEnable = enable;
    }

    public void setIsRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
    }

    public void setListener(MultiRecycleViewLoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * Ends the running load; hasMore false means the last page came and paging stops.
     */
    public void onLoadMoreFinish(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
    }

    /**
     * Asks for the next page now if the last row is already in view (a short list fills no
     * screen, so no scroll would ask).
     *
     * @return true if a page was asked for
     */
    public boolean isNeedLoadMoreSoon() {
        Adapter adapter = getAdapter();
        if (!mAutoLoadMoreEnable || !mHasMore || mLoadingMore || mRefreshing || mListener == null
                || adapter == null || adapter.getItemCount() == 0 || getChildCount() == 0) {
            return false;
        }
        // With a footer the count includes it: 10 rows give a count of 11, so a page is asked for
        // only once position 10, the footer, is laid out. A child with no adapter position gives
        // -1 and asks for nothing.
        int last = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (last < adapter.getItemCount() - 1) {
            return false;
        }
        // Set before the listener is called, so later scroll events do not ask again. A listener
        // that finishes at once with onLoadMoreFinish still has its reset kept.
        mLoadingMore = true;
        mListener.onLoadMore();
        return true;
    }

    public interface MultiRecycleViewLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The adapter's rows plus the footer row; the adapter's changes are passed on.
     */
    private class FooterAdapter extends Adapter<ViewHolder> {

        /**
         * The footer is last, so inner row positions equal wrapper positions. That is why range
         * notices pass on unchanged.
         */
        private final Adapter mInner;

        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        FooterAdapter(Adapter inner) {
            mInner = inner;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // The observer is registered only while this wrapper is attached and is removed on
            // detach, so an inner adapter that outlives the list stops notifying it.
            mInner.registerAdapterDataObserver(mObserver);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mInner.unregisterAdapterDataObserver(mObserver);
        }

        @Override
        public int getItemViewType(int position) {
            return position == mInner.getItemCount() ? TYPE_FOOTER : mInner.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // The single footer view may still sit in a parent from an earlier holder. It is
                // detached first, because a view can have only one parent.
                if (mFooterView.getParent() != null) {
                    ((ViewGroup) mFooterView.getParent()).removeView(mFooterView);
                }
                return new ViewHolder(mFooterView) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The footer position is skipped. Its view shows as inflated, and the inner adapter
            // never sees a position equal to its own count.
            if (position < mInner.getItemCount()) {
                mInner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount() + 1;
        }
    }

    public static class Builder {

        private final Context mContext;
        private Adapter mAdapter;
        private LayoutManager mLayoutManager;
        private boolean mAutoLoadMoreEnable = true;
        private int mFooterViewId;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder adapter(Adapter adapter) {
            mAdapter = adapter;
            return this;
        }

        public Builder layoutManager(LayoutManager layoutManager) {
            mLayoutManager = layoutManager;
            return this;
        }

        public Builder autoLoadMoreEnable(boolean enable) {
            mAutoLoadMoreEnable = enable;
            return this;
        }

        public Builder footerView(int layoutId) {
            mFooterViewId = layoutId;
            return this;
        }

        public MultiRecyclerView build() {
            MultiRecyclerView view = new MultiRecyclerView(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setLayoutManager(mLayoutManager);
            // Zero means no footer. The footer is added before setAdapter so that setAdapter wraps
            // the adapter straight away.
            if (mFooterViewId != 0) {
                view.addFooterView(mFooterViewId);
            }
            view.setAdapter(mAdapter);
            view.setAutoLoadMoreEnable(mAutoLoadMoreEnable);
            return view;
        }
    }
}
