/*
 * Shows a settings dialog with a keyword field and two toggles, one for own-school questions and
 * one for unsolved questions. The values are seeded from newInstance arguments. onViewCreated
 * copies the arguments into both the committed fields and the mTemp fields. onPause saves the
 * widgets into the mTemp fields and onResume writes them back, so edits survive a pause. The sure
 * button reports the widget values through OnSettingListener.onClick and then dismisses. onDestroy
 * reports them again through the listener's onDestroy, whether or not sure was pressed.
 */
package com.drareza.home.map.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.drareza.R;
import com.drareza.base.views.togglebutton.togglebutton.ToggleButton;
import com.drareza.common.utils.ScreenUtil;

public class MapSettingFragment extends DialogFragment {
    private Button mBtnSure;
    private ToggleButton mTbUnSolve;
    private ToggleButton mTbLocalSchool;
    private EditText mEtKeyWords;
    private ImageView mIvCancel;

    private boolean mIsOnlyLocalSchool; //显示本校提问

    private boolean mIsShownUnSolve;//显示未接提问

    /**
     * When this is null the sure button does nothing, not even dismiss.
     */
    private OnSettingListener mOnClickSettingSureListener;//监听设置的更改

    private static final String KEY_ONLY_SCHOOL = "key_only_school";
    private static final String kEY_ONLY_UN_SOLVE = "key_only_un_solve";
    private static final String KEY_CONTENT = "key_content";
    /**
     * The three temp fields carry widget state from onPause to the next onResume.
     */
    private String mTempText;
    private boolean mTempIsShownUnSolve;
    private boolean mTempIsOnlyLocalSchool;

    public MapSettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    private void setDialogStyle() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setDialogStyle();
        // Passing false leaves attaching the view to DialogFragment.
        return inflater.inflate(R.layout.frag_map_setting, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                int width = ScreenUtil.getScreenWidth(dialog.getContext());
                // Same 80% width rule as the other dialogs here, with height wrapping the content.
                window.setLayout((int) (0.8 * width), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);

        // An absent keyword becomes an empty string, so the text field is never given null.
        mTempText = getArguments().getString(KEY_CONTENT, "");
        //显示提问状态
        mIsOnlyLocalSchool = mTempIsOnlyLocalSchool = getArguments().getBoolean(KEY_ONLY_SCHOOL, false);
        mIsShownUnSolve = mTempIsShownUnSolve = getArguments().getBoolean(kEY_ONLY_UN_SOLVE, false);//显示未接提问
    }

    @Override
    public void onResume() {
        super.onResume();
        //keywords
        mEtKeyWords.setText(mTempText);

        //是否显示本校提问
        if (mTempIsOnlyLocalSchool) {
            mTbLocalSchool.toggleOn();
        } else {
            mTbLocalSchool.toggleOff();
        }

        //显示未接提问
        if (mTempIsShownUnSolve) {
            mTbUnSolve.toggleOn();
        } else {
            mTbUnSolve.toggleOff();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captured here so the following onResume restores the user's unconfirmed edits instead of
        // the original arguments.
        mTempText = mEtKeyWords.getText().toString();
        mTempIsShownUnSolve = mTbUnSolve.isToggleOn();
        mTempIsOnlyLocalSchool = mTbLocalSchool.isToggleOn();
    }

    public interface OnSettingListener {
        void onClick(String keyWords, boolean isShowUnSolve, boolean onlyLocal);
        void onDestroy(String keyWords, boolean isShowUnSolve, boolean onlyLocal);
    }

    private void init(View view) {
        this.mBtnSure = view.findViewById(R.id.setting_btn_sure);
        this.mTbUnSolve = view.findViewById(R.id.setting_tb_unsolve);
        this.mTbLocalSchool = view.findViewById(R.id.setting_tb_school_question);
        this.mEtKeyWords = view.findViewById(R.id.setting_et_words);
        this.mIvCancel = view.findViewById(R.id.setting_iv_cancel);
        initListener();
    }

    private void initListener() {
        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from the widgets at click time, so the listener gets what is on
                // screen, not the temp copies.
                if (mOnClickSettingSureListener != null) {
                    mIsShownUnSolve = mTbUnSolve.isToggleOn();
                    mIsOnlyLocalSchool = mTbLocalSchool.isToggleOn();
                    String keyWords = mEtKeyWords.getText().toString();


                    mOnClickSettingSureListener.onClick(keyWords, mIsShownUnSolve, mIsOnlyLocalSchool);
                    // The listener is notified before the dialog closes.
                    dismiss();
                }
            }
        });
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnClickSettingSureListener(OnSettingListener onClickSettingSureListener) {
        this.mOnClickSettingSureListener = onClickSettingSureListener;
    }

    /**
     * The booleans here are ordered own-school then unsolved, while both listener callbacks pass
     * unsolved then own-school, so callers must map them by name.
     */
    public static MapSettingFragment newInstance(String keyWords, boolean isShowLocal, boolean isShowUnSolve) {
        MapSettingFragment mapSettingFragment = new MapSettingFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_ONLY_SCHOOL, isShowLocal);
        bundle.putBoolean(kEY_ONLY_UN_SOLVE, isShowUnSolve);
        bundle.putString(KEY_CONTENT, keyWords);

        mapSettingFragment.setArguments(bundle);
        return mapSettingFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOnClickSettingSureListener != null) {
            // Reports the widget values on every destroy, including after cancel, so the listener
            // receives the last on-screen state even when sure was never pressed.
            mOnClickSettingSureListener.onDestroy(mEtKeyWords.getText().toString(), mTbUnSolve.isToggleOn(), mTbLocalSchool.isToggleOn());
        }
    }
}
