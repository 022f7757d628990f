/*
 * Keeps deprecated status-bar helpers as empty stubs: the void methods do nothing and the two
 * boolean ones always return false.
 */
package com.drareza.common.utils;

import android.app.Activity;
import android.view.Window;

@Deprecated
public class TintBarUtils {
	public static void setStatusBarTint(Activity activity) {
	}

	private static void setTranslucentStatus(boolean on, Activity activity) {
	}

	public static void setStatusBarTextStyle(Activity activity, boolean dark) {
	}

	public static boolean MIUISetStatusBarLightMode(Window window,
			boolean darkmode) {
		return false;
	}

	public static boolean FlymeSetStatusBarLightMode(Window window,
			boolean darkmode) {
		return false;
	}

	public static void hideStatusBar(Activity activity) {

	}

}
