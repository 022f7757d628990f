/*
 * Sends a friend request built from the typed user id and the optional greeting words; an empty id
 * is refused before any request is made, a result code of 0 closes the screen, and any other code
 * or error is shown as a toast.
 */
package com.drareza.tim.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drareza.R;
import com.drareza.tim.base.TimBaseActivity;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

/**
 * Sends a friend request to the user id typed in ("isGroup"=false, the only use).
 */
public class TimAddMoreActivity extends TimBaseActivity {

    private EditText mEtId;
    private EditText mEtWording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tim_add_more);
        setupToolbar(R.id.ll_topbar);
        mTopbar.setTvTitle(R.string.tim_add_friend);
        mEtId = findViewById(R.id.tim_add_id);
        mEtWording = findViewById(R.id.tim_add_wording);
        Button send = findViewById(R.id.tim_add_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();
            }
        });
    }

    private void addFriend() {
        // Spaces around the id are trimmed, so an id of only spaces counts as empty.
        String id = mEtId.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            ToastUtil.toastShortMessage(getString(R.string.tim_add_friend_empty));
            return;
        }
        TIMFriendRequest request = new TIMFriendRequest(id);
        // The greeting is sent as typed, untrimmed, and may be empty.
        request.setAddWording(mEtWording.getText().toString());
        TIMFriendshipManager.getInstance().addFriend(request, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                // Reaching onSuccess only means the call returned; a result code of 0 means the
                // request was sent.
                if (result.getResultCode() == 0) {
                    ToastUtil.toastShortMessage(getString(R.string.tim_add_friend_sent));
                    finish();
                } else {
                    // A non-zero code shows the SDK's result text and keeps the screen open so the
                    // id can be corrected.
                    ToastUtil.toastShortMessage(result.getResultInfo());
                }
            }
        });
    }

    @Override
    public String getActivityName() {
        return getClass().getSimpleName();
    }
}
