/*
 * Shows a list of actions as a drop-down under one fixed anchor view. setActions stores the list,
 * and nothing is drawn until show. show clears the container, inflates one row per action with its
 * icon and name, then opens the popup aligned to the anchor's end edge. Tapping a row closes the
 * popup and then calls that action's listener with the row's index.
 */
package com.drareza.tim.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drareza.R;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of PopMenuActions below an anchor view; a tap runs the action and closes it.
 * The rows are built on each show, so changed names and icons show.
 */
public class TimPopupMenu {

    private Activity mActivity;
    private View mAnchor;
    private PopupWindow mPopupWindow;
    private LinearLayout mContainer;
    private List<PopMenuAction> mActions = new ArrayList<>();

    public TimPopupMenu(Activity activity, View anchor) {
        mActivity = activity;
        mAnchor = anchor;
        // Inflated with no parent, because the PopupWindow itself hosts this view.
        mContainer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.tim_popup_menu, null);
        mPopupWindow = new PopupWindow(mContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, even a transparent one, together with outside-touchable lets a
        // touch outside the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setActions(List<PopMenuAction> actions) {
        mActions = actions;
    }

    public void show() {
        // Removes the rows from the previous show; without this, each show would append a second
        // copy of every row.
        mContainer.removeAllViews();
        for (int i = 0; i < mActions.size(); i++) {
            // Copied into a final local so each row's listener gets its own index into mActions as
            // it was at show time.
            final int position = i;
            final PopMenuAction action = mActions.get(i);
            View row = LayoutInflater.from(mActivity).inflate(R.layout.item_tim_popup_menu, mContainer, false);
            ((ImageView) row.findViewById(R.id.tim_pop_icon)).setImageResource(action.getIconResId());
            ((TextView) row.findViewById(R.id.tim_pop_text)).setText(action.getActionName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes on every tap, even for an action without a listener.
                    mPopupWindow.dismiss();
                    if (action.getActionClickListener() != null) {
                        action.getActionClickListener().onActionClick(position, action);
                    }
                }
            });
            mContainer.addView(row);
        }
        mPopupWindow.showAsDropDown(mAnchor, 0, 0, Gravity.END);
    }
}
