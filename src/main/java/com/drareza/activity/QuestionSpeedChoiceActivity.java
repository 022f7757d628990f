/*
 * Lets the user pick one of up to four speed tiers described by a SubscribeVIP extra. setViews
 * fills each row's slogan, tip and title. A row with tag -1 is disabled, and one with tag 1 is
 * preselected. Choosing a row through changeState animates the progress bar to a fixed level and
 * counts the displayed success rate from the previous tier's rate to the new one, while recording
 * the tier index and price. Confirming either opens a PayPopWindow or returns the index as
 * RESULT_OK. A downward drag of more than 20 px on the content closes the page.
 */
package com.drareza.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drareza.R;
import com.drareza.base.component.BaseAppActivity;
import com.drareza.base.views.PayPopWindow;
import com.drareza.common.model.SubscribeVIP;

/**
 * 加速选择页
 */
public class QuestionSpeedChoiceActivity extends BaseAppActivity implements View.OnClickListener {

    private static final String TAG = "QuestionSpeedChoiceActi";

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.rl_low_speed)
    RelativeLayout rlLowSpeed;
    @BindView(R.id.rl_medium_speed)
    RelativeLayout rlMediumSpeed;
    @BindView(R.id.rl_high_speed)
    RelativeLayout rlHighSpeed;
    @BindView(R.id.rl_top_speed)
    RelativeLayout rlTopSpeed;
    @BindView(R.id.tv_low_speed)
    TextView tvLowSpeed;
    @BindView(R.id.tv_medium_speed)
    TextView tvMediumSpeed;
    @BindView(R.id.tv_high_speed)
    TextView tvHighSpeed;
    @BindView(R.id.tv_top_speed)
    TextView tvTopSpeed;
    @BindView(R.id.pb_question_speed)
    ProgressBar pbQuestionSpeed;
    @BindView(R.id.tv_success_rate)
    TextView tvSuccessRate;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_low_speed_slogan)
    TextView tvLowSpeedSlogan;
    @BindView(R.id.tv_medium_speed_slogan)
    TextView tvMediumSpeedSlogan;
    @BindView(R.id.tv_high_speed_slogan)
    TextView tvHighSpeedSlogan;
    @BindView(R.id.tv_top_speed_slogan)
    TextView tvTopSpeedSlogan;
    @BindView(R.id.tv_low_speed_tip)
    TextView tvLowSpeedTip;
    @BindView(R.id.tv_medium_speed_tip)
    TextView tvMediumSpeedTip;
    @BindView(R.id.tv_high_speed_tip)
    TextView tvHighSpeedTip;
    @BindView(R.id.tv_top_speed_tip)
    TextView tvTopSpeedTip;

    /**
     * yTouchPos holds the Y of ACTION_DOWN and curYTouchPos the latest ACTION_MOVE Y. For example,
     * down at 100 and last move at 130 gives 30 > 20, so the page closes. An upward drag gives a
     * negative difference and does nothing.
     */
    private float yTouchPos, curYTouchPos;
    public static final String SUBSCRIBE_VIP = "subscribe_vip";
    public static final String PAY_IN_THIS_PAGE = "pay_in_this_page";
    public static final String SELECTED_NUMBER = "selected_number";
    private ObjectAnimator mPbAnimator;
    private ValueAnimator mRateAnimator;
    /**
     * Read from the intent with default true; startActivity also always sets it true.
     */
    private boolean isNeedToPayInThisPage;
    /**
     * Rate of the previous selection, used as the start value of the next count animation; 0
     * before any selection.
     */
    private float mSelectRate;

    private View[] views;
    private PayPopWindow mPayPopWindow;

    /**
     * These three id arrays run in parallel with views and rate: index 0 is low speed through
     * index 3 is top speed.
     */
    private int[] sloganIdArray = {R.id.tv_low_speed_slogan, R.id.tv_medium_speed_slogan, R.id.tv_high_speed_slogan, R.id.tv_top_speed_slogan};
    private int[] tipIdArray = {R.id.tv_low_speed_tip, R.id.tv_medium_speed_tip, R.id.tv_high_speed_tip, R.id.tv_top_speed_tip};
    private int[] titleIdArray = {R.id.tv_low_speed, R.id.tv_medium_speed, R.id.tv_high_speed, R.id.tv_top_speed};
    private SubscribeVIP mSubscribeVIP;
    /**
     * Sized by the rate list but filled by detail index, so the rate list needs an entry for each
     * detail row used (at most four).
     */
    private float[] rate;
    private int selectedNumber;
    /**
     * Progress bar targets per tier, for example the high tier animates to 68.
     */
    private int[] progress = {15, 38, 68, 100};
    /**
     * Set from the selected tier's price in changeState; it stays 0 until a row is selected, so
     * confirming earlier takes the result branch.
     */
    private int mPayAmount = 0; //vip支付的总金额（在支付页需要）

    public static void startActivity(Context context, SubscribeVIP subscribeVIP) {
        Intent intent = new Intent(context, QuestionSpeedChoiceActivity.class);
        intent.putExtra(SUBSCRIBE_VIP, subscribeVIP);
        intent.putExtra(PAY_IN_THIS_PAGE, true);
        // The cast requires the caller to be an Activity.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path goes through finish, so the slide-down exit animation is applied in all
        // of them.
        overridePendingTransition(0, R.anim.push_down_out);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.acy_question_speed_choice;
    }

    @Override
    protected void init() {
        // views must exist before setViews, which indexes it and may call changeState.
        views = new View[]{rlLowSpeed, rlMediumSpeed, rlHighSpeed, rlTopSpeed};
        mPayPopWindow = new PayPopWindow(this);
        setViews();
        isNeedToPayInThisPage = getIntent().getBooleanExtra(PAY_IN_THIS_PAGE, true);
        ivClose.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        rlLowSpeed.setOnClickListener(this);
        rlMediumSpeed.setOnClickListener(this);
        rlHighSpeed.setOnClickListener(this);
        rlTopSpeed.setOnClickListener(this);
        llContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        yTouchPos = event.getY();
                        curYTouchPos = yTouchPos;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curYTouchPos = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a net downward drag of more than 20 px closes the page; a tap
                        // leaves the difference at 0.
                        if (curYTouchPos - yTouchPos > 20) {
                            finish();
                        }
                        break;
                    default:
                        break;
                }
                // Returning true, including on ACTION_DOWN, is what keeps the MOVE and UP events
                // coming to this listener.
                return true;
            }
        });
    }

    private void setViews() {
        mSubscribeVIP = (SubscribeVIP) getIntent().getSerializableExtra(SUBSCRIBE_VIP);
        // Assumes the SUBSCRIBE_VIP extra is present; a missing extra makes this line throw.
        rate = new float[mSubscribeVIP.getRate().size()];
        for (int i = 0; i < mSubscribeVIP.getDetail().size(); i++) {
            // Detail entries beyond the fourth are ignored, since there are only four rows.
            if (i >= views.length) {
                break;
            }
            View view = views[i];
            SubscribeVIP.DetailBean subscribe = mSubscribeVIP.getDetail().get(i);
            ((TextView) view.findViewById(sloganIdArray[i])).setText(subscribe.getDesc());
            ((TextView) view.findViewById(tipIdArray[i])).setText(subscribe.getTip());
            ((TextView) view.findViewById(titleIdArray[i])).setText(subscribe.getTitle());
            // A disabled row does not call performClick, so tapping a tag -1 tier never reaches
            // onClick.
            view.setEnabled(subscribe.getTag() != -1);
            rate[i] = Float.parseFloat(mSubscribeVIP.getRate().get(i));
            if (subscribe.getTag() == 1) {
                if (subscribe.getPrice() == 0) {
                    SpannableString ss = new SpannableString(subscribe.getTitle() + "(生效中)");
                    // Colours only the appended suffix. For example, a two-character title gives a
                    // span from 2 to 7 over the five characters of "(生效中)".
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffbf11")), subscribe.getTitle().length(), ss.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) view.findViewById(titleIdArray[i])).setText(ss);

                }
                // Preselects the tag 1 tier; if several rows carry tag 1, the last one processed
                // stays selected.
                changeState(view);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.rl_low_speed:
            case R.id.rl_medium_speed:
            case R.id.rl_high_speed:
            case R.id.rl_top_speed:
                changeState(v);
                break;
            case R.id.tv_sure:
                // Pays here only when the page was opened for paying and the chosen tier costs
                // more than 0. A successful payment just finishes, without setting a result.
                if (isNeedToPayInThisPage&&mPayAmount>0) {
                    mPayPopWindow.show("加速通道（包月）", "" + mPayAmount);
                    mPayPopWindow.setListener(new PayPopWindow.PayResultListener() {
                        @Override
                        public void onRayResult(boolean result) {
                            if (result){
                                finish();
                            }
                        }
                    });
                } else {
                    // Otherwise hands the chosen tier index back to the caller.
                    setResult(Activity.RESULT_OK, new Intent().putExtra(SELECTED_NUMBER, selectedNumber));
                    finish();
                }
                break;
            default:
                break;
        }

    }

    private void changeState(View v) {
        int i = 0, index = 0;
        // Clears every row's selection and finds v's position. If v were not in views, i would
        // stay 0.
        for (View view : views) {
            view.setSelected(false);
            if (v == view) {
                i = index;
            }
            index++;
        }
        v.setSelected(true);
        mPbAnimator = ObjectAnimator.ofInt(pbQuestionSpeed, "progress", progress[i]).setDuration(500);
        mPbAnimator.start();
        // Counts in whole numbers from the previous rate to the new one after a 100 ms delay. For
        // example, going from 0 to a rate of 87.5 counts 0 to 87.
        mRateAnimator = ValueAnimator.ofInt((int) mSelectRate, (int) rate[i]).setDuration(500);
        mRateAnimator.setStartDelay(100);
        mRateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The first two characters, the label, are drawn at 0.3 of the text size.
                SpannableString ss = new SpannableString("预估 " + (animation.getAnimatedValue()) + ".00%");
                ss.setSpan(new RelativeSizeSpan(0.3f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvSuccessRate.setText(ss);
            }
        });
        selectedNumber = i;
        mRateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On end it shows the exact float for selectedNumber as it stands then, for
                // example "预估 87.5%", which replaces the truncated ".00" form.
                SpannableString ss = new SpannableString("预估 " + rate[selectedNumber] + "%");
                ss.setSpan(new RelativeSizeSpan(0.3f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvSuccessRate.setText(ss);
            }
        });
        mRateAnimator.start();
        // Saved after the animator starts so the next selection counts up from this rate.
        mSelectRate = rate[i];
        mPayAmount = mSubscribeVIP.getDetail().get(i).getPrice();
    }

    @Override
    protected void onDestroy() {
        // Only the most recently created animators are referenced here, so only those two are
        // cancelled.
        if (null != mPbAnimator) {
            mPbAnimator.cancel();
        }
        if (null != mRateAnimator) {
            mRateAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
