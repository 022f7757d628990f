package com.drareza.question.answer;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.LoginActivity;
import com.drareza.activity.home.QuestionFragment;
import com.drareza.activity.home.QuestionHistoryActivity;
import com.drareza.base.CommonPagerAdapter;
import com.drareza.base.component.fragment.BaseAppFragment;
import com.drareza.base.views.BadgeView;
import com.drareza.base.views.TopBar;
import com.drareza.common.event.UpdateUnreadMsgEvent;
import com.drareza.common.service.CheckForNewQuestionService;
import com.drareza.common.utils.PollingUtils;
import com.drareza.question.ask.AskQuestionFragment;
import com.drareza.tim.SxbbTimManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问答
 */

public class AnswerQuestionFragment extends BaseAppFragment {

    /**
     * Views are injected by AnswerQuestionFragment_ViewBinding; these fields are null before
     * binding and after unbind.
     */
    @BindView(R.id.question_top_bar)
    TopBar mTopBar;
    @BindView(R.id.common_sliding_tab_layout)
    SlidingTabLayout mTabLayout;


    @BindView(R.id.answer_view_pager)
    ViewPager mViewPager;

    private List<Fragment> mFragments;

    private static final String TAG = "AnswerQuestionFragment";

    private BadgeView mBadgeView;

    public static AnswerQuestionFragment newInstance() {
        return new AnswerQuestionFragment();
    }

    @Override
    protected void init() {
        // Balanced by unregister in onDestroyViewLazy; EventBus rejects registering the same
        // subscriber twice, so init must not run again without that teardown.
        EventBus.getDefault().register(this);
        initTopBar();
        mFragments = new ArrayList<>();
        // Page 0 is status 2 and page 1 is status 1. The false flag is the only difference from
        // the pages built by AskQuestionFragment.
        QuestionFragment answerFragment = QuestionFragment.newInstance(2, false);
        QuestionFragment askFragment = QuestionFragment.newInstance(1, false);
        mFragments.add(answerFragment);
        mFragments.add(askFragment);
        // The child fragment manager makes the pages belong to this fragment rather than the
        // activity.
        CommonPagerAdapter adapter = new CommonPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both alive, so switching tabs never recreates
        // either page.
        mViewPager.setOffscreenPageLimit(2);
        initCommonTabLayout();
    }

    private void initTopBar() {

        mTopBar.setTvTitle("帮帮");
        mTopBar.setIvLeftVisibility(true);
        mTopBar.setIvLeft(R.drawable.history);
        mTopBar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHistory();
            }
        });

    }

    /**
     * 显示帮帮记录
     */
    private void openHistory() {
        QuestionHistoryActivity.startActivity(getContext());
    }

    private void openChat() {
        if (App.isLogin()) {
            SxbbTimManager.getInstance().startConversationListActivity(getActivity());
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }


    @Override
    public String getFragmentName() {
        return TAG;
    }

    private void initCommonTabLayout() {
        // Titles are matched to pages by position, so this array must list the two pages in the
        // order they were added above.
        String[] title = getResources().getStringArray(R.array.question_list_1);

        mTabLayout.setViewPager(mViewPager, title);
        // Tab clicks drive the pager, and the page listener below drives the tabs. Together they
        // keep the two in step whichever one the user touches.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateUnreadMsgEvent e) {
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the count only for a logged-in user with a positive count. For example, 3 shows "3",
     * while 0, a negative count, or being logged out hides the badge.
     */
    public void setUnreadView(int count) {
        if (App.isLogin()) {
            if (count <= 0) {
                mBadgeView.hide();
            } else {
                mBadgeView.setText(count + "");
                mBadgeView.show();
            }
        } else {
            mBadgeView.hide();
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.frag_question_child;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Log.d(TAG, "onHiddenChanged: ");
        }
    }

    /**
     * May run before the view exists, so it touches only the application context and no bound
     * views.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Polls with isAsk false and status "2" while this fragment is visible and stops when it
        // is hidden. Both calls get an intent built with the same extras.
        Intent intent = new Intent(App.getInstance(), CheckForNewQuestionService.class).putExtra("isAsk", false).putExtra("status", "2");
        if (!isVisibleToUser) {
            PollingUtils.stopPollingService(App.getInstance(), intent);
        } else {
            PollingUtils.startPollingService(App.getInstance(), 10, intent);
        }
    }
}
