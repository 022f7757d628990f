/*
 * Converts dp to pixels by passing straight through to ImageUtil.dp2px.
 */
package com.drareza.common.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return ImageUtil.dp2px(context, dpValue);
    }
}
