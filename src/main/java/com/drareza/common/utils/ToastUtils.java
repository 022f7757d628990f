package com.drareza.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * <pre>
 *     desc   : 吐司相关工具类
 * </pre>
 */
public class ToastUtils {

    /**
     * Throwing here, not just being private, also stops creation through reflection.
     */
    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 短时间显示Toast
     *
     * @param context 上下文
     * @param text    显示的文本
     */
    public static void showShort(Context context, CharSequence text) {
        // A null context is ignored with no toast and no exception, so callers need not check
        // first. The same guard opens every overload.
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 短时间显示Toast
     *
     * @param context 上下文
     * @param resId   StringId
     */
    public static void showShort(Context context, int resId) {
        if (context == null) {
            return;
        }
        // This int overload treats the value as a string resource id; an id with no string
        // resource makes makeText throw.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示Toast
     *
     * @param context 上下文
     * @param text    显示的文本
     */
    public static void showLong(Context context, CharSequence text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 长时间显示Toast
     *
     * @param context 上下文
     * @param resId   StringId
     */
    public static void showLong(Context context, int resId) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 自定义显示Toast时间
     *
     * @param context  上下文
     * @param text     显示的文本
     * @param duration 显示时长
     */
    public static void show(Context context, CharSequence text, int duration) {
        if (context == null) {
            return;
        }
        // The duration goes to Toast unchecked; pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 自定义显示Toast时间
     *
     * @param context  上下文
     * @param resId    StringId
     * @param duration 显示时长
     */
    public static void show(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, resId, duration).show();
    }
}
