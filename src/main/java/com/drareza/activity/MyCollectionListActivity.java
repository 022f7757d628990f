/*
 * Shows a server-backed collection list in a pull-to-refresh RecyclerView and fetches it in pages
 * of six. onCreate binds the views, sets up the top bar and refresh layout, and sends the first
 * request. That request posts a token, a start offset, the page size and latitude/longitude. The
 * async callback passes the parsed MyCollections to showCollectionData, which reads curState: the
 * first load builds the adapter, a refresh replaces the data and a load-more appends it. The
 * refresh-layout delegate callbacks must set curState and start before each request, because the
 * response handler relies on both.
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

import com.hongxi.androidloadingviews.LoadingView_Pacman;
import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.adapter.MyCollectionListAdapter;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.common.model.MyCollections;
import com.drareza.common.utils.NetworkUtils;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

/**
 * 我的收藏
 */

public class MyCollectionListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {

    /**
     * Also returned by getActivityName as this screen's name.
     */
    private static final String TAG = "MyCollectionListAcy";
    private TopBar ll_topbar;
    private RecyclerView rv_list;
    private BGARefreshLayout rl_refresh;
    private TextView tv_empty;
    private BGANormalRefreshViewHolder mRefreshViewHolder;
    private MyCollectionListAdapter mAdapter;
    private Context mCtx;
    /**
     * Tells showCollectionData how to apply the next response; it starts at STATE_INIT so the
     * first response builds the adapter.
     */
    private int curState = STATE_INIT;
    private static final int STATE_INIT = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_LOAD_MORE = 2;
    /**
     * Sent as num and added to start on each load-more; a response shorter than this means no
     * further page is requested.
     */
    private static final int number = 6;
    private static final int START_PAGE = 0;
    /**
     * Offset of the page being requested; it goes 0, 6, 12 as load-more proceeds and is reset to 0
     * on refresh.
     */
    private int start = START_PAGE;
    /**
     * Item count of the most recent response; it drives the empty label and the load-more cutoff.
     */
    private int mSize;
    /**
     * Set by showEmpty; while true, onTouchEvent feeds touches to the gesture detector.
     */
    private boolean isEmpty = true;
    private GestureDetector mDetector;
    private LoadingView_Pacman mLoadingView;
    private boolean isLoadAllFinish;
    /**
     * When true, the next refresh response clears it instead of calling endRefreshing.
     */
    boolean isRestart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_my_collecttion_list);
        findView();
        init();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    private void findView() {
        ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
        rl_refresh = (BGARefreshLayout) findViewById(R.id.rl_refresh);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        mLoadingView = (LoadingView_Pacman) findViewById(R.id.v_loading);
    }

    private void init() {
        // The first request goes out with curState STATE_INIT and start 0.
        mCtx = this;
        initTopBar();
        initRefreshLayout();
        requestCollectionData();
        tv_empty.setOnClickListener(this);
        initD();
    }

    private void initD() {
        // Any scroll gesture on the empty screen hides the empty label.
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
        // Touches reach the activity only when no child view consumed them, and the detector sees
        // them only while the list is empty.
        if (isEmpty) {
            mDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private void initTopBar() {
        ll_topbar.setTvTitle(R.string.my_material);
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
        // The true argument enables the load-more footer.
        mRefreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        rl_refresh.setRefreshViewHolder(mRefreshViewHolder);
        rl_refresh.setBackgroundColor(getResources().getColor(R.color.bg));
    }

    private void requestCollectionData() {
        // Preference values and the numeric start/num go as form parameters; the result is
        // delivered as MyCollections.
        OkHttpClientManager.postAsyn(Url.GET_MY_CLOOECTIONS, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mCtx).getXZTOKEN()),
                new OkHttpClientManager.Param("start", "" + start),
                new OkHttpClientManager.Param("num", "" + number),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mCtx).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mCtx).getLongitude())},
                new OkHttpClientManager.ResultCallback<MyCollections>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the spinner is hidden in every state; a failed load-more
                        // moves start back one page (for example 6 to 0) so the next attempt
                        // requests the same offset.
                        mLoadingView.setVisibility(View.GONE);
                        if (curState == STATE_REFRESH) {
                            rl_refresh.endRefreshing();
                        } else if (curState == STATE_LOAD_MORE) {
                            start -= number;
                            rl_refresh.endLoadingMore();
                        }
                    }

                    @Override
                    public void onResponse(MyCollections response) {
                        mLoadingView.setVisibility(View.GONE);
                        showCollectionData(response);
                    }
                });
    }

    private void showCollectionData(MyCollections response) {
        // The same response type is handled three ways depending on which action started the
        // request.
        switch (curState) {
            case STATE_INIT:
                mSize = response.getFileInfo().size();
                showEmpty();
                mAdapter = new MyCollectionListAdapter(this, R.layout.item_file_list_v1, response.getFileInfo());
                rv_list.setAdapter(mAdapter);
                rv_list.setLayoutManager(new LinearLayoutManager(this));
                rv_list.setItemAnimator(new DefaultItemAnimator());
                break;
            case STATE_LOAD_MORE:
                // mSize is updated here, but showEmpty is not called, so the empty label stays
                // hidden after a load-more.
                mSize = response.getFileInfo().size();
                mAdapter.loadMoreData(response.getFileInfo());
                rl_refresh.endLoadingMore();
                break;
            case STATE_REFRESH:
                mSize = response.getFileInfo().size();
                showEmpty();
                // A refresh can arrive before any first load has succeeded, so the adapter is
                // created here if it does not exist yet.
                if (mAdapter == null) {
                    mAdapter = new MyCollectionListAdapter(this, R.layout.item_file_list_v1, response.getFileInfo());
                    rv_list.setAdapter(mAdapter);
                    rv_list.setLayoutManager(new LinearLayoutManager(this));
                    rv_list.setItemAnimator(new DefaultItemAnimator());
                } else {
                    mAdapter.refreshData(response.getFileInfo());
                }
                if (isRestart) {
                    isRestart = false;
                } else {
                    rl_refresh.endRefreshing();
                }
                break;
        }
    }

    private void showEmpty() {
        // Example: a response with 0 items shows the label and sets isEmpty; 3 items hides it.
        if (mSize == 0) {
            tv_empty.setVisibility(View.VISIBLE);
            isEmpty = true;
        } else {
            tv_empty.setVisibility(View.GONE);
            isEmpty = false;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts at offset 0 and clears isLoadAllFinish before the request.
        isLoadAllFinish = false;
        tv_empty.setVisibility(View.GONE);
        curState = STATE_REFRESH;
        start = START_PAGE;
        requestCollectionData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        tv_empty.setVisibility(View.GONE);
        curState = STATE_LOAD_MORE;
        if (NetworkUtils.isNetwordConnected(this)) {
            if (mSize < number) {
                return false;
            }
            start += number;
            requestCollectionData();
            return true;
        } else {

            return false;
        }
    }

    /**
     * Starts the layout's refresh from outside the delegate.
     */
    public void beginRefreshing() {
        rl_refresh.beginRefreshing();
    }

    /**
     * Starts the layout's load-more from outside the delegate.
     */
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
}
