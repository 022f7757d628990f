/*
 * Order screen for printing a Document that is passed in as the Serializable extra "Document". It
 * shows the file's details and lets the user toggle duplex and colour, change the copy count and
 * choose a payment channel. The delivery address arrives as an Address posted on EventBus. Each
 * option change calls updatePrice, which asks the server for a price in hundredths and displays
 * it. The pay button calls CreateOrder, which hands the server's reply to PayManager. PayManager
 * calls back into the onPay methods, which open PaymentResultActivity. onActivityResult then
 * reports back through getResult and closes this screen after a success result. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.drareza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.common.model.Address;
import com.drareza.common.model.Document;
import com.drareza.common.utils.DeviceUtils;
import com.drareza.common.utils.JSONUtil;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.paylib.PayManager;
import com.drareza.paylib.WXPayRequest;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements View.OnClickListener, PayManager.PayResultCallBack {

    /**
     * PAY_AGAIN and PAY_SUCCESS are request codes for PaymentResultActivity. Only PAY_SUCCESS
     * makes onActivityResult finish this screen, so after a failure the user stays here to pay
     * again.
     */
    public static final int PAY_AGAIN = 2;
    public static final int PAY_SUCCESS = 3;
    private static final String TAG = "OrderActivity";
    private static final int TO_PAYMENT = 1;
    private static final int TO_ADDRESS = 521;

    private Context mContext;
    private ImageView iv_back;
    private ImageView iv_type;
    private TextView tv_name;
    private TextView tv_size;
    private TextView tv_time;
    private TextView tv_school_institude;
    private TextView tv_add_contact;
    private RelativeLayout rl_add_contact;
    private TextView tv_contact_name;
    private TextView tv_contact_phone;
    private TextView tv_detail_address;
    private View v_secret_line;
    private TextView tv_print_double;
    private TextView tv_print_color;
    private TextView tv_pay_amount;
    private TextView tv_total;
    private ImageView iv_increase;
    private ImageView iv_decrease;
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_wechat_pay;
    private RadioButton rb_alipay;
    private RadioButton rb_wechat_pay;
    private Button btn_pay;
    /**
     * isColor and duplex are 0/1 flags flipped in onClick and sent as strings to both the price
     * and order requests.
     */
    private int isColor;
    private int duplex;
    /**
     * Copy count. It starts at 1 and the decrease button is ignored at 1, so it never drops below
     * 1.
     */
    private int total = 1;
    private Document document;
    private int amount;
    /**
     * Stays null until an Address event arrives. The pay button refuses to create an order while
     * it is null.
     */
    private Address address;
    private ProgressDialog pd;
    /**
     * Last price returned by updatePrice, in hundredths. It is forwarded as the "amount" extra to
     * the result screen.
     */
    private int buffet_price;
    private String pay_result;
    private String error_log;
    /**
     * Holds "wx" or "alipay". init selects "wx" by simulating a click, so the value is set before
     * the user can press pay.
     */
    private String channel;
    /**
     * Set from the order-creation reply. getResult sends it as "order_no" and checkPayResult sends
     * it as "orderId".
     */
    private String order_id;
    private String order_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The document is read before any view setup because init dereferences it immediately.
        // Launching without this extra fails in init.
        document = (Document) getIntent().getSerializableExtra("Document");
        setContentView(R.layout.acy_order);
        TintBarUtils.setStatusBarTint(this);

        // Registered before init so that an Address posted while the screen is open reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);

        findview();
        init();
    }

    private void init() {
        initProgressDialog();
        tv_name.setText(document.getFile_name());
        tv_school_institude.setText(document.getUname() + "  " + document.getCname());
        tv_size.setText(String.format(getResources().getString(R.string.document_size), document.getFile_size()));
        // Only doc, pdf, xls and ppt get an icon. Any other extension leaves the layout's default
        // image.
        if (document.getFile_extension().equals("doc")) {
            iv_type.setImageResource(R.drawable.icon_word);
        } else if (document.getFile_extension().equals("pdf")) {
            iv_type.setImageResource(R.drawable.icon_pdf);
        } else if (document.getFile_extension().equals("xls")) {
            iv_type.setImageResource(R.drawable.icon_xls);
        } else if (document.getFile_extension().equals("ppt")) {
            iv_type.setImageResource(R.drawable.icon_ppt);
        }
        // Shows the device's current time as HH:mm once, at open; the label is not refreshed
        // afterwards.
        Date data = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String time = simpleDateFormat.format(data);
        tv_time.setText(String.format(getResources().getString(R.string.time), time));
        iv_back.setOnClickListener(this);
        tv_add_contact.setOnClickListener(this);
        rl_add_contact.setOnClickListener(this);
        iv_increase.setOnClickListener(this);
        iv_decrease.setOnClickListener(this);
        tv_print_double.setOnClickListener(this);
        tv_print_color.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        rl_wechat_pay.setOnClickListener(this);
        // This must come after the listener is attached, or the click would do nothing. It makes
        // "wx" the default channel and selects its radio button.
        rl_wechat_pay.performClick();
        btn_pay.setOnClickListener(this);
        // The first price request uses the starting values: duplex 0, isColor 0, total 1.
        updatePrice();
    }

    /**
     * The dialog cannot be dismissed by touching outside it. It is shown when pay is pressed and
     * dismissed on request failure, on a bad reply, and in each pay callback.
     */
    private void initProgressDialog() {
        pd = new ProgressDialog(mContext, R.style.Translucent_NoTitle);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在启动支付服务...");
    }

    private void findview() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_school_institude = (TextView) findViewById(R.id.tv_school_institude);
        tv_add_contact = (TextView) findViewById(R.id.tv_add_contact);
        rl_add_contact = (RelativeLayout) findViewById(R.id.rl_add_contact);
        tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);
        tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);
        v_secret_line = findViewById(R.id.v_secret_line);
        iv_increase = (ImageView) findViewById(R.id.iv_increase);
        iv_decrease = (ImageView) findViewById(R.id.iv_decrease);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_print_double = (TextView) findViewById(R.id.tv_print_double);
        tv_print_color = (TextView) findViewById(R.id.tv_print_color);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_wechat_pay = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
        rb_wechat_pay = (RadioButton) findViewById(R.id.rb_wechat_pay);
        rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
        tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
        btn_pay = (Button) findViewById(R.id.btn_pay);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_contact:
            case R.id.rl_add_contact:
                // Started without a request code. The chosen address comes back only through the
                // EventBus subscriber below.
                intent = new Intent(mContext, AddAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_print_double:
                // Each toggle flips the view's selected state and its 0/1 flag together, then
                // requests a new price, so the flag and the highlight stay in step.
                if (tv_print_double.isSelected()) {
                    tv_print_double.setSelected(false);
                    duplex = 0;
                } else {
                    tv_print_double.setSelected(true);
                    duplex = 1;
                }
                updatePrice();
                break;
            case R.id.tv_print_color:
                if (tv_print_color.isSelected()) {
                    tv_print_color.setSelected(false);
                    isColor = 0;
                } else {
                    tv_print_color.setSelected(true);
                    isColor = 1;
                }
                updatePrice();
                break;
            case R.id.iv_increase:
                total++;
                tv_total.setText(total + "");
                updatePrice();
                break;
            case R.id.iv_decrease:
                // At total 1 the click does nothing, and no price request is sent.
                if (total > 1) {
                    total--;
                    tv_total.setText(total + "");
                    updatePrice();
                }
                break;
            case R.id.rl_alipay:
                // The radio buttons are driven by setSelected from the row clicks rather than by
                // checking, and exactly one is selected after each click.
                rb_wechat_pay.setSelected(false);
                rb_alipay.setSelected(true);
                channel = "alipay";
                break;
            case R.id.rl_wechat_pay:
                rb_wechat_pay.setSelected(true);
                rb_alipay.setSelected(false);
                channel = "wx";
                break;
            case R.id.btn_pay:
                // Pressing pay without an address only shows a toast. The dialog is shown before
                // the asynchronous order request so the user sees progress at once.
                if (address == null) {
                    Toast.makeText(mContext, R.string.address_is_not_empty, Toast.LENGTH_SHORT).show();
                } else {
                    pd.show();
                    CreateOrder();
                }
                break;
        }
    }

    /**
     * Sends the order options, delivery details, stored location and device IMEI, all taken at the
     * moment of the click. The reply's "orderId" is stored first, so it is set even if the "msg"
     * handling fails. For "wx", "msg" is parsed as a WXPayRequest. For any other channel, "msg" is
     * passed to PayManager as a plain string. The dialog stays up on success and is dismissed by
     * the PayManager callbacks.
     */
    private void CreateOrder() {
        OkHttpClientManager.postAsyn(Url.CREATEORDER, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("file_index", document.getFile_index()),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                new OkHttpClientManager.Param("action", "buffet"),
                new OkHttpClientManager.Param("address", address.getAddress()),
                new OkHttpClientManager.Param("receiver_name", address.getContact_name()),
                new OkHttpClientManager.Param("phone", address.getContact_phone()),
                new OkHttpClientManager.Param("duplex", duplex + ""),
                new OkHttpClientManager.Param("isColor", isColor + ""),
                new OkHttpClientManager.Param("total", total + ""),
                new OkHttpClientManager.Param("channel", channel + ""),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new OkHttpClientManager.Param("device_info", DeviceUtils.getIMEI(this))
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                pd.dismiss();
                Toast.makeText(mContext, "支付服务启动失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    order_id = jsonObject.getString("orderId");
                    if (channel.equals("wx")) {
                        Log.d(TAG, "onResponse: msg:" + jsonObject.get("msg").toString());
                        WXPayRequest wxPayRequest = JSONUtil.fromJson(jsonObject.get("msg").toString(), WXPayRequest.class);
                        PayManager.getInstance().wxPay(OrderActivity.this, wxPayRequest, OrderActivity.this);
                    } else {
                        String msg = jsonObject.getString("msg");
                        PayManager.getInstance().alipay(OrderActivity.this, msg, OrderActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(mContext, "支付服务启动失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called after every option change, and each call sends its own asynchronous request. The
     * label shows whichever reply is handled last. Network and parse errors are only logged, so
     * the previous price stays on screen.
     */
    private void updatePrice() {
        OkHttpClientManager.postAsyn(Url.GETPRINTPRICE, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("file_index", document.getFile_index()),
                new OkHttpClientManager.Param("duplex", duplex + ""),
                new OkHttpClientManager.Param("isColor", isColor + ""),
                new OkHttpClientManager.Param("total", total + ""),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude())
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    buffet_price = jsonObject.getInt("buffet_price");
                    // The integer price is treated as hundredths. For example, 1250 becomes 12.50
                    // after movePointLeft(2) and is shown as ￥12.50.
                    BigDecimal bigDecimal = new BigDecimal(buffet_price);
                    tv_pay_amount.setText("￥" + bigDecimal.movePointLeft(2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Any RESULT_OK triggers getResult, whatever the request code. A return from the PAY_SUCCESS
     * screen closes this activity, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getResult();
        }
        if (requestCode == PAY_SUCCESS) {
            this.finish();
        }
    }

    /**
     * Reports pay_result, error_log and the stored order id (under "order_no") to the server. The
     * reply is ignored and errors are only logged.
     */
    private void getResult() {
        OkHttpClientManager.postAsyn(Url.CLIENTPAYRESULT, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("pay_result", pay_result),
                new OkHttpClientManager.Param("error_log", error_log),
                new OkHttpClientManager.Param("order_no", order_id),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude())
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    @Subscribe
    public void onEventMainThread(Address address) {
        this.address = address;
        rl_add_contact.setVisibility(View.VISIBLE);
        tv_add_contact.setVisibility(View.GONE);
        v_secret_line.setVisibility(View.GONE);
        tv_contact_name.setText(this.address.getContact_name());
        tv_contact_phone.setText(this.address.getContact_phone());
        tv_detail_address.setText(this.address.getAddress());
        PreferenceUtils.getInstance(mContext).setContactName(this.address.getContact_name());
        PreferenceUtils.getInstance(mContext).setContactPhone(this.address.getContact_phone());
        PreferenceUtils.getInstance(mContext).setAddress(this.address.getAddress());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking opens here and closes in onPause, so each visit is recorded as one page
        // span under TAG.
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
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further Address events from reaching views
        // that are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * PAY_SUCCESS is used so that returning from the result screen finishes this order screen as
     * well.
     */
    @Override
    public void onPaySuccess() {
        if (pd.isShowing()) {
            pd.dismiss();
        }
        Intent intent = new Intent(this, PaymentResultActivity.class);
        intent.putExtra("amount", buffet_price);
        intent.putExtra("success", true);
        startActivityForResult(intent, PAY_SUCCESS);
    }

    /**
     * PAY_AGAIN keeps this screen open after the result screen closes, and the current options are
     * kept for another attempt.
     */
    @Override
    public void onPayFail() {
        if (pd.isShowing()) {
            pd.dismiss();
        }
        Intent intent = new Intent(this, PaymentResultActivity.class);
        intent.putExtra("amount", buffet_price);
        intent.putExtra("success", false);
        intent.putExtra("pay_result", pay_result);
        intent.putExtra("error_log", error_log);
        startActivityForResult(intent, PAY_AGAIN);
    }

    /**
     * A cancel only dismisses the dialog and shows a toast. No result screen opens, and the order
     * id from CreateOrder is kept.
     */
    @Override
    public void onPayCancel() {
        if (pd.isShowing()) {
            pd.dismiss();
        }
        Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the server about the stored order and channel. A "result" of "0" opens the success
     * screen; any other value opens the failure screen. Network errors are ignored and parse
     * errors are only logged.
     */
    private void checkPayResult() {
        OkHttpClientManager.postAsyn(Url.PAY_RESULT, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("channel", channel),
                new OkHttpClientManager.Param("orderId", order_id)
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    Intent intent = new Intent(OrderActivity.this, PaymentResultActivity.class);
                    intent.putExtra("amount", buffet_price);
                    if (result.equals("0")) {
                        intent.putExtra("success", true);
                        startActivityForResult(intent, PAY_SUCCESS);
                    } else {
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

    @Override
    public String getActivityName() {
        return TAG;
    }

}
