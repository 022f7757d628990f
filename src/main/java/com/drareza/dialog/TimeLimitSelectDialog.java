/*
 * Lets the user choose one of six time limits on a wheel and reports the chosen index. init fills
 * the wheel with six labels from string resources, then setSelection maps the current limit, a
 * count of seconds held in a string, to its position. Confirm passes the wheel's selected index to
 * the listener and closes the dialog, while cancel only closes it.
 */
package com.drareza.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import com.drareza.R;
import com.drareza.base.views.WheelView;

import java.util.ArrayList;
import java.util.List;

public class TimeLimitSelectDialog extends BaseDialog {
    private static final String TAG = "TimeLimitSelectDialog";
    private final Context mCtx;
    private OnConfirmClickListener onConfirmClickListener;
    private String mTimeLimit;

    private View view_root;
    private WheelView wv_time;
    private Button btn_cancel, btn_confirm;

    protected TimeLimitSelectDialog(Context context, String timeLimit,
                                    OnConfirmClickListener listener) {
        super(context);
        this.mCtx = context;
        this.onConfirmClickListener = listener;
        this.mTimeLimit = timeLimit;
    }

    @Override
    public void findView() {
        view_root = View.inflate(mCtx, R.layout.dialog_time_limit_select, null);
        setContentView(view_root);

        wv_time     = (WheelView) findViewById(R.id.wv_time);
        btn_cancel  = (Button) findViewById(R.id.btn_cancel);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void init() {
        // This order must match setSelection: position 0 is the 30-minute label, and position 5 is
        // the two-day label.
        List<String> data = new ArrayList<>();
        Resources resources=mCtx.getResources();
        data.add(resources.getString(R.string.time_30min));
        data.add(resources.getString(R.string.time_2hours));
        data.add(resources.getString(R.string.time_6hours));
        data.add(resources.getString(R.string.time_12hours));
        data.add(resources.getString(R.string.time_24hours));
        data.add(resources.getString(R.string.time_2days));

        wv_time.setOffset(1);
        wv_time.setItems(data);
        setSelection();

        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }
    /**
     * Compares the limit as text, so "1800" selects 0 and "86400" selects 4, while any other
     * string, such as "3600", keeps the default 0. Each seconds value matches the label at the
     * same position, so 7200 seconds is two hours at index 1. mTimeLimit must not be null because
     * equals is called on it.
     */
    private void setSelection(){
        int selection=0;
        if(mTimeLimit.equals("1800"))selection=0;
        else if(mTimeLimit.equals("7200"))selection=1;
        else if(mTimeLimit.equals("21600"))selection=2;
        else if(mTimeLimit.equals("43200"))selection=3;
        else if(mTimeLimit.equals("86400"))selection=4;
        else if(mTimeLimit.equals("172800"))selection=5;
        wv_time.setSeletion(selection);
    }

    public static void showTimeLimitSelectDialog(Context context, String timeLimit,
                                                 OnConfirmClickListener listener) {
        new TimeLimitSelectDialog(context,timeLimit,listener).show();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;

            case R.id.btn_confirm:

                // The index comes straight from the wheel, so the caller maps it back to a limit
                // using the same six-item order.
                if(onConfirmClickListener!=null)onConfirmClickListener.onClick(wv_time.getSeletedIndex());

                this.dismiss();

                break;
        }
    }

    public interface OnConfirmClickListener {
        void onClick(int index);
    }
}
