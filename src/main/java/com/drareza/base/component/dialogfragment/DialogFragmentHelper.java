package com.drareza.base.component.dialogfragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.drareza.R;

/**
 * Shows the app's common dialogs inside CommonDialogFragments, whose show and dismiss tolerate
 * state loss.
 */
public class DialogFragmentHelper {

    private static final String TAG_PROGRESS = "dialog_progress";
    private static final String TAG_CONFIRM = "dialog_confirm";

    /**
     * Shows a spinning progress dialog with message. The caller keeps the returned fragment and
     * dismisses it when the work ends.
     */
    public static CommonDialogFragment showProgress(FragmentManager fragmentManager, final String message, boolean cancelable) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
            @Override
            public Dialog getDialog(Context context) {
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(message);
                return progressDialog;
            }
        }, cancelable);
        dialogFragment.show(fragmentManager, TAG_PROGRESS);
        return dialogFragment;
    }

    /**
     * Asks the user to confirm message. The listener gets DialogInterface.BUTTON_POSITIVE or
     * BUTTON_NEGATIVE for the tapped button.
     */
    public static CommonDialogFragment showConfirmDailog(FragmentManager fragmentManager, final String message,
                                                   final IDialogResultListener<Integer> listener) {
        CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
            @Override
            public Dialog getDialog(Context context) {
                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDataResult(which);
                        }
                    }
                };
                return new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(R.string.uikit_ok, onClick)
                        .setNegativeButton(R.string.uikit_cancel, onClick)
                        .create();
            }
        }, true);
        dialogFragment.show(fragmentManager, TAG_CONFIRM);
        return dialogFragment;
    }
}
