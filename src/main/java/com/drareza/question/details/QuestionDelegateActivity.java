package com.drareza.question.details;

import android.content.Context;
import android.content.Intent;

import com.drareza.R;
import com.drareza.base.component.BaseAppActivity;

/**
 * Hosts QuestionDetailsFragment for the question page given in the "url" extra. "IS_FROM_PUSH" = 1
 * (deep link, push) makes the page's back arrow return to HomeActivity.
 */
public class QuestionDelegateActivity extends BaseAppActivity {

    private static final String KEY_URL = "url";
    private static final String KEY_FROM_PUSH = "IS_FROM_PUSH";
    private static final String KEY_SHOW_SPEED_PAGE = "is_show_speed_page";
    private static final String KEY_IS_WAITING = "is_waiting";

    private QuestionDetailsFragment mFragment;

    /**
     * @param isShowSpeedPage open the speed-up sheet once the page has loaded (right after asking)
     * @param isWaiting       the question is still waiting to be claimed
     */
    public static void startActivity(Context context, boolean isShowSpeedPage, boolean isWaiting, String url) {
        Intent intent = new Intent(context, QuestionDelegateActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_SHOW_SPEED_PAGE, isShowSpeedPage);
        intent.putExtra(KEY_IS_WAITING, isWaiting);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String url) {
        startActivity(context, false, false, url);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_question_delegate;
    }

    @Override
    protected void init() {
        int fromPush = getIntent().getIntExtra(KEY_FROM_PUSH, 0);
        // A page opened from a push also clears the unread-message count.
        mFragment = QuestionDetailsFragment.newInstance(getIntent().getStringExtra(KEY_URL), fromPush, fromPush == 1,
                getIntent().getBooleanExtra(KEY_SHOW_SPEED_PAGE, false), getIntent().getBooleanExtra(KEY_IS_WAITING, false));
        getSupportFragmentManager().beginTransaction().replace(R.id.question_fl_container, mFragment).commit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mFragment.onActivityRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragment.onActivityResultBridge(requestCode, resultCode, data);
    }

    @Override
    public String getActivityName() {
        return QuestionDelegateActivity.class.getSimpleName();
    }
}
