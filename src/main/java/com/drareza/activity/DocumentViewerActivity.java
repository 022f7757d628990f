/*
 * Shows a document page in a web view, gates further reading behind a payment prompt, and
 * downloads the file once an order is confirmed. onCreate binds the views and then init reads the
 * intent extras, asks the server in the background whether the document needs payment, builds the
 * top bar, payment popup and progress dialog, and loads the URL. When a scroll reaches the bottom
 * while need_pay is 1, a prompt animates in; tapping it opens the popup, the pay button creates an
 * order and hands the server reply to PayManager, and the PayResultCallBack methods open a result
 * screen. On return, the order is polled with the shared sign and retry counter before the
 * download starts. The scroll offset is saved per document key on destroy and restored when a page
 * finishes loading.
 */
package com.drareza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.activity.home.HomeActivity;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.component.dialogfragment.DialogFragmentHelper;
import com.drareza.base.views.DocWebView;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.UnderlineTextView;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.model.DocMsg2;
import com.drareza.common.model.Document;
import com.drareza.common.utils.DeviceUtils;
import com.drareza.common.utils.JSONUtil;
import com.drareza.common.utils.MD5;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.ViewShakeUtils;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.help.QuestionActivity;
import com.drareza.paylib.PayManager;
import com.drareza.paylib.WXPayRequest;
import com.umeng.analytics.MobclickAgent;
import com.uuch.adlibrary.AdManager;
import com.uuch.adlibrary.bean.AdInfo;
import com.uuch.adlibrary.transformer.DepthPageTransformer;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentViewerActivity extends BaseActivity implements View.OnClickListener, PayManager.PayResultCallBack{
    /**
     * Same values as the literal request codes passed to startActivityForResult in onPayFail (3)
     * and onPaySuccess (4), which onActivityResult then receives.
     */
    public static final int PAY_AGAIN = 3;
    public static final int PAY_SUCCESS = 4;
    private static final int TO_PAYMENT = 1;
    private TopBar ll_topbar;
    private ProgressBar v_loading;
    private View view;
    private String order, POS_KEY;
    private GestureDetector mDetector;
    /**
     * Stays true until showPayAnimi shows the pay prompt; onActivityResult hides the prompt and
     * reloads the page only when this has become false.
     */
    private boolean isDownload = true;
    private DocWebView webView;
    private RelativeLayout rl_webview;
    private TextView tv_url, tv_msg, tv_no_connect, tv_pay_amount;
    private UnderlineTextView tv_pay2read;
    private ImageView iv_head, iv_chat;
    private Context mContext;
    /**
     * Placeholder until initNeedPay's response replaces it; the scroll listener reads need_pay
     * from whichever instance is current, so early scrolls see this default.
     */
    private DocMsg2 mDocMsg = new DocMsg2(0, 1);
    /**
     * Guards startMsg so the fading hint plays once, even though onPageFinished runs after every
     * page load, including in-view navigations.
     */
    private boolean isMsgShowed = false;
    private String TAG = "DocumentViewerActivity";
    /**
     * Set by initBar from the title; when true the loading spinner is never made visible for this
     * screen.
     */
    private boolean isNoLoading = false;
    private LinearLayout ll_pay, ll_pay_content;
    private View view_pay;
    private PopupWindow pop = null;
    private ImageView iv_increase, iv_decrease;
    private Button btn_pay;
    private DialogFragment mCheckingDialog;
    private String mDownAddr, mFileName, mFileKey, idf, ext, need_pay, url, title;
    private View viewStatusBarTop;
    private boolean isFullScree = false;
    private RippleView rv_alipay, rv_wechat_pay;
    private RelativeLayout rl_alipay, rl_wechat_pay, rl_pay_content, rl_content;
    private RadioButton rb_wechat_pay, rb_alipay;
    private ProgressDialog pd;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private Document mDocument;
    private Context mCtx;
    private LinearLayout ll_content;

    /**
     * Retry counter shared by checkOrder's callbacks: 0 means the first status request, 1 the last
     * one allowed before giving up; reset to 0 on every final outcome.
     */
    private int mCheckNum;

    private PopupWindow pop_pay = null;
    private int total = 50;
    /**
     * MD5 sign created per order in CreateOrder; checkOrder sends the same value to look the order
     * up, so a newer order replaces the one being checked.
     */
    private String mOrderSign;
    private String channel;
    private String order_id;
    private String pay_result;
    private String error_log;
    private String order_no;

    /**
     * Created with the no-argument constructor during construction on the main thread, so messages
     * sent from network callbacks are handled on the main thread, where the progress dialog may be
     * touched.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 901 closes the progress dialog only if it is showing, so the several paths that send
            // it (errors, pay success, fail, cancel) can do so without checking first.
            if(msg.what == 901){
                if(pd.isShowing()){
                    pd.dismiss();
                }
            }else if(msg.what == 900){
                pd.show();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        // findView must run before init, because init and the helpers it calls use the views bound
        // there.
        setContentView(R.layout.acy_document_viewer);
        TintBarUtils.setStatusBarTint(this);
        mContext = this;
        findView();
        init();
    }

    /**
     * Binds the main layout views; the three pay prompt views and the prompt container route their
     * taps to onClick.
     */
    private void findView(){
        v_loading = (ProgressBar)findViewById(R.id.v_loading);
        ll_topbar = (TopBar)findViewById(R.id.ll_topbar);
        webView = (DocWebView)findViewById(R.id.webView);
        tv_no_connect = (TextView)findViewById(R.id.tv_no_connect);
        tv_url = (TextView)findViewById(R.id.tv_url);
        tv_msg  = (TextView)findViewById(R.id.tv_msg);
        iv_head = (ImageView)findViewById(R.id.iv_head);
        iv_chat = (ImageView)findViewById(R.id.iv_chat);
        ll_pay = (LinearLayout)findViewById(R.id.ll_pay);
        tv_pay2read = (UnderlineTextView)findViewById(R.id.tv_pay2read);

        iv_head.setOnClickListener(this);
        tv_pay2read.setOnClickListener(this);
        ll_pay.setOnClickListener(this);
        iv_chat.setOnClickListener(this);
    }

    /**
     * Order matters: mDocument must be read before initNeedPay uses its file key, mCtx must be set
     * before initAddphotoviewForPay inflates through it, and initBar needs mFileName for
     * isDownloaded.
     */
    private void init(){
        mFileName = getIntent().getStringExtra("file_name");
        mDownAddr = getIntent().getStringExtra("download_addr");
        mFileKey = getIntent().getStringExtra("file_key");
        idf = getIntent().getStringExtra("doc_key");
        mDocument = (Document) getIntent().getSerializableExtra("document");
        ext = getIntent().getStringExtra("suffix");
        Log.e(TAG, ext);
        mCtx = this;
        // Asynchronous; the page can load and be scrolled before the answer arrives.
        initNeedPay();
        initBar();
        initAddphotoviewForPay();
        initProgressDialog();
        // getExtras() returns null when the intent carries no extras, which would throw here; the
        // caller is expected to always pass url and title.
        url = getIntent().getExtras().getString("url");
        Log.d(TAG, "init: url" + url);
        POS_KEY = url;
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebViewChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        initDetector();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Starts at 50 percent zoom, paired with wide viewport and built-in zoom so the user can
        // pinch in; the on-screen zoom buttons are hidden.
        webView.setInitialScale(50);
        webView.setWebViewClient(new WebViewClient() {
            // Keeps every link inside this web view and mirrors the new address into tv_url;
            // returning true tells the web view the load was handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                tv_url.setText(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the error page with an empty document so only the tv_no_connect retry
                // text is visible.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                tv_no_connect.setVisibility(View.VISIBLE);
                // The retry handler reloads the activity's url field, the address from the intent,
                // not failingUrl, so a failed in-page link sends the user back to the start page.
                tv_no_connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_no_connect.setVisibility(View.GONE);
                        webView.loadUrl(url);
                        tv_url.setText(url);
                    }
                });
                v_loading.setVisibility(View.GONE);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            // Loads images if they were deferred, then jumps to the scroll offset saved by
            // onDestroy under the same doc_key; a document seen for the first time gets whatever
            // getPos returns for an unknown key.
            @Override
            public void onPageFinished(WebView view, String url) {
                if(!webView.getSettings().getLoadsImagesAutomatically()){
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                int num = PreferenceUtils.getInstance(mContext).getPos(idf);
                webView.scrollTo(0, num);
                v_loading.setVisibility(View.GONE);
                // Hides the spinner before the one-time hint fades so both finish at the end of
                // the first load.
                startMsg();
            }
        });
        Log.e(TAG, url);
        webView.loadUrl(url);
        tv_url.setText(url);
        // Returning false leaves every touch to the web view's own scrolling and zoom handling.
        webView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
        // Registered last, after the web view is configured and loading, because the listener
        // reads webView and mDocMsg on each scroll.
        initWebViewScroolChangeListener();
    }

    /**
     * Sends the token, the document's file key and the stored coordinates; the result only decides
     * whether reaching the bottom shows the pay prompt.
     */
    private void initNeedPay() {
                OkHttpClientManager.postAsyn(Url.DOC_NEED_PAY,
                    new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                            new OkHttpClientManager.Param("file_key", mDocument.getFile_key()),
                            new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                            new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),

                    }, new OkHttpClientManager.ResultCallback<DocMsg2>() {
                        // A failed request leaves mDocMsg at its current value, so the prompt
                        // behaviour stays whatever the default instance gives.
                        @Override
                        public void onError(Request request, Exception e1) {

                        }

                        @Override
                        public void onResponse(DocMsg2 response) {
                            if (response != null) {
                                mDocMsg = response;
                            }
                        }
                    });

    }


    /**
     * The dialog is built once and reused; CreateOrder's flow shows it and the handler's 901
     * message closes it.
     */
    private void initProgressDialog() {
        pd = new ProgressDialog(this, R.style.Translucent_NoTitle);
        // Outside taps do not close it, so it stays until a payment callback or an order error
        // dismisses it.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在启动支付服务...");
    }

    /**
     * Builds the bottom payment popup once; payToDownload only refreshes the price and shows it.
     */
    private void initAddphotoviewForPay() {
        pop_pay = new PopupWindow(mCtx);
        view_pay = ((Activity) mCtx).getLayoutInflater().inflate(R.layout.pop_order, null);
        rl_pay_content = ((RelativeLayout)view_pay.findViewById(R.id.rl_content));
        ll_pay_content = ((LinearLayout)view_pay.findViewById(R.id.ll_content));
        rl_alipay = ((RelativeLayout)view_pay.findViewById(R.id.rl_alipay));
        rl_wechat_pay = ((RelativeLayout)view_pay.findViewById(R.id.rl_wechat_pay));
        rb_wechat_pay = ((RadioButton)view_pay.findViewById(R.id.rb_wechat_pay));
        rb_alipay = ((RadioButton)view_pay.findViewById(R.id.rb_alipay));
        iv_increase = (ImageView)view_pay.findViewById(R.id.iv_increase);
        // Both amount buttons are hidden, so the amount shown is always the document price from
        // updatePrice.
        iv_increase.setVisibility(View.INVISIBLE);
        iv_decrease = (ImageView)view_pay.findViewById(R.id.iv_decrease);
        iv_decrease.setVisibility(View.INVISIBLE);
        tv_pay_amount = (TextView)view_pay.findViewById(R.id.tv_pay_amount);
        btn_pay = (Button)view_pay.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        // A tap on the popup's outer layout closes it, acting as the backdrop.
        rl_pay_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop_pay.dismiss();
            }
        });
        iv_increase.setOnClickListener(this);
        iv_decrease.setOnClickListener(this);
        pop_pay.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop_pay.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pop_pay.setBackgroundDrawable(new BitmapDrawable());
        // Focusable so the popup takes key events while shown; outside touches are not passed
        // through.
        pop_pay.setFocusable(true);
        pop_pay.setOutsideTouchable(false);
        pop_pay.setContentView(view_pay);
        rv_alipay = (RippleView)view_pay.findViewById(R.id.rv_alipay);
        rv_wechat_pay = (RippleView)view_pay.findViewById(R.id.rv_wechat_pay);
        // Each ripple row selects its radio button, clears the other and sets channel, which
        // CreateOrder sends and reads to choose the pay path.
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
        // Makes "wx" the default channel before any user choice, so channel is never null when
        // CreateOrder reads it.
        rv_wechat_pay.performClick();
    }


    /**
     * Shows tv_msg at full opacity and fades it to invisible over 2500 ms; fill-after keeps it
     * transparent until the end callback sets it GONE.
     */
    private void startMsg() {
        if(!isMsgShowed){
            tv_msg.setVisibility(View.VISIBLE);
            AlphaAnimation alpha_hide = new AlphaAnimation(1, 0);
            alpha_hide.setDuration(2500);
            alpha_hide.setFillAfter(true);
            alpha_hide.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    tv_msg.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            tv_msg.startAnimation(alpha_hide);
            isMsgShowed = true;
        }
    }

    private void initBar() {
        // Pads the bar by the status bar height because TintBarUtils has already tinted the status
        // bar over the content.
        ll_topbar.setPaddindTop(getStatusBarHeight(mContext));
        title = getIntent().getExtras().getString("title");
        // Title is compared with three string resources; a match suppresses the loading spinner,
        // any other title shows it until onPageFinished or onReceivedError hides it.
        if(title.equals(getResources().getString(R.string.my_red_paper)) ||
                title.equals(getResources().getString(R.string.about)) ||
                    title.equals(getResources().getString(R.string.feedback))){
            isNoLoading = true;
        }else{
            isNoLoading = false;
            v_loading.setVisibility(View.VISIBLE);
        }
        ll_topbar.setTvTitle(title);
        ll_topbar.setIvLeft(R.drawable.icon_back);
        ll_topbar.setIvLeftVisibility(true);
        // Reports RESULT_OK to the caller; when opened from a push (IS_FROM_PUSH is 1) it starts
        // HomeActivity first so finishing does not leave the app with nothing behind it.
        ll_topbar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                if(getIntent().getIntExtra("IS_FROM_PUSH", 0) == 1){
                    startActivity(new Intent(DocumentViewerActivity.this, HomeActivity.class));
                    finish();
                }else{
                    finish();
                }
            }
        });
        ll_topbar.setTvRight(R.string.detail_ask);
        ll_topbar.getTvRight().setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_ask, 0, 0);
        ll_topbar.getRv_tv_right().setPadding(0, 15, 0, 0);
        ll_topbar.getTvRight().setTextSize(12);
        // Opens QuestionActivity with a message pre-filled from the file name and file key so the
        // question refers to this document.
        ll_topbar.setTvRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DocumentViewerActivity.this, QuestionActivity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.question_post));
                intent.putExtra("msg", mFileName + "(https://docs.example/" + mFileKey + ")");
                startActivity(intent);
            }
        });
        // A file already present in the download folder hides the question button, the same thing
        // downloadFile does after a successful download.
        if(isDownloaded()){
            ll_topbar.setTvRightVisibility(false);
        }
    }

    /**
     * Runs only when the manifest declares that this activity handles orientation changes itself:
     * portrait restores the top bar, landscape hides it for a fuller view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showTopbar();
        }else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideTopbar();
        }
    }

    /**
     * Called from all three pay prompt views; the price is refreshed on every opening in case
     * mDocument changed.
     */
    public void payToDownload(){
        updatePrice();
        showPay();

    }

    private void updatePrice(){
        BigDecimal bd = new BigDecimal(mDocument.getPrice());
        // Moves the decimal point two places left, so a price of 150 shows as ￥1.50 and 5 as
        // ￥0.05.
        tv_pay_amount.setText("￥"+ bd.movePointLeft(2));
    }

    /**
     * The popup is anchored to the bottom of the window; its content then slides up from one full
     * own height below to its resting place over 500 ms.
     */
    private void showPay(){
        pop_pay.showAtLocation(view_pay, Gravity.BOTTOM, 0, 0);
        TranslateAnimation a = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        a.setDuration(500);
        ll_pay_content.setVisibility(View.VISIBLE);
        ll_pay_content.startAnimation(a);
    }

    private void CreateOrder(){
        // MD5 of the current time in milliseconds concatenated with the token, so each tap on pay
        // yields a new sign; checkOrder later queries the order by this value.
        mOrderSign = MD5.MD5Hash(System.currentTimeMillis() + PreferenceUtils.getInstance(mCtx).getXZTOKEN());
        // The server's "msg" field carries the channel-specific payload the pay SDK needs; the
        // device IMEI and location are sent with the amount, description and file key.
        OkHttpClientManager.postAsyn(Url.TO_PAY,
                new OkHttpClientManager.Param[]{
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
                        // Closes the progress dialog through the handler so it happens on the main
                        // thread, then reports that the payment service failed to start.
                        handler.sendEmptyMessage(901);
                        Toast.makeText(mCtx, "支付服务启动失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            // "wx" expects a JSON object in msg, parsed into WXPayRequest; any
                            // other channel treats msg as a plain order string for the alipay
                            // call. Both report back through this activity's PayResultCallBack
                            // methods.
                            if(channel.equals("wx")){
                                Log.d(TAG, "onResponse: wxPay:" + json.get("msg").toString());
                                WXPayRequest wxPayRequest = JSONUtil.fromJson(json.get("msg").toString(), WXPayRequest.class);
                                PayManager.getInstance().wxPay(DocumentViewerActivity.this, wxPayRequest, DocumentViewerActivity.this );
                            }else{
                                String orderInfo = json.getString("msg");
                                PayManager.getInstance().alipay(DocumentViewerActivity.this, orderInfo, DocumentViewerActivity.this );
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Receives the result screens started by onPaySuccess (4) and onPayFail (3); for 4 with the
     * prompt showing, the prompt is hidden and the page reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 4){
            if(!isDownload){
                ll_pay.setVisibility(View.GONE);
                webView.reload();
            }
        }
        // Runs for every request code, including the failure screen's 3, so the order status is
        // checked with the server however the result screen returned.
        pd.dismiss();
        checkOrder();
    }

    /**
     * Polls at most twice per call chain: the first request (mCheckNum 0) shows the checking
     * dialog, an error or a non-1 rs raises mCheckNum to 1 and retries, and the second failure
     * gives up. Example: rs 0 then rs 0 shows the server's msg and resets to 0; rs 0 then rs 1
     * starts the download.
     */
    private void checkOrder(){
        if(mCheckNum == 0){
            mCheckingDialog = DialogFragmentHelper.showProgress(getSupportFragmentManager(), "正在确认订单状态", true);
        }
        OkHttpClientManager.postAsyn(Url.CHECK_PAY,
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("sign", mOrderSign)
                }, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        // Second failed request: close the dialog, reset the counter so the next
                        // check starts fresh, and report that the order state could not be
                        // confirmed.
                        if(mCheckNum == 1){
                            mCheckingDialog.dismiss();
                            mCheckNum = 0;
                            Toast.makeText(mCtx, "订单状态确认失败", Toast.LENGTH_SHORT).show();
                        }else{
                            mCheckNum++;
                            checkOrder();
                        }
                    }
                    @Override
                    public void onResponse(String response) {
                        // On the last allowed attempt the dialog is closed up front, whatever rs
                        // says.
                        if(mCheckNum == 1){
                            mCheckingDialog.dismiss();
                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            int rs = json.getInt("rs");
                            // rs 1 means paid: the file is downloaded and the counter reset for
                            // any later order.
                            if (rs == 1) {
                                downloadFile(mFileName, mDownAddr);
                                mCheckNum = 0;
                                mCheckingDialog.dismiss();
                            }else{
                                if(mCheckNum == 1){
                                    String msg = json.getString("msg");
                                    Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
                                    mCheckNum = 0;
                                }else{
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


    /**
     * Toasts that the download started, then saves the file asynchronously into Url.DownloadDir
     * under fileName, the same place isDownloaded looks.
     */
    public void downloadFile(String fileName, String downloadAddr){
        ToastUtils.showShort(mCtx, R.string.down_ing);
        OkHttpClientManager.ResultCallback<String> callBack = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response) {
                ToastUtils.showShort(mContext, R.string.down_success);
                // Hides the question button after success, matching what initBar does when the
                // file already exists.
                ll_topbar.setTvRightVisibility(false);
            }
        };
        OkHttpClientManager.getDownloadDelegate().downloadAsyn(fileName, downloadAddr, Url.DownloadDir, callBack);
    }

    /**
     * Hides the bar immediately and plays the slide-out animation on it; isFullScree records the
     * state that the back key and double tap read.
     */
    public void hideTopbar(){
        ll_topbar.setVisibility(View.GONE);
        Animation slide_out_top =  AnimationUtils.loadAnimation(this, R.anim.common_crop_out_bottom_to_top);
        ll_topbar.startAnimation(slide_out_top);
        isFullScree = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 500);
    }

    public void showTopbar(){
        ll_topbar.setVisibility(View.VISIBLE);
        Animation slide_out_top =  AnimationUtils.loadAnimation(this, R.anim.common_crop_in_top_to_bottom);
        // The slide-in waits 300 ms before starting.
        slide_out_top.setStartOffset(300);
        ll_topbar.startAnimation(slide_out_top);
        isFullScree = false;
    }

    /**
     * Double tap toggles between the full-screen and normal states using isFullScree.
     */
    private void initDetector(){
        mDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(!isFullScree){
                    hideTopbar();
                }else{
                    showTopbar();
                }
                return true;
            }
        });
    }

    /**
     * Consumes the back key in every case: from a push it goes to HomeActivity, in full screen the
     * first press restores the top bar, otherwise it finishes. Unlike the top bar arrow, this path
     * does not call setResult.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getIntent().getIntExtra("IS_FROM_PUSH", 0) == 1){
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }else{
                if(isFullScree){
                    showTopbar();
                }else{
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class WebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(isNoLoading){

            }else{

            }
            super.onProgressChanged(view, newProgress);
        }
        /**
         * Forwards the page's JavaScript console output to the log with its line and source;
         * returning true marks the message as handled.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d("MyApplication", consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return true;
        }
        /**
         * Asks the user before the page may read the location; the third invoke argument false
         * means the choice is not remembered, so the page asks again next time.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(mContext)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Shared tap handler for the pay prompt views and the popup's pay button; all three prompt
     * views open the payment popup.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_pay:
                // Both the 900 message and the direct show below open the same dialog; it is
                // closed by 901 from whichever payment outcome arrives.
                handler.sendEmptyMessage(900);
                pop_pay.dismiss();
                CreateOrder();
                pd.setMessage("正在启动支付服务...");
                pd.show();
                break;
            // Tapping the prompt container hides the prompt; it reappears the next time a scroll
            // reaches the bottom.
            case R.id.ll_pay:
                ll_pay.setVisibility(View.GONE);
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
            case R.id.rl_content:
                pop.dismiss();
                break;
            case R.id.iv_chat:
                payToDownload();
                break;
            case R.id.tv_pay2read:
                 payToDownload();
                break;
            case R.id.iv_head:
                payToDownload();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the result screen with type 5 and the paid amount; its return with request code 4
     * triggers the order check in onActivityResult.
     */
    @Override
    public void onPaySuccess() {
        handler.sendEmptyMessage(901);
        Intent intent = new Intent(mCtx, PaymentResultActivity.class);
        intent.putExtra("amount", mDocument.getPrice());
        intent.putExtra("type", 5);
        startActivityForResult(intent, 4);
    }

    /**
     * Opens the result screen with type 0 for request code 3; onActivityResult still checks the
     * order when it returns.
     */
    @Override
    public void onPayFail() {
        handler.sendEmptyMessage(901);
        Intent intent = new Intent(mCtx, PaymentResultActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("pay_result", pay_result);
        intent.putExtra("error_log", error_log);
        startActivityForResult(intent, 3);
    }

    /**
     * A cancelled payment only closes the dialog and shows a toast; no result screen opens, so no
     * order check follows.
     */
    @Override
    public void onPayCancel() {
        handler.sendEmptyMessage(901);
        Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
    }

    private void checkPayResult() {
                OkHttpClientManager.postAsyn(Url.PAY_RESULT,
                        new OkHttpClientManager.Param[]{
                                new OkHttpClientManager.Param("channel", channel),
                                new OkHttpClientManager.Param("orderId", order_id)
                        }, new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                            }
                            @Override
                            public void onResponse(String response) {
                                if(mCheckNum == 1){
                                    mCheckingDialog.dismiss();
                                }
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String result = json.getString("result");
                                    if (result.equals("0")) {
                                        downloadFile(mFileName, mDownAddr);
                                        mCheckNum = 0;
                                        mCheckingDialog.dismiss();
                                    }else{
                                        if(mCheckNum == 1){
                                            String msg = json.getString("msg");
                                            Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
                                            mCheckNum = 0;
                                        }else{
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

    @Override
    protected void onDestroy() {
        // Saves the current vertical offset under doc_key, the key onPageFinished reads to restore
        // it when the document is opened again.
        int pos = webView.getScrollY();
        Log.e(TAG, "保存的数值"+pos);
        Log.e(TAG, "下载地址"+mDownAddr);
        PreferenceUtils.getInstance(mContext).setPos(idf, pos);
        super.onDestroy();
    }

    /**
     * Paired with onPause so the analytics agent can measure how long this screen is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        MobclickAgent.onPause(this);
    }

    /**
     * Public with a single View parameter, the signature a layout's android:onClick attribute
     * needs; it simply closes the screen.
     */
    public void back(View v){
        finish();
    }

    /**
     * Looks for mFileName in Url.DownloadDir; isFile is false for a missing path and for a
     * directory. mFileName must not be null, since File rejects a null child name.
     */
    public boolean isDownloaded(){
        File file = new File(Url.DownloadDir, mFileName);
        if(file.isFile() && file.exists()){
            return true;
        }
        return false;
    }

    /**
     * Reports the log tag as this activity's name.
     */
    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * Runs on every scroll change, so the bottom check repeats while the user stays at the end of
     * the page.
     */
    private void initWebViewScroolChangeListener(){
        webView.setOnCustomScroolChangeListener(new DocWebView.ScrollInterface()
        {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt)
            {
                // Content height in CSS pixels times the current zoom gives its height on screen.
                float webViewContentHeight = webView.getContentHeight() * webView.getScale();// webview内容的高度
                // View height plus scroll offset is the on-screen position of the visible bottom
                // edge.
                float webViewCurrentHeight = (webView.getHeight() + webView.getScrollY());// 当前webview的高度
                System.out.println("webViewContentHeight=" + webViewContentHeight);
                System.out.println("webViewCurrentHeight=" + webViewCurrentHeight);
                // Within one pixel counts as the bottom. Example: content 2000 at scale 1.5 is
                // 3000; a view 1200 high scrolled to 1800 also reaches 3000, so the difference is
                // 0 and, with need_pay 1, the prompt shows.
                if((Math.abs((webViewContentHeight - webViewCurrentHeight)) <= 1) && (mDocMsg.getNeed_pay() == 1) )
                {
                    showPayAnimi();
                }
            }
        });
    }

    /**
     * Marks the prompt as shown and plays a staged entrance: iv_head from 0 to 700 ms, iv_chat
     * from 700 to 1200 ms, then a shake of iv_chat and tv_pay2read scaling in from 2200 to 2900
     * ms.
     */
    private void showPayAnimi(){
        isDownload = false;
        ll_pay.setVisibility(View.VISIBLE);
        // Kept invisible rather than gone so the layout does not shift when it appears at the end
        // of the sequence.
        tv_pay2read.setVisibility(View.INVISIBLE);
        AnimationSet set2 = new AnimationSet(true);
        // Grows iv_head from 20 percent to full size around its centre while it moves up from 1000
        // pixels below its place; both run together in the set with one interpolator.
        ScaleAnimation sa =new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        TranslateAnimation ta = new TranslateAnimation(
                0, 0, 1000, 0);
        Interpolator i = new AccelerateDecelerateInterpolator();
        set2.addAnimation(sa);
        set2.addAnimation(ta);
        set2.setFillAfter(true);
        set2.setDuration(700);
        set2.setInterpolator(i);

        // Scales iv_chat horizontally only, from zero width to full, so it appears to unfold
        // sideways.
        ScaleAnimation sa2 =new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa2.setInterpolator(i);
        sa2.setDuration(500);
        // Starts exactly when the 700 ms iv_head set ends.
        sa2.setStartOffset(700);
        sa2.setFillAfter(true);
        sa2.setAnimationListener(new ScaleAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            // Runs after iv_chat has unfolded: shakes it, then makes tv_pay2read visible and
            // unfolds it sideways after a further 1000 ms over 700 ms.
            @Override
            public void onAnimationEnd(Animation animation) {
                ViewShakeUtils.shakeView(iv_chat, true, 0);
                ScaleAnimation tv_scaleAnimation =new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                tv_scaleAnimation.setStartOffset(1000);
                tv_scaleAnimation.setDuration(700);
                tv_scaleAnimation.setFillAfter(true);
                tv_scaleAnimation.setInterpolator(i);
                tv_pay2read.setVisibility(View.VISIBLE);
                tv_pay2read.startAnimation(tv_scaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        iv_head.setVisibility(View.VISIBLE);
        iv_chat.setVisibility(View.VISIBLE);
        iv_head.startAnimation(set2);
        iv_chat.startAnimation(sa2);
    }


    private void showDialog(){
        List<AdInfo> list = new ArrayList<>();

        AdInfo imageInfo = new AdInfo();
        String url = "http://i2.buimg.com/567571/5494642cf7a420a1.png";
        imageInfo.setActivityImg(url);
        list.add(imageInfo);

        AdManager adMananger = new AdManager(this, list);
        adMananger.setOverScreen(true)
                .setPageTransformer(new DepthPageTransformer())
                .setBackViewColor(Color.parseColor("#80000000"))
                .setWidthPerHeight(1.5585365f);
        adMananger.showAdDialog(-12);
    }

}
