/*
 * Detects when the soft keyboard opens and closes by showing an invisible, zero-width, full-height
 * popup in resize mode over an anchor view. The keyboard shrinks only the popup window, and its
 * global layout listener reads the visible frame each time. The largest frame bottom seen serves
 * as the keyboard-closed baseline. A listener is told only about changes between open and closed,
 * and release detaches the listener and dismisses the popup.
 */
package com.drareza.apputils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

/**
 * PopuWindow实现fitsSystemWindows不压缩布局
 */
public class AdjustNothingHelper extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    private final static String TAG = "AdjustNothingHelper";
    private OnKeyboardStateListener onKeyboardStateListener;
    /**
     * Largest visible-frame bottom seen so far; it only grows, so it stands for the height with
     * the keyboard closed.
     */
    private int maxHeight = 0;
    /**
     * Tracks the last reported state, so each callback fires once per change rather than on every
     * layout pass.
     */
    private boolean isSoftKeyboardOpened = false;

    public AdjustNothingHelper(Context context, final View view){
        super(context);
        View contentView = new View(context);
        setContentView(contentView);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Showing is deferred to the anchor view's message queue rather than done inside the
        // constructor.
        view.post(new Runnable() {
            @Override
            public void run() {
                showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        getContentView().getWindowVisibleDisplayFrame(rect);
        if(rect.bottom>maxHeight){
            maxHeight = rect.bottom;
        }
        Log.e(TAG, "keyboard height:"+rect.bottom);
        int screenHeight = ScreenUtil.getScreenHeight(getContentView().getContext());
        // Example: a baseline of 2000 and a frame bottom of 1200 give a keyboard height of 800; on
        // a 2000-pixel screen, 800 exceeds 500, so the keyboard counts as open.
        int keyboardHeight = maxHeight-rect.bottom;
        boolean isOpen = keyboardHeight>screenHeight/4;
        if(!isSoftKeyboardOpened && isOpen){
            isSoftKeyboardOpened = true;
            if(onKeyboardStateListener!=null){
                onKeyboardStateListener.onOpened(keyboardHeight);
            }
        }else if(isSoftKeyboardOpened && !isOpen){
            isSoftKeyboardOpened = false;
            if(onKeyboardStateListener!=null){
                onKeyboardStateListener.onClosed();
            }
        }
    }

    /**
     * Removes the layout listener before dismissing, so no more callbacks reach
     * onKeyboardStateListener.
     */
    public void release(){
        getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        dismiss();
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener onKeyboardStateListener){
        this.onKeyboardStateListener = onKeyboardStateListener;
    }

    public interface OnKeyboardStateListener{
        void onOpened(int keyboardHeight);
        void onClosed();
    }

}
