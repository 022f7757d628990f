/*
 * Shows the user's red-packet balance and a paged history, and lets the user request a withdrawal.
 * Each page request carries the stored token, the offset held in start and a page size of num.
 * setDatas then puts the response's header totals and list items into the adapter. start grows by
 * the number of items in each response, and a page shorter than num switches the list footer to
 * its no-data view. Withdrawing first asks the server for permission and shows a dialog built from
 * the reply. A successful withdrawal reloads the first page.
 */
package com.drareza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hongxi.androidloadingviews.LoadingView_Pacman;
import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.adapter.RedPaperAdapter;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.multirecyclerview.DividerItemDecoration;
import com.drareza.base.views.multirecyclerview.MultiRecyclerView;
import com.drareza.common.model.BaseHttpMsgV2;
import com.drareza.common.model.RedPaperDetail;
import com.drareza.common.utils.MD5;
import com.drareza.common.utils.NetworkUtils;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.dialog.WarningDialog;
import com.drareza.me.info.InfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPaperActivity extends BaseActivity {
    /**
     * Used as the log tag and as the name returned by getActivityName().
     */
    private static final String TAG = "RedPaperActivity";
    private TopBar topbar;
    private LoadingView_Pacman loading;
    private MultiRecyclerView multiRecyclerView;
    private RedPaperAdapter adapter;
    private WarningDialog dialog_red_paper;
    /**
     * Set only after a withdrawal returns rs 0. onRestart then hides the top bar's withdraw
     * action.
     */
    private boolean isWithdrawSuccess = false;

    private List<RedPaperDetail> datas = new ArrayList<>();
    /**
     * Offset sent as the start parameter: the number of items received since the last reset to 0.
     * Only onResponse advances it, so a failed request leaves the offset where it was.
     */
    private int start = 0;
    /**
     * Page size. doLoadMoreSuccess also uses it as the threshold: a page with fewer items means
     * the list is exhausted.
     */
    private int num = 10;
    /**
     * Cleared only in the error callback, so the cached first page is applied at most once, on the
     * first failed request.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_red_paper);
        // Only warns the user. Loading still starts, and a failed request falls back to the cached
        // page.
        if(!NetworkUtils.isNetwordConnected(this))
            Toast.makeText(this,"网络不可用",Toast.LENGTH_SHORT).show();
        initView();
        doGetData(start,false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back from being stopped, so returning here after
        // a successful withdrawal removes the withdraw action.
        if(isWithdrawSuccess)
            topbar.setTvRightVisibility(false);
    }

    private void initView() {
        initTopbar();

        loading = (LoadingView_Pacman) findViewById(R.id.loading);

        multiRecyclerView = (MultiRecyclerView) findViewById(R.id.multirecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        multiRecyclerView.setLayoutManager(layoutManager);
        // Auto load-more calls the listener below, which requests the next page from the current
        // start offset.
        multiRecyclerView.setAutoLoadMoreEnable(true);
        multiRecyclerView.addFooterView(R.layout.footer_red_paper);
        multiRecyclerView.setIsRefreshing(false);
        multiRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new RedPaperAdapter(this, R.layout.item_red_paper, datas);
        multiRecyclerView.setAdapter(adapter);
        multiRecyclerView.setListener(new MultiRecyclerView.MultiRecycleViewLoadMoreListener() {
            @Override
            public void onLoadMore() {
                doGetData(start, true);
            }
        });
    }

    private void initTopbar() {
        topbar = (TopBar) findViewById(R.id.topbar);
        topbar.setTvTitle(R.string.my_red_paper);
        topbar.setIvLeft(R.drawable.icon_back);
        topbar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPaperActivity.this.finish();
            }
        });

        // The withdraw action is added unless the caller passed red_empty as true. A missing extra
        // defaults to false, so the action shows.
        boolean redEmpty = getIntent().getBooleanExtra("red_empty",false);
        if(!redEmpty){
            topbar.setTvRight(R.string.withdrawals);
            topbar.setTvRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRedDialog();
                }
            });
        }
    }

    /**
     * The start argument is what gets sent, while the callbacks read and update the field
     * this.start. isLoadMore chooses between hiding the full-screen loading view and finishing the
     * footer's load-more state.
     */
    private void doGetData(int start,final boolean isLoadMore){
        OkHttpClientManager.postAsyn(Url.GET_RED_DETAIL, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(this).getXZTOKEN()),
                new OkHttpClientManager.Param("start", start+""),
                new OkHttpClientManager.Param("num", num+"")},
                new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                if(!isLoadMore)
                    loading.setVisibility(View.GONE);
                else
                    multiRecyclerView.onLoadMoreFinish(true);
                // On the first failure, a cached first-page response, if one exists, is parsed as
                // a fresh load so that the header totals and rows still appear.
                if(firstLoad){
                    String redPaperCache = PreferenceUtils.getInstance(RedPaperActivity.this).getRedPaperCache();
                    if(redPaperCache != null){
                        Log.e(TAG, "onError: cache " + redPaperCache);
                        setDatas(false, redPaperCache);
                    }
                    firstLoad = false;
                }
            }

            @Override
            public void onResponse(String response) {
                Log.d("ZLX", "onResponse: " + response);
                // Caches the raw response only while the start field is still 0, which is the
                // first-page case that setDatas parses together with the header data.
                if(RedPaperActivity.this.start == 0){
                    PreferenceUtils.getInstance(RedPaperActivity.this).setRedPaperCache(response);
                }
                List<RedPaperDetail> redPaperDetailList = setDatas(isLoadMore, response);
                // setDatas returns null on malformed JSON. An empty list is used instead, so the
                // footer update still runs and start stays unchanged.
                if(redPaperDetailList == null)
                    redPaperDetailList = new ArrayList<>();
                doLoadMoreSuccess(redPaperDetailList);
                // Example: with num 10, a first page of 10 items moves start from 0 to 10. A next
                // page of 4 items moves it to 14 and makes the footer show no-data.
                RedPaperActivity.this.start += redPaperDetailList.size();
                if(!isLoadMore)
                    loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Parses a response holding available_balance, total_income, deposit and a list array. For a
     * fresh load, it puts the three totals into a SparseArray keyed by the header's TextView ids,
     * hands them to the adapter, and replaces the rows with the list. For load-more, only list is
     * read and its items are appended. Any JSONException, including a missing key, returns null,
     * and by then the header may already have been updated.
     */
    public List<RedPaperDetail> setDatas(boolean isLoadMore, String datas) {
        try {
            JSONObject jsonObject = new JSONObject(datas);
            if(!isLoadMore){
                SparseArray<String> headerData = new SparseArray<>();
                headerData.put(R.id.tv_available,jsonObject.getString("available_balance"));
                headerData.put(R.id.tv_total,jsonObject.getString("total_income"));
                headerData.put(R.id.tv_deposit,jsonObject.getString("deposit"));

                adapter.setHeaderData(headerData);
                multiRecyclerView.setAdapter(adapter);
            }
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            Gson gson = new Gson();
            List<RedPaperDetail> redPaperDetailList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++)
                redPaperDetailList.add(gson.fromJson(jsonArray.getString(i), RedPaperDetail.class));
            if(isLoadMore)
                adapter.loadMoreData(redPaperDetailList);
            else
                adapter.refreshData(redPaperDetailList);
            Log.e(TAG, "SIZE->" + redPaperDetailList.size());
            return redPaperDetailList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * Updates the list footer from the size of the page just received. The footer views and the
     * adapter notification are touched only when the visible state actually changes. Notifying the
     * last adapter position redraws that row.
     */
    public void doLoadMoreSuccess(List<RedPaperDetail> datas){
        View noDataView = multiRecyclerView.getFooterView().findViewById(R.id.tv_no_data);
        View loading = multiRecyclerView.getFooterView().findViewById(R.id.loading);

        // A short page shows the no-data text and hides the footer spinner. A full page shows the
        // spinner again and ends the current load-more.
        if(datas.size() < num){
            if(noDataView.getVisibility() == View.GONE){
                noDataView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                RecyclerView.Adapter adapter = multiRecyclerView.getAdapter();
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        }else {
            if(loading.getVisibility() == View.GONE){
                loading.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                RecyclerView.Adapter adapter = multiRecyclerView.getAdapter();
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
            multiRecyclerView.onLoadMoreFinish(true);
            multiRecyclerView.isNeedLoadMoreSoon();
        }
    }

    /**
     * Asks the server whether this account may withdraw, sending the stored location and token.
     * The reply builds the dialog. Errors are only logged, so nothing is shown on failure.
     */
    private void showRedDialog(){
        OkHttpClientManager.postAsyn(Url.PERMISSION_TO_WITHDRAW,
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("latitude",PreferenceUtils.getInstance(this).getLatitude()),
                        new OkHttpClientManager.Param("longitude",PreferenceUtils.getInstance(this).getLongitude()),
                        new OkHttpClientManager.Param("xztoken",PreferenceUtils.getInstance(this).getXZTOKEN())},
                new OkHttpClientManager.ResultCallback<BaseHttpMsgV2>() {
            @Override
            public void onError(Request request, Exception e) {
               e.printStackTrace();
            }

            @Override
            public void onResponse(BaseHttpMsgV2 response) {
                updateAndShowRedDialog(response);
            }
        });
    }

    /**
     * Builds a new dialog each time, with the server's msg as the warning text and a cancel button
     * that only dismisses. rs decides the confirm button: 1 opens InfoActivity, 2 hides it and
     * leaves only cancel, and 3 performs the withdrawal. Any other rs shows the dialog with no
     * confirm text or listener set here.
     */
    private void updateAndShowRedDialog(BaseHttpMsgV2 msgV2){
        dialog_red_paper = new WarningDialog(this,R.style.NoTitleDialog);
        dialog_red_paper.setTitle(getResources().getString(R.string.withdraw_cash_title));
        dialog_red_paper.setCancelText(getResources().getString(R.string.withdraw_cash_cancel));
        dialog_red_paper.setWarning(msgV2.getMsg());
        dialog_red_paper.setCanelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_red_paper.dismiss();
            }
        });

        switch (msgV2.getRs()){
            case 1:
                dialog_red_paper.setSureText(getResources().getString(R.string.withdraw_to_binding));
                dialog_red_paper.setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RedPaperActivity.this, InfoActivity.class);
                        startActivity(intent);
                        dialog_red_paper.dismiss();
                    }
                });
                break;
            case 2:
                dialog_red_paper.setSureBtnVisibility(View.GONE);
                break;
            case 3:
                dialog_red_paper.setSureText(getResources().getString(R.string.withdraw_cash_sure));
                dialog_red_paper.setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        withdraw();
                        dialog_red_paper.dismiss();
                    }
                });
                break;
        }
        dialog_red_paper.show();
    }

    private void withdraw(){
        // The timestamp is sent as Ts. It is also joined with a fixed string and hashed with MD5
        // to form the Token parameter.
        String ts = System.currentTimeMillis()+"";
        String token = MD5.MD5Hash(ts+"YOUR_WITHDRAW_SALT");
        OkHttpClientManager.postAsyn(Url.WITHDRAW,
                new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("Ts",ts),
                        new OkHttpClientManager.Param("Token",token),
                        new OkHttpClientManager.Param("xztoken",PreferenceUtils.getInstance(this).getXZTOKEN()),
                        new OkHttpClientManager.Param("latitude",PreferenceUtils.getInstance(this).getLatitude()),
                        new OkHttpClientManager.Param("longitude",PreferenceUtils.getInstance(this).getLongitude())},
                new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // rs 0 means success. The stored amount is set to "0" and the withdraw action
                    // is marked for hiding. The first page then reloads from offset 0, which also
                    // refreshes the cache and the header totals; the loading view is shown because
                    // the fresh load hides it when done.
                    if(jsonObject.getInt("rs") == 0){
                        PreferenceUtils.getInstance(RedPaperActivity.this).setAmount("0");
                        isWithdrawSuccess = true;
                        loading.setVisibility(View.VISIBLE);
                        start = 0;
                        doGetData(start,false);
                        Toast.makeText(RedPaperActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(RedPaperActivity.this,R.string.upload_fail,Toast.LENGTH_SHORT).show();
                    }
                    // The confirm click has already dismissed the dialog, and this repeats the
                    // dismiss for both outcomes. A JSON parse error skips it.
                    dialog_red_paper.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
