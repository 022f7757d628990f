/*
 * Lets the user pick a color with HoloColorPicker's wheel and its saturation, value and opacity
 * bars, then reports the choice. The constructor stores the previous color and two listeners. init
 * links the bars to the picker, shows the previous color and attaches the change listener, which
 * hears every adjustment. The confirm listener receives only the final color, when the OK button
 * is pressed.
 */
package com.drareza.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.drareza.R;

public class ColorPickerDialog extends BaseDialog {

    private static final String TAG = "ColorPickerDialog";
    private final Context mCtx;
    /**
     * Handed to the picker as its old center color, so the user can compare the previous choice
     * with the new one.
     */
    private int mLastColor;
    /**
     * Receives each intermediate color while the user drags the wheel or a bar.
     */
    private ColorPicker.OnColorChangedListener mOnColorChangedListener;
    private OnConfirmClickListener mOnConfirmClickListener;

    private View        view_root;
    private ColorPicker picker;
    private SVBar       svBar;
    private OpacityBar  opacityBar;
    private SaturationBar saturationBar;
    private ValueBar      valueBar;
    private Button        btn_ok;


    protected ColorPickerDialog(Context context,
                                ColorPicker.OnColorChangedListener changedListener,
                                OnConfirmClickListener  confirmListener,
                                int lastColor) {
        super(context);
        this.mCtx = context;
        this.mLastColor = lastColor;
        this.mOnColorChangedListener = changedListener;
        this.mOnConfirmClickListener = confirmListener;
    }

    @Override
    public void findView() {
        view_root = View.inflate(mCtx, R.layout.dialog_color_picker, null);
        setContentView(view_root);

        picker = (ColorPicker) findViewById(R.id.picker);
        svBar = (SVBar) findViewById(R.id.svbar);
        opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
        saturationBar = (SaturationBar) findViewById(R.id.saturationbar);
        valueBar = (ValueBar) findViewById(R.id.valuebar);

        btn_ok = (Button) findViewById(R.id.btn_ok);
    }

    /**
     * Each bar is linked to the picker here, so moving one changes the picker's color. btn_ok is
     * the only view given this dialog as its click listener, so it is the only click that
     * processClick sees.
     */
    @Override
    public void init() {
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);
        picker.setOldCenterColor(mLastColor);
        picker.setOnColorChangedListener(mOnColorChangedListener);

        btn_ok.setOnClickListener(this);
    }

    /**
     * The entry point for callers that cannot reach the protected constructor. The confirm
     * listener must be non-null, as noted in processClick.
     */
    public static void showColorPickerDialog(Context context,
                                             ColorPicker.OnColorChangedListener colorChangedListener,
                                             OnConfirmClickListener confirmListener,
                                             int lastColor) {
        new ColorPickerDialog(context,colorChangedListener,confirmListener,lastColor).show();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // The confirm listener is called without a null check, so it must be supplied. The
                // dialog closes after confirming.
                mOnConfirmClickListener.onClick(picker.getColor());
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnConfirmClickListener {
        void onClick(int color);
    }

}
