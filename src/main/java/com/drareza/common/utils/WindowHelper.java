/*
 * Sets an activity window's alpha to one minus the given value, so 0.3 leaves the window at 0.7
 * opacity; clearing passes 0, which restores full opacity.
 */
package com.drareza.common.utils;

import android.app.Activity;
import android.view.WindowManager;

public class WindowHelper {
    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public static void setBackgroundAlpha(Activity activity,float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1 - bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public static void clearBackgroundAlpha(Activity activity) {
        setBackgroundAlpha(activity,0);
    }
}
