/*
 * Shows the first picture the caller passed, with a loading animation, and after four seconds
 * switches to a no-result state with an ask-for-help button. A single delayed handler message
 * drives that switch, and onDestroy removes it so a closed screen is not updated. Tapping the
 * button forwards the same image paths to QuestionActivity, flagged as coming from this screen,
 * and closes this one.
 */
package com.drareza.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drareza.R;
import com.drareza.base.component.BaseAppActivity;
import com.drareza.base.views.TopBar;
import com.drareza.common.utils.ImageOptions;
import com.drareza.home.help.QuestionActivity;

public class QuestionNoResultActivity extends BaseAppActivity {

    private static final String TAG = "QuestionNoResultActivit";

    @BindView(R.id.ll_topbar)
    TopBar ll_topbar;
    @BindView(R.id.iv_question_photo)
    ImageView iv_question_photo;
    @BindView(R.id.iv_question_no_result)
    ImageView iv_question_no_result;
    @BindView(R.id.iv_question_loding)
    ImageView iv_question_loding;
    @BindView(R.id.iv_ask_for_help)
    ImageView iv_ask_for_help;
    @BindView(R.id.rl_question_no_result)
    RelativeLayout rl_question_no_result;
    @BindView(R.id.tv_finding_result)
    TextView tv_finding_result;

    /**
     * Created during construction on the main thread, so messages are handled there. The literal
     * 100 equals MSG_SHOW_NO_RESULT.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                changeViewToNoResult();
            }
        }
    };

    private Context mContext;
    private String[] imagePaths;
    private static final int MSG_SHOW_NO_RESULT = 100;

    /**
     * Callers must pass a non-null, non-empty array, because init reads element 0 without
     * checking.
     */
    public static void startActivity(Context context, String[] arrayOfPath) {
        Intent intent = new Intent(context, QuestionNoResultActivity.class);
        intent.putExtra("image_paths", arrayOfPath);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.acy_question_no_result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(MSG_SHOW_NO_RESULT);
    }

    @Override
    protected void init() {
        mContext = this;
        initTopBar();

        imagePaths = getIntent().getStringArrayExtra("image_paths");

        ImageLoader.getInstance().displayImage("file://" + imagePaths[0], iv_question_photo, ImageOptions.NO_CACHE_OPTIONS);


        ((AnimationDrawable) iv_question_loding.getDrawable()).start();

        iv_ask_for_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToQuestionActivity();
            }
        });

        // After 4000 ms the handler calls changeViewToNoResult, unless onDestroy has removed the
        // message first.
        handler.sendEmptyMessageDelayed(MSG_SHOW_NO_RESULT, 4000);

    }

    /**
     * 初始化toolBar
     */
    private void initTopBar() {
        ll_topbar.setTvTitle(R.string.search_question);
        ll_topbar.setIvLeft(R.drawable.icon_back);
        ll_topbar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void changeViewToNoResult() {
        iv_ask_for_help.setVisibility(View.VISIBLE);
        iv_question_no_result.setVisibility(View.VISIBLE);
        // Replacing the drawable with a static image ends the visible loading animation.
        iv_question_loding.setImageResource(R.drawable.question_load_default);
        tv_finding_result.setVisibility(View.GONE);
    }

    private void changeViewToLoading() {
        iv_ask_for_help.setVisibility(View.GONE);
        iv_question_no_result.setVisibility(View.GONE);
        iv_question_loding.setImageResource(R.drawable.anim_list_question_loading);
        tv_finding_result.setVisibility(View.VISIBLE);
        ((AnimationDrawable) iv_question_loding.getDrawable()).start();
    }

    private void jumpToQuestionActivity() {
        // Guards against a missing or empty extra before forwarding it.
        if (imagePaths != null && imagePaths.length > 0) {
            Intent intent = new Intent(mContext, QuestionActivity.class);
            intent.putExtra("image_paths", imagePaths);
            // The boolean extra lets QuestionActivity tell this entry path apart. This screen then
            // finishes, so back does not return to it.
            intent.putExtra("FromNoResultActivity", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
