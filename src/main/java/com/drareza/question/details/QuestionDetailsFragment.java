/*
 * Hosts a question's web page in a WebView created in code, and turns the page's bridge callbacks
 * into native screens, chat, audio playback, sharing and payments. Setup has two stages:
 * onCreateViewLazy inflates the layout and finds the views, then a delayed message to the shared
 * handler runs init. init builds the popups, configures and loads the WebView, and starts
 * background requests for the heart count, the question images and a start-page image, while
 * getSubscribeVIPData runs alongside it. Payment state is kept in fields: a set of flags picks
 * which order CreateOrder builds, channel picks the pay path, and PayManager's callbacks open a
 * result screen whose return reloads the page. Most view work is funnelled through the handler.
 */
package com.drareza.question.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.ArbitrationActivity;
import com.drareza.activity.ClaimQuestionActivity;
import com.drareza.activity.ImageDetailActivity;
import com.drareza.activity.ImagePagerActivity;
import com.drareza.activity.ImagePagesActivity;
import com.drareza.activity.LoginActivity;
import com.drareza.activity.PaymentResultActivity;
import com.drareza.activity.QuestionSpeedChoiceActivity;
import com.drareza.activity.ReportActivity;
import com.drareza.activity.SelectSchoolActivity;
import com.drareza.activity.WebViewActivity;
import com.drareza.activity.home.HomeActivity;
import com.drareza.base.JsBridge;
import com.drareza.base.component.dialogfragment.DialogFragmentHelper;
import com.drareza.base.component.fragment.BaseFragment;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.event.CertificationEvent;
import com.drareza.common.model.HeartCount;
import com.drareza.common.model.SubscribeVIP;
import com.drareza.common.utils.AppConstant;
import com.drareza.common.utils.AppPermissionSettingOpener;
import com.drareza.common.utils.DeviceUtils;
import com.drareza.common.utils.FastBlurUtils;
import com.drareza.common.utils.ImageOptions;
import com.drareza.common.utils.JSONUtil;
import com.drareza.common.utils.MD5;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.OkHttpClientManager.Param;
import com.drareza.common.utils.RecoderPlayer;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.UrlHelper;
import com.drareza.common.utils.WindowHelper;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.map.event.ClickDetailsReturnEvent;
import com.drareza.me.info.InfoActivity;
import com.drareza.me.message.MsgSettingActivity;
import com.drareza.paylib.PayManager;
import com.drareza.paylib.WXPayRequest;
import com.drareza.tim.SxbbTimManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailsFragment extends BaseFragment implements OnClickListener, RippleView.OnRippleCompleteListener, PayManager.PayResultCallBack {
    private static final String TAG = QuestionDetailsFragment.class.getSimpleName();
    /**
     * Bundle keys written by the two newInstance methods and read back through getArguments() in
     * back, initTopBar, initWebView and getSubscribeVIPData; the stored key is the string value,
     * whatever its spelling.
     */
    private static final String KEY_FROM_PUSH = "key_from_push";
    private static final String KEY_TRUE = "key_ture";
    private static final String KEY_IS_SHOW_SPEED_PAGE = "key_is_show_speede_page";
    private static final String KEY_IS_WAITING = "key_is_waiting";
    private static final String KEY_URL = "key_rl";
    private static final String KEY_IS_FROM_MAP = "key_from_map";
    private static final int TO_PAYMENT = 1;
    /**
     * These values equal the literal request codes 3 and 4 that onPayFail, checkPayResult and
     * onPaySuccess pass to startActivityForResult and that onActivityResultBridge tests.
     */
    public static final int PAY_AGAIN = 3;
    public static final int PAY_SUCCESS = 4;
    private PopupWindow pop = null;
    /**
     * Amount in hundredths of the displayed unit: updatePrice shows it through movePointLeft(2),
     * so the default 50 displays as ￥0.50 and 150 as ￥1.50. It is the amount of every TO_PAY
     * order, and ask, raiseRed and universalPayment overwrite it before the pay popup opens.
     */
    private int mTotalMoney = 50;//定价
    /**
     * Page currently shown; initWebView sets it from the url argument, CreateOrder replaces it
     * with the ask-similar response's url, reloadQuestion replaces it too, and reloadUrl and the
     * handler reload whatever it holds.
     */
    private String url;//网页加载的url
    private LinearLayout ll_content;//弹窗内容布局
    private RelativeLayout rl_content;//弹窗内容布局
    private RelativeLayout rl_webview;//WebView容器
    private RelativeLayout rl_root;
    private TextView tv_common;
    private View view_pay;
    private RelativeLayout rl_pay_content;//支付规则布局
    private LinearLayout ll_pay_content;//支付规则布局
    /**
     * The popup that showPay displays and that the pay button closes before the order is created.
     */
    private PopupWindow pop_pay = null;
    private TopBar ll_topbar;
    private WebView mWebView;
    /**
     * The radio buttons, rows, amount buttons, amount text and pay button are assigned twice
     * during init, first from pop's layout and then from pop_pay's, so after init they refer to
     * the views inside pop_pay.
     */
    private RadioButton rb_alipay, rb_wechat_pay;//支付宝，微信单选框
    private RippleView rv_alipay, rv_wechat_pay;//支付宝，微信选择布局
    private RelativeLayout rl_alipay, rl_wechat_pay;//支付宝,微信支付布局
    private String order_id, order_no;//订单号, 商户网站订单系统中唯一订单号
    private Button btn_pay;//确认支付按钮
    private String order;//订单号
    private TextView tv_url;//加载链接
    private TextView tv_no_connect;//无网络连接提示
    private ImageView iv_increase, iv_decrease;//金额操作按钮
    private TextView tv_pay_amount;//支付金额
    private View view;
    private ProgressBar pb;
    private ProgressBar v_loading;//webView加载loading
    private ImageView iv_back;
    private ImageView iv_bg;
    private ProgressDialog pd;// 等待进度

    /**
     * Returns null once destroyWebView has run.
     */
    public WebView getWebView() {
        return mWebView;
    }

    private ImageView iv_menu;
    private PopupWindow pop_menu;//右上角菜单
    private RippleView rv_share, rv_report;
    private View view_pop_menu;
    private boolean isPostSimilar;
    private String error_log;
    private String pay_result;
    /**
     * Payment channel sent with each order, set to "wx" or "alipay" by the pay rows; CreateOrder
     * compares it with "wx" and sends every other value down the alipay path.
     */
    private String channel;
    /**
     * Sign sent with the ask-similar request and reused unchanged as the sign of the TO_PAY order
     * chained after it.
     */
    private String mReSendQuestionSign;
    private String mTargetId;
    private String mTargetName;
    private View mContentView;

    /**
     * Image urls of the current question, filled by requestQuestionImages; showFullImage uses the
     * position of a tapped url in this list as the pager's start index.
     */
    private ArrayList<String> mQuestionImages;
    private Context mContext;
    /**
     * Together with isRaiseRed these choose which order CreateOrder builds: isRaiseRed is checked
     * first, then mIsUniversalPayment, then mIsAskSimilar, and with none set the pay button sends
     * no order.
     */
    private boolean mIsAskSimilar;
    private boolean mIsUniversalPayment;
    private JsBridge mJsBridge;
    private String mHeartCount = "";
    private SubscribeVIP mSubscribeVIP;
    /**
     * Keeps the speed-choice screen to one scheduling per fragment, although getSubscribeVIPData
     * runs on view creation and again on each lazy resume.
     */
    private boolean isShowSpeedChoiceBefore = false;
    /**
     * what-code for handler messages that open the speed-choice screen; it only has to differ from
     * the other codes the handler tests.
     */
    private int MSG_SHOW_QUESTION_SPEED_CHOICE = 100;
    /**
     * Count of global layout passes of rl_root, read by the listener set up in
     * initInputMethonListen.
     */
    private int initInputMethonCnt = 0;
    private String mQuestionId;
    private DialogFragment mDialogFragment;
    private String mInfo;

    /**
     * Builds the fragment for a url with KEY_IS_FROM_MAP set, so the top bar's back icon posts a
     * ClickDetailsReturnEvent instead of finishing the activity; the push, KEY_TRUE and speed-page
     * arguments are absent and read as their defaults 0 and false.
     */
    public static QuestionDetailsFragment newInstance(String url) {

        QuestionDetailsFragment fragment = new QuestionDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putBoolean(KEY_IS_FROM_MAP, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Callbacks the page reaches through JsBridge, which initWebView wires into
     * shouldOverrideUrlLoading. Each one posts its work to handler instead of touching views or
     * starting activities directly, so that work runs on the handler's looper; the values it needs
     * are captured as final parameters.
     */
    private JsBridge.JsBridgeInterface mJsBridgeInterface = new JsBridge.JsBridgeInterface() {

        @Override
        public void claimQuestion(final String questionId, final String heart) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment can be detached by the time the posted task runs; with no
                    // activity the blur and the startActivity call cannot proceed, so the task
                    // stops.
                    if (getActivity() == null) {
                        return;
                    }
                    // A blurred background is set on iv_bg before the claim screen opens over this
                    // page.
                    FastBlurUtils.getInstance().setBlurDrawable(getActivity(), "DRAWABLE_QUE_DATIL", iv_bg);
                    Intent intent = new Intent(getContext(), ClaimQuestionActivity.class);
                    intent.putExtra("questionId", questionId);
                    intent.putExtra("heart", heart);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void openCertification() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    InfoActivity.startActivity(getContext(), true);
                }
            });
        }

        @Override
        public void confirmHeart(final String token, String questionId, final String name) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The heart-confirmation page url is built by appending uid, version code,
                    // both tokens, the question id, the name and the stored location as query
                    // parameters.
                    startActivity(
                            new Intent(mContext, WebViewActivity.class)
                                    .putExtra("url", Url.APPCONFIRMHEART + "&uid=" + PreferenceUtils.getInstance(mContext).getUid() +
                                            "&version=" + App.getVersionCode() +
                                            "&chatToken=" + token +
                                            "&myToken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() +
                                            "&id=" + questionId +
                                            "&name=" + name +
                                            "&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() +
                                            "&latitude=" + PreferenceUtils.getInstance(mContext).getLatitude() +
                                            "&longitude=" + PreferenceUtils.getInstance(mContext).getLongitude()
                                    )
                                    .putExtra("title", "认领问题")
                    );
                }
            });
        }

        @Override
        public void communicate(final String targetId, final String name) {
            System.out.println("communicate" + name + "," + targetId);
            // The chat target is stored before posting, so these fields are already set even if
            // the posted task has not run yet.
            mTargetId = targetId;
            mTargetName = name;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SxbbTimManager.getInstance().startConversationWithFriendToken(targetId, name);
                }
            });
        }

        @Override
        public void showImage(final String imgsrc) {
            Log.d(TAG, "imgsrc:" + imgsrc);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Opens the pager with just this url, at index 0 and with a count of 1.
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    intent.putExtra("image_urls", imgsrc);
                    intent.putExtra("image_index", 0);
                    intent.putExtra("image_cnt", 1);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public void showImage(final String imgsrc, int which) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, ImageDetailActivity.class);
                    intent.putExtra("imgUrl", imgsrc);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public void returnId(final String id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Opens the answerer's view of question id in a new QuestionDelegateActivity,
                    // passing token, version and location in the url.
                    startActivity(
                            new Intent(mContext, QuestionDelegateActivity.class)
                                    .putExtra("url",
                                            Url.APPASKDETAILTOANSWER +
                                                    "&id=" + id +
                                                    "&myToken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() +
                                                    "&version=" + App.getVersionCode() +
                                                    "&version=" + App.getVersionCode() +
                                                    "&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() +
                                                    "&latitude=" + PreferenceUtils.getInstance(mContext).getLatitude() +
                                                    "&longitude=" + PreferenceUtils.getInstance(mContext).getLongitude()
                                    ));
                }
            });
        }

        @Override
        public void arbitration(final String questionId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(mContext, ArbitrationActivity.class).putExtra("questionId", questionId));
                }
            });
        }

        @Override
        public void askSimilar(final String questionId, final String luckyMoney) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // ask records the question and amount and then either opens the pay popup or
                    // sends the user to log in or to pick a school.
                    ask(questionId, luckyMoney);
                }
            });
        }

        @Override
        public void raisePrice(final String questionId, final String raiseMoney) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // raiseMoney must be a plain integer string: "200" becomes 200 and opens
                    // payment, while "2.5" or an empty string throws, shows a toast with the raw
                    // text and returns without opening payment.
                    int raiseMoneyInt = 0;
                    try {
                        raiseMoneyInt = Integer.valueOf(raiseMoney);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != getContext())
                            ToastUtils.showShort(getContext(),"输入金额不正确: " + raiseMoney);
                        return;
                    }
                    raiseRed(questionId, raiseMoneyInt);
                }
            });
        }

        @Override
        public void playRecording(final String recordUrl) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RecoderPlayer.playNetSound(recordUrl);
                }
            });
        }

        @Override
        public void stopRecording() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RecoderPlayer.pause();
                }
            });
        }

        @Override
        public void onClickMsgSetting() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, MsgSettingActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public void shareQuestion(final String title, final String content, final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "title = " + title + " content = " + content + "url = " + url);
                    // doShare does its file work on a new thread; this call only shows the
                    // progress dialog and starts that thread.
                    doShare(title, content, url);
                }
            });
        }

        @Override
        public void universalPayment(String amount, String info, String method) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing the other two flags makes CreateOrder take the universal branch,
                    // which sends mInfo as the order info and no question id; method limits the
                    // pay popup to one channel.
                    mIsUniversalPayment = true;
                    isRaiseRed = false;
                    mIsAskSimilar = false;
                    mTotalMoney = Integer.valueOf(amount);
                    mInfo = info;
                    showPay(method);
                }
            });
        }

        @Override
        public void showFullImage(final String imageUrl) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "showFullImage imageUrl" + imageUrl);
                    //图片列表为空时，以当前图片作为列表
                    if (null == mQuestionImages || mQuestionImages.size() == 0) {
                        // When no image list has loaded yet, a list holding only the tapped url is
                        // made, so the lookup below finds it at index 0.
                        mQuestionImages = new ArrayList<>();
                        mQuestionImages.clear();
                        mQuestionImages.add(imageUrl);
                    }
                    //根据指定的URL 找到对应的位置
                    int index = mQuestionImages.indexOf(imageUrl);
                    // A url missing from the loaded list opens alone at index 0; otherwise the
                    // whole list opens at its position, for example tapping the second of three
                    // urls starts the pager at index 1.
                    if (index == -1) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(imageUrl);
                        ImagePagesActivity.startActivity(getContext(), list, 0);
                        Log.d(TAG, "run: 找不到图片的url");
                    } else {
                        Log.d(TAG, "run: 图片点击位置" + index);
                        ImagePagesActivity.startActivity(getContext(), mQuestionImages, index);
                    }
                }
            });
        }

        @Override
        public void openAppSetting() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any failure while opening the app's system settings is reported with a
                        // toast instead of propagating.
                        AppPermissionSettingOpener.openSettingActivity(getActivity());
                    } catch (Exception e) {
                        ToastUtils.showShort(getContext(), "打开App设置页面失败");
                    }
                }
            });
        }
    };

    /**
     * emptyFlag is stored under KEY_FROM_PUSH, where only the value 1 changes behaviour, in back;
     * isTure under KEY_TRUE makes initWebView reset the message count; isShowSpeedPage lets the
     * first subscription response schedule the speed-choice screen. KEY_IS_FROM_MAP is not put
     * here, so it reads false.
     */
    public static QuestionDetailsFragment newInstance(String url, int emptyFlag, boolean isTure, boolean isShowSpeedPage, boolean isWaiting) {

        QuestionDetailsFragment fragment = new QuestionDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putInt(KEY_FROM_PUSH, emptyFlag);
        bundle.putBoolean(KEY_TRUE, isTure);
        bundle.putBoolean(KEY_IS_SHOW_SPEED_PAGE, isShowSpeedPage);
        bundle.putBoolean(KEY_IS_WAITING, isWaiting);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * what-code of the delayed message that runs init once the views have been found.
     */
    public static final int MSG_INIT_UI = 1;

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the fragment. Besides running posted Runnables it dispatches on what: 291
     * dismisses pd if showing, 292 shows it, 293 blanks the page and loads url, 65536 calls
     * reloadUrl, MSG_INIT_UI runs init, and MSG_SHOW_QUESTION_SPEED_CHOICE opens the speed screen
     * with the last subscription data.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 291) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            } else if (msg.what == 292) {
                pd.show();
            } else if (msg.what == 293) {
                // Loading empty data first clears the previous page before url is loaded.
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                mWebView.loadUrl(url);
                tv_url.setText(url);
            } else if (msg.what == 65536) {
                reloadUrl();
            } else if (msg.what == MSG_INIT_UI) {
                init();
            } else if (msg.what == MSG_SHOW_QUESTION_SPEED_CHOICE) {
                QuestionSpeedChoiceActivity.startActivity(mContext, mSubscribeVIP);
            }
        }
    };

    /**
     * Refreshes subscription data on every lazy resume; isShowSpeedChoiceBefore stops these later
     * responses from scheduling the speed screen again.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        getSubscribeVIPData();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // A translucent window format and, on API level 11 and above, hardware acceleration are
        // set before the WebView is created; any exception from the version check is ignored.
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.acy_question_detail);
        // getContentView returns the view inflated by setContentView, so this order must hold;
        // findview reads every view from it.
        mContentView = getContentView();
        mContext = getContext();
        // Registered here and unregistered in onDestroy; onReceiveCertificationEvent is the
        // subscriber method.
        EventBus.getDefault().register(this);
        findview();
        // init runs 10 ms later through the handler rather than inline; it needs the views from
        // findview, and everything it sets up, including the first page load, waits for that
        // message.
        handler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
        // Runs alongside init; mSubscribeVIP stays null until the response arrives, and the rocket
        // icon ignores taps until then.
        getSubscribeVIPData();
    }

    /**
     * Posts location and token to the subscription endpoint and keeps the parsed SubscribeVIP. If
     * the fragment was created with the speed-page flag, the first response schedules the
     * speed-choice screen 2000 ms later; errors are only printed.
     */
    private void getSubscribeVIPData() {
        //请求会员订阅信息
        OkHttpClientManager.postAsyn(Url.SUBSCRIBE_VIP,
                new Param[]{
                        new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                        new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                        new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                },
                new OkHttpClientManager.ResultCallback<SubscribeVIP>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(SubscribeVIP response) {
                        mSubscribeVIP = response;
                        if (!isShowSpeedChoiceBefore && getArguments().getBoolean(KEY_IS_SHOW_SPEED_PAGE, false)) {
                            handler.sendEmptyMessageDelayed(MSG_SHOW_QUESTION_SPEED_CHOICE, 2000);
                            isShowSpeedChoiceBefore = true;
                        }
                    }
                });
    }

    /**
     * Order matters: initWebView sets url and mQuestionId, which requestQuestionImages then sends,
     * and initAddphotoviewForPay runs after initAddphotoview so the shared pay-view fields end up
     * on pop_pay. initTopBar's menu listener uses pop_menu, which is built later in initMenu, but
     * the field is read only when the icon is tapped.
     */
    private void init() {
        // 初始化titleBar 的回退和菜单按钮
        initTopBar();
        // 初始化订单弹窗
        initAddphotoview();
        //初始等待等待进度框
        initProgressDialog();
        //初始化普通的webview 框架
        initWebView();
        //初始化支付弹窗
        initAddphotoviewForPay();
        //请求心币账户信息
        requestHeartCount();
        //请求问题的图片列表
        requestQuestionImages();
        //用于检测小键盘的弹出
        initInputMethonListen();
        //问题分享弹框
        initMenu();
        //初始化获取图片地址
        tryGetInfo();
    }

    /**
     * Restores the window's background alpha through WindowHelper when the menu popup closes.
     */
    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            WindowHelper.clearBackgroundAlpha(getActivity());
        }
    };

    /**
     * 问题分享菜单
     */
    private void initMenu() {
        // The menu content is inflated without a parent and the popup wraps it; both rows report
        // finished ripples to onComplete.
        pop_menu = new PopupWindow(mContext);
        view_pop_menu = LayoutInflater.from(getContext()).inflate(R.layout.pop_question_menu, null);
        pop_menu.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        pop_menu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pop_menu.setBackgroundDrawable(new BitmapDrawable());
        pop_menu.setFocusable(true);
        pop_menu.setOutsideTouchable(false);
        pop_menu.setContentView(view_pop_menu);
        pop_menu.setOnDismissListener(mOnDismissListener);
        rv_share = (RippleView) view_pop_menu.findViewById(R.id.rv_share);
        rv_report = (RippleView) view_pop_menu.findViewById(R.id.rv_report);
        rv_share.setOnRippleCompleteListener(this);
        rv_report.setOnRippleCompleteListener(this);
    }

    /**
     * Runs once a menu row's ripple finishes: share asks the page to start sharing, report opens
     * ReportActivity, and the menu is dismissed for these and any other id.
     */
    @Override
    public void onComplete(com.drareza.base.views.ripple.RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rv_share:
                showShare();
                break;
            case R.id.rv_report:
                report();
                break;
        }
        pop_menu.dismiss();
    }

    /**
     * 举报
     */
    private void report() {
        // mQuestionId comes from the page url's id parameter, so it holds nothing until
        // initWebView or reloadQuestion has set it.
        Intent intent = new Intent(getContext(), ReportActivity.class);
        intent.putExtra("QUESTION_ID", mQuestionId);
        startActivity(intent);
    }

    /**
     * 分享
     */
    private void showShare() {
        // Only calls the page's shareQuestion function; the native share sheet itself is built in
        // doShare, which this class reaches from the bridge's shareQuestion callback.
        mWebView.loadUrl("javascript:shareQuestion()");
    }

    /**
     * Treats layout passes of rl_root as keyboard toggles: after skipping the first three, each
     * even-numbered pass calls switchKeyboard(false) in the page and each odd one
     * switchKeyboard(true). For example passes 4, 5 and 6 send false, true, false, so the state is
     * inferred purely from the parity of the count.
     */
    private void initInputMethonListen() {
        rl_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                initInputMethonCnt++;
                //跳过前三次布局回调
                if (initInputMethonCnt > 3) {
                    if (initInputMethonCnt % 2 == 0) {
                        mWebView.loadUrl("javascript:switchKeyboard(false)");
                    } else {
                        mWebView.loadUrl("javascript:switchKeyboard(true)");
                    }
                }
            }
        });
    }

    // 请求图片接口
    private void requestQuestionImages() {
        // Sends mQuestionId with the token and location and expects the body to be a JSON array of
        // image url strings.
        OkHttpClientManager.postAsyn(Url.GET_IMAGES_BY_QUESTION_ID,
                new Param[]{
                        new Param("id", mQuestionId),
                        new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                        new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                        new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude())},
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "getImagesByQuestionId :" + response);
                        try {
                            // The list is cleared only after the body parses as an array, so a
                            // body that is not an array leaves the previous urls in place, while a
                            // bad element partway through keeps the ones added before it.
                            JSONArray jsonArray = new JSONArray(response);
                            if (mQuestionImages == null) {
                                mQuestionImages = new ArrayList<>();
                            }
                            mQuestionImages.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                mQuestionImages.add(jsonArray.getString(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //请求心币总数接口
    private void requestHeartCount() {
        // Fetches the user's heart count and keeps it as a string in mHeartCount, which starts
        // empty; a failed request leaves the value unchanged.
        OkHttpClientManager.postAsyn(Url.GET_HEART_NUM,
                new Param[]{
                        new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                        new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                        new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude())},
                new OkHttpClientManager.ResultCallback<HeartCount>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "请求requestHeartCount失败");
                    }

                    @Override
                    public void onResponse(HeartCount response) {
                        mHeartCount = response.getHeart() + "";
                    }
                });
    }

    /**
     * Left icon posts ClickDetailsReturnEvent when KEY_IS_FROM_MAP is set and otherwise calls
     * back(); the right icon drops down pop_menu. A second right icon appears only when the url
     * argument contains do=AppAskDetailToAsker, and it opens the speed screen only once
     * mSubscribeVIP has loaded; the url argument must be non-null, since contains is called on it.
     */
    public void initTopBar() {
        ll_topbar.setIvLeft(R.drawable.icon_back);
        ll_topbar.setIvLeftVisibility(true);
        ll_topbar.setIvLeftListener(new OnClickListener() {
            public void onClick(View v) {
                if (getArguments().getBoolean(KEY_IS_FROM_MAP, false)) {
                    EventBus.getDefault().post(new ClickDetailsReturnEvent());
                } else {
                    back();
                }
            }
        });
        ll_topbar.setIvRight(R.drawable.icon_add_menu);
        ll_topbar.setIvRightVisibility(true);
        ll_topbar.setIvRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_menu.showAsDropDown(ll_topbar.getIvRight());
            }
        });
        //提问者的问题详情页才有
        if (getArguments().getString(KEY_URL).contains("do=AppAskDetailToAsker")) {
            ll_topbar.setIvRight2(R.drawable.icon_red_rocket);
            ll_topbar.setIvRight2Listener(new OnClickListener() {
                public void onClick(View v) {
                    if (null != mSubscribeVIP) {
                        handler.sendEmptyMessage(MSG_SHOW_QUESTION_SPEED_CHOICE);
                    }
                }
            });
        }
    }

    /**
     * With KEY_FROM_PUSH equal to 1 it starts HomeActivity before finishing, so the user lands on
     * the home screen; any other value, including the default 0, only finishes the activity.
     */
    private void back() {
        if (getArguments().getInt(KEY_FROM_PUSH, 0) == 1) {
            startActivity(new Intent(getContext(), HomeActivity.class));
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Reads the url argument, clears the unread message count when KEY_TRUE is set, configures the
     * WebView with JavaScript on and zoom off, routes every navigation through JsBridge and loads
     * the page. Last it takes mQuestionId from the url's id parameter, which later requests send.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        url = getArguments().getString(KEY_URL);
        Log.i(TAG, "initWebView: Url:" + url);
        if (getArguments().getBoolean(KEY_TRUE, false)) {
            PreferenceUtils.getInstance(mContext).setMsgCount(0);
            // A zero count is broadcast with the UPDATE_RED_DOT action so receivers can clear
            // their badge to match the stored count.
            mContext.sendBroadcast(new Intent("com.drareza.UPDATE_RED_DOT").putExtra("count", 0));
        }
        pb.setMax(100);
        pb.setProgress(0);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebViewChromeClient());
        tv_url.setVisibility(View.GONE);
        mJsBridge = new JsBridge(mJsBridgeInterface);
        mWebView.setWebViewClient(new WebViewClient() {
            // 设置加载前的函数
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                tv_url.setText(url);
                // Returning true tells the WebView not to load the url itself, so whether a
                // navigation is handled as a bridge call or loaded as a page depends entirely on
                // handleUrl's result; tv_url records the url either way.
                return mJsBridge.handleUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The top bar title is taken from the loaded page's title, and the loading spinner
                // is hidden.
                ll_topbar.setTvTitle(view.getTitle());
                v_loading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The failed page is replaced with empty content and the no-connection text is
                // shown; tapping it hides the text and reloads the fragment's url field, not
                // failingUrl.
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                tv_no_connect.setVisibility(View.VISIBLE);
                tv_no_connect.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        tv_no_connect.setVisibility(View.GONE);
                        mWebView.loadUrl(url);
                        tv_url.setText(url);
                    }
                });
            }


        });
        mWebView.loadUrl(url);
        tv_url.setText(url);
        Map<String, ?> params = UrlHelper.getUrlParamsMap(url);
        // mQuestionId takes whatever UrlHelper stored under id; report, the image request and the
        // orders all send it.
        mQuestionId = (String) params.get("id");
    }

    /**
     * 初始等待等待进度框
     */
    private void initProgressDialog() {
        // pd is shown by handler message 292 when the pay button is tapped and dismissed by
        // message 291 on cancel or when a result screen returns.
        pd = new ProgressDialog(mContext, R.style.Translucent_NoTitle);
        pd.setCanceledOnTouchOutside(false);// 不能取消
        pd.setMessage(getResources().getString(R.string.opening_pay));
    }

    /**
     * 支付成功
     */
    @Override
    public void onPaySuccess() {
        //跳转到支付成功
        Intent intent = new Intent(mContext, PaymentResultActivity.class);
        // Type 3 opens the success layout, as the comment in checkPayResult marks it; request code
        // 4 comes back through onActivityResultBridge, which reloads the page.
        intent.putExtra("type", 3);
        startActivityForResult(intent, 4);

        // Only the ask-similar path sets isPostSimilar; the 65536 message reloads url, which
        // CreateOrder set to the resent question's url, and clearing the flag keeps later payments
        // from repeating this.
        if (isPostSimilar) {
            Message msg = new Message();
            msg.what = 65536;
            handler.sendMessage(msg);
            isPostSimilar = false;
        }
    }

    /**
     * 支付失败
     */
    @Override
    public void onPayFail() {
        // Shows the failure layout with pay_result and error_log; request code 3 sends the return
        // through the failed branch of onActivityResultBridge.
        Intent intent = new Intent(mContext, PaymentResultActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("success", false);
        intent.putExtra("pay_result", pay_result);
        intent.putExtra("error_log", error_log);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onPayCancel() {
        // Dismisses pd, which the pay button showed, before telling the user the payment was
        // cancelled.
        handler.sendEmptyMessage(291);
        Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the server whether order_id on channel was paid and opens the same result screens as
     * the PayManager callbacks: a result of "0" counts as success with request code 4 and triggers
     * the ask-similar reload, any other value is failure with code 3. Network errors are ignored
     * and a body without result is only printed.
     */
    private void checkPayResult() {
        // 去后台确认是否到账
        OkHttpClientManager.postAsyn(Url.PAY_RESULT, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("channel",
                channel), new OkHttpClientManager.Param("orderId", order_id)},
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.getString("result");
                            Intent intent = new Intent(mContext, PaymentResultActivity.class);
                            if (result.equals("0")) {
                                intent.putExtra("type", 3);//成功
                                startActivityForResult(intent, 4);
                                //判断是否要发布问题
                                if (isPostSimilar) {
                                    Message msg = new Message();
                                    msg.what = 65536;
                                    handler.sendMessage(msg);
                                    isPostSimilar = false;
                                }
                            } else {
                                intent.putExtra("type", 0);
                                intent.putExtra("success", false);
                                intent.putExtra("pay_result", pay_result);
                                intent.putExtra("error_log", error_log);
                                startActivityForResult(intent, 3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 分享
     *
     * @param title
     * @param content
     * @param url
     */
    public void doShare(final String title, final String content, final String url) {
        // A non-cancelable progress dialog covers the screenshot step; it is dismissed on the
        // handler just before the share sheet opens.
        mDialogFragment = DialogFragmentHelper.showProgress(getChildFragmentManager(), "正在生成分享内容...", false);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The screenshot always goes to the same file name, so each share overwrites the
                // previous image.
                final String filePath = AppConstant.SHARE_PATH + "share_img.png";
                // The bitmap comes from the drawing cache of the whole content view, read on this
                // background thread and disabled again afterwards.
                mContentView.setDrawingCacheEnabled(true);
                Bitmap bitmap;
                File file = new File(filePath);
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap = mContentView.getDrawingCache();
                    // PNG is lossless, so the quality value 80 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                    bos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bos != null)
                            bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mContentView.setDrawingCacheEnabled(false);
                // Back on the handler's looper the dialog is dismissed and OnekeyShare is filled
                // with the page's title, text and url plus the screenshot path.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mDialogFragment.dismiss();
                        OnekeyShare oks = new OnekeyShare();
                        // 关闭sso授权
                        oks.disableSSOWhenAuthorize();
                        // title标题，微信、QQ空间等平台使用
                        oks.setTitle(title);
                        oks.setTitleUrl(url);
                        // text是分享文本，所有平台都需要这个字段
                        oks.setText(content);
                        // 设置图片路径
                        oks.setImagePath(filePath);
                        // url仅在微信（包括好友和朋友圈）中使用
                        oks.setUrl(url);
                        // getContext() must still be non-null when this runs; the sheet is shown
                        // with the application context.
                        oks.show(getContext().getApplicationContext());
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the first order popup from pop_order with both pay rows, the amount buttons and the
     * pay button routed to this fragment's onClick, and preselects the wx row by clicking it.
     * initAddphotoviewForPay later inflates the same layout again and reassigns the same view
     * fields, so after init those fields refer to pop_pay's views while pop keeps its own
     * listeners.
     */
    private void initAddphotoview() {
        pop = new PopupWindow(mContext);
        view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_order, null);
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
        rl_alipay.setOnClickListener(this);
        rl_wechat_pay.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        rl_content.setOnClickListener(this);
        iv_increase.setOnClickListener(this);
        iv_decrease.setOnClickListener(this);
        rl_wechat_pay.performClick();
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        pop.setContentView(view);
    }

    /**
     * Looks up the layout's views and creates the WebView in code, adding it to rl_webview at
     * match-parent size; onDestroy removes it from that container before destroying it.
     */
    private void findview() {
        ll_topbar = (TopBar) mContentView.findViewById(R.id.ll_topbar);
        rl_root = (RelativeLayout) mContentView.findViewById(R.id.rl_root);
        tv_common = (TextView) mContentView.findViewById(R.id.tv_common);
        pb = (ProgressBar) mContentView.findViewById(R.id.pb);
        iv_back = (ImageView) mContentView.findViewById(R.id.iv_back);
        iv_bg = (ImageView) mContentView.findViewById(R.id.iv_bg);
        tv_no_connect = (TextView) mContentView.findViewById(R.id.tv_no_connect);
        v_loading = (ProgressBar) mContentView.findViewById(R.id.web_pb_progress_loading);
        tv_url = (TextView) mContentView.findViewById(R.id.tv_url);
        rl_webview = (RelativeLayout) mContentView.findViewById(R.id.rl_webview);
        mWebView = new WebView(getActivity());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rl_webview.addView(mWebView);
    }

    /**
     * Shared click handler for both order popups, tv_common and the direct calls from showPay. The
     * amount buttons step mTotalMoney by 50 and never below 50, so 100 goes to 50 and then stays;
     * the pay button shows pd, closes pop_pay and creates the order; the pay rows mark their radio
     * button and set channel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_increase:
                mTotalMoney += 50;
                // The plain number written here is replaced at once by updatePrice's formatted
                // value.
                tv_pay_amount.setText(mTotalMoney + "");
                updatePrice();
                break;
            case R.id.iv_decrease:
                if (mTotalMoney > 50) {
                    mTotalMoney -= 50;
                    tv_pay_amount.setText(mTotalMoney + "");
                    updatePrice();
                }
                break;
            case R.id.btn_pay:
                handler.sendEmptyMessage(292);
                pop_pay.dismiss();
                //创建订单
                CreateOrder();
                break;
            case R.id.rl_content:
                pop.dismiss();
                break;
            case R.id.tv_common:
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:clickEvaluate()");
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
            default:
                break;
        }
    }

    /**
     * Shows mTotalMoney as a currency amount by moving the decimal point two places: 50 becomes
     * ￥0.50 and 1250 becomes ￥12.50.
     */
    private void updatePrice() {
        BigDecimal b = new BigDecimal(mTotalMoney);
        tv_pay_amount.setText("￥" + b.movePointLeft(2));
    }

    /**
     * Picks one order type from the flags, checked in order: isRaiseRed, then mIsUniversalPayment,
     * then mIsAskSimilar; with none set no request is sent. Every branch ends in a TO_PAY request
     * whose msg field is parsed into a WXPayRequest for the wx channel or passed as a string to
     * the alipay path, and PayManager reports the outcome back to this fragment's callbacks.
     */
    private void CreateOrder() {
        //生成订单，并添加问题重发请求参数
        if (isRaiseRed) {
            // Raising the reward sends the question id with info REDMORE; the sign is an MD5 of
            // the current time in milliseconds followed by the token.
            OkHttpClientManager.postAsyn(Url.TO_PAY,
                    new Param[]{
                            new Param("sign", MD5.MD5Hash(System.currentTimeMillis() + PreferenceUtils.getInstance(mContext).getXZTOKEN())),
                            new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                            new Param("amount", "" + mTotalMoney),
                            new Param("channel", "" + channel),
                            new Param("qid", mQuestionId),
                            new Param("info", "REDMORE"),
                            new Param("device_info", DeviceUtils.getIMEI(getActivity()))
                    },
                    new OkHttpClientManager.ResultCallback<String>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            // The flag is cleared only once a response arrives, so after a failed
                            // request the next pay tap takes this branch again.
                            isRaiseRed = false;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (channel.equals("wx")) { // 微信支付
                                    Log.d(TAG, "onResponse: wxPay:" + jsonObject.get("msg").toString());
                                    WXPayRequest req = JSONUtil.fromJson(jsonObject.get("msg").toString(), WXPayRequest.class);
                                    PayManager.getInstance().wxPay(getActivity(), req, QuestionDetailsFragment.this);
                                } else {//支付宝支付
                                    String msg = jsonObject.getString("msg");
                                    PayManager.getInstance().alipay(getActivity(), msg, QuestionDetailsFragment.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else if (mIsUniversalPayment) {
            // Universal payment sends the page-supplied info and no question id.
            OkHttpClientManager.postAsyn(Url.TO_PAY,
                    new Param[]{
                            new Param("sign", MD5.MD5Hash(System.currentTimeMillis() + PreferenceUtils.getInstance(mContext).getXZTOKEN())),
                            new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                            new Param("amount", "" + mTotalMoney),
                            new Param("channel", "" + channel),
                            new Param("info", mInfo),
                            new Param("device_info", DeviceUtils.getIMEI(getActivity()))
                    },
                    new OkHttpClientManager.ResultCallback<String>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            mIsUniversalPayment = false;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (channel.equals("wx")) { // 微信支付
                                    Log.d(TAG, "onResponse: wxPay:" + jsonObject.get("msg").toString());
                                    WXPayRequest req = JSONUtil.fromJson(jsonObject.get("msg").toString(), WXPayRequest.class);
                                    PayManager.getInstance().wxPay(getActivity(), req, QuestionDetailsFragment.this);
                                } else {//支付宝支付
                                    String msg = jsonObject.getString("msg");
                                    PayManager.getInstance().alipay(getActivity(), msg, QuestionDetailsFragment.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else if (mIsAskSimilar) {
            // Two chained requests: the resend call first, then TO_PAY with the same sign. The
            // payment request is sent even when the resend response fails to parse, and url then
            // keeps its old value.
            mReSendQuestionSign = MD5.MD5Hash(System.currentTimeMillis() + PreferenceUtils.getInstance(mContext).getXZTOKEN());
            OkHttpClientManager.postAsyn(Url.ASKSIMILARLY,
                    new Param[]{
                            new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                            new Param("sign", mReSendQuestionSign),
                            new Param("id", mQuestionId),
                            new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                            new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude())
                    },
                    new OkHttpClientManager.ResultCallback<String>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                //重发问题接口返回的url
                                url = jsonObject.getString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The order info names the user through the stored user name.
                            OkHttpClientManager.postAsyn(Url.TO_PAY,
                                    new Param[]{
                                            new Param("sign", mReSendQuestionSign),
                                            new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                                            new Param("amount", "" + mTotalMoney),
                                            new Param("channel", "" + channel),
                                            new Param("info", "心意红包(" + PreferenceUtils.getInstance(mContext).getUserName() + ")"),
                                            new Param("device_info", DeviceUtils.getIMEI(getActivity()))
                                    },
                                    new OkHttpClientManager.ResultCallback<String>() {

                                        @Override
                                        public void onError(Request request, Exception e) {
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                if (channel.equals("wx")) { // 微信支付
                                                    Log.d(TAG, "onResponse: wxPay:" + jsonObject.get("msg").toString());
                                                    WXPayRequest req = JSONUtil.fromJson(jsonObject.get("msg").toString(), WXPayRequest.class);
                                                    PayManager.getInstance().wxPay(getActivity(), req, QuestionDetailsFragment.this);
                                                } else {//支付宝支付
                                                    String msg = jsonObject.getString("msg");
                                                    PayManager.getInstance().alipay(getActivity(), msg, QuestionDetailsFragment.this);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });

        }
    }

    /**
     * Entry for results from the PaymentResultActivity screens: it reloads url and dismisses pd
     * for every result, and request codes 4 and 3 each reload once more.
     */
    public void onActivityResultBridge(int requestCode, int resultCode, Intent data) {
        reloadUrl();
        handler.sendEmptyMessage(291);
        if (requestCode == 4) {// 支付成功
            reloadUrl();
        }
        if (requestCode == 3) { // 支付失败
            reloadUrl();
        }
    }

    /**
     * Unregisters from EventBus and drops every pending handler message and Runnable, so no
     * delayed init, speed-choice or share task touches the views afterwards; the WebView is
     * removed from its container before destroyWebView tears it down, and a NullPointerException
     * there is printed rather than thrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        rl_webview.removeView(mWebView);
        RecoderPlayer.release();
        try {
            destroyWebView();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns to HomeActivity, whatever KEY_FROM_PUSH holds.
     */
    public void back(View v) {
        startActivity(new Intent(getContext(), HomeActivity.class));
        getActivity().finish();
    }

    /**
     * Loads a question url saved in preferences and then clears it so it is used only once; an
     * empty or null value leaves the page as it is.
     */
    protected void onActivityRestart() {
        String url = PreferenceUtils.getInstance(mContext).getPreQuestionUrl();
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
            PreferenceUtils.getInstance(mContext).setPreQuestionUrl(null);
        }
    }

    /**
     * 同问重发请求处理
     *
     * @param mQuestionId
     * @param money
     */
    public void ask(String mQuestionId, String money) {
        // Entry from the page's askSimilar callback. It records the question and amount and clears
        // the raise and universal flags, then needs a non-empty token and both Ccode and Ucode;
        // for example money "300" sets mTotalMoney to 300, shown as ￥3.00. A non-numeric money
        // throws NumberFormatException here, before any check.
        this.mQuestionId = mQuestionId;
        isRaiseRed = false;
        mIsUniversalPayment = false;
        mTotalMoney = Integer.parseInt(money);
        //判断是否登录
        if (!PreferenceUtils.getInstance(mContext).getXZTOKEN().equals("") && PreferenceUtils.getInstance(mContext).getXZTOKEN() != null) {
            //判断是否打开了大学
            if (!PreferenceUtils.getInstance(mContext).getCcode().equals("") && !PreferenceUtils.getInstance(mContext).getUcode().equals("")) {
                // isPostSimilar makes a later payment success reload the page with the resent
                // question's url.
                isPostSimilar = true;
                postSimilar();
            } else {
                startActivity(new Intent(getContext(), SelectSchoolActivity.class));
            }
        } else {
            Toast.makeText(mContext, R.string.please_login, Toast.LENGTH_LONG).show();
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    private void postSimilar() {
        // Shows the login prompt when the token is empty, and in every case posts the step that
        // sets mIsAskSimilar and opens the pay popup without a method, so both channels are
        // offered.
        if (PreferenceUtils.getInstance(mContext).getXZTOKEN().equals("") || PreferenceUtils.getInstance(mContext).getXZTOKEN() == null) {
            Toast.makeText(mContext, R.string.please_login, Toast.LENGTH_LONG).show();
            startActivity(new Intent(mContext, LoginActivity.class));
        }
        //调用显示支付tab的方法
        handler.post(new Runnable() {
            @Override
            public void run() {
                mIsAskSimilar = true;
                showPay();
            }
        });

    }

    /**
     * Set by raiseRed and cleared by ask, universalPayment and the REDMORE order's response; while
     * it is set, CreateOrder sends a REDMORE order for mQuestionId.
     */
    private boolean isRaiseRed = false; // 是问题悬赏 还是提高悬赏

    /**
     * Opens payment for raising the reward on questionId only when App.isLogin() is true and both
     * Ccode and Ucode are non-empty; otherwise it sends the user to log in or pick a school and
     * leaves the flags and amount untouched.
     */
    private void raiseRed(String questionId, int money) {
        boolean isLogin = App.isLogin();
        if (!isLogin) { // 没登录,去登陆
            ToastUtils.showShort(mContext, R.string.please_login);
            startActivity(new Intent(mContext, LoginActivity.class));
        } else if (PreferenceUtils.getInstance(mContext).getCcode().equals("") || PreferenceUtils.getInstance(mContext).getUcode().equals("")) { // 没打开大学
            startActivity(new Intent(getContext(), SelectSchoolActivity.class));
        } else {
            isRaiseRed = true;
            mQuestionId = questionId;
            mTotalMoney = money;
            showPay();
        }
    }

    /**
     * Offers both channels, with wx preselected.
     */
    private void showPay() {
        showPay(null);
    }

    /**
     * Refreshes the amount text, shows pop_pay at the bottom of the content view and slides its
     * content up from one own height below over 500 ms. A method of "alipay" or "weixin", case
     * ignored, leaves only that row visible and selects it; null shows both and selects wx; any
     * other string hides both rows and keeps the previous channel.
     */
    private void showPay(String method) {
        updatePrice();
        pop_pay.showAtLocation(mContentView, Gravity.BOTTOM, 0, 0);
        final TranslateAnimation animation;
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        ll_pay_content.setVisibility(View.VISIBLE);
        rv_alipay.setVisibility(View.VISIBLE);
        rv_wechat_pay.setVisibility(View.VISIBLE);
        if (null != method) {
            rv_alipay.setVisibility(View.GONE);
            rv_wechat_pay.setVisibility(View.GONE);
            if (method.equalsIgnoreCase("alipay")) {
                rv_alipay.setVisibility(View.VISIBLE);
                // Selection goes through onClick with the row views, which after init belong to
                // pop_pay.
                onClick(rl_alipay);
            } else if (method.equalsIgnoreCase("weixin")) {
                rv_wechat_pay.setVisibility(View.VISIBLE);
                onClick(rl_wechat_pay);
            }

        } else {
            onClick(rl_wechat_pay);
        }
        ll_pay_content.startAnimation(animation);
    }

    /**
     * 重新加载当前url
     */
    private void reloadUrl() {
        // Loads the url field, which an ask-similar response or reloadQuestion may have replaced
        // since the page first opened.
        mWebView.loadUrl(url);
    }

    /**
     * Builds pop_pay, the popup showPay uses, from the same pop_order layout and reassigns the
     * shared view fields to it. The amount buttons are hidden, so the amount comes only from the
     * caller; tapping the outer content closes the popup, the ripple rows set channel through
     * their own listeners, and the last performClick preselects wx.
     */
    private void initAddphotoviewForPay() {
        pop_pay = new PopupWindow(mContext);
        view_pay = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_order, null);
        rl_pay_content = (RelativeLayout) view_pay.findViewById(R.id.rl_content);
        ll_pay_content = (LinearLayout) view_pay.findViewById(R.id.ll_content);
        rl_alipay = (RelativeLayout) view_pay.findViewById(R.id.rl_alipay);
        rl_wechat_pay = (RelativeLayout) view_pay.findViewById(R.id.rl_wechat_pay);
        rb_wechat_pay = (RadioButton) view_pay.findViewById(R.id.rb_wechat_pay);
        rb_alipay = (RadioButton) view_pay.findViewById(R.id.rb_alipay);
        iv_increase = (ImageView) view_pay.findViewById(R.id.iv_increase);
        iv_increase.setVisibility(View.INVISIBLE);
        iv_decrease = (ImageView) view_pay.findViewById(R.id.iv_decrease);
        iv_decrease.setVisibility(View.INVISIBLE);
        tv_pay_amount = (TextView) view_pay.findViewById(R.id.tv_pay_amount);
        btn_pay = (Button) view_pay.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        rl_pay_content.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                pop_pay.dismiss();
            }
        });
        iv_increase.setOnClickListener(this);
        iv_decrease.setOnClickListener(this);
        pop_pay.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop_pay.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop_pay.setBackgroundDrawable(new BitmapDrawable());
        pop_pay.setFocusable(true);
        pop_pay.setOutsideTouchable(false);
        pop_pay.setContentView(view_pay);

        rv_alipay = (RippleView) view_pay.findViewById(R.id.rv_alipay);
        rv_wechat_pay = (RippleView) view_pay.findViewById(R.id.rv_wechat_pay);
        rv_alipay.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                rb_wechat_pay.setSelected(false);
                rb_alipay.setSelected(true);
                channel = "alipay";
            }
        });
        rv_wechat_pay.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                rb_wechat_pay.setSelected(true);
                rb_alipay.setSelected(false);
                channel = "wx";
            }
        });
        rv_wechat_pay.performClick();
    }

    /**
     * 获取首页图片
     */
    private void tryGetInfo() {
        // Asks for the start-page image, sending Ucode or, when that is empty, the guessed ucode.
        // The response's duration is stored in milliseconds, so 3 becomes 3000, along with the
        // image url, and the image is loaded into a throwaway ImageView so ImageLoader fetches it
        // ahead of time.
        OkHttpClientManager.postAsyn(Url.StartPage,
                new Param[]{
                        new Param("ucode", PreferenceUtils.getInstance(mContext).getUcode().equals("") ?
                                PreferenceUtils.getInstance(mContext).getGuessUcode() :
                                PreferenceUtils.getInstance(mContext).getUcode()),
                        new Param("device", "ad"),
                        new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                        new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                        new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN())},
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            PreferenceUtils.getInstance(mContext).setSleepTime(jsonObject.getInt("duration") * 1000);
                            PreferenceUtils.getInstance(mContext).setUrl(jsonObject.getString("url"));
                            ImageLoader.getInstance().displayImage(PreferenceUtils.getInstance(mContext).getUrl(), new ImageView(mContext), ImageOptions.getCommonOptions());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Drives the pb progress bar from the page's load progress and hides it once progress reaches
     * 100.
     */
    private class WebViewChromeClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);

        }
    }

    @Override
    public String getFragmentName() {
        return QuestionDetailsFragment.class.getSimpleName();
    }

    /**
     * Hiding the fragment calls clearWebView; showing it again does nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            clearWebView();
        }
    }

    /**
     * Only requests garbage collection while a WebView exists; the WebView and its page are left
     * as they are.
     */
    public void clearWebView() {
        if (mWebView != null) {
            Log.d(TAG, "clearWebView: hide and clear");
            System.gc();
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Blanks and stops the page, detaches both clients so no further callbacks reach this
     * fragment, destroys the WebView and nulls the field; reloadQuestion checks for null and then
     * does nothing.
     */
    public void destroyWebView() {
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Switches to another question in place: shows the loading spinner, which onPageFinished
     * hides, loads the new url, takes mQuestionId from its id parameter and fetches that
     * question's images. It does nothing once the WebView has been destroyed.
     */
    public void reloadQuestion(String url) {//相当于更新界面数据
        if (mWebView != null) {
            v_loading.setVisibility(View.VISIBLE);
            this.url = url;
            mWebView.loadUrl(url);
            Map<String, ?> params = UrlHelper.getUrlParamsMap(url);
            mQuestionId = (String) params.get("id");
            requestQuestionImages();
        }
    }

    /**
     * Delivered on the main thread; an event with isCertificated set reloads the current page, and
     * any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCertificationEvent(CertificationEvent event) {
        if (event.isCertificated) {
            //刷新当前页面
            mWebView.reload();
        }
    }
}
