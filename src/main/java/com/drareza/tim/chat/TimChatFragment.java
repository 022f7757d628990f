/*
 * Renders one conversation with the kit's ChatLayout and adds a strip of quick-action menu
 * buttons. onCreateView reads the chatInfo argument, inflates the layout, configures ChatLayout
 * through ChatLayoutHelper and registers with EventBus; onDestroy exits the chat and unregisters.
 * When the host activity's ChatUsersInfo is posted, a menu is requested with its qid and
 * fromToken. Each returned ChatMenu becomes a button that, after a confirmation dialog, sends the
 * menu's text as a message and then greys out. Pausing stops any audio playback or recording.
 */
package com.drareza.tim.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.dialog.WarningDialog;
import com.drareza.tim.base.TimBaseFragment;
import com.drareza.tim.contact.TimFriendProfileActivity;
import com.drareza.tim.model.ChatMenu;
import com.drareza.tim.model.ChatUsersInfo;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimChatFragment extends TimBaseFragment {

    /**
     * Read from the arguments under chatInfo; a null value stops view creation.
     */
    private ChatInfo mChatInfo;
    private View mBaseView;
    private TitleBarLayout mTitleBar;
    private ChatLayout mChatLayout;

    private ChatLayoutHelper mLayoutHelper;

    /**
     * Holds the menu buttons; shown when the menu response has items and hidden when it is empty.
     */
    private LinearLayout mMenuLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if (mChatInfo == null) {
            // Returning null leaves the fragment without a view and skips initView and the
            // EventBus registration; onDestroy checks for this case.
            return null;
        }
        mBaseView = inflater.inflate(R.layout.frag_tim_chat, container, false);
        initView();
        EventBus.getDefault().register(this);
        return mBaseView;
    }

    private void initView() {

        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        mMenuLayout = (LinearLayout) mBaseView.findViewById(R.id.layoutMenu);

        // The menu strip takes the same stored theme colour as the toolbars.
        int colorInt = PreferenceUtils.getInstance(getActivity()).getThemeColor();
        mMenuLayout.setBackgroundColor(colorInt);

        // 单聊组件的默认UI和交互初始化
        mChatLayout.initDefault();
        // 页面 UI 定制
        mLayoutHelper = new ChatLayoutHelper();
        mLayoutHelper.customizeChatLayout(getActivity(), mChatLayout);
        // 传入会话信息
        mChatLayout.setChatInfo(mChatInfo);


        mTitleBar = mChatLayout.getTitleBar();

        // The activity toolbar stands in for this bar, so it is hidden; the listeners set below
        // stay attached to it anyway.
        mTitleBar.setVisibility(View.GONE);

        //监听标题栏左侧组件
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (mChatInfo.getType() == TIMConversationType.C2C.value()) {
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                // A message with no underlying IM message has no sender to look up, so the tap is
                // ignored.
                if (null == messageInfo || null == messageInfo.getTimMessage()) {
                    return;
                }
                ChatInfo chatInfo = new ChatInfo();
                // Only the sender id is set; the profile screen gets no type or chat name on this
                // path.
                chatInfo.setId(messageInfo.getTimMessage().getSender());

                showFriendProfile(chatInfo);
            }
        });
    }

    public void showFriendProfile(ChatInfo chatInfo) {
        Intent intent = new Intent(getActivity(), TimFriendProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("content", chatInfo);
        // The profile screen receives the ChatInfo under content and the integer 1 under from.
        intent.putExtra("from", 1);
        getActivity().startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 离开聊天界面时停止语音录图或者播放
        AudioPlayer.getInstance().stopPlay();
        AudioPlayer.getInstance().stopRecord();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The chat layout and the EventBus registration exist only when onCreateView found a
        // ChatInfo.
        if (mChatLayout != null) {
            mChatLayout.exitChat();
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because requestMenu's result handling adds views. Every chat
     * screen's info is posted app-wide; only this screen's own builds its menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChatInfoEvent(ChatUsersInfo usersInfo) {
        // The != check accepts only the exact object held by the host's toolbar view model, so an
        // equal copy is dropped; the cast requires the host to be a TimChatActivity.
        if (usersInfo != ((TimChatActivity) getActivity()).toolbarViewModel.mUsersInfo) {
            return;
        }
        requestMenu(usersInfo);
    }

    private void requestMenu(ChatUsersInfo usersInfo) {
        // 请求聊天菜单
        OkHttpClientManager.getAsyn(String.format(Url.TIM_GET_MENU, usersInfo.getQid(), usersInfo.getFromToken()), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.d("ChatToolbarViewModel", "--------------------" + "\n" + response);
                // The response can arrive after the fragment has detached; getActivity() is then
                // null and no buttons are built.
                if (getActivity() == null) {
                    return;
                }

                Gson gson = new Gson();
                // The body must be a JSON array of menu objects; Arrays.asList wraps the parsed
                // array as a fixed-size list.
                List<ChatMenu> menus = Arrays.asList(gson.fromJson(response, ChatMenu[].class));
                if (!menus.isEmpty()) {
                    mMenuLayout.setVisibility(View.VISIBLE);
                    // Items are appended to mMenuLayout, once for this chat's ChatUsersInfo.
                    for (final ChatMenu chatMenu : menus) {
                        View view = LayoutInflater.from(getActivity())
                                .inflate(R.layout.item_chat_menu, null);
                        TextView tvTitle = (TextView) view.findViewById(R.id.text);
                        tvTitle.setText(chatMenu.getTitle());
                        final ImageView icon = (ImageView) view.findViewById(R.id.icon);
                        ImageLoader.getInstance().displayImage(chatMenu.getIcon(), icon);
                        // Disabled items still appear but are tinted grey, and their clicks return
                        // before any dialog opens.
                        if (!chatMenu.isEnable()) {
                            icon.setColorFilter(Color.GRAY);
                        }
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!chatMenu.isEnable()) {
                                    return;
                                }
                                final WarningDialog dialog = new WarningDialog(getActivity());
                                dialog.setTitle("确认要继续吗？");
                                dialog.setWarning("");
                                dialog.setCancelText("点错了");
                                dialog.setCanelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setSureText("是的");
                                dialog.setSureListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Disabling and greying the item before sending means each
                                        // button sends at most once while it is on screen.
                                        chatMenu.setEnable(false);
                                        icon.setColorFilter(Color.GRAY);
                                        MessageInfo msgInfo = new MessageInfo();
                                        V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(chatMenu.getMessage());
                                        msgInfo.setTimMessage(message);
                                        // The menu text is stored as the message's extra as well
                                        // as its body.
                                        msgInfo.setExtra(chatMenu.getMessage());
                                        // After sendMessage, the same V2TIMMessage is handed to
                                        // the chat manager's onRecvNewMessage as well.
                                        mChatLayout.sendMessage(msgInfo, true);
                                        mChatLayout.getChatManager().onRecvNewMessage(message);
                                    }
                                });
                                dialog.show();
                            }
                        });
                        // Each button is a fixed share of the display width: on a 1080-pixel-wide
                        // screen, 1080 / 4.5 = 240 pixels, so four and a half buttons span the
                        // width.
                        mMenuLayout.addView(view, (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() / 4.5f), ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                } else {
                    mMenuLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
