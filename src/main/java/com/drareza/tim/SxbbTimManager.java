/*
 * Ties the app to the IM SDK through one shared instance: init starts TUIKit, installs two method
 * hooks into the kit, creates the TimRegisterHandler, registers on EventBus and checks login
 * status. Each LoginEvent repeats that check, and the handler calls back into didLoginSuccess,
 * which uploads any push token held back while logged out and posts the unread total. The rest
 * opens chats and the conversation list; a chat by token first asks the server for the user's uid.
 */
package com.drareza.tim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.common.api.BaseApi;
import com.drareza.common.event.LoginEvent;
import com.drareza.common.event.UpdateUnreadMsgEvent;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.tim.chat.ConversationListActivity;
import com.drareza.tim.chat.TimChatActivity;
import com.drareza.tim.hook.ContactListViewHookSetDataSource;
import com.drareza.tim.hook.PhotoViewActivityHookOnCreate;
import com.drareza.tim.model.TimConstants;
import com.drareza.tim.model.TimRegisterHandler;
import com.taobao.android.dexposed.DexposedBridge;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The app's entry to IM: starts TUIKit and its hooks, signs the user in (TimRegisterHandler) at start
 * and after each login, opens chats and the conversation list, reports the unread total and hands
 * the push token on.
 */
public class SxbbTimManager implements TimRegisterHandler.RegisterHandlerClient {

    /**
     * Passed to TUIKit.init as the app id.
     */
    private static final int SDK_APP_ID = 1400000000;

    private static SxbbTimManager sInstance;

    private TimRegisterHandler mRegisterHandler;
    /**
     * A push token that arrived before the IM login; it is uploaded once the login succeeds.
     */
    private TIMOfflinePushToken mPendingPushToken;

    /**
     * synchronized so two threads asking at once still share one instance.
     */
    public static synchronized SxbbTimManager getInstance() {
        if (sInstance == null) {
            sInstance = new SxbbTimManager();
        }
        return sInstance;
    }

    /**
     * Called once from App on the main thread (TimRegisterHandler's retry handler needs its looper).
     */
    public void init(Context context) {
        // The kit is started before hooking its classes and before any login attempt.
        TUIKit.init(context, SDK_APP_ID);
        // The targets are found by method name and parameter types, so
        // ContactListView.setDataSource(List) and PhotoViewActivity.onCreate(Bundle) must keep
        // those signatures.
        DexposedBridge.findAndHookMethod(ContactListView.class, "setDataSource", List.class,
                new ContactListViewHookSetDataSource());
        DexposedBridge.findAndHookMethod(PhotoViewActivity.class, "onCreate", Bundle.class,
                new PhotoViewActivityHookOnCreate());
        // Holds the application context rather than the caller's, which may be an activity.
        mRegisterHandler = new TimRegisterHandler(context.getApplicationContext());
        // The client is set before confirmLoginStatus so a successful login reaches
        // didLoginSuccess.
        mRegisterHandler.setClient(this);
        // EventBus throws if the same subscriber registers twice, so a repeated init only skips
        // the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mRegisterHandler.confirmLoginStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // A LoginEvent that arrives before init finds no handler and is ignored.
        if (mRegisterHandler != null) {
            mRegisterHandler.confirmLoginStatus();
        }
    }

    @Override
    public void didLoginSuccess() {
        if (mPendingPushToken != null) {
            // uploadPushToken clears the pending token once it sends it, so it goes out once.
            uploadPushToken(mPendingPushToken);
        }
        checkTotalUnreadMessageCount();
    }

    public void logout() {
        if (mRegisterHandler != null) {
            mRegisterHandler.logout();
        }
    }

    public void uploadPushToken(TIMOfflinePushToken token) {
        // With no logged-in user the token is parked; a later token overwrites an earlier one, so
        // only the newest is uploaded after login.
        if (TIMManager.getInstance().getLoginUser() == null) {
            mPendingPushToken = token;
            return;
        }
        // Cleared before the upload starts, so didLoginSuccess will not send it again.
        mPendingPushToken = null;
        // Both callbacks are empty, so the outcome of the upload is not reported anywhere.
        TIMManager.getInstance().setOfflinePushToken(token, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Posts the signed-in user's unread total (UpdateUnreadMsgEvent) for the home tab badge.
     */
    public void checkTotalUnreadMessageCount() {
        // Reads the kit's current unread total.
        EventBus.getDefault().post(new UpdateUnreadMsgEvent(ConversationManagerKit.getInstance().getUnreadTotal()));
    }

    public void startConversation(ChatInfo chatInfo) {
        Intent intent = new Intent(App.getInstance(), TimChatActivity.class);
        intent.putExtra(TimConstants.CHAT_INFO, chatInfo);
        // Started from the application context rather than an activity, which Android only allows
        // with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }

    /**
     * Opens a one-to-one chat with the user holding this token; the chat is keyed by that user's uid.
     */
    public void startConversationWithFriendToken(String token, final String name) {
        OkHttpClientManager.postAsyn(Url.TIM_GET_UID_BY_TOKEN, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("token", token),
                BaseApi.getXzTokenParam()
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // optString gives "" when "uid" is missing, which the check below rejects.
                    String uid = json.optString("uid");
                    // getInt throws when "rs" is absent, and the catch below handles it. For
                    // {"rs":1,"uid":"abc"} the code goes on to open a one-to-one chat with id
                    // "abc" under the given name.
                    if (json.getInt("rs") != 1 || TextUtils.isEmpty(uid)) {
                        return;
                    }
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(TIMConversationType.C2C.value());
                    chatInfo.setId(uid);
                    chatInfo.setChatName(name);
                    startConversation(chatInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the caller's context, so no new-task flag is added here.
     */
    public void startConversationListActivity(Context context) {
        Intent intent = new Intent(context, ConversationListActivity.class);
        context.startActivity(intent);
    }
}
