package com.drareza.tim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drareza.App;
import com.drareza.TestSupport;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * Helpers of the IM tests.
 */
public class TimTests {

    /** The app's start of IM once the privacy terms are agreed, then the sign-in it makes. */
    public static void startIm() {
        App.afterPrivacyAgree(App.getInstance(), true);
        TestSupport.awaitHttp();
    }

    /** Another user's view of the IM replacement: that user is signed in to IM. */
    public static void imAs(String uid) {
        TIMManager.getInstance().login(uid, "sig", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /** The visible TextView under root showing exactly this text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
