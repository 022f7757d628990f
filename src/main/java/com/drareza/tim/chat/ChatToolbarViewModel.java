/*
 * Runs the chat screen's top bar actions for one conversation. requestSxbbChatInfo stores both
 * user ids, which the red packet view model also receives, and posts them to the users-info
 * endpoint. A reply is parsed into ChatUsersInfo. The reply then shows the menu and red packet
 * icons and a subtitle, starts a blacklist check, and posts the info on EventBus. The more-actions
 * menu is built once from that info. The block entry's label and icon follow the black flag, which
 * the check sets and a successful toggle flips. Failed requests are ignored.
 */
package com.drareza.tim.chat;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.conversation.RemindFragment;
import com.drareza.common.utils.GsonUtils;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.question.details.QuestionDelegateActivity;
import com.drareza.tim.base.BaseViewModel;
import com.drareza.tim.model.ChatUsersInfo;
import com.drareza.tim.ui.TimPopupMenu;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatToolbarViewModel extends BaseViewModel {

    private static final String TAG = "ChatToolbarViewModel";

    private Activity mActivity;
    private TopBar mTopBar;
    private TimPopupMenu mPopupMenu;

    private String selfUserId;
    private String friendUserId;

    /**
     * Null until the first users-info reply. setupMenus, the blacklist requests and the menu
     * actions read it, and each of those paths begins only after that reply.
     */
    ChatUsersInfo mUsersInfo;
    /**
     * Filled once by setupMenus; a non-empty list marks the menu as built, and this same list is
     * handed to the popup on each show.
     */
    private List<PopMenuAction> mChatMoreActions = new ArrayList<>();

    /**
     * Mirrors the server's blacklist state for this user pair: true when a check returned rs == 1,
     * then flipped by each successful toggle.
     */
    private boolean black = false;
    /**
     * Kept so updateBlack can relabel the block entry in place without rebuilding the menu.
     */
    private PopMenuAction blackAction;

    private ChatToolbarClient mClient;
    private ChatRedPacketViewModel mPacketViewModel;

    public ChatToolbarViewModel(Activity activity, TopBar topBar) {
        mActivity = activity;
        mTopBar = topBar;

        mPacketViewModel = new ChatRedPacketViewModel(activity);
    }

    public void setClient(ChatToolbarClient client) {
        mClient = client;
    }

    public void requestSxbbChatInfo(String selfUserId, String friendUserId) {
        setSelfUserId(selfUserId);
        setFriendUserId(friendUserId);

        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("from_uid", selfUserId),
                new OkHttpClientManager.Param("to_uid", friendUserId),
        };
        OkHttpClientManager.postAsyn(Url.TIM_CHAT_USERS_INFO, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // mUsersInfo must be assigned first, because the toolbar update, the blacklist
                // check and the EventBus post all read it.
                Gson gson = GsonUtils.createGson();
                mUsersInfo = gson.fromJson(response, ChatUsersInfo.class);
                // Update Toolbar
                updateToolbarItems();
                // Update Black
                requestBlackCheck();
                // Update Chat
                EventBus.getDefault().post(mUsersInfo);
            }
        });

    }

    /**
     * Fills both tokens into the check URL template and sets black from rs == 1. A reply that is
     * not valid JSON, or that lacks rs, leaves black unchanged.
     */
    private void requestBlackCheck() {
        OkHttpClientManager.getAsyn(String.format(Url.TIM_GET_BLACK_CHECK, mUsersInfo.getFromToken(), mUsersInfo.getToToken()),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "--------------------\n" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            black = jsonObject.getInt("rs") == 1;
                            updateBlack();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Uses the delete URL while black is true and the add URL otherwise. black flips only when the
     * reply has rs == 1, so a refused or failed request leaves the label as it was.
     */
    private void requestBlackToggle() {
        OkHttpClientManager.getAsyn(String.format(black ? Url.TIM_GET_BLACK_DEL : Url.TIM_GET_BLACK_ADD,
                mUsersInfo.getFromToken(), mUsersInfo.getToToken()),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "--------------------\n" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("rs") == 1) {
                                black = !black;
                                updateBlack();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the menu first if needed, so a check result can land on the block entry before the
     * user ever opens the menu.
     */
    private void updateBlack() {
        trySetupMenus();
        if (blackAction == null) {
            return;
        }
        blackAction.setActionName(mActivity.getString(black ? R.string.tim_chat_menu_white : R.string.tim_chat_menu_black));
        blackAction.setIconResId(black ? R.drawable.block : R.drawable.block_default);
    }

    /**
     * Also passes the id to the red packet view model, whose payment tag uses it; the same holds
     * for setFriendUserId.
     */
    public void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
        mPacketViewModel.setSelfUserId(selfUserId);
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
        mPacketViewModel.setFriendUserId(friendUserId);
    }

    public void setSelfToken() {

    }

    /**
     * Shows two right-side icons: the first opens the more-actions menu and the second opens the
     * red packet popup. The subtitle joins the university and college names, skipping an empty
     * one. ("Uni", "") gives "Uni " and ("", "Col") gives "Col". When both are empty, the subtitle
     * is left untouched.
     */
    private void updateToolbarItems() {
        mTopBar.setIvRightVisibility(true);
        mTopBar.setIvRight(R.drawable.icon_add_menu);
        mTopBar.setIvRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenus();
            }
        });

        mTopBar.setIvRight2Visibility(true);
        mTopBar.setIvRight2(R.drawable.icon_red_packet);
        mTopBar.setIvRight2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPacketViewModel.showRedPacketView();
            }
        });

        if (mUsersInfo != null) {
            if (!TextUtils.isEmpty(mUsersInfo.getToUniversityName())
                    || !TextUtils.isEmpty(mUsersInfo.getToCollegeName())) {
                mTopBar.setSubTitle((TextUtils.isEmpty(mUsersInfo.getToUniversityName()) ? "" : mUsersInfo.getToUniversityName() + " ")
                        + (TextUtils.isEmpty(mUsersInfo.getToCollegeName()) ? "" : mUsersInfo.getToCollegeName()));
            }
        }
    }

    /**
     * An empty list is the only sign that the menu is not built; setupMenus always adds entries,
     * so the menu is built at most once.
     */
    private void trySetupMenus() {
        if (mChatMoreActions.size() == 0) {
            setupMenus();
        }
    }

    private void setupMenus() {
        Resources resources = mActivity.getResources();
        // The question entry needs a non-empty qid other than "0", and the remind entry needs
        // server permission. Profile and block are always added, so the menu holds two to four
        // entries in this order.
        if (!TextUtils.isEmpty(mUsersInfo.getQid()) && !"0".equals(mUsersInfo.getQid())) {
            PopMenuAction questionDetails = new PopMenuAction();
            questionDetails.setActionName(resources.getString(R.string.tim_chat_menu_question_details));
            questionDetails.setIconResId(R.drawable.conversation_details);
            questionDetails.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(int position, Object data) {
                    jumpToQuestionDetails();
                }
            });
            mChatMoreActions.add(questionDetails);
        }
        if (mUsersInfo.isCanRemind()) {
            PopMenuAction remind = new PopMenuAction();
            remind.setActionName(resources.getString(R.string.tim_chat_menu_remind));
            remind.setIconResId(R.drawable.voice_msg_playing_3);
            remind.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(int position, Object data) {
                    showRemindFragment();
                }
            });
            mChatMoreActions.add(remind);
        }

        PopMenuAction profile = new PopMenuAction();
        profile.setActionName(resources.getString(R.string.tim_chat_menu_profile));
        profile.setIconResId(R.drawable.chat_c2c);
        profile.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                showFriendProfileView();
            }
        });
        mChatMoreActions.add(profile);

        // Starts with the default block label and icon; updateBlack switches them once the black
        // flag is known.
        blackAction = new PopMenuAction();
        blackAction.setActionName(resources.getString(R.string.tim_chat_menu_black));
        blackAction.setIconResId(R.drawable.block_default);
        blackAction.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                requestBlackToggle();
            }
        });
        mChatMoreActions.add(blackAction);

    }

    private void showFriendProfileView() {
        if (mClient != null) {
            mClient.requestShowFriendProfileView();
        }
    }

    /**
     * The popup is created on the first tap, anchored to the top bar, and is given the shared
     * action list again each time it shows.
     */
    private void showMoreMenus() {
        if (mPopupMenu == null) {
            mPopupMenu = new TimPopupMenu(mActivity, mTopBar);
        }
        trySetupMenus();
        mPopupMenu.setActions(mChatMoreActions);
        mPopupMenu.show();
    }

    private void jumpToQuestionDetails() {
        PreferenceUtils preference = PreferenceUtils.getInstance(mActivity);
        String xztoken = preference.getXZTOKEN();
        // fromToken is the user's own token (the menu and blacklist send it as such), so the
        // server's detail_url tells whether the user asked, which selects the asker or answerer URL.
        boolean isSelfAsker = mUsersInfo.getDetailUrl() != null && mUsersInfo.getDetailUrl().contains("AppAskDetailToAsker");
        // Picks the asker or answerer page, then appends qid, the stored xztoken (sent as both
        // myToken and xztoken), the app version code and the stored latitude and longitude.
        String requestString = (isSelfAsker ? Url.APPASKDETAILTOASKER : Url.APPASKDETAILTOANSWER) + "&id=" + mUsersInfo.getQid() +
                "&myToken=" + xztoken + "&" + "version" + "=" + App.getVersionCode() +
                "&xztoken=" + xztoken + "&latitude=" +
                PreferenceUtils.getInstance(mActivity).getLatitude() +
                "&longitude=" + PreferenceUtils.getInstance(mActivity).getLongitude();

        QuestionDelegateActivity.startActivity(mActivity, requestString);
    }

    /**
     * Casts the activity to FragmentActivity to reach its fragment manager, then opens the remind
     * dialog with qid and both tokens under the tag "remind".
     */
    private void showRemindFragment() {
        RemindFragment.newInstance(mUsersInfo.getQid(), mUsersInfo.getFromToken(), mUsersInfo.getToToken())
                .show(((FragmentActivity) mActivity).getSupportFragmentManager(), "remind");
    }

    /**
     * Lets the host screen show the partner's profile; when no client is set, the profile entry
     * does nothing.
     */
    public interface ChatToolbarClient {
        void requestShowFriendProfileView();
    }

}
