/*
 * Starts Alipay or WeChat payments and reports each outcome to one shared PayResultCallBack
 * through a single Handler. Alipay runs payV2 on a new thread and posts its result map to the
 * handler as ALI_PAY_FLAG. WeChat only sends the request, and its BaseResp has to be posted to
 * getHandler() as WX_PAY_FLAG from elsewhere. The callback is one field that each pay call
 * overwrites, so the last call wins.
 */
package com.drareza.paylib;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * desc:支付管理
 */

public class PayManager {

    private static final String TAG = PayManager.class.getSimpleName();

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile PayManager instance = null;

    /**
     * Only one listener is kept; each alipay or wxPay call replaces it, and the two-argument
     * overloads set it to null.
     */
    private PayResultCallBack payResultCallBack;

    /**
     * Message.what codes that tell the handler which SDK result the message carries.
     */
    public static final int ALI_PAY_FLAG = 1;
    public static final int WX_PAY_FLAG = 2;

    private PayManager() {
    }

    public static PayManager getInstance() {

        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }

        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of whichever thread
     * first calls getInstance; that thread needs a Looper, usually the main one, for the callbacks
     * to run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ALI_PAY_FLAG:
                    if (payResultCallBack != null) {
                        // Only 9000, 6001 and 4000 reach the callback; any other status is logged
                        // and no callback method runs.
                        @SuppressWarnings("unchecked")
                        AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        Log.d(TAG, "handleMessage: payResult" + payResult.toString());
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            payResultCallBack.onPaySuccess();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            //用户主动取消支付
                            payResultCallBack.onPayCancel();
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            // 支付失败
                            payResultCallBack.onPayFail();
                        }
                    }
                    break;
                case WX_PAY_FLAG:
                    if (payResultCallBack != null) {
                        BaseResp baseResp = (BaseResp) msg.obj;
                        // 0 means success and -2 cancel; every other errCode, such as -1, is
                        // logged and reported as a failure.
                        if (baseResp.errCode == 0) {
                            payResultCallBack.onPaySuccess();
                        } else if (baseResp.errCode == -2){
                            payResultCallBack.onPayCancel();
                        }else {
                            Log.e(TAG, "handleMessage: errCode-->" + baseResp.errCode);
                            payResultCallBack.onPayFail();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * When the two-argument pay methods are used, this must be called after them, because they
     * reset the callback to null.
     */
    public void addPayResultCallBack(PayResultCallBack payResultCallBack) {
        this.payResultCallBack = payResultCallBack;
    }

    /**
     * 启动支付宝支付
     *
     * @param activity
     * @param info
     * @param payResultCallBack
     */
    public void alipay(final Activity activity, final String info, PayResultCallBack payResultCallBack) {
        this.payResultCallBack = payResultCallBack;
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result map
        // is handed back through the handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //创建PayTask 对象
                PayTask alipay = new PayTask(activity);
                //调用支付接口
                Map<String, String> payResult = alipay.payV2(info, true);

                Message msg = new Message();
                msg.what = ALI_PAY_FLAG;
                msg.obj = payResult;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    public void alipay(final Activity activity, final String info) {
       alipay(activity,info,null);
    }

    /**
     * 启动微信支付
     *
     * @param activity
     * @param payRequest
     * @param payResultCallBack 回调
     */
    public void wxPay(Activity activity, WXPayRequest payRequest, PayResultCallBack payResultCallBack) {
        this.payResultCallBack = payResultCallBack;
        // The API object is created and registered with the fixed app id on every call.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, Api.APP_ID, true);
        wxapi.registerApp(Api.APP_ID);

        PayReq req = new PayReq();
        req.appId = Api.APP_ID;
        req.partnerId = Api.MCH_ID;
        req.prepayId = payRequest.getPrepayId();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = payRequest.getNonceStr();
        // Concatenating with an empty string gives the string field PayReq expects, e.g. 12345
        // becomes "12345".
        req.timeStamp = payRequest.getTimeStamp() + "";
        req.sign = payRequest.getSign();

        // sendReq only reports whether the request was handed to WeChat; the payment outcome comes
        // later as a BaseResp on the handler.
        boolean flag = wxapi.sendReq(req);
        Log.d(TAG, "wxPay: flag-->" + flag);
    }

    public void wxPay(Activity activity, WXPayRequest payRequest) {
        wxPay(activity, payRequest, null);
    }


    /**
     * 支付结果回调
     */
    public interface PayResultCallBack {

        //支付成功
        void onPaySuccess();

        //支付取消
        void onPayCancel();


        //支付失败
        void onPayFail();
    }
}
