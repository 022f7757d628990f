/*
 * Fragment form of the conversation list, with the same list setup, tap, long-press and
 * unread-count handling as the activity screen, but it builds its own themed toolbar. onCreateView
 * only inflates the layout. onViewCreated then finds the ConversationLayout, sets up the toolbar,
 * runs initChatLayout and registers with EventBus. An IMLoginEvent re-runs initChatLayout, so the
 * list is loaded again after an IM login. onDestroyView drops the EventBus registration.
 */
package com.drareza.tim.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drareza.R;
import com.drareza.base.views.TopBar;
import com.drareza.common.event.IMLoginEvent;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.tim.SxbbTimManager;
import com.drareza.tim.base.TimBaseV4Fragment;
import com.drareza.tim.contact.TimContactActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationAdapter;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import zhangphil.iosdialog.widget.ActionSheetDialog;

public class ConversationListFragment extends TimBaseV4Fragment {

    /**
     * Assigned in setupToolbar; null until onViewCreated has run.
     */
    protected TopBar mTopbar;

    /**
     * Set in onViewCreated and used by initChatLayout and by the long-press delete, so
     * initChatLayout must not run before it is assigned.
     */
    private ConversationLayout conversationLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View titleLayout = inflater.inflate(R.layout.act_tim_conversations, container,
                false);
        return titleLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up before initChatLayout, which dereferences conversationLayout straight away.
        conversationLayout = (ConversationLayout) view.findViewById(R.id.tim_conversation_layout);
        // setupToolbar reads getView(), which returns the view made in onCreateView only from
        // onViewCreated onward.
        setupToolbar(R.id.ll_topbar);
        initChatLayout();

        // Registered last, so an IMLoginEvent cannot reach initChatLayout before the layout is
        // found; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
    }

    private void initChatLayout() {
        // Each call creates a fresh adapter and sets it on the list, so a repeat call from
        // onUserLogin replaces the old adapter and its data instead of adding to them.
        final IConversationAdapter adapter = new TimConversationsAdapter();
        conversationLayout.getConversationList().setAdapter(adapter);
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The provider arrives asynchronously and goes to the adapter created in this same
                // call, not to any earlier one.
                adapter.setDataProvider((ConversationProvider) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage("加载消息失败");
            }
        });
        conversationLayout.getTitleBar().setVisibility(View.GONE);
        ConversationListLayout conversationList = conversationLayout.getConversationList();
        conversationList.setItemTopTextSize(17);
        conversationList.setItemBottomTextSize(13);
        conversationList.setItemDateTextSize(12);
        conversationList.setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                startTimChatActivity(conversationInfo);
            }
        });
        conversationList.setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                // The hosting activity supplies the dialog's context; the sheet's only item
                // deletes the long-pressed row.
                new ActionSheetDialog(getActivity()).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("删除本对话", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                conversationLayout.deleteConversation(position, conversationInfo);
                            }
                        }).show();
            }
        });


    }

    protected void setupToolbar(int resId) {
        // getView() is non-null only between onViewCreated and onDestroyView, so this method must
        // be called inside that span.
        mTopbar = (TopBar) getView().findViewById(resId);
        // The toolbar background follows the theme colour stored in PreferenceUtils, read through
        // the application context.
        int colorInt = PreferenceUtils.getInstance(getActivity().getApplicationContext()).getThemeColor();
        mTopbar.setBgColor(colorInt);
        mTopbar.setIvLeftVisibility(false);
        mTopbar.setTvTitle(R.string.tim_conversation_list);
        mTopbar.setIvRightVisibility(true);
        mTopbar.setIvRight(R.drawable.chat_group);
        mTopbar.setIvRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startContactView();
            }
        });
    }

    private void startContactView() {
        Intent intent = new Intent(getActivity(), TimContactActivity.class);
        startActivity(intent);
    }

    private void startTimChatActivity(ConversationInfo conversationInfo) {
        int type;
        // Group conversations open as Group and all others as C2C; the resulting ChatInfo is built
        // the same way as in the activity screen.
        if (conversationInfo.isGroup()) {
            type = TIMConversationType.Group.value();
        } else {
            type = TIMConversationType.C2C.value();
        }
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(type);
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());
        SxbbTimManager.getInstance().startConversation(chatInfo);
    }



    @Subscribe
    public void onUserLogin(IMLoginEvent event) {
        Log.e("LOGIN", "onUserLogin");
        // After a login the list is rebuilt with a new adapter and a new load, then the unread
        // total is rechecked.
        initChatLayout();
        SxbbTimManager.getInstance().checkTotalUnreadMessageCount();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so a recreated view registers once again
        // without a double registration.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the unread total each time the fragment resumes.
        SxbbTimManager.getInstance().checkTotalUnreadMessageCount();
    }


}
