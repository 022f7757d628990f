/*
 * Receives WeChat's callback intent and lets the SDK dispatch it to onReq or onResp. Payment
 * responses go to PayManager's handler as a WX_PAY_FLAG message whose obj is the response. The
 * activity finishes after any response.
 */
package com.drareza.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drareza.paylib.Api;
import com.drareza.paylib.PayManager;
import com.drareza.paylib.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * desc:微信支付结果回调，WeChat opens it when a payment ends; the result goes on to PayManager as
 * WX_PAY_FLAG.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, Api.APP_ID);
        // False means the SDK could not dispatch this intent, so onResp will not come; the screen
        // closes here instead.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest callback while the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are forwarded. Other types are dropped, but the activity still
        // finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayManager.getInstance().getHandler().obtainMessage(PayManager.WX_PAY_FLAG, resp).sendToTarget();
        }
        finish();
    }
}
