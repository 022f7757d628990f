/*
 * Screen that lists blocked contacts with the UI kit's ContactListView, loaded from data source 2.
 * Tapping a contact opens its friend profile page. The list is loaded in init and again in every
 * onResume, so it reflects changes made while another screen was on top.
 */
package com.drareza.tim.contact;

import android.content.Intent;
import android.os.Bundle;

import com.drareza.R;
import com.drareza.tim.base.TimBaseActivity;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;

/**
 * tim 好友黑名单
 */
public class TimBlackListActivity extends TimBaseActivity {

    private ContactListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tim_contact_blacklist);
        // Must run after setContentView, since the toolbar is looked up in the inflated layout.
        setupToolbar(R.id.ll_topbar);
        init();
    }

    @Override
    protected void setupToolbar(int layoutId) {
        super.setupToolbar(layoutId);
        mTopbar.setTvTitle(getResources().getString(R.string.blacklist));
    }


    private void init() {
        mListView = findViewById(R.id.black_list);
        // 2: 黑名单数据源
        mListView.loadDataSource(2);
        mListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                Intent intent = new Intent(TimBlackListActivity.this, TimFriendProfileActivity.class);
                // The ContactItemBean is passed under "content", which TimFriendProfileActivity
                // reads with getSerializableExtra.
                intent.putExtra("content", contact);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载黑名单数据
     */

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen returns to the foreground, for example after the profile
        // page closes.
        loadDataSource();
    }

    @Override
    public String getActivityName() {
        return this.getClass().getSimpleName();
    }

    public void loadDataSource(){
        mListView.loadDataSource(2);
    }


    @Override
    public void finish() {
        super.finish();
    }
}
