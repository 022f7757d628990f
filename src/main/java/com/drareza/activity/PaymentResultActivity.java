/*
 * Shows a payment outcome chosen by the int extra "type", which defaults to 3 when absent. Type 0
 * shows the failure texts and copies "pay_result" and "error_log" from the Intent. Every other
 * value shows success with a slogan and referral-image visibility that depend on the type. Success
 * types set RESULT_OK at creation. The back icon sets RESULT_OK for every type before finishing,
 * so the caller's onActivityResult sees RESULT_OK in each case except a type-0 screen left by the
 * system back button.
 */
package com.drareza.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareza.R;
import com.drareza.common.utils.TintBarUtils;

public class PaymentResultActivity extends Activity {
    private static final String TAG = "PaymentResultActivity";
    private Context mContext;
    private ImageView iv_back;
    private ImageView iv_result;
    private TextView tv_result;
    private TextView tv_slogan;
    private TextView tv_pay_amount;
    private ImageView iv_refer;
    /**
     * Declared but never assigned; onCreate does not read the "amount" extra into it.
     */
    private String amount;
    private String pay_result;
    private String error_log;

    private int type;
    private boolean success;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.acy_payment_result);
        TintBarUtils.setStatusBarTint(this);
        // The default of 3 matches none of the numbered branches, so an Intent without "type"
        // reaches the final branch and the slogan is hidden.
        type = getIntent().getIntExtra("type", 3);
        findview();
        init();
    }

    private void findview() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_result = (ImageView) findViewById(R.id.iv_result);
        tv_result = (TextView) findViewById(R.id.tv_result);
        iv_refer = (ImageView) findViewById(R.id.iv_refer);
        tv_slogan = (TextView) findViewById(R.id.tv_slogan);
        tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
    }

    private void init() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets RESULT_OK even on the failure screen, so leaving through this icon always
                // reports OK to the caller.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        // Type 0 is the only path that leaves the result unset at creation. Only the back icon
        // turns it into RESULT_OK.
        if (type == 0) {
            iv_result.setImageResource(R.drawable.icon_pay_fail);
            tv_result.setText(R.string.pay_result_fail);
            tv_slogan.setText(R.string.pay_result_slogan_fail);
            pay_result = getIntent().getStringExtra("pay_result");
            error_log = getIntent().getStringExtra("error_log");
        } else if (type == 1) {
            setResult(Activity.RESULT_OK);
            iv_result.setImageResource(R.drawable.icon_pay_success);
            tv_result.setText(R.string.pay_result_success);
            tv_slogan.setText(R.string.pay_result_slogan_data);

        } else if (type == 2) {
            setResult(Activity.RESULT_OK);
            iv_refer.setVisibility(View.VISIBLE);
            iv_result.setImageResource(R.drawable.icon_pay_success);
            tv_result.setText(R.string.pay_result_success);
            tv_slogan.setText(R.string.pay_result_slogan_email);
        }else if(type==4){
            setResult(Activity.RESULT_OK);
            iv_refer.setVisibility(View.VISIBLE);
            iv_result.setImageResource(R.drawable.icon_pay_success);
            tv_result.setText(R.string.pay_result_success);
            tv_slogan.setText(R.string.pay_result_down);
        }else if(type==5){
            setResult(Activity.RESULT_OK);
            iv_refer.setVisibility(View.GONE);
            iv_result.setImageResource(R.drawable.icon_pay_success);
            tv_result.setText(R.string.pay_result_success);
            tv_slogan.setText(R.string.pay_result_down);
        } else {
            setResult(Activity.RESULT_OK);
            iv_result.setImageResource(R.drawable.icon_pay_success);
            tv_result.setText(R.string.pay_result_success);
            tv_slogan.setVisibility(View.GONE);
        }
    }
}
