/*
 * Derives the push alias and tag list for the current user from stored preferences, and drops the
 * user's old-format Xiaomi tags along the way.
 */
package com.drareza.push.base;

import android.content.Context;

import com.drareza.common.utils.sp.PreferenceUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

public class TagsUtil {

    /**
     * TagsUtil uid别名
     *
     * @param mContext Context
     * @return String
     */
    public static String getAlias(Context mContext) {
        // For a uid of 42 the alias is sxbb42.
        return "sxbb" + PreferenceUtils.getInstance(mContext).getUid();
    }

    /**
     * 获取标签
     *
     * @param mContext Context
     * @return List<String>
     */
    public static List<String> getTags(Context mContext) {
        List<String> tags;
        final PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(mContext);
        String uid = preferenceUtils.getUid();
        String sex = preferenceUtils.getGender();
        String uCode = preferenceUtils.getUcode();
        String cCode = preferenceUtils.getCcode();

        // 取消订阅旧格式的小米推送标签
        MiPushClient.unsubscribe(mContext, "sex" + sex, null);
        // These run on every call, whatever the phone brand, and target the old names, which lack
        // the n_ prefix.
        MiPushClient.unsubscribe(mContext, uCode + uCode, null);
        MiPushClient.unsubscribe(mContext, cCode + cCode, null);

        tags = new ArrayList<>();

        // Example: uid 42, gender 1, ucode A and ccode B give sxbb42, n_sex1, n_AA and n_BB, plus
        // outside when the other-school flag is on.
        tags.add("sxbb" + uid);
        tags.add("n_sex" + sex);
        tags.add("n_" + uCode + uCode);
        tags.add("n_" + cCode + cCode);

        if (preferenceUtils.getOtherSchoolEnable()) {
            tags.add("outside");
        }

        return tags;
    }
}
