/*
 * Shows the signed-in user's groups in a ContactListView and opens a group chat when a row is
 * tapped. The list is filled once in init and again on every onResume, so changes made on other
 * screens appear when the user returns. Each tap builds a ChatInfo of group type and hands it to
 * SxbbTimManager.startConversation.
 */
package com.drareza.tim.contact;

import android.os.Bundle;
import android.text.TextUtils;

import com.drareza.R;
import com.drareza.tim.SxbbTimManager;
import com.drareza.tim.base.TimBaseActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;

public class TimGroupListActivity extends TimBaseActivity {

    private static final String TAG = TimGroupListActivity.class.getSimpleName();

    private ContactListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tim_group_list);
        setupToolbar(R.id.ll_topbar);
        mTopbar.setTvTitle(getResources().getString(R.string.group));

        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadDataSource();
    }

    @Override
    public String getActivityName() {
        return getClass().getSimpleName();
    }

    private void init() {
        mListView = (ContactListView)findViewById(R.id.group_list);

        // The first load happens here, and the onResume that follows onCreate loads the same
        // source again.
        mListView.loadDataSource(ContactListView.DataSource.GROUP_LIST);
        mListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.Group.value());
                // The display name falls back from remark to nickname to the group id. For
                // example, an empty remark with a nickname of "Team" gives "Team", and when both
                // are empty the id is shown.
                String name = contact.getId();
                if (!TextUtils.isEmpty(contact.getRemark())) {
                    name = contact.getRemark();
                } else if (!TextUtils.isEmpty(contact.getNickname())) {
                    name = contact.getNickname();
                }
                chatInfo.setChatName(name);
                chatInfo.setId(contact.getId());
                SxbbTimManager.getInstance().startConversation(chatInfo);
            }
        });
    }

    public void loadDataSource() {
        mListView.loadDataSource(ContactListView.DataSource.GROUP_LIST);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
