/*
 * Lets the user pick helpers to invite from a list restored from a local cache, loads more helpers
 * from the server page by page, and returns the choice to the caller. init parses the cached JSON,
 * then runs initTopBar so the Done label can show the restored selection count, then sets up the
 * adapter and endless loading in pages of 10. Selection state lives on each HelperEntity in
 * helperEntityList, which the adapter, the loader and the Done handler all share. Done returns
 * parallel avatar and user-id arrays and writes the whole list back to the cache. Back returns
 * RESULT_CANCELED and leaves the cache as it was.
 */
package com.drareza.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.adapter.InviteListAdapter;
import com.drareza.base.component.BaseAppActivity;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.multirecyclerview.MultiRecyclerView;
import com.drareza.base.views.multirecyclerview.SimpleDividerDecoration;
import com.drareza.common.model.HelperEntity;
import com.drareza.common.utils.ACache;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteHelperActivity extends BaseAppActivity {
    private static final String TAG = "InviteHelperActivity";

    public static final int HELPER_RESULT_CODE = 100;
    private static final int MAX_INVITE_NUM = 10;

    @BindView(R.id.ll_topbar)
    TopBar topBar;

    @BindView(R.id.mrv_helper)
    MultiRecyclerView multiRecyclerView;

    private int page = 1;

    private List<HelperEntity> helperEntityList;
    private InviteListAdapter mAdapter;

    private List<HelperEntity> checkedHelpers = new ArrayList<>();
    private String[] avators;
    private String[] userIds;

    private int selectedNum;

    @Override
    protected int getContentViewId() {
        return R.layout.acy_invite_helper;
    }

    @Override
    protected void init() {
        String cache = ACache.get(this).getAsString("HelperList");
        // Reads the list under the same key the Done handler writes, so earlier selections come
        // back on the next opening.
        helperEntityList = new Gson().fromJson(cache, new TypeToken<List<HelperEntity>>() {
        }.getType());
        initTopBar();

        mAdapter = new InviteListAdapter(this, R.layout.item_helper_list, helperEntityList);
        mAdapter.setRadioButtonSelectChangeListener(new InviteListAdapter.OnRadioButtonSelectChangeListener() {
            @Override
            public void onRadioButtonSelectChange(int selectedNum) {
                // The label is plain text when nothing is picked, otherwise it adds the count over
                // MAX_INVITE_NUM; for example, 3 selected appends "(3/10)".
                String num = selectedNum == 0 ? "完成" : "完成(" + String.valueOf(selectedNum) + "/" + MAX_INVITE_NUM + ")";
                topBar.getTvRight().setText(num);
            }
        });

        multiRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Auto load starts enabled only when the cached list is exactly one full page of 10; a
        // list of any other size starts with loading off.
        multiRecyclerView.setAutoLoadMoreEnable(helperEntityList.size() == 10);
        multiRecyclerView.setAdapter(mAdapter);
        multiRecyclerView.setIsRefreshing(false);

        multiRecyclerView.addItemDecoration(new SimpleDividerDecoration(this, R.color.invite_item_decoration));
        multiRecyclerView.setListener(new MultiRecyclerView.MultiRecycleViewLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // A size that is a multiple of 10 means every page so far was full, so the next
                // page number is size/10+1: 20 items request page 3, and an empty list requests
                // page 1. Any remainder means the last page was short, so loading stops.
                if (helperEntityList.size() % 10 == 0) {
                    getMoreData(helperEntityList.size() / 10 + 1);
                } else {
                    multiRecyclerView.onLoadMoreFinish(false);
                }
            }
        });
    }


    /**
     * Posts the stored token, the location and the requested page number. The callback appends the
     * results and tells the view whether to keep loading.
     */
    private void getMoreData(int page) {
        Log.d(TAG, "GetMoreData" + page);


        OkHttpClientManager.postAsyn(Url.GET_HELPER, new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(this).getXZTOKEN()),
                        new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(this).getLatitude()),
                        new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(this).getLongitude()),
                        new OkHttpClientManager.Param("page", String.valueOf(page)),
                }, new OkHttpClientManager.ResultCallback<List<HelperEntity>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.d(TAG, "onError: GetMoreData");
                        e.printStackTrace();
                        // Passes true, the same value as after a full page, so a failed request
                        // does not switch loading off.
                        multiRecyclerView.onLoadMoreFinish(true);
                    }

                    @Override
                    public void onResponse(List<HelperEntity> response) {
                        Log.d(TAG, "onResponse: GetMoreData");
                        // The old size is the insert start, so only the new rows are notified; 20
                        // existing rows plus 10 received notifies rows 20 to 29.
                        int start = helperEntityList.size();
                        helperEntityList.addAll(response);
                        mAdapter.notifyItemRangeInserted(start, response.size());
                        // Only a full page of 10 keeps loading on; this 10 must match the page
                        // size used in onLoadMore.
                        if (response.size() == 10) {
                            multiRecyclerView.onLoadMoreFinish(true);
                            multiRecyclerView.isNeedLoadMoreSoon();
                        } else
                            multiRecyclerView.onLoadMoreFinish(false);
                    }

                }

        );
    }

    private void initTopBar() {
        topBar.setTvTitle(R.string.invite_title);

        topBar.setIvLeft(R.drawable.icon_back);
        topBar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back cancels without writing the cache, so selection changes made on this screen
                // are not kept.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        topBar.setTvRight(R.string.invite_finish);

        // Counts the selections restored from the cache, so the label shows them before any tap on
        // the list.
        for (HelperEntity helperEntity : helperEntityList) {
            if (helperEntity.isSelected()) {
                selectedNum++;
            }
        }

        if (selectedNum != 0) {
            String num = "完成(" + String.valueOf(selectedNum) + "/" + MAX_INVITE_NUM + ")";
            topBar.getTvRight().setText(num);
        }
        topBar.getTvRight().setMaxLines(1);

        topBar.setTvRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects selected helpers across the whole list, including pages loaded during
                // this session.
                for (HelperEntity he : helperEntityList) {
                    if (he.isSelected())
                        checkedHelpers.add(he);
                }

                // avators[i] and userIds[i] come from the same helper, so the caller can pair them
                // by index.
                avators = new String[checkedHelpers.size()];
                userIds = new String[checkedHelpers.size()];
                for (int i = 0; i < checkedHelpers.size(); i++) {
                    avators[i] = checkedHelpers.get(i).getUser_icon();
                    userIds[i] = checkedHelpers.get(i).getUserid();
                }

                Intent data = new Intent();
                data.putExtra("avators", avators);
                data.putExtra("userIds", userIds);
                // The result is set before finish so that the caller receives it.
                setResult(RESULT_OK, data);

                // The whole list is cached with each entity as it stands, so the next opening
                // starts from these loaded pages and these selections.
                String he = new Gson().toJson(helperEntityList, new TypeToken<List<HelperEntity>>() {
                }.getType());
                ACache.get(InviteHelperActivity.this).put("HelperList", he);

                finish();
            }
        });
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
