/*
 * Lists document history entries for the user id stored in preferences, using the same
 * pull-to-refresh RecyclerView and curState scheme as the collection list. Data comes
 * synchronously from DocHistoryManager, so getHistoryData passes the list straight to
 * showHistoryData within the same call. The first load creates the adapter, a refresh replaces its
 * data and a load-more appends the returned list. The delegate callbacks set curState before
 * calling getHistoryData, since showHistoryData branches on it.
 */
package com.drareza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.drareza.R;
import com.drareza.adapter.MyHistoryListAdapter;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.common.model.DocHistory;
import com.drareza.common.utils.DocHistoryManager;
import com.drareza.common.utils.NetworkUtils;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.sp.PreferenceUtils;

import java.util.List;

/**
 * 我的历史
 */

public class MyHistoryListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {

    /**
     * Also returned by getActivityName.
     */
    private static final String TAG = "MyHistoryListActivity";
    private TopBar ll_topbar;
    private RecyclerView rv_list;
    private BGARefreshLayout rl_refresh;
    private TextView tv_empty;
    private BGANormalRefreshViewHolder mRefreshViewHolder;
    private MyHistoryListAdapter mAdapter;
    private Context mCtx;
    /**
     * Selects how showHistoryData applies the list; it starts at STATE_INIT so the call from init
     * builds the adapter.
     */
    private int curState = STATE_INIT;
    private static final int STATE_INIT = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_LOAD_MORE = 2;
    private static final int number = 6;
    private static final int START_PAGE = 0;
    private int start = START_PAGE;
    /**
     * Set by showEmpty; while true, onTouchEvent feeds the gesture detector.
     */
    private boolean isEmpty = true;
    private GestureDetector mDetector;
    /**
     * When true, the next refresh clears it instead of calling endRefreshing.
     */
    boolean isRestart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_my_history_list);
        // Tints the status bar before the views are bound.
        TintBarUtils.setStatusBarTint(this);
        findView();
        init();
    }

    private void findView() {
        ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
        rl_refresh = (BGARefreshLayout) findViewById(R.id.rl_refresh);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    private void init() {
        mCtx = this;
        initTopBar();
        initRefreshLayout();
        getHistoryData();
        tv_empty.setOnClickListener(this);
        initD();
    }

    private void getHistoryData() {
        // Looks up the list by the stored uid and hands it on at once, so the caller must have set
        // curState first.
        String uid = PreferenceUtils.getInstance(mCtx).getUid();
        showHistoryData(DocHistoryManager.getInstance(mCtx).getDocHistoryList(uid));
    }

    private void initD() {
        mDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                tv_empty.setVisibility(View.GONE);
                Log.e(TAG, "" + distanceY);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child view consumed reach here, and they go to the detector only while
        // the list is empty.
        if (isEmpty) {
            mDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private void initTopBar() {
        ll_topbar.setTvTitle(R.string.my_history);
        ll_topbar.setIvLeft(R.drawable.icon_back);
        ll_topbar.setIvLeftVisibility(true);
        ll_topbar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRefreshLayout() {
        rl_refresh.setDelegate(this);
        // The false argument disables the load-more footer.
        mRefreshViewHolder = new BGANormalRefreshViewHolder(this, false);
        rl_refresh.setRefreshViewHolder(mRefreshViewHolder);
        rl_refresh.setBackgroundColor(getResources().getColor(R.color.bg));
    }

    private void showHistoryData(List<DocHistory> response) {
        switch (curState) {
            case STATE_INIT:
                // init runs this branch from onCreate, so mAdapter exists before any delegate
                // callback uses it.
                showEmpty(response.size());
                mAdapter = new MyHistoryListAdapter(this, R.layout.item_file_list_v1, response);
                rv_list.setAdapter(mAdapter);
                rv_list.setLayoutManager(new LinearLayoutManager(this));
                rv_list.setItemAnimator(new DefaultItemAnimator());
                break;
            case STATE_LOAD_MORE:
                // Appends the full list that getHistoryData returned.
                mAdapter.loadMoreData(response);
                rl_refresh.endLoadingMore();
                break;
            case STATE_REFRESH:
                showEmpty(response.size());
                mAdapter.refreshData(response);
                if (isRestart) {
                    isRestart = false;
                } else {
                    rl_refresh.endRefreshing();
                }
                break;
        }
    }

    private void showEmpty(int size) {
        // Example: 0 entries show the label and set isEmpty; 2 entries hide it.
        if (size == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            isEmpty = true;
        } else {
            tv_empty.setVisibility(View.GONE);
            isEmpty = false;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        tv_empty.setVisibility(View.GONE);
        curState = STATE_REFRESH;
        start = START_PAGE;
        getHistoryData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        tv_empty.setVisibility(View.GONE);
        curState = STATE_LOAD_MORE;
        if (NetworkUtils.isNetwordConnected(this)) {
            start += number;
            getHistoryData();
            return true;
        } else {
            return false;
        }
    }

    public void beginRefreshing() {
        rl_refresh.beginRefreshing();
    }

    public void beginLoadingMore() {
        rl_refresh.beginLoadingMore();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        // The empty label leads to SearchDocumentActivity.
        switch (v.getId()) {
            case R.id.tv_empty:
                startActivity(new Intent(this, SearchDocumentActivity.class));
                break;
        }
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
