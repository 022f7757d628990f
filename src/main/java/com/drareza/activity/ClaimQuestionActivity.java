/*
 * The two extras are read once in onCreate and posted unchanged, together with the token and
 * location params. isClaiming ignores further taps on confirm while a request is pending, so a
 * double tap sends one claim. Both callbacks clear the flag before anything else, so the user can
 * tap again after a failure or an error answer.
 */
package com.drareza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.common.api.BaseApi;
import com.drareza.common.event.UpdateWebEvent;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms claiming a question from its details page (extras "questionId" and "heart", the heart
 * coins the claim takes) and sends CLAIM_QUESTION. rs == 1 is success: the lists are refreshed and
 * the screen closes; otherwise the server's message is shown.
 */
public class ClaimQuestionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ClaimQuestionActivity";

    /**
     * May be null when the extra is missing; it is then posted as given.
     */
    private String mQuestionId;
    private String mHeart;
    /**
     * Set in onClick and cleared by either callback; it is true only while one CLAIM_QUESTION
     * request is pending.
     */
    private boolean isClaiming = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_claim_question);
        mQuestionId = getIntent().getStringExtra("questionId");
        mHeart = getIntent().getStringExtra("heart");
        ((TextView) findViewById(R.id.tv_claim_heart)).setText(getString(R.string.claim_question_heart, mHeart));
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_confirm:
                // Taps while a claim is pending are dropped here rather than disabling the button.
                if (!isClaiming) {
                    isClaiming = true;
                    claim();
                }
                break;
        }
    }

    private void claim() {
        OkHttpClientManager.postAsyn(Url.CLAIM_QUESTION, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("questionId", mQuestionId),
                new OkHttpClientManager.Param("heart", mHeart),
                BaseApi.getXzTokenParam(),
                BaseApi.getLatitudeParam(),
                BaseApi.getLongitudeParam()
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                isClaiming = false;
                ToastUtils.showShort(ClaimQuestionActivity.this, R.string.claim_question_fail);
            }

            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so a malformed reply also lets the user try again.
                isClaiming = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "msg" is shown whatever rs is, so a success also shows the server's text
                    // before the screen closes. A reply with "msg" but no "rs" shows this toast
                    // and then the failure toast.
                    ToastUtils.showShort(ClaimQuestionActivity.this, jsonObject.getString("msg"));
                    // Any rs other than 1 leaves the screen open for another try.
                    if (jsonObject.getInt("rs") == 1) {
                        // Posted before finish so listening screens reload their lists with the
                        // claimed question.
                        EventBus.getDefault().post(new UpdateWebEvent());
                        finish();
                    }
                } catch (JSONException e) {
                    // A missing "msg" or "rs" lands here.
                    ToastUtils.showShort(ClaimQuestionActivity.this, R.string.claim_question_fail);
                }
            }
        });
    }

    @Override
    public String getActivityName() {
        return TAG;
    }
}
