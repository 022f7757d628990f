/*
 * Shows a full-screen bottom sheet for paying an amount by WeChat Pay or Alipay, creates the order
 * on the server, and hands the returned payment data to PayManager. A caller builds it with an
 * Activity, may set a PayResultListener, and then calls show with the order info and the amount.
 * The pay button dismisses the sheet, shows a progress dialog and posts the order. PayManager
 * reports back through the PayResultCallBack methods, which close the dialog and pass a success
 * flag to the listener. The channel string is shared state: the radio rows write it, and it is
 * read both in the request and when the server replies.
 */
package com.drareza.base.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.common.utils.DeviceUtils;
import com.drareza.common.utils.JSONUtil;
import com.drareza.common.utils.MD5;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.paylib.PayManager;
import com.drareza.paylib.WXPayRequest;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPopWindow extends PopupWindow implements View.OnClickListener, PayManager.PayResultCallBack {

    private static final String TAG = "PayPopWindow";
    private Context mContext;
    private ProgressDialog pd_pay;
    private PayResultListener listener;
    private Activity mActivity;
    /**
     * 支付方式
     */
    private String channel;
    /**
     * 充值金额
     */
    private String mAmount;
    /**
     * 充值信息
     */
    private String mPayInfo;
    /**
     * 订单号
     */
    private String order;
    /**
     * 订单ID
     */
    private String order_id;
    private RadioButton rb_wechat_pay;
    private RadioButton rb_alipay;
    private com.drareza.base.views.ripple.RippleView rv_alipay;
    private com.drareza.base.views.ripple.RippleView rv_wechat_pay;
    private Button btn_pay;
    private View view_pay;
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_wechat_pay;
    private RelativeLayout rl_pay_content;
    private LinearLayout ll_pay_content;
    private ImageView iv_decrease;
    private ImageView iv_increase;
    private TextView tv_pay_amount;

    /**
     * The context must be an Activity, because it is cast here for inflation and for PayManager;
     * any other Context throws ClassCastException.
     */
    public PayPopWindow(Context context){
        super(context);
        mContext=context;
        mActivity=(Activity)context;
        init();
    }

    private void init() {
        // findView must run before setProperty, because setProperty installs the view_pay that
        // findView inflates as the window content.
        findView();

        initProgressDialogForPay();
        setProperty();
    }

    private void findView() {
        view_pay =mActivity.getLayoutInflater().inflate(R.layout.pop_order,null);

        rl_pay_content= (RelativeLayout) view_pay.findViewById(R.id.rl_content);
        ll_pay_content= (LinearLayout) view_pay.findViewById(R.id.ll_content);

        rl_alipay = (RelativeLayout) view_pay.findViewById(R.id.rl_alipay);
        rl_wechat_pay = (RelativeLayout) view_pay.findViewById(R.id.rl_wechat_pay);

        rv_alipay= (com.drareza.base.views.ripple.RippleView) view_pay.findViewById(R.id.rv_alipay);
        rv_wechat_pay= (com.drareza.base.views.ripple.RippleView) view_pay.findViewById(R.id.rv_wechat_pay);
        rb_wechat_pay = (RadioButton)view_pay.findViewById(R.id.rb_wechat_pay);
        rb_alipay = (RadioButton)view_pay.findViewById(R.id.rb_alipay);

        rv_alipay.setOnClickListener(this);
        rv_wechat_pay.setOnClickListener(this);

        // Selects WeChat as the default channel before any tap.
        changePayChannel("wx");


        iv_increase= (ImageView) view_pay.findViewById(R.id.iv_increase);
        // The quantity arrows are hidden, so the amount passed to show cannot be changed from this
        // sheet.
        iv_increase.setVisibility(View.INVISIBLE);
        iv_decrease= (ImageView) view_pay.findViewById(R.id.iv_decrease);
        iv_decrease.setVisibility(View.INVISIBLE);
        tv_pay_amount= (TextView) view_pay.findViewById(R.id.tv_pay_amount);
        btn_pay= (Button) view_pay.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);

        // Tapping the content area dismisses the sheet, because outside touches are turned off in
        // setProperty and the window fills the screen.
        rl_pay_content.setOnClickListener(this);

        iv_increase.setOnClickListener(this);
        iv_decrease.setOnClickListener(this);

        // performClick runs this class's onClick with the WeChat row, so the initial radio state
        // goes through the same path as a user tap.
        rv_wechat_pay.performClick();

    }
    private void setProperty(){
        //让popWindow 设置宽与屏幕一样
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //让popWindow 设置高与屏幕一样
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置点击弹出窗口的小范围外的区域，弹出窗口能销毁的效果实现，以及添加动画（列如：渐变动画）
        setBackgroundDrawable(new BitmapDrawable());
        //设置是否可获取焦点
        setFocusable(true);
        //设置点击popWindow小范围外的区域，弹出窗口不能销毁
        setOutsideTouchable(false);

        // view_pay must already be inflated by findView when this runs.
        setContentView(view_pay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_content:
                this.dismiss();
            break;
            case R.id.rv_alipay:
                changePayChannel("alipay");
                break;
            case R.id.rv_wechat_pay:
                changePayChannel("wx");
                break;
            case R.id.btn_pay:
                // The sheet is dismissed before the request goes out, and the progress dialog
                // stays up until a PayManager callback reaches doSomeOperate.
                this.dismiss();
                pd_pay.setMessage(mActivity.getResources().getString(R.string.opening_pay));
                pd_pay.show();
                CreateOrder();
                break;
        }
    }

    private void changePayChannel(String channel){
        this.channel=channel;
        // Any value other than "alipay" or "wx" is stored in channel but leaves both radio buttons
        // as they were.
        if (channel=="alipay"){
            rb_wechat_pay.setSelected(false);
            rb_alipay.setSelected(true);
        }else if (channel=="wx"){
            rb_wechat_pay.setSelected(true);
            rb_alipay.setSelected(false);
        }
    }

    /**
     * 支付得加载框
     */
    private void initProgressDialogForPay() {
        pd_pay = new ProgressDialog(mActivity, R.style.Translucent_NoTitle);
        // Touches outside the dialog do not close it, so it stays until doSomeOperate dismisses
        // it.
        pd_pay.setCanceledOnTouchOutside(false);
        pd_pay.setMessage(mActivity.getResources().getString(R.string.opening_pay));
    }
    /**
     * 发起充值、创建订单接口
     */
    private void CreateOrder() {
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(mContext);
        // The sign hashes the current time in milliseconds followed by the stored token, so it
        // differs on each request.
        String sign = MD5.MD5Hash(System.currentTimeMillis() + preferenceUtils.getXZTOKEN());
        // The amount is sent as given to show, in hundredths of the shown unit; the "" +
        // concatenation turns a null into the text "null".
        OkHttpClientManager.postAsyn(Url.TO_PAY, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("xztoken", preferenceUtils.getXZTOKEN()),
                new OkHttpClientManager.Param("amount", "" + mAmount),
                new OkHttpClientManager.Param("channel", "" + channel),
                new OkHttpClientManager.Param("sign", sign),
                new OkHttpClientManager.Param("info", mPayInfo),
                new OkHttpClientManager.Param("latitude", preferenceUtils.getLatitude()),
                new OkHttpClientManager.Param("longitude", preferenceUtils.getLongitude()),
                new OkHttpClientManager.Param("device_info", DeviceUtils.getIMEI(mContext))
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                try {
                    WXPayRequest info;
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must contain orderId and msg; a missing key throws JSONException,
                    // which is caught below and only printed.
                    order_id = jsonObject.getString("orderId");
                    // For "wx", msg holds a JSON object that is mapped onto WXPayRequest;
                    // otherwise msg is passed on as the Alipay order string unchanged.
                    if (channel.equals("wx")) {
                        //微信支付
                        Log.d(TAG, "onResponse: wxPay:" + jsonObject.get("msg").toString());
                        info = JSONUtil.fromJson(jsonObject.get("msg").toString(), WXPayRequest.class);
                        // Passing this popup as the callback routes the payment outcome to
                        // onPaySuccess, onPayFail or onPayCancel.
                        PayManager.getInstance().wxPay(mActivity, info,PayPopWindow.this);
                    } else {//支付宝支付
                        String responseInfo = jsonObject.getString("msg");
                        PayManager.getInstance().alipay(mActivity, responseInfo,PayPopWindow.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Stores the info and the amount for CreateOrder, then shows the sheet at the bottom. The
     * amount must be a decimal string in hundredths: "1999" is shown as ￥19.99. A null or
     * non-numeric amount makes the BigDecimal constructor throw after the window is already
     * showing.
     */
    public void show(String payInfo, String amount){
        mPayInfo=payInfo;
        mAmount=amount;
        showAtLocation(view_pay, Gravity.BOTTOM, 0, 0);

        // Y starts one full content height below the final position and ends at zero, so the panel
        // slides up over 500 ms.
        Animation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0f);
        ani.setDuration(500);

        ll_pay_content.setVisibility(View.VISIBLE);
        ll_pay_content.startAnimation(ani);
        tv_pay_amount.setText(String.format("￥%s", new BigDecimal(amount).movePointLeft(2)));
    }

    @Override
    public void onPaySuccess() {
        doSomeOperate(true);
        Toast.makeText(mContext,"支付成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPayFail() {
        doSomeOperate(false);
        Toast.makeText(mContext,"支付失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPayCancel() {
        doSomeOperate(false);
        Toast.makeText(mContext,"支付取消",Toast.LENGTH_SHORT).show();
    }

    /**
     * Used for all three outcomes: it closes the progress dialog if it is still showing, then
     * tells the listener whether payment succeeded. Failure and cancellation both report false.
     */
    private void doSomeOperate(boolean isSuccess){
        if (pd_pay.isShowing()){
            pd_pay.dismiss();
        }
        if (listener!=null){
            listener.onRayResult(isSuccess);
        }
    }

    /**
     * Set through setListener; if no listener is set, only the toast shows the result.
     */
    public interface PayResultListener{
        void onRayResult(boolean isSuccess);
    }

    public void setListener(PayResultListener listener) {
        this.listener = listener;
    }
}
