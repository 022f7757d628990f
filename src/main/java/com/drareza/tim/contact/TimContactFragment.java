/*
 * Contact list fragment that wraps the UI kit's ContactLayout, hides its built-in title bar and
 * routes list taps. Rows tagged "↑" whose id matches the new-friend, group or blacklist string
 * open those screens. Any other row opens the friend profile with the contact attached. The
 * contact data is reloaded with initDefault in each onResume.
 */
package com.drareza.tim.contact;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drareza.R;
import com.drareza.tim.base.TimBaseFragment;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;

/**
 * tim 联系人列表 页面
 */
public class TimContactFragment extends TimBaseFragment {
    private static final String TAG = TimContactFragment.class.getSimpleName();
    private ContactLayout mContactLayout;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The views are wired in initViews before the view is returned, so the list listener
        // exists before any data is loaded in onResume.
        View view = inflater.inflate(R.layout.frag_tim_contact, container, false);
        initViews(view);
        return view;
    }
    private void initViews(View view){

        mContactLayout = view.findViewById(R.id.contact_layout);

        // 隐藏联系人界面标题栏
        mContactLayout.getTitleBar().setVisibility(View.GONE);



        mContactLayout.getTitleBar().setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mContactLayout.getContactListView().setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                Context context = getActivity();
                Resources resources = context.getResources();
                // The shortcut rows are told apart from real contacts by the "↑" index tag plus an
                // id equal to a localised string resource. A real contact whose id happened to
                // equal that text but had another tag would still open its profile.
                if (contact.getBaseIndexTag().equals("↑") && contact.getId().equals(resources.getString(R.string.new_friend))) {
                    Intent intent = new Intent(context, TimNewFriendActivity.class);
                    // NEW_TASK is added to each of these intents because they are started through
                    // a plain Context taken from the hosting activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (contact.getBaseIndexTag().equals("↑") && contact.getId().equals(resources.getString(R.string.group))) {
                    Intent intent = new Intent(context, TimGroupListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (contact.getBaseIndexTag().equals("↑") && contact.getId().equals(resources.getString(R.string.blacklist))) {
                    Intent intent = new Intent(context, TimBlackListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TimFriendProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content", contact);
                    context.startActivity(intent);
                }
            }
        });


    }

    private void refreshData() {
        // Called from onResume, so contacts are reloaded each time the fragment becomes visible,
        // for example after returning from the blacklist.
        mContactLayout.initDefault();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }
}
