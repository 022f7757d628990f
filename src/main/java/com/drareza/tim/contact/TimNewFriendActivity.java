/*
 * Lists incoming friend requests fetched from the IM SDK's friendship manager, showing either the
 * list or an empty-state text. onCreate finds the views through init, and each onResume fetches
 * the pending list again so that requests handled elsewhere drop out when the user returns. A
 * successful fetch replaces the contents of mList and binds a new NewFriendListAdapter to it. A
 * failed fetch only shows a toast and leaves the current views as they are.
 */
package com.drareza.tim.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drareza.R;
import com.drareza.tim.base.TimBaseActivity;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendPendencyItem;
import com.tencent.imsdk.friendship.TIMFriendPendencyRequest;
import com.tencent.imsdk.friendship.TIMFriendPendencyResponse;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TimNewFriendActivity extends TimBaseActivity {

    private static final String TAG = TimNewFriendActivity.class.getSimpleName();

    private NewFriendListAdapter mAdapter;
    private ListView mNewFriendLv;
    private TextView mEmptyView;
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each successful fetch
     * rather than replaced.
     */
    private List<TIMFriendPendencyItem> mList = new ArrayList<>();
    private boolean mUseAddFriendMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tim_contact_new_friend);
        setupToolbar(R.id.ll_topbar);
        mTopbar.setTvTitle(getResources().getString(R.string.new_friend));

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initPendency();
    }

    @Override
    public String getActivityName() {
        return getClass().getSimpleName();
    }

    private void init() {
        // The add-friend icon in the top bar is wired only when this flag is true.
        if (mUseAddFriendMenu) {
            mTopbar.setIvRightVisibility(true);
            mTopbar.setIvRight(R.drawable.icon_add_menu);
            mTopbar.setIvRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddFriendView();
                }
            });
        }
        mNewFriendLv = (ListView) findViewById(R.id.new_friend_list);
        mEmptyView = (TextView) findViewById(R.id.empty_text);
    }

    private void showAddFriendView() {
        Intent intent = new Intent(this, TimAddMoreActivity.class);
        // Opens the add screen in person mode, not group mode, through the isGroup extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isGroup", false);
        startActivity(intent);
    }

    private void initPendency() {
        TIMFriendPendencyRequest pendencyRequest = new TIMFriendPendencyRequest();
        // 1: 收到的好友申请
        pendencyRequest.setTimPendencyGetType(1);
        // A sequence and timestamp of 0 with 10 per page ask for the first page only, so at most
        // 10 requests are shown and no later page is fetched.
        pendencyRequest.setSeq(0);
        pendencyRequest.setTimestamp(0);
        pendencyRequest.setNumPerPage(10);
        TIMFriendshipManager.getInstance().getPendencyList(pendencyRequest,new TIMValueCallBack<TIMFriendPendencyResponse>() {
            @Override
            public void onError(int code, String desc) {
                // Views are left unchanged on error, so the last shown list or empty text stays on
                // screen.
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(TIMFriendPendencyResponse response) {
                // The empty text is shown when the item list is null or holds no
                // entries.
                if (response.getItems() == null || response.getItems().size() == 0) {
                    mEmptyView.setText(getResources().getString(R.string.tim_no_friend_apply));
                    mNewFriendLv.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mNewFriendLv.setVisibility(View.VISIBLE);
                    mList.clear();
                    mList.addAll(response.getItems());
                    // A new adapter is bound on every success, and notifyDataSetChanged then
                    // redraws it against the refilled mList.
                    mAdapter = new NewFriendListAdapter(TimNewFriendActivity.this, R.layout.tim_contact_new_friend_item, mList);
                    mNewFriendLv.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
}
