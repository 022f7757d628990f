// Stand-in for cn.bingoogolapple BGA-RefreshLayout (the served 1.1.7 needs the old support library): what a refresh layout shows, and whether it loads more.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public abstract class BGARefreshViewHolder {

    protected final Context mContext;
    private final boolean mIsLoadingMoreEnabled;

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }
}
