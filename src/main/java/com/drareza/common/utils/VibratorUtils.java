package com.drareza.common.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * <pre>
 *     desc   : 震动相关工具类
 * </pre>
 */
public class VibratorUtils {

    /**
     * 震动
     * <p>需添加权限 {@code <uses-permission android:name="android.permission.VIBRATE"/>}</p>
     *
     * @param context      上下文
     * @param milliseconds 震动时长
     */
    public static void vibrate(Context context, long milliseconds) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }

    /**
     * 震动
     * <p>需添加权限 {@code <uses-permission android:name="android.permission.VIBRATE"/>}</p>
     *
     * @param context   上下文
     * @param pattern   自定义震动模式 数组中数字的含义依次是[静止时长，震动时长，静止时长，震动时长]
     * @param isRepeat  是否反复震动，如果是true，反复震动，如果是false，只震动一次
     */
    public static void vibrate(Context context, long[] pattern, boolean isRepeat) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, isRepeat ? 1 : -1);
    }
}
