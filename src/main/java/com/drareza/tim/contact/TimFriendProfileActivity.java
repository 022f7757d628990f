/*
 * Friend profile screen that fills TimFriendProfileLayout from the "content" extra and reacts to
 * its buttons. Starting a conversation builds a C2C ChatInfo and opens TimChatActivity, unless the
 * "from" extra is 1, in which case the screen just closes. Deleting the friend also closes the
 * screen.
 */
package com.drareza.tim.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.drareza.R;
import com.drareza.tim.base.TimBaseActivity;
import com.drareza.tim.chat.TimChatActivity;
import com.drareza.tim.ui.TimFriendProfileLayout;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

/**
 * tim 好友信息 页面
 */
public class TimFriendProfileActivity extends TimBaseActivity {
    /**
     * Set from the "from" extra, defaulting to 0; the value 1 means the screen was opened from a
     * conversation.
     */
    private int profileTypeFrom;

    private void setupToolbar() {

        setupToolbar(R.id.ll_topbar);

        mTopbar.setTvTitle(R.string.tim_friend_profile_title);


        // The layout's own title bar is hidden because the app toolbar set up above already shows
        // the title.
        TitleBarLayout mTitleBar = findViewById(R.id.friend_titlebar);
        mTitleBar.setVisibility(View.GONE);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tim_contact_friend_profile);
        setupToolbar();

        final TimFriendProfileLayout layout = findViewById(R.id.friend_profile);
        profileTypeFrom = getIntent().getIntExtra("from", 0);
        // The contact is passed to the layout as a Serializable, as put there by the contact and
        // blacklist screens.
        layout.initData(getIntent().getSerializableExtra("content"));
        layout.setOnButtonClickListener(new TimFriendProfileLayout.OnButtonClickListener() {
            @Override
            public void onStartConversationClick(ContactItemBean contactItemBean) {
                // 从会话页面进入时直接返回
                if (profileTypeFrom == 1) {
                    TimFriendProfileActivity.this.finish();
                    return;
                }
                ChatInfo chatInfo = new ChatInfo();
                // Always a one-to-one conversation, keyed by the contact id.
                chatInfo.setType(TIMConversationType.C2C.value());
                chatInfo.setId(contactItemBean.getId());
                // Display name falls back from remark to nickname to id. A contact with an empty
                // remark and nickname "Ann" gets "Ann", and one with neither gets its id.
                String chatName = contactItemBean.getId();
                if (!TextUtils.isEmpty(contactItemBean.getRemark())) {
                    chatName = contactItemBean.getRemark();
                } else if (!TextUtils.isEmpty(contactItemBean.getNickname())) {
                    chatName = contactItemBean.getNickname();
                }
                chatInfo.setChatName(chatName);

                Intent intent = new Intent(TimFriendProfileActivity.this, TimChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                // The ChatInfo travels under the "chatInfo" extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onDeleteFriendClick(String id) {
                //删除好友后关闭页面
                TimFriendProfileActivity.this.finish();
            }
        });

    }

    @Override
    public String getActivityName() {
        return this.getClass().getSimpleName();
    }
}
