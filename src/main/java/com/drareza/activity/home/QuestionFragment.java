/*
 * Shows one tab of questions as a paged list loaded from QuestionApi, and polls for new questions
 * while the tab is visible. init reads the tab, ask and history flags that newInstance stored,
 * registers with EventBus and registers a receiver for "CHECK_FOR_UPDATE". getAdapter creates the
 * single list that the adapter and the fetch callbacks share. A refresh replaces that list and
 * shows or hides the empty view, a load-more appends to it, and both first mark which rows start a
 * new date. setUserVisibleHint starts or stops the polling service, and each broadcast only flags
 * the adapter as having new data.
 */
package com.drareza.activity.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.WebViewActivity;
import com.drareza.base.component.dialogfragment.DialogFragmentHelper;
import com.drareza.base.component.dialogfragment.IDialogResultListener;
import com.drareza.base.component.fragment.BaseListFragment;
import com.drareza.base.views.multirecyclerview.ClickableAdapter;
import com.drareza.common.api.Callback;
import com.drareza.common.event.UpdateWebEvent;
import com.drareza.common.service.CheckForNewQuestionService;
import com.drareza.common.utils.PollingUtils;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.map.MapActivity;
import com.drareza.question.details.QuestionDelegateActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:包含轮询
 */
public class QuestionFragment extends BaseListFragment implements ClickableAdapter.OnItemClickListener {
    /**
     * Argument keys written by newInstance and read back in init; KEY_IS_HOST carries the isAsk
     * flag.
     */
    private static final String KEY_TAB = "key_tab";
    private static final String KEY_IS_HOST = "is_host";
    private static final String KEY_IS_HISTORY = "is_history";

    /**
     * Sent as a string status to QuestionApi and the polling service; 2 enables the re-post
     * dialog, and 0 turns polling off.
     */
    private int mTabType;
    private boolean mIsAsk;
    private QuestionAdapter adapter;
    private QuestionUpdateReceiver receiver;
    /**
     * The same instance the adapter holds, so every update mutates it in place rather than
     * replacing it; it stays null until getAdapter runs.
     */
    private List<QuestionEntity> mQuestionList;

    private TextView mTvCasual;
    private LinearLayout mLlEmpty;
    private boolean mIsHistory;

    /**
     * Same as the three-argument form with isHistory set to false.
     */
    public static QuestionFragment newInstance(int tabType, boolean isAsk) {
        return newInstance(tabType, isAsk, false);
    }

    public static QuestionFragment newInstance(int tabType, boolean isAsk, boolean isHistory) {
        QuestionFragment questionFragment = new QuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TAB, tabType);
        bundle.putBoolean(KEY_IS_HOST, isAsk);
        bundle.putBoolean(KEY_IS_HISTORY, isHistory);
        questionFragment.setArguments(bundle);
        return questionFragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.frag_common_question;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        // Relies on the fragment having been built by newInstance; without arguments
        // getArguments() returns null and these reads throw.
        mTabType = getArguments().getInt(KEY_TAB);
        mIsAsk = getArguments().getBoolean(KEY_IS_HOST);
        mIsHistory = getArguments().getBoolean(KEY_IS_HISTORY);

