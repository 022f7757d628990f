/*
 * Shows a message in a text view filled from the constructor argument, and passes the dialog's
 * dismissal to a listener the caller supplies. No view is wired to processClick, so the dialog
 * closes only through standard dismissal, such as the back key or a call to dismiss, and the
 * listener runs at that point.
 */
package com.drareza.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.drareza.R;

public class PrintDocDialog extends BaseDialog {

    private static final String TAG = "PrintDocDialog";
    private final Context mCtx;
    private final String mMsg;

    private View view_root;
    private TextView tv_print_num;

    private DialogInterface.OnDismissListener onDismissListener;


    protected PrintDocDialog(Context context,DialogInterface.OnDismissListener listener,String msg) {
        super(context);
        this.mCtx = context;
        this.mMsg = msg;
        this.onDismissListener = listener;
        // Registered at construction, so it runs on every dismissal of this dialog. The same
        // listener is also kept in onDismissListener.
        setOnDismissListener(listener);
    }

    @Override
    public void findView() {
        view_root = View.inflate(mCtx, R.layout.dialog_print, null);
        setContentView(view_root);

        tv_print_num = (TextView) findViewById(R.id.tv_print_num);
    }

    @Override
    public void init() {
        tv_print_num.setText(mMsg);
    }

    public static void showPrintDocDialog(Context context, DialogInterface.OnDismissListener listener, String msg) {
        new PrintDocDialog(context,listener,msg).show();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    public interface OnDismissListener{
        void onClick();
    }
}
