/*
 * Shows the content entries of one document, fetched from the server by the file key passed in the
 * launching intent, and runs a pay-then-download flow for them. payToDownload stores the row's
 * DocMsg and opens a bottom payment popup priced from the document; the pay button creates a
 * server order signed with mOrderSign, then hands the returned payload to PayManager for the "wx"
 * or "alipay" channel. PayManager's success and failure callbacks open PaymentResultActivity for a
 * result, and onActivityResult then asks the server whether the order is paid. When it is, the
 * file is downloaded into the row views held by the stored DocMsg. The fields channel, mOrderSign,
 * mDocMsg, mCheckNum and mCheckingDialog carry state from one step to the next, so that order must
 * hold.
 */
package com.drareza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.adapter.DocContentListAdapter;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.component.dialogfragment.DialogFragmentHelper;
import com.drareza.base.views.LoadingView;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.model.DocContent;
import com.drareza.common.model.DocMsg;
import com.drareza.common.model.Document;
import com.drareza.common.utils.DeviceUtils;
import com.drareza.common.utils.JSONUtil;
import com.drareza.common.utils.MD5;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.paylib.PayManager;
import com.drareza.paylib.WXPayRequest;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件内容列表，以及支付页面
 */
public class DocumentContentListActivity extends BaseActivity implements View.OnClickListener,
        PayManager.PayResultCallBack {
    /**
     * Twenty-three characters long, which fits the log-tag length limit of older Android releases.
     */
    private static final String TAG = "DocumentContentListActi";
    private static final int TO_PAYMENT = 0x01;
    /**
     * Same value, 3, as the request code onPayFail uses when it opens the result screen.
     */
    public static final int PAY_AGAIN = 0x03;
    /**
     * Used both as the "type" extra and as the request code when payment succeeds.
     */
    public static final int PAY_SUCCESS = 0x04;
    private Context mCtx;
    private TopBar ll_topbar;
    private RecyclerView rv_list;
    private View v_loading;
    private ProgressDialog pd;
    private TextView tv_url;
    private DocContentListAdapter mAdapter;
    private View view, view_pay;
    private PopupWindow pop = null;
    /**
     * Sent as the "amount" extra by onPayFail instead of the document price; nothing in this class
     * changes it from 50.
     */
    private int total = 50;
    private RelativeLayout rl_content, rl_webview;
    private LinearLayout ll_content;
    private RelativeLayout rl_wechat_pay;
    private RelativeLayout rl_alipay;
    private RippleView rv_alipay, rv_wechat_pay;
    private RadioButton rb_wechat_pay, rb_alipay;
    private ImageView iv_increase, iv_decrease;
    private TextView tv_pay_amount;
    private Button btn_pay;

    private RelativeLayout rl_pay_content;
    private LinearLayout ll_pay_content;
    /**
     * pay_result and error_log are only read, as extras for the failure screen, and nothing here
     * assigns them.
     */
    private String pay_result;
    private String error_log;

    private String order_id, order_no;
    private String order;
    /**
     * Payment popup actually shown by showPay; built once in init and reused for every payment.
     */
    private PopupWindow pop_pay = null;

    private Document mDocument;
    /**
     * Sent with the content request and the order, and passed to the adapter with mDocument.
     */
    private String mFileKey;
    /**
     * Set by payToDownload; checkOrder and checkPayResult read its content and row views to run
     * the download, so it must be set before a payment completes.
     */
    private DocMsg mDocMsg = null;
    /**
     * Either "wx" or "alipay"; defaults to "wx" because the payment popup is built with a
     * simulated click on that option.
     */
    private String channel;

    /**
     * Retry counter for the status checks, only ever 0 or 1; onActivityResult and onPayCancel zero
     * it.
     */
    private int mCheckNum;

    /**
     * Generated anew for each order and later used as the only key when checkOrder asks for the
     * order status.
     */
    private String mOrderSign;
    /**
     * Created only on the first checkOrder attempt, which is why onPayCancel checks it for null
     * before dismissing.
     */
    private DialogFragment mCheckingDialog;

    // 900 显示支付进度框，901 关闭
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The isShowing guard makes repeated 901 messages harmless, which matters because the
            // error path and every pay callback send one.
            if (msg.what == 901) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } else if (msg.what == 900) {
                pd.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_doc_content_list);

        // findView must run first because init configures the top bar and the popups through the
        // fields it fills.
        findView();
        init();
    }

    private void findView() {
        ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        v_loading = findViewById(R.id.v_loading);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
    }

    private void init() {
        // Assigned before the popups are built, since they cast mCtx to Activity to get the layout
        // inflater.
        mCtx = this;

        TintBarUtils.setStatusBarTint(this);
        initTopBar();
        initAddphotoviewForPay();
        initProgressDialog();

        // Both extras are read before the request goes out; mFileKey is sent with it and mDocument
        // is needed later for the price, the order info and the adapter.
        mDocument = (Document) getIntent().getSerializableExtra("document");
        mFileKey = getIntent().getStringExtra("file_key");

        requestDocContentData();
    }


    private void initAddphotoviewForPay() {
        //实例化popupwindow
        pop_pay = new PopupWindow(mCtx);
        view_pay = ((Activity) mCtx).getLayoutInflater().inflate(R.layout.pop_order, null);
        rl_pay_content = (RelativeLayout) view_pay.findViewById(R.id.rl_content);
        ll_pay_content = (LinearLayout) view_pay.findViewById(R.id.ll_content);

        rl_alipay = (RelativeLayout) view_pay.findViewById(R.id.rl_alipay);
        rl_wechat_pay = (RelativeLayout) view_pay.findViewById(R.id.rl_wechat_pay);
        rb_wechat_pay = (RadioButton) view_pay.findViewById(R.id.rb_wechat_pay);
        rb_alipay = (RadioButton) view_pay.findViewById(R.id.rb_alipay);
        iv_increase = (ImageView) view_pay.findViewById(R.id.iv_increase);
        // Both steppers are hidden, so the amount is fixed to the document price and cannot be
        // changed.
        iv_increase.setVisibility(View.INVISIBLE);
        iv_decrease = (ImageView) view_pay.findViewById(R.id.iv_decrease);
        iv_decrease.setVisibility(View.INVISIBLE);
        tv_pay_amount = (TextView) view_pay.findViewById(R.id.tv_pay_amount);
        btn_pay = (Button) view_pay.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        // Tapping the root of the popup layout closes it without paying.
        rl_pay_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_pay.dismiss();
            }
        });

        iv_increase.setOnClickListener(this);
        iv_decrease.setOnClickListener(this);
        //设置popupwindow的宽高
        pop_pay.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop_pay.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置背景
        Drawable dra = new BitmapDrawable();
        pop_pay.setBackgroundDrawable(dra);
        // Focusable so the popup takes key input while open; outside touches are ignored.
        pop_pay.setFocusable(true);
        //点击外部pop_pay不会消失
        pop_pay.setOutsideTouchable(false);
        pop_pay.setContentView(view_pay);

        rv_alipay = (RippleView) view_pay.findViewById(R.id.rv_alipay);
        rv_wechat_pay = (RippleView) view_pay.findViewById(R.id.rv_wechat_pay);
        // In this popup the payment choice is made through the ripple views, and each one flips
        // both radio buttons so exactly one is selected.
        rv_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_wechat_pay.setSelected(false);
                rb_alipay.setSelected(true);
                channel = "alipay";
            }
        });
        rv_wechat_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_wechat_pay.setSelected(true);
                rb_alipay.setSelected(false);
                channel = "wx";
            }
        });
        // Fires the listener above so channel starts as "wx" with its radio button selected.
        rv_wechat_pay.performClick();
    }

    /**
     * 订单弹窗
     */
    private void initAddphotoview() {
        //实例化popupwindow
        pop = new PopupWindow(mCtx);
        // Inflates the same layout as the payment popup and reassigns the shared view fields, so
        // calling this repoints rb_*, tv_pay_amount and btn_pay to this popup's views.
        view = ((Activity) mCtx).getLayoutInflater().inflate(R.layout.pop_order, null);
        rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

        rl_alipay = (RelativeLayout) view.findViewById(R.id.rl_alipay);
        rl_wechat_pay = (RelativeLayout) view.findViewById(R.id.rl_wechat_pay);
        rb_wechat_pay = (RadioButton) view.findViewById(R.id.rb_wechat_pay);
        rb_alipay = (RadioButton) view.findViewById(R.id.rb_alipay);
        iv_increase = (ImageView) view.findViewById(R.id.iv_increase);
        iv_decrease = (ImageView) view.findViewById(R.id.iv_decrease);
        tv_pay_amount = (TextView) view.findViewById(R.id.tv_pay_amount);
        btn_pay = (Button) view.findViewById(R.id.btn_pay);
        rl_alipay.setOnClickListener(DocumentContentListActivity.this);
        rl_wechat_pay.setOnClickListener(DocumentContentListActivity.this);
        btn_pay.setOnClickListener(DocumentContentListActivity.this);
        // Both popups use the id rl_content, but the payment popup's root has its own listener, so
        // onClick's rl_content case only ever closes pop.
        rl_content.setOnClickListener(DocumentContentListActivity.this);
        iv_increase.setOnClickListener(DocumentContentListActivity.this);
        iv_decrease.setOnClickListener(DocumentContentListActivity.this);

        // Goes through onClick's rl_wechat_pay case, setting channel to "wx".
        rl_wechat_pay.performClick();
        //设置popupwindow的宽高
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置背景
        Drawable dra = new BitmapDrawable();
        pop.setBackgroundDrawable(dra);
        pop.setFocusable(true);
        //点击外部pop不会消失
        pop.setOutsideTouchable(false);
        pop.setContentView(view);

    }


    /**
     * 初始化读取中状态
     */
    private void initProgressDialog() {
        // Shared progress dialog for starting the payment; the handler shows and hides it by
        // message code.
        pd = new ProgressDialog(this, R.style.Translucent_NoTitle);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在启动支付服务...");
    }

    /**
     * 初始化TopBar
     */
    private void initTopBar() {
        ll_topbar.setTvTitle(R.string.doc_content);
        ll_topbar.setIvLeft(R.drawable.icon_back);
        ll_topbar.setIvLeftVisibility(true);
        ll_topbar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestDocContentData() {
        Log.d(TAG, "requestDocContentData: " + "mFileKey" + mFileKey);
        // Posts the file key, the stored location and the user token; the list is shown only when
        // the callback delivers a parsed list.
        OkHttpClientManager.postAsyn(Url.GET_DOC_CONTENT, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("file_key", mFileKey),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mCtx).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mCtx).getLongitude()),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mCtx).getXZTOKEN())
        }, new OkHttpClientManager.ResultCallback<List<DocContent>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the spinner is hidden and the list stays empty, with no retry or
                // message.
                v_loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(List<DocContent> response) {
                v_loading.setVisibility(View.GONE);
                showDocContentData(response);
            }
        });
    }

    private void showDocContentData(List<DocContent> response) {
        // The adapter receives this activity, the document and the file key along with the
        // entries.
        mAdapter = new DocContentListAdapter(this, R.layout.item_file_list_v1, response, mDocument, mFileKey);
        rv_list.setAdapter(mAdapter);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * 付款后下载
     *
     * @param mDocMsg
     */
    public void payToDownload(DocMsg mDocMsg) {
        // Keeps the row's message so the download can run after the payment check succeeds.
        this.mDocMsg = mDocMsg;

        updatePrice();
        showPay();
    }

    private void updatePrice() {
        // The price is read in hundredths and shifted two decimal places, so a price of 150 gives
        // 1.50 and shows as "￥1.50".
        BigDecimal bigDecimal = new BigDecimal(mDocument.getPrice());
        tv_pay_amount.setText("￥" + bigDecimal.movePointLeft(2));
    }

    private void showPay() {
        pop_pay.showAtLocation(view_pay, Gravity.BOTTOM, 0, 0);
        // Moves the content from one full height of itself below its final place back to it, a 500
        // ms slide up from the bottom.
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        ll_pay_content.setVisibility(View.VISIBLE);
        ll_pay_content.startAnimation(mShowAction);
    }

    /**
     * 创建订单
     */
    private void CreateOrder() {
        // Hash of the current time in milliseconds joined to the token, so each order gets a
        // distinct sign that checkOrder later uses.
        mOrderSign = MD5.MD5Hash(System.currentTimeMillis() + PreferenceUtils.getInstance(mCtx).getXZTOKEN());

        // The amount sent is the raw document price, the same value updatePrice divides by 100 for
        // display.
        OkHttpClientManager.postAsyn(Url.TO_PAY, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("sign", mOrderSign),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mCtx).getXZTOKEN()),
                new OkHttpClientManager.Param("amount", mDocument.getPrice()),
                new OkHttpClientManager.Param("channel", "" + channel),
                new OkHttpClientManager.Param("info", mDocument.getFile_name() + "(支付)"),
                new OkHttpClientManager.Param("file_key", mFileKey),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mCtx).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mCtx).getLongitude()),
                new OkHttpClientManager.Param("device_info", DeviceUtils.getIMEI(this))
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                // On failure the progress dialog is closed through the handler and a toast reports
                // that payment could not start.
                handler.sendEmptyMessage(901);
                Toast.makeText(mCtx, "支付服务启动失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Kept for checkPayResult, which looks the order up by channel and id.
                    order_id = jsonObject.getString("orderId");
                    // pay
                    if (channel.equals("wx")) {
                        WXPayRequest wxPayRequest = JSONUtil.fromJson(jsonObject.get("msg").toString(), WXPayRequest.class);
                        PayManager.getInstance().wxPay(DocumentContentListActivity.this, wxPayRequest, DocumentContentListActivity.this);
                    } else {
                        String orderInfo = jsonObject.getString("msg");
                        PayManager.getInstance().alipay(DocumentContentListActivity.this, orderInfo, DocumentContentListActivity.this);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, so the progress dialog started by the
                    // pay button stays open until a pay callback closes it.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every activity result, whatever request or result code, so returning from
        // either result screen starts a status check.
        checkOrder();

        // The counter is zeroed after checkOrder returns, ready for the next check.
        mCheckNum = 0;
    }

    /**
     * The first attempt shows a progress dialog and keeps it in mCheckingDialog so the callbacks can close it. The
     * order is looked up by mOrderSign, so CreateOrder must have run first. mCheckNum counts
     * attempts: the first unpaid answer raises it to 1 and asks once more, and the second shows
     * the server message and resets it, so one check makes at most two requests.
     */
    private void checkOrder() {
        if (mCheckNum == 0) {
            mCheckingDialog = DialogFragmentHelper.showProgress(getSupportFragmentManager(), "正在确认订单状态", true);
        }
        OkHttpClientManager.postAsyn(Url.CHECK_PAY, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("sign", mOrderSign),
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();

                // Network failures follow the same one-retry rule as unpaid answers, with their
                // own failure toast.
                if (mCheckNum == 1) {
                    mCheckingDialog.dismiss();
                    mCheckNum = 0;
                    Toast.makeText(mCtx, "订单状态确认失败", Toast.LENGTH_SHORT).show();
                } else {
                    mCheckNum++;
                    checkOrder();
                }
            }

            @Override
            public void onResponse(String response) {
                // On the second attempt the dialog is closed before parsing, so it cannot stay
                // open whatever the answer.
                if (mCheckNum == 1) {
                    mCheckingDialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int rs = jsonObject.getInt("rs");
                    // An rs value of 1 means the order is paid, and the file is downloaded into
                    // the row views saved by payToDownload.
                    if (rs == 1) {
                        downloadFile(
                                mDocMsg.getDocContent().getFile_name(),
                                mDocMsg.getDocContent().getDown_addr(),
                                mDocMsg.getIv_state(),
                                mDocMsg.getV_loading());

                        mCheckNum = 0;
                        mCheckingDialog.dismiss();
                    } else {
                        if (mCheckNum == 1) {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
                            mCheckNum = 0;
                        } else {
                            mCheckNum++;
                            checkOrder();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void downloadFile(String fileName, String downUrl, final ImageView iv_state, final LoadingView v_loading) {
        // The row's spinner replaces its state icon while the download runs.
        v_loading.setVisibility(View.VISIBLE);
        iv_state.setVisibility(View.INVISIBLE);
        ToastUtils.showShort(mCtx, R.string.down_ing);
        // Saved under Url.DownloadDir with the given file name.
        OkHttpClientManager.getDownloadDelegate().downloadAsyn(
                fileName,
                downUrl,
                Url.DownloadDir,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // The callbacks set the row icon to not-downloaded or finished and swap
                        // the spinner back out for it.
                        iv_state.setImageResource(R.drawable.not_download);
                        v_loading.setVisibility(View.INVISIBLE);
                        iv_state.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(String response) {
                        iv_state.setImageResource(R.drawable.finish_download);
                        v_loading.setVisibility(View.INVISIBLE);
                        iv_state.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Also receives the performClick calls on rl_wechat_pay, so those cases set channel just
        // as a real tap does.
        switch (v.getId()) {
            case R.id.rl_alipay:
                rb_wechat_pay.setSelected(false);
                rb_alipay.setSelected(true);
                channel = "alipay";
                break;
            case R.id.rl_wechat_pay:
                rb_wechat_pay.setSelected(true);
                rb_alipay.setSelected(false);
                channel = "wx";
                break;
            case R.id.rl_content:
                pop.dismiss();
                break;
            case R.id.btn_pay:
                // The dialog is shown through the handler and then again directly, and its message
                // is reset first; it is closed only by a 901 message.
                handler.sendEmptyMessage(900);
                pop_pay.dismiss();
                CreateOrder();
                pd.setMessage("正在启动支付服务...");
                pd.show();
                break;
        }
    }

    @Override
    public void onPaySuccess() {
        // Closes the progress dialog, then opens the result screen; its return leads through
        // onActivityResult into checkOrder.
        handler.sendEmptyMessage(901);
        Intent intent = new Intent(mCtx, PaymentResultActivity.class);
        intent.putExtra("amount", mDocument.getPrice());
        intent.putExtra("type", PAY_SUCCESS);
        startActivityForResult(intent, PAY_SUCCESS);
    }

    @Override
    public void onPayFail() {
        handler.sendEmptyMessage(901);
        Intent intent = new Intent(mCtx, PaymentResultActivity.class);
        // Passes the failure type 0 with whatever pay_result and error_log hold.
        intent.putExtra("amount", total);
        intent.putExtra("type", 0);
        intent.putExtra("pay_result", pay_result);
        intent.putExtra("error_log", error_log);
        // Request code 3 still ends in onActivityResult, so a failed payment is also checked with
        // the server.
        startActivityForResult(intent, 3);
    }

    @Override
    public void onPayCancel() {
        handler.sendEmptyMessage(901);
        mCheckNum = 0;
        // A cancel stops any running status check by zeroing the counter and closing its dialog.
        if (mCheckingDialog != null) {
            mCheckingDialog.dismiss();
        }

        Toast.makeText(mCtx, "支付取消", Toast.LENGTH_SHORT).show();
    }

    private void checkPayResult() {
        // Looks the order up by channel and the orderId saved in CreateOrder, not by mOrderSign as
        // checkOrder does.
        OkHttpClientManager.postAsyn(Url.PAY_RESULT, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("channel", channel),
                new OkHttpClientManager.Param("orderId", order_id),
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    // A result of "0" means paid; anything else is retried once using the same
                    // mCheckNum counter as checkOrder.
                    if (result.equals("0")) {
                        downloadFile(
                                mDocMsg.getDocContent().getFile_name(),
                                mDocMsg.getDocContent().getDown_addr(),
                                mDocMsg.getIv_state(),
                                mDocMsg.getV_loading());

                        mCheckNum = 0;
                        // Dismisses mCheckingDialog, so this path relies on checkOrder having
                        // created it.
                        mCheckingDialog.dismiss();
                    } else {
                        if (mCheckNum == 1) {
                            mCheckNum = 0;
                        } else {
                            mCheckNum++;
                            checkPayResult();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getActivityName() {
        // Reports the log tag as this activity's name to BaseActivity.
        return TAG;
    }
}
