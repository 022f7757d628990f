/*
 * Shows a dialog that displays an answerer's details from an AppraiseLayerBean and collects three
 * star ratings: profession, on-time and affinity. The bean arrives through newInstance arguments.
 * onViewCreated binds the views, fills them from the bean, then wires the submit button.
 * Submitting first checks that all three ratings are non-zero. It then sends them through
 * MapApi.submitAppraise with the bean's question id and guest token and the token read from
 * PreferenceUtils. Success dismisses the dialog, while an error only shows a toast so the user can
 * try again.
 */
package com.drareza.home.map.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hedgehog.ratingbar.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drareza.R;
import com.drareza.common.api.Callback;
import com.drareza.common.utils.ImageOptions;
import com.drareza.common.utils.ScreenUtil;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.map.MapApi;
import com.drareza.home.map.model.AppraiseLayerBean;

import de.hdodenhof.circleimageview.CircleImageView;

public class AppraiseLayerFragment extends DialogFragment {
    private static final String TAG = "AppraiseLayerFragment";

    private TextView mTvSubmit;
    private RatingBar mRbProfession;
    private RatingBar mRbOnTime;
    private RatingBar mRbAffinity;
    private static final String KEY_BEAN = "key_bean";
    private CircleImageView mCivAvatar;
    private CircleImageView mCivWrapper;
    private TextView mTvName;
    private TextView mTvQuestion;
    private TextView mTvSchool;
    private TextView mTvPrice;
    private AppraiseLayerBean mAppraiseLayerBean;

    /**
     * The bean goes into the arguments bundle rather than a constructor because the framework
     * restores arguments when it re-creates the fragment.
     */
    public static AppraiseLayerFragment newInstance(AppraiseLayerBean appraiseLayerBean) {

        AppraiseLayerFragment appraiseLayerFragment = new AppraiseLayerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_BEAN, appraiseLayerBean);
        appraiseLayerFragment.setArguments(bundle);
        return appraiseLayerFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                int width = ScreenUtil.getScreenWidth(dialog.getContext());
                // Sizing is done in onStart because the dialog window exists by then; on a
                // 1080-pixel-wide screen the dialog is 864 pixels wide and its height wraps the
                // content.
                window.setLayout((int) (0.8 * width), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }


    private void setDialogStyle() {
        // requestWindowFeature must run before content is added to the window, which is why
        // onCreateView calls this first; the transparent background leaves only the layout's own
        // background visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setDialogStyle();
        // Inflated with no parent, so the root's size comes from the window layout set in onStart.
        return View.inflate(getContext(), R.layout.fragment_appraise_layer, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvSubmit = view.findViewById(R.id.appraise_tv_submit);

        mTvName = view.findViewById(R.id.appraise_tv_name);
        mTvSchool = view.findViewById(R.id.appraise_tv_school);
        mTvPrice = view.findViewById(R.id.appraise_tv_price);
        mTvQuestion = view.findViewById(R.id.appraise_tv_question);

        mRbProfession = view.findViewById(R.id.appraise_rb_profession);
        mRbOnTime = view.findViewById(R.id.appraise_rb_on_time);
        mRbAffinity = view.findViewById(R.id.appraise_rb_affinity);
        mCivAvatar = view.findViewById(R.id.appraise_civ_avatar);
        mCivWrapper = view.findViewById(R.id.appraise_civ_wrapper);


        // The bean must be read before submitting can work, because doSubmitAppraise takes the
        // question id and guest token from mAppraiseLayerBean.
        initAppraiseLayerInfo();
        initSubmitListener();
    }

    private void initSubmitListener() {
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAppraise();
            }
        });
    }

    private void submitAppraise() {
        int profession = mRbProfession.getStarCount();
        int onTime = mRbOnTime.getStarCount();
        int affinity = mRbAffinity.getStarCount();
        // A zero star count means that rating was left unset; for example 5, 0, 3 shows the tip
        // and sends nothing.
        if ((profession == 0) || (onTime == 0) || (affinity == 0)) {
            //提示用户填写评价
            ToastUtils.showShort(getContext(), "Tips~");
            return;
        }
        doSubmitAppraise(profession, onTime, affinity);
    }

    private void doSubmitAppraise(int profession, int onTime, int affinity) {
        // Ratings travel as strings, so four stars is sent as "4".
        MapApi.submitAppraise(mAppraiseLayerBean.getQuestionId(),
                PreferenceUtils.getInstance(getContext()).getXZTOKEN(),
                mAppraiseLayerBean.getGuestToken(),
                String.valueOf(profession),
                String.valueOf(onTime),
                String.valueOf(affinity),
                new Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i(TAG, "submitAppraise 结果：" + result);
                        ToastUtils.showShort(getContext(), "提交评价成功~");
                        // The dialog closes only on success; on error it stays open with the
                        // chosen ratings intact.
                        dismiss();
                    }

                    @Override
                    public void onError() {
                        ToastUtils.showShort(getContext(), "提交评价失败，请重试~");
                    }
                });
    }

    private void initAppraiseLayerInfo() {
        Bundle arguments = getArguments();
        // If no bean was stored, the block below is skipped and the views keep their layout
        // defaults.
        mAppraiseLayerBean = arguments.getParcelable(KEY_BEAN);

        if (mAppraiseLayerBean != null) {
            String sex = mAppraiseLayerBean.getAnswerSex();
            // Only the exact text "male" gets the first border color; any other value, including
            // null, gets the second.
            if (sex != null && sex.equals("male")) {
                mCivWrapper.setBorderColor(Color.parseColor("#3CB2DE"));
            } else {
                mCivWrapper.setBorderColor(Color.parseColor("#ea3b4a"));
            }

            String name = mAppraiseLayerBean.getAnswerName();
            // The two parts are joined with a space; string concatenation writes a null part as
            // the text null rather than producing a null result.
            String school = mAppraiseLayerBean.getAnswerUname() + " " + mAppraiseLayerBean.getAnswerCname();
            String question = mAppraiseLayerBean.getQuestion();
            String red = mAppraiseLayerBean.getRed();

            if (question == null) {
                question = "";
            }
            mTvQuestion.setText(question);
            if (name == null) {
                name = "";
            }
            mTvName.setText(name);

            if (red == null) {
                red = "0.0";
            }
            // A missing amount is shown as ￥0.0, and any other value gets the same currency
            // prefix.
            red = "￥" + red;
            mTvPrice.setText(red);

            if (school == null) {
                school = "";
            }
            mTvSchool.setText(school);

            // Universal Image Loader fetches the avatar asynchronously into the circular view,
            // using the shared common options.
            ImageLoader.getInstance().displayImage(mAppraiseLayerBean.getAnswerIcon(), mCivAvatar, ImageOptions.getCommonOptions());
        }
    }

}
