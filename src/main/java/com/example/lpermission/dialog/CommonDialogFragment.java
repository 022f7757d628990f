/*
 * Wraps a dialog built by the caller in a platform DialogFragment. newInstance stores a dialog
 * factory and an optional cancel listener, onCreateDialog asks the factory for the dialog using
 * the host activity, and onCancel passes cancellation on to the listener.
 */
package com.example.lpermission.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 一个基础的Dialog框体
 */

public class CommonDialogFragment extends DialogFragment {

    private OnDialogCancelListener mCancelListener;
    private OnCallDialog mOnCallDialog;

    public interface OnDialogCancelListener{
        void onCancel();
    }

    public interface OnCallDialog{
        Dialog getDialog(Context context);
    }

    public static CommonDialogFragment newInstance(OnCallDialog getDialog, boolean cancelable){
        return newInstance(getDialog,cancelable,null);
    }

    /**
     * The factory and the cancel listener are kept only in fields, not in the arguments Bundle, so
     * a fragment recreated through the no-arg constructor has both set to null.
     */
    public static CommonDialogFragment newInstance(OnCallDialog getDialog,boolean cancelable,OnDialogCancelListener onDialogCancelListener){
        CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
        commonDialogFragment.setCancelable(cancelable);
        commonDialogFragment.mCancelListener = onDialogCancelListener;
        commonDialogFragment.mOnCallDialog = getDialog;
        return commonDialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a factory, the default DialogFragment dialog is used.
        if (mOnCallDialog==null){
            return super.onCreateDialog(savedInstanceState);
        }
        return mOnCallDialog.getDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener!=null){
            mCancelListener.onCancel();
        }
    }
}
