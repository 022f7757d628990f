/*
 * Shows the signed-in user's conversation list as a full screen. onCreate attaches a
 * TimConversationsAdapter to the UI kit's ConversationLayout. It then asks ConversationManagerKit
 * to load conversations asynchronously and hands the returned provider to that adapter. The kit's
 * own title bar is hidden in favour of the activity toolbar. A tap opens the chat through
 * SxbbTimManager, a long press offers deletion, and the toolbar's right icon opens the contact
 * screen. Every resume asks SxbbTimManager to recheck the total unread count.
 */
package com.drareza.tim.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drareza.R;
import com.drareza.tim.SxbbTimManager;
import com.drareza.tim.base.TimBaseActivity;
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

import zhangphil.iosdialog.widget.ActionSheetDialog;

public class ConversationListActivity extends TimBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tim_conversations);
        setupToolbar(R.id.ll_topbar);

        final ConversationLayout conversationLayout = (ConversationLayout) findViewById(R.id.tim_conversation_layout);
        final IConversationAdapter adapter = new TimConversationsAdapter();
        // The adapter is attached before loading starts, so it is already in place when onSuccess
        // supplies its data; until then the list has no provider.
        conversationLayout.getConversationList().setAdapter(adapter);
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast straight to ConversationProvider; a payload of any
                // other type would throw ClassCastException here.
                adapter.setDataProvider((ConversationProvider) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // On failure the list stays empty and only a long toast is shown; the module,
                // error code and message are not used.
                ToastUtil.toastLongMessage("加载消息失败");
            }
        });
        // The activity's ll_topbar toolbar, configured in setupToolbar, carries the title, so the
        // layout's built-in bar is hidden.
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
                // The sheet has a single item: choosing it deletes the pressed row by both its
                // position and its ConversationInfo, while cancel or a touch outside only closes
                // the sheet.
                new ActionSheetDialog(ConversationListActivity.this).builder()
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

    @Override
    protected void setupToolbar(int resId) {
        // The base setup runs first; the calls below then give mTopbar this screen's title and a
        // right-hand icon that opens the contact screen.
        super.setupToolbar(resId);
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

    @Override
    public String getActivityName() {
        // Yields the simple class name, here ConversationListActivity.
        return getClass().getSimpleName();
    }

    private void startContactView() {
        Intent intent = new Intent(this, TimContactActivity.class);
        startActivity(intent);
    }

    private void startTimChatActivity(ConversationInfo conversationInfo) {
        // Group conversations map to the Group type value and every other conversation to C2C, so
        // the chat opens as the matching kind of session.
        int type = conversationInfo.isGroup() ? TIMConversationType.Group.value() : TIMConversationType.C2C.value();
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(type);
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());
        // SxbbTimManager opens the chat from here; this activity only supplies a ChatInfo holding
        // type, id and title.
        SxbbTimManager.getInstance().startConversation(chatInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecking on every resume keeps the unread total current after the user comes back from
        // another screen.
        SxbbTimManager.getInstance().checkTotalUnreadMessageCount();
    }
}