        mLlEmpty = (LinearLayout) findViewById(R.id.question_ll_empty);
        mTvCasual = (TextView) findViewById(R.id.question_tv_casual);
        mTvCasual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtnCasual();
            }
        });

        // Registered on the host activity here and unregistered in onDestroyViewLazy, so these two
        // calls must stay paired.
        receiver = new QuestionUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CHECK_FOR_UPDATE");
        getActivity().registerReceiver(receiver, filter);
    }


    @Override
    protected int getMultiRecyclerViewLayoutId() {
        return R.id.question_multi_rvl;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Reads mIsAsk and mIsHistory, so init must already have set them when the base class asks
        // for the adapter.
        mQuestionList = new ArrayList<>();
        adapter = new QuestionAdapter(mQuestionList, mIsAsk, mIsHistory);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void initMultiLayout(View rootView) {
        super.initMultiLayout(rootView);
    }

    @Override
    protected void doRefresh(int page, int pageSize) {
        doGetData(true, page, pageSize);
    }

    @Override
    protected void doLoreMore(int page, int pageSize) {
        doGetData(false, page, pageSize);
    }

    private void doGetData(final boolean isRefresh, final int page, final int pageSize) {
        // Converts a page number into an item offset, for example page 2 with pageSize 10 requests
        // 10 items starting at index 20.
        int startIndex = page * pageSize;
        int size = pageSize;
        QuestionApi.getAskQuestionList(String.valueOf(mTabType), mIsAsk, startIndex, size, new Callback<List<QuestionEntity>>() {
            @Override
            public void onSuccess(List<QuestionEntity> data) {
                List<QuestionEntity> questionEntities = preProcess(data);
                if (isRefresh) {
                    doRefreshSuccess(questionEntities);
                } else {
                    doLoadMoreSuccess(questionEntities);
                }
            }

            @Override
            public void onError() {
                // Only the error path checks for a detached fragment before touching the layout.
                if (getContext() != null) {
                    mMultiLayout.onRefreshAnim(false);
                }
            }
        });
    }

    /**
     * Flags the first item, and any item whose createDate differs from the one before it, to show
     * its date, so dates A, A, B give true, false, true. Each batch is handled alone, so a
     * load-more batch always flags its first item. An empty list is returned unchanged.
     */
    private List<QuestionEntity> preProcess(List<QuestionEntity> questionEntities) {
        if (questionEntities.size() == 0)
            return questionEntities;
        questionEntities.get(0).setShowDate(true);
        for (int i = 1; i < questionEntities.size(); i++) {
            if (!questionEntities.get(i - 1).getCreateDate().equals(questionEntities.get(i).getCreateDate())) {
                questionEntities.get(i).setShowDate(true);
            } else {
                questionEntities.get(i).setShowDate(false);
            }
        }
        return questionEntities;
    }

    private void doLoadMoreSuccess(List<QuestionEntity> questionBeans) {
        mQuestionList.addAll(questionBeans);
        doLoadMoreFinish(questionBeans.size());
    }

    private void doRefreshSuccess(List<QuestionEntity> questionBeans) {
        // Only a refresh decides whether the empty view is shown; load-more leaves it as it is.
        if (questionBeans.size() == 0) {
            mLlEmpty.setVisibility(View.VISIBLE);
        } else {
            mLlEmpty.setVisibility(View.GONE);
        }
        mQuestionList.clear();
        mQuestionList.addAll(questionBeans);
        // Clears the new-data flag that QuestionUpdateReceiver sets, because the list has just
        // been reloaded.
        adapter.setHasNewData(false);
        doRefreshFinish(questionBeans.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(UpdateWebEvent event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRePostQuestionEvent(final RePostQuestionEvent event) {
        // Every instance receives the event, but only the ask-mode fragment on tab 2 asks for
        // confirmation.
        if (mIsAsk && mTabType == 2) {
            String msg = "确认重新发布该求助吗?";
            DialogFragmentHelper.showConfirmDailog(getChildFragmentManager(), msg, new IDialogResultListener<Integer>() {
                @Override
                public void onDataResult(Integer which) {
                    // Any other button dismisses the dialog without calling the API.
                    if (which == AlertDialog.BUTTON_POSITIVE) {
                        QuestionApi.rePostQuestion(event.questionId, new Callback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                if (getContext() != null) {
                                    ToastUtils.showShort(getContext(), "重新发布问题成功~");
                                    onRefresh();
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                }
            });
        }
    }

    //开始帮帮TA们
    public void onClickBtnCasual() {
        if (getContext() != null) {
            String uName;
            Context context = getContext();
            String uCode;

            // Uses the stored ucode and uname, and falls back to the guess values when the stored
            // one is empty.
            if (!PreferenceUtils.getInstance(context).getUcode().equals("")) {
                uCode = PreferenceUtils.getInstance(context).getUcode();
            } else {
                uCode = PreferenceUtils.getInstance(context).getGuessUcode();
            }

            if (!PreferenceUtils.getInstance(context).getUname().equals("")) {
                uName = PreferenceUtils.getInstance(context).getUname();
            } else {
                uName = PreferenceUtils.getInstance(context).getGuessUname();
            }

            String xztoken = PreferenceUtils.getInstance(context).getXZTOKEN();
            // Below API 19 the map opens as a web page with the name, code and token in its query
            // string. Otherwise MapActivity is started with only the name and code, so the token
            // is used only in the older branch.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                String mapUrl = Url.MAP + "&uname=" + uName + "&ucode=" + uCode + "&xztoken=" + xztoken;

                Intent mapIntent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", mapUrl);
                bundle.putString("title", "帮帮TA们");
                mapIntent.putExtras(bundle);
                startActivity(mapIntent);
            } else {
                MapActivity.startActivity(context, uName, uCode);
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // The row position indexes mQuestionList directly, so adapter rows must stay in the same
        // order as this list.
        final QuestionEntity questionBean = mQuestionList.get(position);
        String questionId = questionBean.getId();

        Context context = getContext();
        PreferenceUtils instance = PreferenceUtils.getInstance(context);
        String xztoken = instance.getXZTOKEN();
        String latitude = instance.getLatitude();
        String longitude = instance.getLongitude();
        // mIsAsk chooses between the asker and answerer detail pages. The version is appended
        // twice and the token twice, under myToken and xztoken, followed by location and a fixed
        // fragment.
        String detailsUrl = (mIsAsk ? Url.APPASKDETAILTOASKER : Url.APPASKDETAILTOANSWER)
                + "&id=" + questionId
                + "&" + "version" + "=" + App.getVersionCode()
                + "&myToken=" + xztoken

                + "&version=" + App.getVersionCode()
                + "&xztoken=" + xztoken
                + "&latitude=" + latitude
                + "&longitude=" + longitude
                + "#" + "Normal";

        // The boolean after false tells the detail screen whether the question comes from tab 2.
        QuestionDelegateActivity.startActivity(getContext(), false, mTabType == 2, detailsUrl);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Returns before any intent is built, so tab 0 never starts or stops polling.
        if (mTabType == 0) { //历史记录页面
            return;
        }
        // Start and stop build an identical intent, so the stop call targets the same service
        // request that the start call set up.
        Intent pollIntent = new Intent(App.getInstance(), CheckForNewQuestionService.class)
                .putExtra("isAsk", mIsAsk)
                .putExtra("status", String.valueOf(mTabType));
        if (isVisibleToUser) {
            // Polls with an interval argument of 10 while the tab is visible.
            PollingUtils.startPollingService(App.getInstance(), 10, pollIntent);
        } else {
            PollingUtils.stopPollingService(App.getInstance(), pollIntent);
        }
    }

    /**
     * Handles the "CHECK_FOR_UPDATE" broadcast registered in init.
     */
    class QuestionUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only marks new data and finishes with the current list size; nothing is fetched and
            // the list contents stay unchanged.
            adapter.setHasNewData(true);
            doRefreshFinish(mQuestionList.size());
        }
    }
}
