/*
 * Base for the app's themed dialogs. onCreate runs findView and then init, so subclasses look up
 * their views before configuring them. Clicks on any view that registers this dialog as its
 * listener are forwarded to processClick.
 */
package com.drareza.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.drareza.R;

public abstract class BaseDialog extends AlertDialog implements View.OnClickListener {

    protected BaseDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        init();
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    public abstract void findView();

    public abstract void init();

    public abstract void processClick(View v);

}
