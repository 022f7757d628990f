/*
 * A dialog fragment that lets the user remind the other party about a question, by SMS or by voice
 * call. newInstance stores the question id and both tokens as arguments, which onViewCreated reads
 * back together with the persisted remind list. Choosing a mode takes the typed text, or the hint
 * if none was typed, records the question id in that list and posts the reminder. The dialog
 * closes right away without waiting for the reply. ConversationTopBar reads the same list to hide
 * its remind button for already-reminded questions.
 */
package com.drareza.base.views.conversation;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.common.api.BaseApi;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.ScreenUtil;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

import java.util.ArrayList;

public class RemindFragment extends DialogFragment implements View.OnClickListener {

    private static final String KEY_QUESTION_ID = "key_question_id";
    private static final String KEY_HOST_TOKEN = "key_host_token";
    private static final String KEY_GUEST_TOKEN = "key_guest_token";

    private ImageView mIvClose;
    private RelativeLayout mRlLeftSms;
    private RelativeLayout mRlRightPhone;
    private EditText mEtContent;

    private String mQuestionId;
    private String mHostToken;
    private String mGuestToken;
    private ArrayList<String> mRemindList;

    /**
     * Values travel in the arguments Bundle, which the fragment framework restores when the
     * fragment is recreated.
     */
    public static RemindFragment newInstance(String qid, String hostToken,String guestToken){
        RemindFragment fragment = new RemindFragment();
        Bundle args = new Bundle();
        args.putString(KEY_QUESTION_ID, qid);
        args.putString(KEY_HOST_TOKEN, hostToken);
        args.putString(KEY_GUEST_TOKEN,guestToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog != null){
            Window window = dialog.getWindow();
            if(window != null){
                // The dialog is 80% of screen width, for example 864 px on a 1080 px screen; the
                // height wraps its content.
                int width = (int) (ScreenUtil.getScreenWidth(dialog.getContext())*0.8);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the view is returned, so the title feature is removed before the dialog
        // receives its content view.
        setDialogStyle();
        // Inflated without a parent, so the root's own layout size is ignored and onStart's
        // setLayout decides the dialog size.
        View view = inflater.inflate(R.layout.fragment_dialog_remind, null);
        return view;
    }

    private void setDialogStyle() {
        // 取消title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            // 设置对话框背景为透明
            getDialog().getWindow().setBackgroundDrawable(
                    new ColorDrawable(0x00000000));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mQuestionId = getArguments().getString(KEY_QUESTION_ID);
        mHostToken = getArguments().getString(KEY_HOST_TOKEN);
        mGuestToken = getArguments().getString(KEY_GUEST_TOKEN);

        // Loaded here so doSendRemind can append to it and persist it.
        mRemindList = PreferenceUtils.getInstance(getContext()).getRemindList();

        initView(view);
    }

    private void initView(View view) {
        mEtContent = (EditText) view.findViewById(R.id.remind_et_content);
        mRlLeftSms = (RelativeLayout) view.findViewById(R.id.remind_rl_sms);
        mRlRightPhone = (RelativeLayout) view.findViewById(R.id.remind_rl_phone);
        mIvClose = (ImageView) view.findViewById(R.id.remind_iv_close);

        mRlLeftSms.setOnClickListener(this);
        mRlRightPhone.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.remind_rl_sms://短信提醒
                onClickSms();
                break;
            case R.id.remind_rl_phone://电话提醒
                onClickPhone();
                break;
            case R.id.remind_iv_close://关闭
                dismiss();
                break;
        }
    }

    private void onClickSms() {
        String content = mEtContent.getText().toString();
        if(TextUtils.isEmpty(content)){
            // An empty field falls back to the hint text, and the user is asked for input only if
            // both are empty.
            content = mEtContent.getHint().toString();
            if(TextUtils.isEmpty(content)){
                ToastUtils.showShort(getContext(), "请输入提醒内容~");
                return;
            }
        }
        doSendRemind(content, "sms");
    }

    private void onClickPhone() {
        String content = mEtContent.getText().toString();
        if(TextUtils.isEmpty(content)){
            content = mEtContent.getHint().toString();
            if(TextUtils.isEmpty(content)){
                ToastUtils.showShort(getContext(), "请输入提醒内容~");
                return;
            }
        }
        doSendRemind(content, "voice");
    }

    private void setRemindEnable(boolean enable){
        mRlLeftSms.setEnabled(enable);
        mRlRightPhone.setEnabled(enable);
        if(enable){
            mRlLeftSms.setBackgroundResource(R.drawable.selector_conversation_button);
            mRlRightPhone.setBackgroundResource(R.drawable.selector_conversation_button);
        }else{
            mRlLeftSms.setBackgroundResource(R.drawable.shape_conversation_button_unenable);
            mRlRightPhone.setBackgroundResource(R.drawable.shape_conversation_button_unenable);
        }
    }

    /**
     * The toast, the disabled buttons and the persisted question id all happen before the request
     * is sent. As a result, the title bar hides its remind button for this question next time,
     * whatever the network outcome.
     */
    private void doSendRemind(String msg,String mode){
        ToastUtils.showShort(getContext(), "已发出");
        setRemindEnable(false);
        mRemindList.add(mQuestionId);
        PreferenceUtils.getInstance(getContext()).setRemindList(mRemindList);

        // mode is "sms" or "voice", and msg is the typed text or the hint.
        OkHttpClientManager.postAsyn(Url.HOST + "QaAPI&do=Remind", new OkHttpClientManager.Param[]{
                BaseApi.getLatitudeParam(), BaseApi.getLongitudeParam(), BaseApi.getXzTokenParam(),
                BaseApi.createParam("qid", mQuestionId), BaseApi.createParam("host_token", mHostToken),
                BaseApi.createParam("guest_token", mGuestToken),BaseApi.createParam("mode",mode),
                BaseApi.createParam("msg", msg)
        }, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                // The reply is only logged and errors only printed, so neither changes the UI.
                Log.i("Remind", response);
            }
        });
        // Dismisses right after queuing the request, so the user never sees its result.
        dismiss();
    }
}
