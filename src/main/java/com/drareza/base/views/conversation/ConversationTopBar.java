/*
 * A chat screen's title bar that, when built, inflates its layout, asks the server about the
 * current conversation, and prepares a red-packet amount popup along with a payment popup. The
 * server's answer decides whether a touch-blocking strip at the bottom of the activity stays
 * visible and which right-side buttons appear. Its fields are cached for later clicks. Ripple
 * completion on the four title-bar buttons either finishes the activity, opens the reminder
 * dialog, opens question details or shows the amount popup. Typed amounts are normalized by a text
 * watcher into `red`, which the send button turns into a price for payment, and a successful
 * payment closes the popup.
 */
package com.drareza.base.views.conversation;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.base.views.PayPopWindow;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.model.RsWithQid;
import com.drareza.common.utils.DensityUtil;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.question.details.QuestionDelegateActivity;

import java.math.BigDecimal;

public class ConversationTopBar extends LinearLayout implements RippleView.OnRippleCompleteListener{

    private static final String TAG = "ConversationTopBar";
    private RippleView mRvRightRemind;
    private TextView mTvTitle;
    private RippleView mRvLeft;
    private TextView mTvDisturb;
    private RippleView mRvRightDetails;
    private String mQuestionId;
    private RippleView mRvRightRedPacket;
    private boolean mIsAsker;
    /**
     * Relation status from the server; 1 means chatting is allowed, and both onResponse and
     * onSetView branch on it.
     */
    private int mRs;
    /**
     * Clickable, initially visible overlay that consumes touches on a 48dp strip at the bottom of
     * the activity content until the server returns rs 1.
     */
    private View v_disable;
    private View view_input;
    private ImageView iv_close;
    private EditText et_amount;
    private TextView tv_amount;
    private Button btn_send_red_packet;
    private PopupWindow pop_input = null;
    private LinearLayout ll_input_red;
    private LinearLayout ll_input_red_content;
    private Context mContext;
    private String mConversationSxbbGuestToken;
    private String mConversationSxbbHostToken;
    private String mHostUid;
    private String mGuestUid;
    private String mTargetUserId;
    private PayPopWindow payPopWindow;

    private FragmentActivity mActivity;
    public ConversationTopBar(Context context) {
        this(context, null);
    }

