/*
 * Lets the user pay for a document and then either have it emailed or, when the PayForDownload
 * extra is true, only pay and report RESULT_OK back to the caller. onCreate reads the Document and
 * flags from the intent, findview binds the views, and init fills the header, restores the saved
 * email and wires the listeners. The pay button either emails a free document at once or posts an
 * order whose reply is handed to PayManager. PayManager answers through onPaySuccess, onPayFail or
 * onPayCancel, and the success path emails the file and opens PaymentResultActivity. One shared
 * ProgressDialog covers order creation and sending, and the Handler dismisses it.
 */
package com.drareza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.model.DocContent;
import com.drareza.common.model.Document;
import com.drareza.common.utils.CommonUtils;
import com.drareza.common.utils.DeviceUtils;
import com.drareza.common.utils.FileTypeUtils;
import com.drareza.common.utils.JSONUtil;
import com.drareza.common.utils.MD5;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.paylib.PayManager;
import com.drareza.paylib.WXPayRequest;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendActivity extends BaseActivity implements View.OnClickListener, PayManager.PayResultCallBack {
    private static final String TAG = "SendActivity";
    /**
     * Request code reserved for sending; it has the same value as PAY_SUCCESS, so onActivityResult
     * cannot tell the two apart.
     */
    public static final int TO_SEND = 4;
    /**
     * Request code used when opening the failure page from onPayFail or checkPayResult.
     */
    public static final int PAY_AGAIN = 3;
    /**
     * Request code for the success page; onActivityResult finishes this screen with RESULT_OK when
     * it returns in download mode.
     */
    public static final int PAY_SUCCESS = 4;
    private Context mContext;
    private ArrayAdapter<String> emailAdpater;
    /**
     * Holds the latest typed text and is the prefix for the two address suggestions; it keeps this
     * placeholder until the first edit.
     */
    private String emailUser = "sampleuser";
    private String qqSuffix = "@qq.com";
    private String netSuffix = "@163.com";
    private Button btn_pay;
    private ImageView iv_type, iv_clear;
    private TextView tv_size;
    private TextView tv_pay_amount;
    private RelativeLayout rl_alipay, rl_wechat_pay;
    private RadioButton rb_wechat_pay, rb_alipay;
    private RippleView rv_alipay, rv_wechat_pay;
    private AutoCompleteTextView et_email;
    private TopBar ll_topbar;
    private TextView tv_slogan, tv_remember_email;
    private List<String> mList;
    private RelativeLayout rl_email, rl_add_contact;
    private FrameLayout fl_vip_advertise;
    private Document document;
    private ProgressDialog pd;
    /**
     * order_id is sent by checkPayResult as the order to look up; nothing in this class assigns
     * it.
     */
    private String order_id, order_no, order;
    /**
     * Channel sent with the order and used to choose how the reply is parsed: "wx" or "alipay". It
     * stays null for a free document.
     */
    private String channel;
    private int amount = 0;
    /**
     * True when the caller only wants payment; initBar then hides the email row, slogan and
     * remember toggle, and the pay button skips the email check.
     */
    private boolean payForDownload = false;
    /**
     * Makes the paid email flow take two taps: the first tap shows the VIP banner, the second
     * creates the order.
     */
    private boolean isVipAdvertiseShow = false;
    BigDecimal bigDecimal;
    private TextView tv_doc_title, tv_school, tv_download_count, tv_browse_count, tv_time, tv_vip_service;
    private RippleView rv_doc_item;
    /**
     * Sent as the order amount in place of the document price whenever the VIP toggle is selected.
     */
    private final String VIP_SERVICE_PRICE = "1000";
    private final String VIP_PAY_INFO = "文库VIP（有效期4年）";
    private String download_able;
    private String download_able_msg;
    private String mFileKey;

    /**
     * Set to "cancel" when a started activity returns RESULT_CANCELED, and passed to the failure
     * page.
     */
    private String pay_result;
    private String error_log;
    /**
     * The price text with a coloured " + 9.9" suffix, shown while the VIP toggle is selected.
     */
    SpannableString pay_amount_with_vip;
    private String pay_amount_no_vip;
    private static final int TO_PAYMENT = 0x01;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Document extra is required: init and initHeader call its getters with no null check.
        super.onCreate(savedInstanceState);
        mContext = this;
        document = (Document) getIntent().getSerializableExtra("Document");
        payForDownload = getIntent().getBooleanExtra("PayForDownload", false);
        download_able = getIntent().getStringExtra("download_able");
        download_able_msg = getIntent().getStringExtra("download_able_msg");
        mFileKey = getIntent().getStringExtra("file_key");
        // The layout has to be set before findview, and findview has to run before init, because
        // init uses every bound view.
        setContentView(R.layout.acy_send);
        TintBarUtils.setStatusBarTint(SendActivity.this);
        findview();
        init();
    }

    private void init() {
        initBar();
        initHeader();
        initProgressDialog();
        // With "remember" on, the saved contact email is restored and the cursor moved to its end;
        // with it off, the field gets the account email from preferences.
        if (PreferenceUtils.getInstance(mContext).isSave()) {
            tv_remember_email.setSelected(true);
            if (!PreferenceUtils.getInstance(mContext).getContactEmail().equals("")) {
                et_email.setText("" + PreferenceUtils.getInstance(mContext).getContactEmail());
                et_email.setSelection(et_email.getText().length());
            }
            // The clear icon is shown in this branch even when no saved email was restored.
            iv_clear.setVisibility(View.VISIBLE);
        } else {
            tv_remember_email.setSelected(false);
            et_email.setText(PreferenceUtils.getInstance(mContext).getEmail());
        }

        tv_remember_email.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        tv_vip_service.setOnClickListener(this);
        // A price of exactly "0" is treated as free: the payment rows stay hidden and the button
        // reads as send. Any other string shows both rows and picks "alipay" by default.
        if (!document.getPrice().equals("0")) {
            rl_alipay.setVisibility(View.VISIBLE);
            rl_wechat_pay.setVisibility(View.VISIBLE);
            // Tapping a channel row selects its radio button, clears the other and sets channel,
            // so the button state and the value sent to the server stay in step.
            rv_alipay.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    rb_wechat_pay.setSelected(false);
                    rb_alipay.setSelected(true);
                    channel = "alipay";
                }
            });
            rv_wechat_pay.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    rb_wechat_pay.setSelected(true);
                    rb_alipay.setSelected(false);
                    channel = "wx";
                }
            });
            rb_wechat_pay.setSelected(false);
            rb_alipay.setSelected(true);
            channel = "alipay"; //default
        } else {
            btn_pay.setText(R.string.to_send);
        }
        // The price string is parsed as a BigDecimal and its point moved two places left, then
        // rounded to one decimal: a price of "250" becomes 2.50, then 2.5, and the text shows
        // "￥2.5".
        bigDecimal = new BigDecimal(document.getPrice());
        pay_amount_no_vip = "￥" + bigDecimal.movePointLeft(2).setScale(1);
        pay_amount_with_vip = new SpannableString(pay_amount_no_vip + " + 9.9");
        // Only the suffix is coloured: for "￥2.5" (length 4) the span covers from index 4 to the
        // end of "￥2.5 + 9.9".
        pay_amount_with_vip.setSpan(new ForegroundColorSpan(Color.parseColor("#f2a000")), pay_amount_no_vip.length(), pay_amount_with_vip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_pay_amount.setText(pay_amount_no_vip);
        // The watcher is attached after the saved email is set, so restoring the text above does
        // not rebuild the suggestions.
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the clear icon. Otherwise the text becomes emailUser, and
                // until an '@' is typed the suggestions are rebuilt as the text plus each of the
                // two suffixes, e.g. "abc" gives two entries starting with "abc@".
                if (TextUtils.isEmpty(et_email.getText().toString())) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                    emailUser = et_email.getText().toString();
                    // Once the text has an '@', the list is left as it was last built, so typing
                    // after the '@' does not add any suggestions.
                    if (!isContain(emailUser)) {
                        emailAdpater.clear();
                        emailAdpater.add(emailUser + qqSuffix);
                        emailAdpater.add(emailUser + netSuffix);
                    }
                    et_email.setAdapter(emailAdpater);
                }
            }

            /**
             * 判断是否输入过@
             */
            private boolean isContain(String emailUser) {
                // A linear scan that stops at the first '@'; for "a@b" it returns true at index 1.
                boolean flag = false;
                int length = emailUser.length();
                for (int i = 0; i < length; i++) {
                    if (emailUser.charAt(i) == '@') {
                        flag = true;
                        break;
                    }
                }
                return flag;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The starting suggestions use emailUser as it is now, the placeholder value, because no
        // edit has been seen yet. The adapter wraps mList, so the watcher's clear and add calls
        // change this list.
        mList = new ArrayList<>();
        mList.add(emailUser + qqSuffix);
        mList.add(emailUser + netSuffix);
        emailAdpater = new ArrayAdapter<String>(this, R.layout.item_email, mList);
        et_email.setAdapter(emailAdpater);
        rv_doc_item.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Tapping the document card opens its contents, subject to login and download
                // permission.
                gotoDoc();
            }
        });
    }

    private void initHeader() {
        tv_doc_title.setText(document.getFile_name());
        tv_school.setText(document.getUname());
        tv_size.setText(document.getFile_size() + "M");
        tv_download_count.setText(getResources().getString(R.string.down_count) + " " + document.getFile_downs());
        tv_browse_count.setText(getResources().getString(R.string.browse_count) + " " + document.getFile_views());
        // Slashes in the formatted time are replaced with dots, e.g. "2/3" shows as "2.3".
        tv_time.setText(getResources().getString(R.string.time_file) + " " + document.getFormatedFileTime().replace("/", "."));
        FileTypeUtils.setImageRes(iv_type, document.getFile_extension());
    }

    private void initBar() {
        if (payForDownload) {
            ll_topbar.setTvTitle(R.string.detail_download);
            rl_email.setVisibility(View.GONE);
            tv_slogan.setVisibility(View.GONE);
            tv_remember_email.setVisibility(View.INVISIBLE);
        } else {
            ll_topbar.setTvTitle(R.string.send_to_email);
        }

        ll_topbar.setIvLeft(R.drawable.icon_back);
        ll_topbar.setIvLeftVisibility(true);
        ll_topbar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initProgressDialog() {
        // One dialog is reused for starting payment and for sending; callers change its message
        // before each show.
        pd = new ProgressDialog(mContext, R.style.Translucent_NoTitle);
        // Touching outside does not dismiss the dialog, so it stays up until a network or payment
        // callback removes it.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在启动支付服务...");
    }

    private void findview() {
        ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_remember_email = (TextView) findViewById(R.id.tv_remember_email);
        et_email = (AutoCompleteTextView) findViewById(R.id.et_email);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_wechat_pay = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
        rb_wechat_pay = (RadioButton) findViewById(R.id.rb_wechat_pay);
        rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
        tv_slogan = (TextView) findViewById(R.id.tv_slogan);
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);
        fl_vip_advertise = (FrameLayout) findViewById(R.id.fl_vip_advertise);
        tv_doc_title = (TextView) findViewById(R.id.tv_doc_title);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_download_count = (TextView) findViewById(R.id.tv_download_count);
        tv_browse_count = (TextView) findViewById(R.id.tv_browse_count);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_vip_service = (TextView) findViewById(R.id.tv_vip_service);
        rv_doc_item = (RippleView) findViewById(R.id.rv_doc_item);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        rv_alipay = (RippleView) findViewById(R.id.rv_alipay);
        rv_wechat_pay = (RippleView) findViewById(R.id.rv_wechat_pay);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        ((InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                et_email.getText().clear();
                break;
            case R.id.btn_pay:
                // Download mode goes straight to order creation with no email check. In email mode
                // the address must pass CommonUtils.isEmail, a free document is sent at once, and
                // a paid one needs the VIP banner shown first.
                if (payForDownload) {
                    pd.setMessage("正在启动支付服务...");
                    pd.show();
                    CreateOrder();
                } else {
                    if (CommonUtils.isEmail(et_email.getText().toString())) {
                        if (document.getPrice().equals("0")) {
                            send();
                        } else if (!isVipAdvertiseShow) {
                            // On the first tap for a paid document no order is made;
                            // showVipAdvertise preselects VIP and changes the button, and the next
                            // tap creates the order.
                            showVipAdvertise();
                        } else {
                            pd.setMessage("正在启动支付服务...");
                            pd.show();
                            CreateOrder();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.email_error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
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
            case R.id.tv_remember_email:
                // Toggles "remember" and saves the flag at once; the address itself is saved only
                // in onDestroy.
                if (tv_remember_email.isSelected()) {
                    tv_remember_email.setSelected(false);
                    PreferenceUtils.getInstance(mContext).setSave(false);
                } else {
                    tv_remember_email.setSelected(true);
                    PreferenceUtils.getInstance(mContext).setSave(true);
                }
                break;
            case R.id.tv_vip_service:
                // Flips the VIP choice and updates the displayed amount and the button colour to
                // match. CreateOrder reads the same selected state to choose the amount and info.
                tv_vip_service.setSelected(!tv_vip_service.isSelected());
                tv_pay_amount.setText(tv_vip_service.isSelected() ? pay_amount_with_vip : pay_amount_no_vip);
                btn_pay.setBackground(getResources().getDrawable(tv_vip_service.isSelected() ? R.drawable.bg_orange : R.drawable.bg_blue));
                break;
        }
    }

    /**
     * Marks the banner as shown, slides it in over 500 ms and preselects VIP, so the next pay tap
     * orders VIP unless the user turns it off.
     */
    private void showVipAdvertise() {
        isVipAdvertiseShow = true;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
        animation.setDuration(500);
        fl_vip_advertise.startAnimation(animation);
        fl_vip_advertise.setVisibility(View.VISIBLE);
        btn_pay.setText(R.string.confirm_vip);
        btn_pay.setBackground(getResources().getDrawable(R.drawable.bg_orange));
        tv_vip_service.setSelected(true);
        tv_pay_amount.setText(pay_amount_with_vip);
    }

    /**
     * 发送
     */
    private void send() {
        // Emails the file whose index comes from the document to the address in the field, with
        // the session token and the stored location. It is called for free documents and after
        // payment succeeds.
        OkHttpClientManager.postAsyn(Url.SENDMAIl, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("email", et_email.getText().toString()),
                new OkHttpClientManager.Param("file_index", document.getFile_index()),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude())}, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.d(TAG, "onError: ");
                e.printStackTrace();
                // On failure the dialog is dismissed and the screen stays open, with no message
                // shown to the user.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: " + response);
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // For a free document the reply is not parsed: the result page opens with type 2
                // and this screen finishes. For a paid one, only an rcode of 0 shows a toast and
                // finishes; any other code leaves the screen open.
                if (document.getPrice().equals("0")) {
                    Intent intent = new Intent(SendActivity.this, PaymentResultActivity.class);
                    intent.putExtra("amount", document.getPrice());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    finish();
                } else {
                    Log.e(TAG, response);
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getInt("rcode") == 0) {
                            Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_CANCELED changes state here; it records "cancel" for a later failure page.
        if (resultCode == Activity.RESULT_OK) {
        } else if (resultCode == Activity.RESULT_CANCELED) {
            pay_result = "cancel";
        }
        // When the success page returns in download mode, RESULT_OK is passed to the caller and
        // this screen closes; in email mode it stays open.
        if (requestCode == PAY_SUCCESS) {
            if (payForDownload) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    private void CreateOrder() {
        // The sign is the MD5 of the current time in milliseconds followed directly by the token.
        // The amount is VIP_SERVICE_PRICE when VIP is selected and the document price otherwise,
        // and the info text follows the same choice.
        OkHttpClientManager.postAsyn(Url.TO_PAY, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("sign", MD5.MD5Hash(System.currentTimeMillis() + PreferenceUtils.getInstance(mContext).getXZTOKEN())),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                new OkHttpClientManager.Param("amount", tv_vip_service.isSelected() ? VIP_SERVICE_PRICE : document.getPrice()),
                new OkHttpClientManager.Param("channel", channel + ""),
                new OkHttpClientManager.Param("info", tv_vip_service.isSelected() ? VIP_PAY_INFO : document.getFile_name() + "(支付)"),
                new OkHttpClientManager.Param("file_key", document.getFile_key()),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new OkHttpClientManager.Param("device_info", DeviceUtils.getIMEI(this)),
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                // The dismissal goes through the handler's message queue instead of calling pd
                // directly.
                handler.sendEmptyMessage(0x123);
                Toast.makeText(mContext, "支付服务启动失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The "msg" field is read according to the channel: for "wx" it is JSON mapped
                    // to a WXPayRequest, otherwise it is an order string passed as is. Either way
                    // PayManager reports back through this activity's PayResultCallBack methods.
                    if (channel.equals("wx")) {
                        //微信支付
                        Log.d(TAG, "onResponse: wxPay:" + json.get("msg").toString());
                        WXPayRequest wxPayRequest = JSONUtil.fromJson(json.get("msg").toString(), WXPayRequest.class);
                        PayManager.getInstance().wxPay(SendActivity.this, wxPayRequest, SendActivity.this);
                    } else {
                        //支付宝支付
                        String orderInfo = json.getString("msg");
                        PayManager.getInstance().alipay(SendActivity.this, orderInfo, SendActivity.this);
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, and the progress dialog is
                    // left showing.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Saves the typed address as the contact email only if "remember" is on and the text is a
        // valid email; an invalid address does not overwrite the saved one.
        if (PreferenceUtils.getInstance(mContext).isSave() && CommonUtils.isEmail(et_email.getText().toString())) {
            PreferenceUtils.getInstance(mContext).setContactEmail(et_email.getText().toString());
        }
        super.onDestroy();
    }

    private void gotoDoc() {
        // A null or empty token sends the user to login. Otherwise a download_able of "0" opens
        // the contents, and any other value shows download_able_msg if there is one.
        if (PreferenceUtils.getInstance(mContext).getXZTOKEN() == null || PreferenceUtils.getInstance(mContext).getXZTOKEN().equals("")) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else if (download_able.equals("0")) {
            gotoDocumentListOrOpen();
        } else {
            if (!TextUtils.isEmpty(download_able_msg))
                ToastUtils.showShort(this, download_able_msg);
        }
    }

    private void gotoDocumentListOrOpen() {
        // Asks the server for the file's parts. Exactly one part opens it in the viewer, and none
        // or several open the list with the parts as JSON. On a network error the list opens
        // without any parts.
        OkHttpClientManager.postAsyn(Url.GET_DOC_CONTENT, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("file_key", mFileKey),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN())
        }, new OkHttpClientManager.ResultCallback<List<DocContent>>() {
            @Override
            public void onError(Request request, Exception e) {
                Intent data = new Intent(SendActivity.this, DocumentContentListActivity.class);
                data.putExtra("document", document);
                data.putExtra("file_key", mFileKey);
                startActivity(data);
            }

            @Override
            public void onResponse(List<DocContent> response) {
                if (response.size() == 1) {
                    DocContent docContent = response.get(0);
                    Intent data = new Intent(SendActivity.this, DocumentViewerActivity.class);
                    data.putExtra("url", docContent.getUrl());
                    data.putExtra("document", document);
                    data.putExtra("file_key", mFileKey);
                    data.putExtra("download_addr", docContent.getDown_addr());
                    data.putExtra("title", docContent.getFile_name());
                    data.putExtra("file_name", docContent.getFile_name());
                    // The suffix is the text after the last dot: "notes.pdf" gives "pdf". A name
                    // with no dot gives lastIndexOf of -1, so the whole name is used.
                    data.putExtra("suffix", docContent.getFile_name().substring(docContent.getFile_name().lastIndexOf(".") + 1));
                    data.putExtra("doc_key", mFileKey);
                    startActivity(data);
                } else {
                    Intent data = new Intent(SendActivity.this, DocumentContentListActivity.class);
                    data.putExtra("document", document);
                    data.putExtra("file_key", mFileKey);
                    data.putExtra("doc_content", JSONUtil.toJSON(response));
                    startActivity(data);
                }
            }
        });
    }

    /**
     * Dialog control by message: 0x123 dismisses the dialog if it is showing and 0x124 shows it.
     * No other code is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x123) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } else if (msg.what == 0x124) {
                pd.show();
            }
        }
    };

    @Override
    public void onPaySuccess() {
        // The dismissal is only queued while pd.show() below runs at once, so the queued 0x123
        // message later dismisses the "sending" dialog too.
        handler.sendEmptyMessage(0x123);
        Intent intent = new Intent(mContext, PaymentResultActivity.class);
        intent.putExtra("amount", document.getPrice());
        // In email mode the file is sent and the result page gets type 2. In download mode it gets
        // type 1, and onActivityResult then finishes with RESULT_OK.
        if (!payForDownload) {
            pd.setMessage("正在发送...");
            pd.show();
            send();
            intent.putExtra("type", 2);
        } else {
            intent.putExtra("type", 1);
        }
        startActivityForResult(intent, PAY_SUCCESS);
    }

    @Override
    public void onPayFail() {
        handler.sendEmptyMessage(0x123);
        Intent intent = new Intent(mContext, PaymentResultActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("success", false);
        intent.putExtra("pay_result", pay_result);
        intent.putExtra("error_log", error_log);
        // The failure page gets pay_result and error_log as they are now; pay_result holds
        // "cancel" only if an earlier started activity came back canceled.
        startActivityForResult(intent, PAY_AGAIN);
    }

    @Override
    public void onPayCancel() {
        handler.sendEmptyMessage(0x123);
        // Cancelling only dismisses the dialog and shows a toast. The screen stays open, and a new
        // pay tap creates a new order.
        Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
    }

    private void checkPayResult() {
        // Asks the server about order_id on the current channel. A result of "0" follows the same
        // steps as onPaySuccess, and any other value opens the failure page like onPayFail.
        OkHttpClientManager.postAsyn(Url.PAY_RESULT, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("channel", channel),
                new OkHttpClientManager.Param("orderId", order_id)}, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonup = new JSONObject(response);
                    String result = jsonup.getString("result");
                    Intent intent = new Intent(mContext, PaymentResultActivity.class);
                    if (result.equals("0")) {
                        intent.putExtra("amount", document.getPrice());
                        if (!payForDownload) {
                            pd.setMessage("正在发送...");
                            pd.show();
                            send();
                            intent.putExtra("type", 2);
                        } else {
                            intent.putExtra("type", 1);
                        }
                        startActivityForResult(intent, PAY_SUCCESS);
                    } else {
                        intent.putExtra("type", 0);
                        intent.putExtra("success", false);
                        intent.putExtra("pay_result", pay_result);
                        intent.putExtra("error_log", error_log);
                        startActivityForResult(intent, PAY_AGAIN);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
