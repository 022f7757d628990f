// Stand-in for TUIKit: a list of friends, blocked users or groups from the IM stand-in; setDataSource runs dexposed hooks.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drareza.R;
import com.taobao.android.dexposed.DexposedBridge;
import com.tencent.imsdk.IMStandIn;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.tim.uikit.TUIKit;

import java.util.ArrayList;
import java.util.List;

public class ContactListView extends LinearLayout {
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    private final List<ContactItemBean> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    public static class DataSource {
        public static final int UNKNOWN = -1;
        public static final int FRIEND_LIST = 1;
        public static final int BLACK_LIST = 2;
        public static final int GROUP_LIST = 3;
        public static final int CONTACT_LIST = 4;
    }

    public ContactListView(Context context) {
        this(context, null);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TUIKit.attach(context);
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, data.get(position));
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public List<ContactItemBean> getGroupData() {
        return new ArrayList<>(data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void loadDataSource(int dataSource) {
        final List<ContactItemBean> list = new ArrayList<>();
        if (dataSource == DataSource.CONTACT_LIST) {
            for (int name : new int[]{R.string.new_friend, R.string.group, R.string.blacklist}) {
                list.add(new ContactItemBean(getContext().getString(name))
                        .setBaseIndexTag(ContactItemBean.INDEX_STRING_TOP));
            }
        }
        if (dataSource == DataSource.GROUP_LIST) {
            for (String id : IMStandIn.groups()) {
                ContactItemBean bean = new ContactItemBean(id);
                bean.setNickname(IMStandIn.groupName(id));
                bean.setGroup(true);
                list.add(bean);
            }
        } else if (dataSource == DataSource.BLACK_LIST || dataSource == DataSource.FRIEND_LIST
                || dataSource == DataSource.CONTACT_LIST) {
            final boolean black = dataSource == DataSource.BLACK_LIST;
            TIMValueCallBack<List<TIMFriend>> cb = new TIMValueCallBack<List<TIMFriend>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMFriend> friends) {
                    for (TIMFriend friend : friends) {
                        ContactItemBean bean = new ContactItemBean(friend.getIdentifier());
                        bean.setRemark(friend.getRemark());
                        bean.setNickname(friend.getTimUserProfile().getNickName());
                        list.add(bean);
                    }
                }
            };
            if (black) {
                TIMFriendshipManager.getInstance().getBlackList(cb);
            } else {
                TIMFriendshipManager.getInstance().getFriendList(cb);
            }
        }
        setDataSource(list);
    }

    /** Shows the list; hooks installed on this method (dexposed stand-in) run around it. */
    public void setDataSource(List<ContactItemBean> list) {
        DexposedBridge.callHooks(ContactListView.class, "setDataSource", this, new Object[]{list}, args -> {
            data.clear();
            data.addAll((List<ContactItemBean>) args[0]);
            adapter.clear();
            // Rows keep the given order and each shows one line of text. TUIKit's list sorts
            // contacts by index letter and groups them under those letters, using baseIndexTag;
            // this stub does neither.
            for (ContactItemBean bean : data) {
                adapter.add(!TextUtils.isEmpty(bean.getRemark()) ? bean.getRemark()
                        : !TextUtils.isEmpty(bean.getNickname()) ? bean.getNickname() : bean.getId());
            }
            return null;
        });
    }
}