    public ConversationTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The context must be a FragmentActivity; any other context fails this cast during
        // construction.
        mActivity = (FragmentActivity) mContext;
        init();
    }

    /**
     * findView runs first so the views touched by the asynchronous relation callback exist, and
     * pop_input is built before the payment listener that dismisses it can fire.
     */
    public void init() {
        findView();
        initRelation();
        initRedRacketInputPop();
        payPopWindow = new PayPopWindow(mContext);
        // 支付成功后关闭红包输入框
        payPopWindow.setListener(new PayPopWindow.PayResultListener() {
            @Override
            public void onRayResult(boolean success) {
                if (success) {
                    // Dismissing triggers the popup's dismiss listener, which clears the amount
                    // field and resets the label.
                    pop_input.dismiss();
                }
            }
        });
    }

    /**
     * 获取和聊天相关的一些信息
     */
    private void initRelation() {
        // Sent once per bar, from init; every later click handler relies on the fields this
        // response fills in.
        OkHttpClientManager.postAsyn(Url.USERS_RELATION, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("host_token", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                new OkHttpClientManager.Param("guest_token", mTargetUserId),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude",PreferenceUtils.getInstance(mContext).getLongitude()),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN())}, new
                OkHttpClientManager.ResultCallback<RsWithQid>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(RsWithQid response) {
                        mRs = response.getRs();
                        // Only rs 1 removes the blocking overlay; any other value keeps or
                        // restores it.
                        if (response.getRs() == 1) {
                            //可以聊天
                            v_disable.setVisibility(View.GONE);
                            Log.e(TAG, "可以聊天" + response.getRs());
                        } else {
                            v_disable.setVisibility(View.VISIBLE);
                            Log.e(TAG, "不可以聊天" + response.getRs());
                        }
                        mQuestionId = response.getId();
                        mConversationSxbbGuestToken = response.getGuestToken();
                        mConversationSxbbHostToken = response.getHostToken();
                        mHostUid = response.getHostUid();
                        mGuestUid = response.getGuestUid();
                        setQid(mQuestionId);
                        // Called last because onSetView reads mGuestUid, mQuestionId and the host
                        // token assigned just above.
                        onSetView();
                    }
                });
    }

    /**
     * The red-packet button shows only when the guest uid exceeds 500, and details also needs a
     * question id that is non-empty and not "0". For example, uid 501 with id "0" shows red packet
     * but not details. The remind button shows only for the host, with rs 1, and a question id
     * absent from the stored remind list, so it stays hidden once RemindFragment has recorded that
     * id.
     */
    private void onSetView() {
        //若id大于500，显示红包按钮
        String myToken = PreferenceUtils.getInstance(mContext).getXZTOKEN();
        int guestUid = Integer.parseInt(mGuestUid);
        if (guestUid > 500) {
            mRvRightRedPacket.setVisibility(VISIBLE);
            if (mQuestionId != null&&!"".equals(mQuestionId)&&!"0".equals(mQuestionId)) {
                mRvRightDetails.setVisibility(VISIBLE);
            }
        }
        if (myToken != null && myToken.equals(mConversationSxbbHostToken)) {
            // Selects the asker URL in jumpToQuestionDetails; otherwise the field keeps its
            // default false and the answerer URL is used.
            mIsAsker = true;
            if (1 == mRs) {
                //可以聊天
                if (!PreferenceUtils.getInstance(mContext).getRemindList().contains(mQuestionId)) {
                    mRvRightRemind.setVisibility(VISIBLE);
                } else {
                    mRvRightRemind.setVisibility(GONE);
                }
            } else {
                mRvRightRemind.setVisibility(GONE);
            }
        } else {
            mRvRightRemind.setVisibility(GONE);
        }
    }

    private void findView() {
        // A throwaway RelativeLayout parent lets the root's layout attributes resolve without
        // attaching. The view is then added here at full width and wrapped height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.part_conversation_title_bar, new RelativeLayout
                (mContext), false);
        this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mRvLeft = (RippleView) view.findViewById(R.id.conversation_rv_left);

        mRvRightDetails = (RippleView) view.findViewById(R.id.conversation_rv_right_details);

        mRvRightRemind = (RippleView) view.findViewById(R.id.conversation_rv_right_remind);

        mRvRightRedPacket = (RippleView) view.findViewById(R.id.conversation_rv_right_red_packet);
        mRvLeft.setOnRippleCompleteListener(this);
        mRvRightRemind.setOnRippleCompleteListener(this);
        mRvRightDetails.setOnRippleCompleteListener(this);
        mRvRightRedPacket.setOnRippleCompleteListener(this);

        v_disable = new View(mContext);
        v_disable.setClickable(true);
        v_disable.setVisibility(VISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 48));
        layoutParams.gravity = Gravity.BOTTOM;
        // Added to the activity content rather than to this bar, so it overlays the bottom of the
        // whole screen.
        mActivity.addContentView(v_disable, layoutParams);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Each of the four RippleViews registered in findView reports here, and the view id picks
        // the action.
        switch (rippleView.getId()) {
            case R.id.conversation_rv_left:
                mActivity.finish();
                break;
            case R.id.conversation_rv_right_remind:
                showRemindFragment();
                break;
            case R.id.conversation_rv_right_details:
                jumpToQuestionDetails();
                break;
            case R.id.conversation_rv_right_red_packet:
                showRedPacketInputPop();
                break;
        }
    }

    //-----------------------------------------------------------------------------直接付红包-------------------------------------------------------------------

    private void initRedRacketInputPop() {
        // Full-screen and focusable so the amount EditText can take keyboard input, and outside
        // touches do not pass through.
        pop_input = new PopupWindow(mContext);
        view_input = mActivity.getLayoutInflater().inflate(R.layout.pop_input_red, null);
        ll_input_red_content = (LinearLayout) view_input.findViewById(R.id.ll_input_red_content);
        iv_close = (ImageView) view_input.findViewById(R.id.iv_close);
        et_amount = (EditText) view_input.findViewById(R.id.et_input_amount);
        tv_amount = (TextView) view_input.findViewById(R.id.tv_input_amount);
        btn_send_red_packet = (Button) view_input.findViewById(R.id.btn_send_red_packet);
        pop_input.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // setText("") re-enters MoneyTextWatcher with empty text, which disables the send
                // button and sets red to "0.00".
                et_amount.setText("");
                tv_amount.setText("¥ 0.00");
            }
        });
        pop_input.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop_input.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop_input.setBackgroundDrawable(new BitmapDrawable());
        pop_input.setFocusable(true);// 设置PopupWindow可获得焦点
        pop_input.setOutsideTouchable(false);// 外部不可触摸
        pop_input.setContentView(view_input);

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_input.dismiss();
            }
        });
        //输入金额
        et_amount.addTextChangedListener(new MoneyTextWatcher(et_amount));
        btn_send_red_packet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the payment popup opens over the amount popup.
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(btn_send_red_packet.getWindowToken(), 0);
                }
                //调起支付
                String title = "直付红包-" + mHostUid + "-" + mGuestUid;
                // Shifts the two-decimal amount into hundredths: "12.50" becomes "1250" and "5.00"
                // becomes "500".
                String price = new BigDecimal(red).movePointRight(2).toString();
                payPopWindow.show(title, price);
            }
        });
    }

    /**
     * Last normalized amount, always with two decimals once the watcher has run, and it is read by
     * the send button.
     */
    private String red;

    /**
     * All work happens in onTextChanged. Each corrective setText re-enters this watcher with the
     * corrected text, after which the outer call continues with its own local copy of s.
     */
    private class MoneyTextWatcher implements TextWatcher {
        private EditText etHeight;
        /**
         * Maximum number of fractional digits kept; default 2.
         */
        private int digits = 2;

        public MoneyTextWatcher(EditText etHeight) {
            this.etHeight = etHeight;
        }

        public MoneyTextWatcher setDigits(int d) {
            this.digits = d;
            return this;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            if (s.toString().contains(".")) {
                // Digits after the dot beyond the limit are cut: "12.345" has 6 − 1 − 2 = 3 > 2
                // decimals, so it becomes "12.34" with the cursor at the end.
                if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                    s = s.toString().subSequence(0, s.toString().indexOf(".") + digits + 1);
                    etHeight.setText(s);
                    etHeight.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor placed after the dot.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                etHeight.setText(s);
                etHeight.setSelection(2);
            }

            // A leading zero not followed by a dot collapses to "0", so "05" becomes "0". The
            // early return leaves the label and red to the nested call triggered by setText.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    etHeight.setText(s.subSequence(0, 1));
                    etHeight.setSelection(1);
                    return;
                }
            }
            // Input is capped at six characters, so "1234567" becomes "123456", which the range
            // check below then rejects.
            if (s.length() > 6) {
                s = s.subSequence(0, 6);
                etHeight.setText(s);
                etHeight.setSelection(s.length());
            }
            // Sending is enabled only for values from 1 to 999 inclusive: "0.5" and "999.01"
            // disable it, while "1" and "999" enable it.
            if (!TextUtils.isEmpty(s) && !(Double.parseDouble(s.toString()) > 999) && !(Double.parseDouble(s
                    .toString()) < 1)) {
                btn_send_red_packet.setEnabled(true);
            } else {
                btn_send_red_packet.setEnabled(false);
            }
            // Pads the amount for display and for red: "12" becomes "12.00", "12." (decimalLength
            // 1) becomes "12.00", and "12.5" (decimalLength 2) becomes "12.50".
            if (TextUtils.isEmpty(s)) {
                s = "0.00";
            } else if (!s.toString().contains(".")) {
                s = s + ".00";
            } else {
                int decimalLength = s.length() - s.toString().indexOf('.');
                if (decimalLength == 1) {
                    s = s + "00";
                }
                if (decimalLength == 2) {
                    s = s + "0";
                }
            }
            tv_amount.setText(String.format("¥ %s", s));
            red = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void showRedPacketInputPop() {
        // Shown centered, then the content slides up from one own-height below into place over 400
        // ms.
        pop_input.showAtLocation(view_input, Gravity.CENTER, 0, 0);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation
                .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(400);
        ll_input_red_content.startAnimation(animation);
    }
    //-----------------------------------------------------------------------------直接付红包-------------------------------------------------------------------

    private void showRemindFragment() {
        // Passes the question id and both conversation tokens cached from the relation response.
        RemindFragment remindFragment = RemindFragment.newInstance(mQuestionId, mConversationSxbbHostToken,
                mConversationSxbbGuestToken);
        remindFragment.show(mActivity.getSupportFragmentManager(), "remind");
    }

    private void jumpToQuestionDetails() {
        // The asker gets the asker details page and anyone else gets the answerer page. Both
        // receive the question id, token, app version code and stored location as query
        // parameters.
        String url = mIsAsker ? Url.APPASKDETAILTOASKER : Url.APPASKDETAILTOANSWER;
        url += "&id=" + mQuestionId + "&myToken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN()
                + "&" + "version" + "=" + App.getVersionCode()
                + "&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN()
                + "&latitude=" + PreferenceUtils.getInstance(mContext).getLatitude()
                + "&longitude=" + PreferenceUtils.getInstance(mContext).getLongitude();
        QuestionDelegateActivity.startActivity(mContext, url);
    }

    private void setQid(String qid){

    }

}
