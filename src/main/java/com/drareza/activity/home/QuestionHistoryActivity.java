/*
 * Shows question history with a top bar and back button, then places a QuestionFragment into the
 * container on tab 0 in ask mode with the history flag set.
 */
package com.drareza.activity.home;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.drareza.R;
import com.drareza.base.component.BaseAppActivity;
import com.drareza.base.views.TopBar;

public class QuestionHistoryActivity extends BaseAppActivity {
    @BindView(R.id.history_top_bar)
    TopBar mTopBar;

    /**
     * Launches this screen with a plain intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, QuestionHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getActivityName() {
        return QuestionHistoryActivity.class.getSimpleName();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.act_question_history;
    }

    @Override
    protected void init() {
        initTopBar();
        // Tab 0 means the fragment never polls; the history flag is passed through to its adapter.
        QuestionFragment fragment = QuestionFragment.newInstance(0, true, true);
        Log.d("ZLX", "init:0 ");
        getSupportFragmentManager().beginTransaction().replace(R.id.history_fl_container, fragment).commit();
    }

    private void initTopBar() {
        mTopBar.setTvTitle("历史记录");
        mTopBar.setIvLeft(R.drawable.icon_back);
        mTopBar.setIvLeftVisibility(true);
        mTopBar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
