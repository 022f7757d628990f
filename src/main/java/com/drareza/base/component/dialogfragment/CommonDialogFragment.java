/*
 * Wraps a Dialog built by an OnCallDialog callback in a DialogFragment so that it follows the
 * fragment lifecycle. onStart sizes the window to 85% of the screen width and caps its height at
 * 65% of the screen height. show and dismiss absorb failures that occur after the state is saved,
 * and the cancel listener is told when the user cancels.
 */
package com.drareza.base.component.dialogfragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.drareza.common.utils.ScreenUtil;

public class CommonDialogFragment extends DialogFragment {

    public interface OnCallDialog {
        Dialog getDialog(Context context);
    }

    private OnCallDialog mOnCallDialog;

    private OnDialogCancelListener mCancelListener;

    public static CommonDialogFragment newInstance(OnCallDialog onCallDialog, boolean cancelable) {
        return newInstance(onCallDialog, cancelable, null);
    }

    /**
     * Callback and listener are stored in fields rather than in the arguments bundle, which is why
     * onCreate has to handle their absence.
     */
    public static CommonDialogFragment newInstance(OnCallDialog onCallDialog, boolean cancelable, OnDialogCancelListener onCancelListener) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setCancelable(cancelable);
        fragment.mCancelListener = onCancelListener;
        fragment.mOnCallDialog = onCallDialog;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system after recreation, the fragment has lost its dialog and listener,
        // and no caller holds it any more: it closes instead of showing an empty dialog.
        if (mOnCallDialog == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (mOnCallDialog == null) {
            // Falls back to the default dialog when there is no callback.
            return super.onCreateDialog(savedInstanceState);
        }
        // The callback receives the hosting activity as its Context.
        return mOnCallDialog.getDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are below any positive cap, so they pass through
        // unchanged.
        int height =  lp.height;
        // Example: on a 1080x2000 screen the cap is 1300 and the width set below is 918.
        int maxHeight = (int) (ScreenUtil.getScreenHeight(dialog.getContext()) * 0.65);
        if (height > maxHeight) {
            height = maxHeight;
        }
        if (window != null) {
            window.setLayout((int) (ScreenUtil.getScreenWidth(dialog.getContext()) * 0.85),
                    height);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {//versionCodes <= 19
            if (dialog instanceof ProgressDialog || dialog instanceof DatePickerDialog) {
                // Color 0 is fully transparent, which removes the window background for these two
                // dialog types on older versions.
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // If the state is already saved, the dialog simply is not shown.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // ignore: state already saved
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs only on user cancellation, such as back or an outside touch, and not on a
        // programmatic dismiss.
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }

    /**
     * dismiss 失败时改用 dismissAllowingStateLoss
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            dismissAllowingStateLoss();
        }
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }

}
