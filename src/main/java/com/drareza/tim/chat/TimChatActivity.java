/*
 * Hosts a single chat. It reads a serialized ChatInfo stored under the key chatInfo in the intent
 * extras. It then puts a TimChatFragment, given the same extras, into empty_view and titles the
 * toolbar with the chat name. A ChatToolbarViewModel bound to the toolbar requests the chat's
 * extra info using the stored uid and the chat id. That view model also calls back into this
 * activity, its client, to show the peer's profile.
 */
package com.drareza.tim.chat;

import android.os.Bundle;

import com.drareza.R;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.tim.base.TimBaseActivity;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

public class TimChatActivity extends TimBaseActivity implements ChatToolbarViewModel.ChatToolbarClient {
    private ChatInfo mChatInfo;
    private TimChatFragment mChatFragment;
    /**
     * Package-visible so TimChatFragment can compare each posted ChatUsersInfo with this view
     * model's mUsersInfo.
     */
    ChatToolbarViewModel toolbarViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tim_chat);
        setupToolbar(R.id.ll_topbar);

        Bundle bundle = getIntent().getExtras();
        // When the extras or the ChatInfo are missing, onCreate returns early and leaves the
        // fragment, title and view model unset.
        if (bundle == null) {
            handleParamError();
            return;
        }
        mChatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        if (mChatInfo == null) {
            handleParamError();
            return;
        }
        mChatFragment = new TimChatFragment();
        // The fragment gets the whole extras bundle and reads the same chatInfo key from it
        // itself.
        mChatFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction go ahead even after state has been saved,
        // accepting that it may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, mChatFragment).commitAllowingStateLoss();
        mTopbar.setTvTitle(mChatInfo.getChatName());


        // topbar 获取
        toolbarViewModel = new ChatToolbarViewModel(this, mTopbar);
        toolbarViewModel.setClient(this);
        String qid = PreferenceUtils.getInstance(this).getUid();
        // The request is keyed by the uid kept in preferences and the id of the chat being shown.
        toolbarViewModel.requestSxbbChatInfo(qid, mChatInfo.getId());

        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMUserProfile result) {
            }
        });
        List<String> identifiers = new ArrayList<String>();
        identifiers.add(mChatInfo.getId());
        TIMFriendshipManager.getInstance().getUsersProfile(identifiers, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {

            }
        });

    }

    @Override
    public String getActivityName() {
        return getClass().getSimpleName();
    }

    @Override
    public void requestShowFriendProfileView() {
        // Delegates to the fragment, which opens the profile screen for this chat's ChatInfo.
        mChatFragment.showFriendProfile(mChatInfo);
    }

    private void handleParamError(){
    }
}
