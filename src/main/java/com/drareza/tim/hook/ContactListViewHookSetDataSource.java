package com.drareza.tim.hook;

import com.taobao.android.dexposed.XC_MethodHook;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;

import java.util.List;

/**
 * Runs before ContactListView's data source setter and edits its list argument in place, so the
 * view receives the shortened list.
 */
public class ContactListViewHookSetDataSource extends XC_MethodHook {
    @Override
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
        super.beforeHookedMethod(param);
        List<ContactItemBean> list = (List<ContactItemBean>) param.args[0];
        // Only the contact list has the fixed "↑" entries; its second one is the group entry.
        if (list.size() > 2 && "↑".equals(list.get(1).getBaseIndexTag())) {
            // 删除群聊
            list.remove(1);
        }
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
        super.afterHookedMethod(param);
    }
}
