/*
 * Shows one user's profile and lets the host start a chat with them or delete the friendship.
 * initData turns its argument into a ContactItemBean held in mContact and draws a name at once. It
 * then asks the IM SDK for the user's profile and for the friend list. Each answer arrives later
 * and may change the name or reveal the delete button. The chat button ignores taps until initData
 * has taken a supported argument.
 */
package com.drareza.tim.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drareza.R;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A user's profile (name, id) with "send message" and, for a friend, "delete friend". initData
 * takes the ContactItemBean of a contact list or the ChatInfo of a chat.
 */
public class TimFriendProfileLayout extends LinearLayout {

    /**
     * Callbacks to the host. The chat callback gets the contact currently shown. The delete
     * callback gets the removed id only after the server confirmed the deletion, not when the
     * button is tapped.
     */
    public interface OnButtonClickListener {
        void onStartConversationClick(ContactItemBean info);

        void onDeleteFriendClick(String id);
    }

    private TextView mTvName;
    private TextView mTvId;
    private Button mBtnChat;
    private Button mBtnDelete;
    /**
     * Contact being shown. It is null until initData receives a ContactItemBean or ChatInfo, and
     * each such call replaces it.
     */
    private ContactItemBean mContact;
    /**
     * Host callbacks. If this stays null, the chat tap does nothing and a confirmed deletion is
     * reported to no one.
     */
    private OnButtonClickListener mListener;

    public TimFriendProfileLayout(Context context) {
        this(context, null);
    }

    public TimFriendProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated into this view itself, so the findViewById calls below find the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.tim_friend_profile_layout, this);
        mTvName = findViewById(R.id.tim_profile_name);
        mTvId = findViewById(R.id.tim_profile_id);
        mBtnChat = findViewById(R.id.tim_profile_btn_chat);
        mBtnDelete = findViewById(R.id.tim_profile_btn_delete);
        mBtnChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both must be set: a tap before setOnButtonClickListener or before initData is
                // dropped.
                if (mListener != null && mContact != null) {
                    mListener.onStartConversationClick(mContact);
                }
            }
        });
        mBtnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion goes to the server first. The host only hears of it from deleteFriend's
                // success callback.
                deleteFriend();
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * A ContactItemBean is used as it is. A ChatInfo becomes a new bean with the chat's id, and
     * the chat name becomes the nickname when it is non-empty. Any other argument, null included,
     * returns early and leaves mContact and the views unchanged.
     */
    public void initData(Object data) {
        if (data instanceof ContactItemBean) {
            mContact = (ContactItemBean) data;
        } else if (data instanceof ChatInfo) {
            ChatInfo chatInfo = (ChatInfo) data;
            mContact = new ContactItemBean(chatInfo.getId());
            if (!TextUtils.isEmpty(chatInfo.getChatName())) {
                mContact.setNickname(chatInfo.getChatName());
            }
        } else {
            return;
        }
        showName();
        // Delete stays hidden until the friend list shows this id is a friend. Hiding it here also
        // clears a button left visible for an earlier contact.
        mBtnDelete.setVisibility(GONE);
        // Fetches this one user's profile. A non-empty server nickname replaces the current one
        // and showName redraws. Because showName prefers the remark, the new nickname only appears
        // when there is no remark. Errors are ignored, so the first name stays.
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(mContact.getId()), false,
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        if (!profiles.isEmpty() && !TextUtils.isEmpty(profiles.get(0).getNickName())) {
                            mContact.setNickname(profiles.get(0).getNickName());
                            showName();
                        }
                    }
                });
        // Looks through the whole friend list for an identifier equal to the contact's id; a match
        // shows the delete button. On error the button stays hidden.
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMFriend> friends) {
                for (TIMFriend friend : friends) {
                    if (friend.getIdentifier().equals(mContact.getId())) {
                        mBtnDelete.setVisibility(VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Shows the first non-empty value of remark, nickname, then id. For example, an empty remark,
     * nickname "Li" and id "u42" show "Li" and "ID: u42".
     */
    private void showName() {
        String name = !TextUtils.isEmpty(mContact.getRemark()) ? mContact.getRemark()
                : !TextUtils.isEmpty(mContact.getNickname()) ? mContact.getNickname() : mContact.getId();
        mTvName.setText(name);
        mTvId.setText("ID: " + mContact.getId());
    }

    private void deleteFriend() {
        // The id is captured before the asynchronous call. The callback then reports the id that
        // was actually deleted, even if initData replaces mContact in the meantime.
        final String id = mContact.getId();
        List<String> ids = new ArrayList<>();
        ids.add(id);
        // TIM_FRIEND_DEL_BOTH asks for the friendship to be removed on both sides. On failure the
        // user sees a toast with the code and description, and the listener is not called.
        TIMFriendshipManager.getInstance().deleteFriends(ids, TIMFriendshipManager.TIM_FRIEND_DEL_BOTH,
                new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> results) {
                        if (mListener != null) {
                            mListener.onDeleteFriendClick(id);
                        }
                    }
                });
    }
}
