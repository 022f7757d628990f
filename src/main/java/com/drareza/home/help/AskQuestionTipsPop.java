/*
 * Shows the pop_question_tips layout in a wrap-content popup placed over an anchor view, with a
 * grow-and-rise entry animation and a shrink-and-fall exit animation. show measures the content
 * and computes a screen position centred on the anchor. It then displays the window and starts the
 * entry animation once the content view has been laid out. dismiss is overridden so the exit
 * animation runs first, and the real PopupWindow dismissal happens only when that animation ends.
 */
package com.drareza.home.help;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;

import com.drareza.R;

public class AskQuestionTipsPop extends PopupWindow {

    private static final String TAG = "AskQuestionTipsPop";

    private Context context;

    private View mContentView;

    public AskQuestionTipsPop(Context context) {
        super(context);

        this.context = context;
        init(context);
    }

    /**
     * Inflates with a null parent so the popup window supplies the layout. A fully transparent
     * background keeps only the layout visible. Focusable lets the window take key input, and
     * outside touches do not close it.
     */
    private void init(Context context) {
        mContentView = View.inflate(context, R.layout.pop_question_tips, null);
        this.setContentView(mContentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(false);
    }

    /**
     * The three animators are added with separate play calls and no ordering, so they run together
     * for 500 ms. The view rises from one content height below its place to zero offset while
     * scaling from 0 to 1. getHeight is read here, so this must run after layout; before layout
     * the height is 0 and there would be no rise.
     */
    private void enterAnimator() {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mContentView, "translationY",
                mContentView.getHeight(), 0);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mContentView, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mContentView, "scaleY", 0.0f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.play(scaleXAnimator);
        animatorSet.play(scaleYAnimator);
        animatorSet.play(translationAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Mirrors the entry animation: it shrinks to zero scale while sliding down by its own height.
     */
    private void exitAnimator() {
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(mContentView, "translationY",
                0, mContentView.getHeight());
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mContentView, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mContentView, "scaleY", 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.play(scaleXAnimator);
        animatorSet.play(scaleYAnimator);
        animatorSet.play(translationAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls the superclass dismiss directly, because this class's dismiss starts this
                // animation, and calling it here would start the exit again instead of closing the
                // window.
                AskQuestionTipsPop.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Re-inflates only if the content view is missing; the constructor always sets it through
     * init.
     */
    public void show(View anchor) {
        if (mContentView == null) {
            init(context);
        }
        int[] pos = calculatePopWindowPos(anchor, mContentView);
        this.showAtLocation(anchor, Gravity.TOP | Gravity.START, pos[0], pos[1]);
        // Posting defers the entry animation until the content view has a real height for the
        // translation.
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                enterAnimator();
            }
        });
    }

    /**
     * Closing is delayed by the 500 ms exit animation. Each call starts a new exit animation set.
     */
    @Override
    public void dismiss() {
        exitAnimator();
    }

    /**
     * getLocationOnScreen fills the array with the anchor's top-left corner. Measuring with
     * UNSPECIFIED, which as a whole spec equals a zero-size unspecified spec, gives the layout's
     * natural size. Integer division truncates both offsets.
     */
    private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        anchorView.getLocationOnScreen(windowPos);
        Log.i(TAG, "anchor view pos x = " + windowPos[0] + " y = " + windowPos[1]);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int contentViewHeight = contentView.getMeasuredHeight();
        final int contentViewWidth = contentView.getMeasuredWidth();

        Log.i(TAG, "content view width = " + contentViewWidth);
        Log.i(TAG, "content view height = " + contentViewHeight);

        // Centres the popup on the anchor. Example: anchor x 100 and width 80, content width 200:
        // x becomes 100 - (200-80)/2 = 40, so both centres sit at 140.
        windowPos[0] -= (contentViewWidth - anchorView.getWidth()) / 2;
        // Lifts the popup by four fifths of its height. Example: anchor y 500 and content height
        // 150: y becomes 500 - 120 = 380, so the content spans 380 to 530 and covers the anchor's
        // top 30 px.
        windowPos[1] -= contentViewHeight * 4 / 5;

        Log.i(TAG, "finally anchor view pos x = " + windowPos[0] + " y = " + windowPos[1]);

        return windowPos;
    }

}
