/*
 * A dialog showing a title, a warning text and two text buttons whose labels, click listeners and
 * sure-button visibility the caller sets after building it; showing and dismissing it is left to
 * the caller.
 */
package com.drareza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drareza.R;

/**
 * A question to the user with a title, a text and two buttons (cancel and sure), each given its
 * listener by the caller.
 */
public class WarningDialog extends Dialog {
    private TextView tv_title;
    private TextView tv_warning;
    private TextView tv_cancel;
    private TextView tv_sure;

    public WarningDialog(Context context) {
        // Uses the NoTitleDialog style when no theme is given.
        this(context, R.style.NoTitleDialog);
    }

    public WarningDialog(Context context, int theme) {
        super(context, theme);
        // The layout has to be set before the findViewById calls below; otherwise they find
        // nothing and every setter would hit a null view.
        setContentView(R.layout.dialog_warning);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_warning = (TextView) findViewById(R.id.tv_warning);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setWarning(String warning) {
        tv_warning.setText(warning);
    }

    public void setCancelText(String text) {
        tv_cancel.setText(text);
    }

    public void setSureText(String text) {
        tv_sure.setText(text);
    }

    public void setCanelListener(View.OnClickListener listener) {
        tv_cancel.setOnClickListener(listener);
    }

    public void setSureListener(View.OnClickListener listener) {
        // The dialog does not dismiss itself on a click, so the listener must call dismiss() if
        // the dialog should close.
        tv_sure.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant, for example View.GONE to leave only the cancel button.
     */
    public void setSureBtnVisibility(int visibility) {
        tv_sure.setVisibility(visibility);
    }
}
