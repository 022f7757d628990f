package com.drareza.question.ask;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.LoginActivity;
import com.drareza.activity.home.QuestionFragment;
import com.drareza.base.CommonPagerAdapter;
import com.drareza.base.component.fragment.BaseAppFragment;
import com.drareza.base.views.BadgeView;
import com.drareza.base.views.TopBar;
import com.drareza.common.event.UpdateUnreadMsgEvent;
import com.drareza.common.service.CheckForNewQuestionService;
import com.drareza.common.utils.PollingUtils;
import com.drareza.tim.SxbbTimManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AskQuestionFragment extends BaseAppFragment {

    @BindView(R.id.question_top_bar)
    TopBar mTopBar;
    @BindView(R.id.common_sliding_tab_layout)
    SlidingTabLayout mTabLayout;

    @BindView(R.id.answer_view_pager)
    ViewPager mViewPager;

    private List<Fragment> mFragments;

    private static final String TAG = "AskQuestionFragment";

    private BadgeView mBadgeView;

    public static AskQuestionFragment newInstance() {
        return new AskQuestionFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.frag_question_child;
    }

    @Override
    protected void init() {
        // Balanced by unregister in onDestroyViewLazy; EventBus rejects a second registration of
        // the same subscriber.
        EventBus.getDefault().register(this);
        initTopBar();
        mFragments = new ArrayList<>();
        // Same statuses and order as AnswerQuestionFragment, but the true flag marks these pages
        // as the asking side.
        QuestionFragment answerFragment = QuestionFragment.newInstance(2, true);
        QuestionFragment askFragment = QuestionFragment.newInstance(1, true);
        mFragments.add(answerFragment);
        mFragments.add(askFragment);
        CommonPagerAdapter adapter = new CommonPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
        // Both pages stay alive, so switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(2);
        // The pager ends on page 0. No page listener is attached yet, so neither call reaches the
        // tab layout.
        mViewPager.setCurrentItem(1);
        mViewPager.setCurrentItem(0);
        initCommonTabLayout();
    }

    private void initTopBar() {

        mTopBar.setTvTitle("求助");
        // Unlike the answer side, no left history icon is set here.
        mTopBar.setIvRightVisibility(false);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    private void initCommonTabLayout() {
        // Titles are matched to pages by position and must follow the order of mFragments.
        String[] title = getResources().getStringArray(R.array.question_list_2);

        mTabLayout.setViewPager(mViewPager, title);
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

    private void openChat() {
        if (App.isLogin()) {
            SxbbTimManager.getInstance().startConversationListActivity(getContext());
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateUnreadMsgEvent e) {
    }

    /**
     * For example, 3 shows "3". Zero, a negative count, or a logged-out user hides the badge.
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
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Polls with isAsk true and status "2" only while visible. Start and stop use intents with
        // identical extras.
        Intent intent = new Intent(App.getInstance(), CheckForNewQuestionService.class).putExtra("isAsk", true).putExtra("status", "2");
        if (!isVisibleToUser) {
            PollingUtils.stopPollingService(App.getInstance(), intent);
        } else {
            PollingUtils.startPollingService(App.getInstance(), 10, intent);
        }
    }
}
