/*
 * Shows a titleless dialog on a transparent background with one text field, sized to 80% of the
 * screen width. Cancel and confirm each call the listener and then dismiss the dialog. Confirm
 * hands over the typed text, turning an empty field into null.
 */
package com.drareza.me.message;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.drareza.R;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.utils.ScreenUtil;

public class AddTagDialogFragment extends DialogFragment {

    private EditText mEtText;
    private RippleView mRvCancel, mRvSure;

    /**
     * A no-op default, so the buttons work even when no listener is set. setOnButtonClickListener
     * ignores null, which keeps this field non-null.
     */
    private OnButtonClickListener mListener = new OnButtonClickListener() {
        @Override
        public void onSure(String text) {

        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, and that happens
        // after this view is returned, so the style is applied here.
        setDialogStyle();
        return inflater.inflate(R.layout.frag_add_tag, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Done in onStart because the dialog window exists by then. For example, a 1080 px
                // wide screen gives an 864 px dialog, with height following the content.
                int width = (int) (ScreenUtil.getScreenWidth(dialog.getContext()) * 0.8);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void setDialogStyle() {
        // 不显示title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            // 背景颜色透明
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEtText = (EditText) view.findViewById(R.id.tag_et_text);
        mRvCancel = (RippleView) view.findViewById(R.id.tag_rv_cancel);
        mRvSure = (RippleView) view.findViewById(R.id.tag_rv_sure);

        // Runs when the ripple animation completes, then closes the dialog.
        mRvCancel.setOnRippleCompleteListener(rippleView -> {
            mListener.onCancel();
            dismiss();
        });

        mRvSure.setOnRippleCompleteListener(rippleView -> {
            String s = mEtText.getText().toString();
            // Only an empty string becomes null; whitespace-only text is passed on unchanged.
            if (TextUtils.isEmpty(s)) {
                s = null;
            }
            mListener.onSure(s);
            dismiss();
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        if (listener != null) {
            mListener = listener;
        }
    }

    public interface OnButtonClickListener {
        void onSure(String text);

        void onCancel();
    }
}
