/*
 * Builds and submits a help question: the user writes text (typed or by speech recognition),
 * attaches up to four photos, picks a reward, an expiry, a speed tier, a target school and invited
 * helpers, then publishes. Publishing runs login and account checks, asks for a tag through
 * SelectTagActivity, and uploads the photos. Then it either posts the question and pays
 * afterwards, or, for a free question with a priced speed tier, pays first and posts from
 * onPaySuccess. The fields red, premiumMon, mSelectedNumber, question_speed_price,
 * channel_question and imgs carry state between these asynchronous steps. The payment popup's
 * dismiss listener and the failure callbacks restore red when a payment does not complete, and
 * child activity results, EventBus image lists and permission callbacks feed back into the same
 * fields.
 */
package com.drareza.home.help;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.example.lpermission.PermissionHelper;
import com.example.lpermission.impl.PermissionsCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.InviteHelperActivity;
import com.drareza.activity.LoginActivity;
import com.drareza.activity.QuestionSpeedChoiceActivity;
import com.drareza.activity.SelectSchoolActivity;
import com.drareza.activity.SelectTagActivity;
import com.drareza.activity.home.HomeActivity;
import com.drareza.adapter.QueListAdapter;
import com.drareza.base.RxPermissionHelper;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.component.dialogfragment.DialogFragmentHelper;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.multiphotopicker.model.ImageItem;
import com.drareza.base.views.multiphotopicker.view.ImageBucketChooseActivity;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.event.UpdateWebEvent;
import com.drareza.common.model.BaseHttpMsgV2;
import com.drareza.common.model.SubscribeVIP;
import com.drareza.common.utils.ACache;
import com.drareza.common.utils.AdsUtils;
import com.drareza.common.utils.DeviceUtils;
import com.drareza.common.utils.FastBlurUtils;
import com.drareza.common.utils.ImageOptions;
import com.drareza.common.utils.JSONUtil;
import com.drareza.common.utils.MD5;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.dialog.DateTimeSelectDialog;
import com.drareza.paylib.PayManager;
import com.drareza.paylib.WXPayRequest;
import com.drareza.question.details.QuestionDelegateActivity;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click listener, permission callback, payment result callback and
 * ripple listener, and each of these dispatches on a view id or request code.
 */
public class QuestionActivity extends BaseActivity implements OnClickListener, PermissionsCallback, PayManager.PayResultCallBack,
        RippleView.OnRippleCompleteListener {

    /**
     * Request code for the camera capture; for this code onActivityResult adds cameraFile to
     * mDataList when the file exists.
     */
    public static final int USERPIC_REQUEST_CODE_CAMERA = 10;
    private static final String TAG = "QuestionActivity";
    private static final int QUE_OFFSET = 800;
    /**
     * The publish button starts login with this code when no token is stored; a RESULT_OK return
     * reloads the free-ask state and the helper list.
     */
    private static final int REQUEST_ACTIVITY_LOGIN = 40;

    private RelativeLayout view_root;
    private RelativeLayout rl_main;
    private TopBar ll_topbar;
    private EditText et_red_paper;
    private RelativeLayout btn_red_paper;
    private EditText et_content;
    private ImageView iv_voice;
    private ImageView iv_bg;
    private RelativeLayout rl_voice;
    private RelativeLayout rl_red_paper;
    private TextView tv_study;
    private TextView tv_life;
    private TextView tv_emotion;
    private TextView tv_work;
    private GridView gv_picture;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;
    private TextView tv_8;
    private TextView tv_other_money;
    private LinearLayout ll_bottom;
    /**
     * Index into mTvList of the highlighted preset amount; selectTv deselects this index before
     * moving it, so it must stay within 0..7.
     */
    private int selectPostion = 0;
    /**
     * Raised by enterRedpaper when it opens the amount panel; the global layout listener reads it
     * to show the panel again once the keyboard has closed, then clears it.
     */
    private boolean isRlRedPaperShouldShow = false;
    /**
     * 最多显示的图片是{@link QuestionActivity#IMAGE_COUNT}个
     */
    private static final int IMAGE_COUNT = 4;
    /* 图片展示 */
    // 图片
    public List<ImageItem> mDataList = new ArrayList<>();
    // imgs
    private String imgs = "";
    /** 红包 */
    private int red = 500;
    /**
     * Photo-source popup (camera, album, cancel), built once in initAddphotoview and shown from
     * the grid's add tile.
     */
    private PopupWindow pop = null;
    /**
     * Payment popup, built once in initAddphotoviewForPay and shown by showPay.
     */
    private PopupWindow pop_pay = null;
    private View view = null;
    private View view_pay = null;

    /** 拍照获取头像 */
    private RelativeLayout rl_content = null;
    /** 图片图层 */
    private LinearLayout ll_content = null;
    /**
     * Reward values parsed from preferences in onCreate; it stays null when parsing fails, and the
     * tv_8 branch of onClick then falls back to 888.
     */
    JSONArray jsonArray;
    /** 支付图层 */
    private RelativeLayout rl_pay_content = null;
    /** 支付图层 */
    private LinearLayout ll_pay_content = null;
    private CircleImageView civ_avator1, civ_avator2, civ_avator3, civ_avator4;// 求助者头像,从右到左
    /**
     * Holds civ_avator4 down to civ_avator1 in that order, so index 0 is the slot that receives
     * the first invited helper's avatar.
     */
    ImageView[] civArray;

    Drawable quest_money;

    /**
     * Icon placed at the left of the amount field whenever a preset amount is chosen.
     */
    Drawable quest_money_open;

    /**
     * Progress fragment shown by addQuestionV2 and dismissed in both of its callbacks.
     */
    private DialogFragment mAddQuestionLoading;
    private RadioButton rb_wechat_pay;
    private RadioButton rb_alipay;
    private Context mContext;

    /** 拍照保存的文件 */
    private File cameraFile;

    private RelativeLayout rl_alipay, rl_wechat_pay;
    private TextView tv_photo, tv_album, tv_cancel;
    private RippleView rv_alipay, rv_wechat_pay;
    private TextView tv_invite;
    private TextView tv_position;
    private TextView tv_select_time_limit, tv_question_speed;
    private ImageView iv_increase, iv_decrease;
    private RippleView rv_invite, rv_position, rv_voice, rv_limit_time, rv_question_speed, rv_red_paper;
    /**
     * Target user and school codes sent with the question; they start from the stored account
     * values and change when a school is chosen (request 6) or tier 0 is picked.
     */
    private String mUCode = "", mCCode = "", mUname;
    private TextView tv_pay_amount;
    private Button btn_pay;
    private TextView tv_points;
    /**
     * Question lifetime in milliseconds from now, sent as seconds by addQuestionV2; the one-day
     * start value gives expire 86400.
     */
    private long timeLimit = DefaultDistance;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int before it is widened to long.
     */
    private static final long DefaultDistance = 1 * 24 * 3600 * 1000;
    /**
     * Multiplier applied to red when the pay popup opens and divided back out when payment fails,
     * is cancelled, or the popup closes without the pay button; at 1.00 both steps leave red
     * unchanged.
     */
    private double premiumMon = 1.00;

    private View v_divider2;
    private LinearLayout ll_operate;
    /**
     * Taken from the speed_page field of the add-question reply and passed on to
     * QuestionDelegateActivity.
     */
    private boolean isShowSpeedPage;
    /**
     * True when the free-ask request answered rs == 1; it turns off the minimum reward check and
     * decides whether payment comes before or after posting.
     */
    private boolean isFreeForAsk;
    private String followId;
    /**
     * Id of the posted question from the add-question reply, used to build the detail page address
     * in doPaySuccess.
     */
    private String mQuestionId;

    private ObjectAnimator alphaIn;
    private ObjectAnimator alphaOut;
    private ObjectAnimator alphaQuick;
    private AskQuestionTipsPop mAskQuestionTipsPop;
    /**
     * Price per speed tier, indexed by mSelectedNumber and added to red for the order amount; the
     * one-element zero array lets index 0 lookups work before getSubscribeVIPData replies.
     */
    private int[] question_speed_price = new int[1];
    /**
     * Null until getSubscribeVIPData succeeds; the speed choice ripple does nothing while it is
     * null.
     */
    private SubscribeVIP mSubscribeVIP;
    /**
     * Tag returned by SelectTagActivity. While it is empty the publish button opens the tag
     * picker; editing the question text or closing the pay popup without paying clears it again.
     */
    private String channel_question;
    private QueListAdapter mQueListAdapter;

    /**
     * Creates a new tips popup on each call, anchored to the reward ripple; the ads click handler
     * in init reaches it only when the question is not free.
     */
    private void showTipsPop() {
        mAskQuestionTipsPop = new AskQuestionTipsPop(this);
        mAskQuestionTipsPop.show(rv_red_paper);
    }

    /**
     * Invited helper ids as a bracketed, comma-separated list such as "[7,9]", rebuilt on each
     * InviteHelperActivity result; an empty buffer means no invitations are sent.
     */
    private StringBuffer specified_users = new StringBuffer();
    private boolean isAddTab = false;
    private boolean isBackPress = false;

    /**
     * Created while the activity is constructed on the main thread, so it runs on that thread's
     * looper; message 291 hides pd, 292 shows it with the opening-payment text, and 293 reveals
     * the invite row.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 291:
                    // The check is needed because several paths send 291 whether or not pd was
                    // ever shown.
                    if (pd.isShowing())
                        pd.dismiss();
                    break;
                case 292:
                    // Replaces the message set in initProgressDialog, so every later show of pd
                    // keeps this text.
                    pd.setMessage(getResources().getString(R.string.opening_pay));
                    pd.show();
                    break;
                case 293:
                    // Only getHelper sends this, after caching a non-empty helper list; otherwise
                    // the invite row keeps its layout visibility.
                    rv_invite.setVisibility(View.VISIBLE);
                    v_divider2.setVisibility(View.VISIBLE);
                    break;
            }

        }
    };
    /**
     * Tells the pay popup's dismiss listener that the pay button caused the dismissal, so it keeps
     * red and the tag instead of rolling them back.
     */
    private boolean isPayBtnClick = false;
    /**
     * Set from the orderId field of the TO_PAY reply.
     */
    private String order_id;

    /**
     * Created lazily by setMoneyWhacther and attached only while a custom amount is being typed.
     */
    private TextWatcher mMoneyTextWatcher;


    /**
     * Registers with EventBus before anything else so photo lists posted from the album picker can
     * reach onEventMainThread; onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mContext = this;
        setContentView(R.layout.acy_question);
        // Read only by quizAgain, which sends it as followId.
        followId = getIntent().getStringExtra("followId");

        // Paths handed over by the launching screen become the first entries of mDataList before
        // init creates the grid adapter.
        String[] stringArrayExtra = getIntent().getStringArrayExtra("image_paths");

        if (stringArrayExtra != null && stringArrayExtra.length > 0) {
            for(String imgBean: stringArrayExtra) {
                ImageItem imageBean = new ImageItem();
                imageBean.sourcePath = imgBean;
                mDataList.add(imageBean);
            }
        }

        try {
            // Reward choices used by the tv_8 option; on a parse error jsonArray stays null.
            jsonArray = new JSONArray(PreferenceUtils.getInstance(mContext).getREDS());// 获取红包值
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setCompoundDrawables draws a drawable only within its bounds, so both icons are sized to
        // their minimum dimensions here.
        quest_money = getResources().getDrawable(R.drawable.quest_money);
        quest_money.setBounds(0, 0, quest_money.getMinimumWidth(), quest_money.getMinimumHeight());

        quest_money_open = getResources().getDrawable(R.drawable.quest_money_open);
        quest_money_open.setBounds(0, 0, quest_money_open.getMinimumWidth(), quest_money_open.getMinimumHeight());

        // findView must come before init, because init and the preset click made inside findView
        // both use the bound views and drawables.
        findView();
        init();
    }

    /**
     * Wires the listeners and popups and starts three server requests whose replies arrive later:
     * free-ask state, helper list and speed tiers. Until the free-ask reply comes, red holds the
     * amount chosen by findView's preset click.
     */
    private void init() {
        // The click callback handed to the ads helper opens the tips popup only for paid
        // questions.
        AdsUtils.init(this, QuestionActivity.class.getSimpleName(), "view_que", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFreeForAsk) {
                    showTipsPop();
                }
            }
        });
        initTopBar();
        initProgressDialog();
        initCalculatorForSofkeyboard();
        initLayoutChangeListener();
        initBaiduVoice();
        initAddphotoview();
        initAddphotoviewForPay();
        initProgressDialogForPay();
        initFreeForAsk();
        getHelper();
        getSubscribeVIPData();
        // The target defaults to the signed-in user's own codes; a school choice or a tier change
        // can replace them later.
        mUCode = PreferenceUtils.getInstance(mContext).getUcode();
        mCCode = PreferenceUtils.getInstance(mContext).getCcode();
        String uname = PreferenceUtils.getInstance(mContext).getUname();
        if (!TextUtils.isEmpty(uname)) {
            tv_position.setText("向 " + uname + " 同学提问");
        } else {
            uname = PreferenceUtils.getInstance(mContext).getGuessUname();
        }
        tv_position.requestFocus();
        //GridView消除点击黑线
        gv_picture.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter reads the activity's mDataList directly, so each later change to that list
        // is followed by notifyDataSetInvalidated.
        imageAdapter = new ImageAdapter(QuestionActivity.this);
        gv_picture.setAdapter(imageAdapter);

        // Runs after findView restored the saved draft, so this overwrites it: with the msg extra
        // when present, otherwise with an empty string.
        String msg = getIntent().getStringExtra("msg");
        if (msg != null) {
            et_content.setText(msg);
        } else {
            et_content.setText("");
        }
        // Hides the hint while the field has focus by parking it in the view tag, and restores it
        // from the tag when focus leaves.
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                if (hasFocus) {
                    et.setTag(et.getHint().toString());
                    et.setHint("");
                } else {
                    et.setHint(et.getTag().toString());
                }
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit drops the chosen tag, so the next publish goes through
                // SelectTagActivity again.
                channel_question = "";
            }
        });

        // initFreeForAsk replaces this with a no-op listener when the question turns out to be
        // free.
        rv_red_paper.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                enterRedpaper();
            }
        });

        // The deadline text is now plus timeLimit; with the one-day default it shows the same
        // clock time on the following day.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        Date date = new Date(System.currentTimeMillis() + timeLimit);
        String datestr = format.format(date);
        String str = "最晚在" + datestr + "前完成";
        tv_select_time_limit.setText(str);
    }

    /**
     * Hides the operation bar whenever its bottom edge is higher than in the previous layout, as
     * when the window shrinks, and shows it again on any other layout change.
     */
    private void initLayoutChangeListener() {
        ll_operate.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oLeft, int oTop, int oRight, int oBottom) {
                Log.i("QuestionActivity", top + "===" + oBottom);
                if (bottom < oBottom) {
                    Log.i("QuestionActivity", "size change ----------");
                    ll_operate.setVisibility(View.INVISIBLE);
                    ll_operate.setFocusable(false);
                } else {
                    ll_operate.setVisibility(View.VISIBLE);
                    ll_operate.setFocusable(true);
                }
            }
        });
    }

    /**
     * Asks the server whether this question may be asked for free and switches the reward controls
     * to match; it is called again after a successful login.
     */
    private void initFreeForAsk() {
        OkHttpClientManager.postAsyn(Url.FREE_FOR_ASK, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN())
        }, new OkHttpClientManager.ResultCallback<BaseHttpMsgV2>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(BaseHttpMsgV2 response) {
                Log.e(TAG, "onResponse: rs->" + response.getRs() + " msg->" + response.getMsg());
                // Free mode: red becomes 0, the amount row is hidden and the reward ripple gets
                // no-op listeners so it cannot open the amount panel; a non-empty server message
                // replaces the amount text.
                if (response.getRs() == 1) {
                    isFreeForAsk = true;
                    red = 0;
                    ll_bottom.setVisibility(View.GONE);
                    rv_red_paper.setEnabled(false);
                    rv_red_paper.setClickable(false);
                    rv_red_paper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    rv_red_paper.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {

                        }
                    });
                    if(!TextUtils.isEmpty(response.getMsg())) {
                        et_red_paper.setText(response.getMsg());
                    }
                } else {
                    isFreeForAsk = false;
                    ll_bottom.setVisibility(View.VISIBLE);
                    // Paid mode resets red to 500, overwriting any preset picked before the reply;
                    // new BigDecimal(500).movePointLeft(2) prints as 5.00 because the scale
                    // becomes 2.
                    red = 500;
                    BigDecimal bigDecimal = new BigDecimal(red);
                    et_red_paper.setText("" + bigDecimal.movePointLeft(2));
                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * For a free question with a priced speed tier, uploadImg opened the pay popup before posting,
     * so the question is posted now and addQuestionV2 then moves on; otherwise addQuestionV2
     * already posted it, so only the success navigation remains.
     */
    @Override
    public void onPaySuccess() {
        handler.sendEmptyMessage(291);
        if (isFreeForAsk && question_speed_price[mSelectedNumber] != 0) {
            addQuestionV2();
        } else {
            doPaySuccess();
        }
    }

    @Override
    public void onPayFail() {
        handler.sendEmptyMessage(291);
        // Undoes the premium multiplication made in showPay; the int cast truncates, and with
        // premiumMon at 1.00 red comes back unchanged, e.g. 500.
        red = (int) (red / premiumMon);
        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPayCancel() {
        handler.sendEmptyMessage(291);
        red = (int) (red / premiumMon);
        Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads nearby helpers; a non-empty JSON array reply is cached under HelperList and message
     * 293 shows the invite row, while a reply that is not a JSON array is only logged.
     */
    private void getHelper() {
        OkHttpClientManager.postAsyn(Url.GET_HELPER, new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(this).getXZTOKEN())
                        , new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(this).getLatitude())
                        , new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(this).getLongitude())
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(final String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            jsonArray = new JSONArray(response);
                            if (jsonArray.length() != 0) {
                                // The raw reply text is cached, not the parsed array.
                                ACache.get(QuestionActivity.this).put("HelperList", response);
                                handler.sendEmptyMessage(293);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.i("QuestionActivity", "GetHelper:" + response
                                + "; length:"
                                + response.length());
                    }
                });
    }

    private String channel;
    private String order;
    private String sign = "";
    private int mSelectedNumber = 0;
    private ProgressDialog pd;
    private ProgressDialog pd_pay;
    private ImageAdapter imageAdapter;

    private void checkPayResult() {
        OkHttpClientManager.postAsyn(Url.PAY_RESULT,
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("channel", channel),
                        new OkHttpClientManager.Param("orderId", order_id)
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.getString("result");
                            if (result.equals("0")) {
                                doPaySuccess();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Back returns to HomeActivity unless the FromNoResultActivity extra is set, then finishes;
     * returning true stops the default back handling from also running. Menu opens
     * SelectTagActivity without asking for a result, so no tag is stored from it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!getIntent().getBooleanExtra("FromNoResultActivity", false)) {
                startActivity(new Intent(this, HomeActivity.class));
            }
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            startActivity(new Intent(this, SelectTagActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static final int PAY_SUCCESS = 52;
    public static final int PAY_AGAIN = 51;


    private void initProgressDialogForPay() {
        pd_pay = new ProgressDialog(mContext, R.style.Translucent_NoTitle);
        pd_pay.setCanceledOnTouchOutside(false);
        pd_pay.setMessage(getResources().getString(R.string.opening_pay));
    }

    /**
     * Builds the payment popup once; showPay only displays it. The channel starts as "wx", and the
     * two ripple rows switch it between "wx" and "alipay" for CreateOrder.
     */
    private void initAddphotoviewForPay() {
        pop_pay = new PopupWindow(mContext);
        // Runs on every dismissal. When the pay button caused it, the flag is simply reset; any
        // other dismissal counts as abandoning payment, so the tag is cleared and the premium is
        // divided back out of red.
        pop_pay.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isPayBtnClick) {
                    isPayBtnClick = false;
                } else {
                    channel_question = "";
                    red = (int) (red / premiumMon);
                }
            }
        });

        view_pay = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_order, null);
        rl_pay_content = (RelativeLayout) view_pay.findViewById(R.id.rl_content);
        ll_pay_content = (LinearLayout) view_pay.findViewById(R.id.ll_content);
        rl_alipay = (RelativeLayout) view_pay.findViewById(R.id.rl_alipay);
        rl_wechat_pay = (RelativeLayout) view_pay.findViewById(R.id.rl_wechat_pay);
        rv_alipay = (RippleView) view_pay.findViewById(R.id.rv_alipay);
        rv_wechat_pay = (RippleView) view_pay.findViewById(R.id.rv_wechat_pay);

        // These listeners read rb_wechat_pay and rb_alipay at click time, so the fields bound a
        // few lines below are set before any click can happen.
        rv_alipay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_wechat_pay.setSelected(false);
                rb_alipay.setSelected(true);
                channel = "alipay";
            }
        });

        rv_wechat_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_wechat_pay.setSelected(true);
                rb_alipay.setSelected(false);
                channel = "wx";
            }
        });

        rb_wechat_pay = (RadioButton) view_pay.findViewById(R.id.rb_wechat_pay);
        rb_alipay = (RadioButton) view_pay.findViewById(R.id.rb_alipay);

        rb_wechat_pay.setSelected(true);
        rb_alipay.setSelected(false);
        channel = "wx";

        // Both amount step buttons are hidden, so the total cannot be changed inside this popup.
        iv_increase = (ImageView) view_pay.findViewById(R.id.iv_increase);
        iv_increase.setVisibility(View.INVISIBLE);
        iv_decrease = (ImageView) view_pay.findViewById(R.id.iv_decrease);
        iv_decrease.setVisibility(View.INVISIBLE);
        tv_pay_amount = (TextView) view_pay.findViewById(R.id.tv_pay_amount);
        btn_pay = (Button) view_pay.findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        // Tapping the area around the content panel closes the popup, which takes the dismiss
        // listener's abandon branch.
        rl_pay_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_pay.dismiss();
            }
        });

        iv_increase.setOnClickListener(this);
        iv_decrease.setOnClickListener(this);
        rb_wechat_pay.performClick();

        pop_pay.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop_pay.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pop_pay.setBackgroundDrawable(new BitmapDrawable());// 设置背景图片
        // Focusable lets the popup receive key events such as back, while touches outside it are
        // not treated as outside touches.
        pop_pay.setFocusable(true);// 设置PopupWindow可获得焦点
        pop_pay.setOutsideTouchable(false);// 设置PopupWindow外部不可触摸
        pop_pay.setContentView(view_pay);

    }

    /**
     * 照相框
     */
    private void initAddphotoview() {
        // Built once; the grid's add tile shows it at the bottom of the screen and slides
        // ll_content up into view.
        pop = new PopupWindow(mContext);
        view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_modify_avatar, null);
        rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        tv_album = (TextView) view.findViewById(R.id.tv_album);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // rl_content is the backdrop, and a tap on it closes the popup through onClick; ll_content
        // also routes to onClick, which has no branch for its id, so taps on the panel itself
        // leave the popup open.
        rl_content.setOnClickListener(this);
        ll_content.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());// 设置背景图片
        pop.setFocusable(true);// 设置PopupWindow可获得焦点
        pop.setOutsideTouchable(false);// 设置PopupWindow外部不可触摸
        pop.setContentView(view);
    }

    /**
     * Wrapped in try/catch because the speech intent may have no handler on the device; any
     * exception from the permission check or the start becomes a not-supported toast.
     */
    private void initBaiduVoice() {
        rv_voice.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    onShowingVoiceDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(QuestionActivity.this, "该设备暂不支持语音输入功能!");
                }
            }
        });
    }


    /**
     * Watches every global layout pass and compares the visible window height with the display
     * height to guess whether the soft keyboard is open, hiding or restoring the amount panel to
     * match.
     */
    private void initCalculatorForSofkeyboard() {
        final View decorView = getWindow().getDecorView();
        final WindowManager wm = getWindowManager();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getHeight on the default display is the full screen height, while the visible
                // frame leaves out whatever covers the window, such as the soft keyboard.
                int height = wm.getDefaultDisplay().getHeight();
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int softHeight = rect.bottom - rect.top;
                float ration = (float) softHeight / height;
                // A visible share between 20% and 60% is read as keyboard open: 1000 of 1920 px
                // gives 0.52, so the panel is hidden; 1800 of 1920 gives 0.94, so a panel opened
                // by enterRedpaper appears again, once.
                if (ration > 0.2f && ration < 0.6f) {
                    if (rl_red_paper.isShown()) {
                        rl_red_paper.setVisibility(View.GONE);
                    }
                } else {
                    if (isRlRedPaperShouldShow) {
                        if (!rl_red_paper.isShown()) {
                            rl_red_paper.setVisibility(View.VISIBLE);
                        }
                        isRlRedPaperShouldShow = false;
                    }
                }
            }
        });
    }

    /**
     * Sets up the title, the publish action on the right and the back icon on the left.
     */
    private void initTopBar() {
        ll_topbar.setTvTitle(R.string.question_post);
        ll_topbar.setTvRightVisibility(true);
        ll_topbar.setTvRight(R.string.publish);
        ll_topbar.setTvRightListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // Without a stored token the user is sent to login, and the result returns under
                // REQUEST_ACTIVITY_LOGIN.
                if (PreferenceUtils.getInstance(mContext).getXZTOKEN().equals("") || PreferenceUtils.getInstance(mContext).getXZTOKEN() == null) {
                    startActivityForResult(new Intent(QuestionActivity.this, LoginActivity.class),REQUEST_ACTIVITY_LOGIN);
                } else {
                    if (et_content.getText().toString().equals("")) {
                        Toast.makeText(mContext, R.string.question_empty, Toast.LENGTH_LONG).show();
                    } else {
                        String cn = PreferenceUtils.getInstance(mContext).getCcode();
                        String un = PreferenceUtils.getInstance(mContext).getUcode();
                        Log.d(TAG, "ccode = " + cn + " ucode = " + un);
                        // A ucode that parses to an int from 1000 through 10000 marks a regular
                        // account; anything else, including text that is not a number, counts as a
                        // visitor and is sent to choose a school. For example "2048" passes, while
                        // "10001" and "" do not.
                        boolean isVisitor = true;
                        try {
                            int intUn = Integer.parseInt(un);
                            if (intUn >= 1000 && intUn <= 10000)
                                isVisitor = false;
                        } catch (Exception e) {
                        }
                        if (isVisitor) {
                            startActivity(new Intent(QuestionActivity.this, SelectSchoolActivity.class));
                        } else {
                            // red is in hundredths of the shown amount, so below 10 means under
                            // 0.10; free questions skip this check because red is 0 for them.
                            if (red < 10 && !isFreeForAsk) {
                                Toast.makeText(QuestionActivity.this, R.string.red_too_less, Toast.LENGTH_SHORT).show();
                            } else {
                                // The first publish goes through the tag picker under request 9,
                                // whose result calls uploadImg; with a tag already stored,
                                // uploading starts straight away.
                                if(TextUtils.isEmpty(channel_question)){
                                    FastBlurUtils.getInstance().setBlurDrawable(QuestionActivity.this, "DRAWABLE_QUE", iv_bg);
                                    Intent intent = new Intent(QuestionActivity.this, SelectTagActivity.class);
                                    startActivityForResult(intent, 9);
                                    overridePendingTransition(R.anim.audio_open_enter, R.anim.audio_close_exist);
                                }else{
                                    uploadImg();
                                }
                            }
                        }
                    }
                }
            }
        });
        ll_topbar.setIvLeft(R.drawable.icon_back);
        ll_topbar.setIvLeftVisibility(true);
        ll_topbar.setIvLeftListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit path as the back key: home screen unless FromNoResultActivity is set,
                // then finish.
                if (!getIntent().getBooleanExtra("FromNoResultActivity", false)) {
                    Intent intent = new Intent(QuestionActivity.this, HomeActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    /**
     * 显示支付窗
     */
    private void showPay() {
        // Opens after a one-second delay; onDestroy's removeCallbacksAndMessages drops the pending
        // runnable if the activity goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pop_pay.showAtLocation(view_pay, Gravity.BOTTOM, 0, 0);
                // Slides the panel up from one full panel height below its place to its final
                // place over 500 ms.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(500);
                ll_pay_content.setVisibility(View.VISIBLE);
                ll_pay_content.startAnimation(animation);

                hideKeyBoard();

                // The shown total is red plus the selected tier price, taken before the premium
                // step and in hundredths: 500 + 300 = 800 gives ￥8.00 after movePointLeft(2) and
                // two-decimal HALF_UP scaling.
                BigDecimal bigDecimal = new BigDecimal(red + question_speed_price[mSelectedNumber]);

                // red now holds the premium-adjusted reward that CreateOrder charges; the non-pay
                // exits divide it back.
                red = (int) (red * premiumMon);

                tv_pay_amount.setText(String.format("￥%s", bigDecimal.movePointLeft(2).setScale(2, RoundingMode.HALF_UP)));
            }
        }, 1000);

    }

    /**
     * Uploads all attached photos in one multipart request, then either opens the pay popup first
     * (free question with a priced tier) or posts the question. With no photos it goes straight to
     * the same choice, leaving imgs at its previous value.
     */
    private void uploadImg() {
        if (mDataList.size() != 0) {
            // The same timestamp string goes into the Ts query value and into the MD5 token, which
            // hashes the timestamp followed by a fixed suffix.
            String timestamp = System.currentTimeMillis() + "";
            // 对list进行遍历 ， 创建对应的List集合
            List<File> fileList = new ArrayList<>();
            for (ImageItem imageItem : mDataList) {
                fileList.add(new File(imageItem.sourcePath));
            }
            /* uploadMultiFile */
            OkHttpClientManager.postAsyn(Url.UPLOADIMGS + "&Channel=img&Ts=" + timestamp + "&Token=" + MD5.MD5Hash(timestamp + "UPLOAD_TOKEN_SALT_PLACEHOLDER"),
                    "Filedata[]", fileList, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if (pd.isShowing())
                                pd.dismiss();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // rs == 0 means success here, and urls becomes the imgs parameter
                                // sent by addQuestionV2.
                                if (jsonObject.getInt("rs") == 0) {
                                    imgs = jsonObject.getString("urls");
                                    if (isFreeForAsk && question_speed_price[mSelectedNumber] != 0) {
                                        showPay();
                                    } else {
                                        addQuestionV2();
                                    }
                                } else {
                                    // On an upload failure the progress dialog is closed and the
                                    // user stays on this screen with the tag still set, so
                                    // publishing again skips the picker.
                                    if (pd.isShowing())
                                        pd.dismiss();
                                    Toast.makeText(mContext, R.string.upload_fail, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            if (isFreeForAsk && question_speed_price[mSelectedNumber] != 0) {
                showPay();
            } else {
                addQuestionV2();
            }
        }
    }

    /**
     * Posts the question with its text, tag, photo urls, target, sign, expiry, location and
     * invited helpers, showing a progress fragment until the server answers.
     */
    private void addQuestionV2() {
        mAddQuestionLoading = DialogFragmentHelper.showProgress(getSupportFragmentManager(), "正在提交问题", true);
        // sign is a fresh MD5 of the current time and token, with a freeask_ prefix for free
        // questions; CreateOrder sends whatever sign holds at that moment, which is this value
        // when posting came first.
        if (isFreeForAsk) {
            sign = "freeask_" + MD5.MD5Hash(System.currentTimeMillis() + PreferenceUtils.getInstance(mContext).getXZTOKEN());
        } else {
            sign = MD5.MD5Hash(System.currentTimeMillis() + PreferenceUtils.getInstance(mContext).getXZTOKEN());
        }
        String des = et_content.getText().toString();
        try {
            // Encoded as UTF-8 URL form before it is placed in the form parameters.
            des = URLEncoder.encode(des, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OkHttpClientManager.postAsyn(Url.ADDQUESTION_V2,
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                        new OkHttpClientManager.Param("question", des),
                        new OkHttpClientManager.Param("channel", channel_question),
                        new OkHttpClientManager.Param("imgs", imgs),
                        new OkHttpClientManager.Param("ucode", mUCode),
                        new OkHttpClientManager.Param("sign", sign),
                        new OkHttpClientManager.Param("ccode", mCCode),
                        new OkHttpClientManager.Param("expire", (timeLimit / 1000) + ""),
                        new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                        new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                        new OkHttpClientManager.Param("specified_users", specified_users.toString())
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        mAddQuestionLoading.dismiss();
                        if (pd.isShowing())
                            pd.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {

                        mAddQuestionLoading.dismiss();
                        if (pd.isShowing())
                            pd.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // status 1 means the question was posted; the id and the speed_page
                            // flag are kept for doPaySuccess.
                            if (jsonObject.getInt("status") == 1) {
                                mQuestionId = jsonObject.getString("id");
                                isShowSpeedPage = ("show").equals(jsonObject.getString("speed_page")) ? true : false;
                                Log.d(TAG, mQuestionId);

                                // A free question needs no payment at this point, so it goes
                                // straight to the detail screen; a paid one opens the pay popup,
                                // and onPaySuccess completes the flow.
                                if (isFreeForAsk) {// 免费问题
                                    doPaySuccess();
                                    finish();
                                } else {// 收费问题
                                    showPay();
                                }
                            } else {
                                // Any other status shows the server's msg text and leaves the form
                                // as it is.
                                Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Opens the asker's detail page for mQuestionId, then blanks the saved and on-screen
     * description with a single space, the value findView treats as no draft, and closes this
     * screen.
     */
    private void doPaySuccess() {
        QuestionDelegateActivity.startActivity(mContext, isShowSpeedPage, true, Url.APPASKDETAILTOASKER
                + "&id=" + mQuestionId + "&version=" + App.getVersionCode() + "&myToken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN()
                + "&first=" + 1 + "&version=" + App.getVersionCode() + "&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&latitude=" + PreferenceUtils.getInstance(mContext).getLatitude() + "&longitude=" + PreferenceUtils.getInstance(mContext).getLongitude());
        PreferenceUtils.getInstance(this).setQuestionDesc(" ");
        et_content.setText(" ");
        finish();
    }

    /**
     * Progress dialog for the posting steps; the handler's 292 message later changes its text to
     * the opening-payment string.
     */
    private void initProgressDialog() {
        pd = new ProgressDialog(mContext, R.style.Translucent_NoTitle);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("提问中...");
    }


    /**
     * Binds the layout views, restores a saved draft and applies the default reward preset.
     */
    private void findView() {

        view_root = (RelativeLayout) findViewById(R.id.view_root);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
        et_red_paper = (EditText) findViewById(R.id.et_red_paper);
        btn_red_paper = (RelativeLayout) findViewById(R.id.btn_red_paper);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
        rl_red_paper = (RelativeLayout) findViewById(R.id.rl_red_paper);
        et_content = (EditText) findViewById(R.id.et_content);
        // Restores a saved draft unless it is null, empty, or the single space written after a
        // successful post.
        String content = PreferenceUtils.getInstance(this).getQuestionDesc();
        if (content != null && !content.equals(" ") && !content.equals("")) {
            et_content.setText(content);
        }
        tv_study = (TextView) findViewById(R.id.tv_study);
        tv_life = (TextView) findViewById(R.id.tv_life);
        tv_emotion = (TextView) findViewById(R.id.tv_emotion);
        tv_work = (TextView) findViewById(R.id.tv_work);
        gv_picture = (GridView) findViewById(R.id.gv_picture);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);
        tv_7 = (TextView) findViewById(R.id.tv_7);
        tv_8 = (TextView) findViewById(R.id.tv_8);
        tv_other_money = (TextView) findViewById(R.id.tv_other_money);
        v_divider2 = findViewById(R.id.v_divider2);

        ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
        tv_position = (TextView) findViewById(R.id.tv_position);

        tv_invite = (TextView) findViewById(R.id.tv_invite);
        tv_select_time_limit = (TextView) findViewById(R.id.tv_select_time_limit);
        tv_question_speed = (TextView) findViewById(R.id.tv_question_speed);

        rv_invite = (RippleView) findViewById(R.id.rv_invite);
        rv_position = (RippleView) findViewById(R.id.rv_position);
        rv_limit_time = (RippleView) findViewById(R.id.rv_select_time_limit);
        rv_question_speed = (RippleView) findViewById(R.id.rv_question_speed);
        // These four ripples report to this activity's onComplete, which dispatches on the ripple
        // id.
        rv_invite.setOnRippleCompleteListener(this);
        rv_position.setOnRippleCompleteListener(this);
        rv_limit_time.setOnRippleCompleteListener(this);
        rv_question_speed.setOnRippleCompleteListener(this);

        civ_avator1 = (CircleImageView) findViewById(R.id.civ_avator1);
        civ_avator2 = (CircleImageView) findViewById(R.id.civ_avator2);
        civ_avator3 = (CircleImageView) findViewById(R.id.civ_avator3);
        civ_avator4 = (CircleImageView) findViewById(R.id.civ_avator4);
        tv_points = (TextView) findViewById(R.id.tv_points);
        civArray = new ImageView[]{civ_avator4, civ_avator3, civ_avator2, civ_avator1};

        // The order matches the preset ids, so selectTv(n) highlights tv_(n+1).
        mTvList = new ArrayList<>();
        mTvList.add(tv_1);
        mTvList.add(tv_2);
        mTvList.add(tv_3);
        mTvList.add(tv_4);
        mTvList.add(tv_5);
        mTvList.add(tv_6);
        mTvList.add(tv_7);
        mTvList.add(tv_8);

        tv_study.setOnClickListener(this);
        tv_life.setOnClickListener(this);
        tv_emotion.setOnClickListener(this);
        tv_work.setOnClickListener(this);

        // 点击tv_study
        tv_study.performClick();

        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        tv_7.setOnClickListener(this);
        tv_8.setOnClickListener(this);

        // Picks the 5.00 preset as the starting reward; this needs mTvList and the icon drawables,
        // both ready at this point.
        tv_2.performClick();

        tv_other_money.setOnClickListener(this);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rv_voice = (RippleView) findViewById(R.id.rv_voice);
        rv_red_paper = (RippleView) findViewById(R.id.rv_red_paper);
    }

    /**
     * 切换键盘出现或消失;
     */
    private void toggleKeyBoard() {
        // 调出键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard if hidden and hides it if shown; enterRedpaper uses this when it
        // closes the amount panel.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        // Skipped when the window's soft input mode is STATE_HIDDEN, and when nothing has focus,
        // since hiding needs the focused view's window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }

    /**
     * Shared handler for the reward presets, the photo popup rows, the custom amount entry and the
     * pay button; the popup views route here through setOnClickListener(this).
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_1:
                // Each preset first detaches the custom amount watcher, so the text set below is
                // neither reshaped nor parsed back into red; red is in hundredths, e.g. 300 shows
                // as 3.00.
                removeMoneyWhacther();
                red = 300;
                et_red_paper.setCompoundDrawables(quest_money_open, null, null, null);
                et_red_paper.setText("3.00");
                rl_red_paper.setVisibility(View.GONE);
                selectTv(0);
                break;
            case R.id.tv_2:
                removeMoneyWhacther();
                red = 500;
                et_red_paper.setCompoundDrawables(quest_money_open, null, null, null);
                et_red_paper.setText("5.00");
                rl_red_paper.setVisibility(View.GONE);
                selectTv(1);
                break;
            case R.id.tv_3:
                removeMoneyWhacther();
                red = 800;
                et_red_paper.setVisibility(View.VISIBLE);
                et_red_paper.setCompoundDrawables(quest_money_open, null, null, null);
                rl_red_paper.setVisibility(View.GONE);
                et_red_paper.setText("8.00");
                selectTv(2);
                break;
            case R.id.tv_4:
                removeMoneyWhacther();
                red = 1000;
                et_red_paper.setVisibility(View.VISIBLE);
                et_red_paper.setCompoundDrawables(quest_money_open, null, null, null);
                rl_red_paper.setVisibility(View.GONE);
                et_red_paper.setText("10.00");
                selectTv(3);
                break;
            case R.id.tv_5:
                removeMoneyWhacther();
                red = 1500;
                et_red_paper.setVisibility(View.VISIBLE);
                et_red_paper.setCompoundDrawables(quest_money_open, null, null, null);
                rl_red_paper.setVisibility(View.GONE);
                et_red_paper.setText("15.00");
                selectTv(4);
                break;
            case R.id.tv_6:
                removeMoneyWhacther();
                red = 2000;
                et_red_paper.setVisibility(View.VISIBLE);
                et_red_paper.setCompoundDrawables(quest_money_open, null, null, null);
                et_red_paper.setText("20.00");
                rl_red_paper.setVisibility(View.GONE);
                selectTv(5);
                break;
            case R.id.tv_7:
                removeMoneyWhacther();
                red = 5000;
                et_red_paper.setVisibility(View.VISIBLE);
                et_red_paper.setCompoundDrawables(quest_money_open, null, null, null);
                et_red_paper.setText("50.00");
                rl_red_paper.setVisibility(View.GONE);
                selectTv(6);
                break;
            case R.id.tv_8:
                removeMoneyWhacther();
                try {
                    // Picks a random entry of the stored reward list: Math.abs of nextInt modulo
                    // the length gives an index from 0 to length-1, e.g. nextInt -7 with length 3
                    // gives 1. A null jsonArray throws NullPointerException, caught here, and 888
                    // (shown as 8.88) is used.
                    int max = jsonArray.length();
                    Random ra = new Random();
                    int i = Math.abs(ra.nextInt() % max);
                    red = jsonArray.getInt(i);
                } catch (JSONException | NullPointerException e) {
                    red = 888;
                    e.printStackTrace();
                }
                et_red_paper.setVisibility(View.VISIBLE);
                BigDecimal bigDecimal = new BigDecimal(red);
                et_red_paper.setText("" + bigDecimal.movePointLeft(2));
                et_red_paper.setCompoundDrawables(quest_money_open, null, null, null);
                rl_red_paper.setVisibility(View.GONE);
                selectTv(7);
                break;
            case R.id.btn_red_paper: {
                enterRedpaper();
                break;
            }
            case R.id.iv_voice:
                onShowingVoiceDialog();
                break;
            // The popup is closed after the camera or picker intent has been started.
            case R.id.tv_photo:
                selectPicFromCamera();
                pop.dismiss();
                break;
            case R.id.tv_album:
                selectPicFromAlbum();
                pop.dismiss();
                break;
            case R.id.tv_cancel:
                pop.dismiss();
                break;
            case R.id.rl_content:
                pop.dismiss();
                break;


            case R.id.tv_other_money:
                // The watcher is attached before the field is cleared; afterTextChanged skips
                // empty text, so red keeps its previous value until digits are typed.
                setMoneyWhacther();
                et_red_paper.setText("");
                et_red_paper.requestFocus();
                et_red_paper.setClickable(true);
                InputMethodManager inputMethodManager = (InputMethodManager) et_red_paper.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(et_red_paper, 0);
                break;
            case R.id.btn_pay: {
                // Set before dismiss so the dismiss listener keeps red and the tag; message 292
                // shows the progress dialog while the order is being created.
                isPayBtnClick = true;
                handler.sendEmptyMessage(292);
                pop_pay.dismiss();
                CreateOrder();
                break;
            }
        }
    }

    /**
     * Toggles the amount panel. Opening hides the keyboard and raises isRlRedPaperShouldShow so
     * the layout listener can show the panel again after the keyboard is gone; closing toggles the
     * keyboard back.
     */
    private void enterRedpaper() {
        et_red_paper.setClickable(false);
        et_red_paper.clearFocus();
        if (!rl_red_paper.isShown()) {
            hideKeyBoard();
            rl_red_paper.setVisibility(View.VISIBLE);
            isRlRedPaperShouldShow = true;
        } else {
            toggleKeyBoard();
            rl_red_paper.setVisibility(View.GONE);
        }
    }

    private void onShowingVoiceDialog() {
        // Both permissions are needed to start recognition; otherwise they are requested under
        // REQUEST_CODE_VOICE, and onPermissionsGranted comes back to doShowVoiceDialog when both
        // are granted.
        if (RxPermissionHelper.hasPermissions(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)) {
            doShowVoiceDialog();
        } else {
            PermissionHelper.requestPermissions(this, getString(R.string.ask_voice_permission), REQUEST_CODE_VOICE,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE});
        }
    }

    /**
     * Starts an external speech recognizer by implicit action with a grammar file from the app's
     * assets; the recognized strings come back under results_recognition for
     * REQUEST_ACTIVITY_VOICE.
     */
    private void doShowVoiceDialog() {
        Intent intent = new Intent("com.baidu.action.RECOGNIZE_SPEECH");
        // 语音识别使用的语法文件
        intent.putExtra("grammar", "asset:///baidu_speech_grammar.bsg");
        startActivityForResult(intent, REQUEST_ACTIVITY_VOICE);
    }

    private static final int REQUEST_ACTIVITY_VOICE = 20;
    /**
     * Request code for InviteHelperActivity; its result fills the avatar slots and
     * specified_users.
     */
    public static final int REQUEST_ACTIVITY_HELPER = 30;
    private static final int TO_PAYMENT = 50;

    /**
     * Creates a payment order for red plus the selected tier price and passes the reply to
     * PayManager; the outcome returns through onPaySuccess, onPayFail or onPayCancel.
     */
    private void CreateOrder() {
        String desc = "心意红包(" + PreferenceUtils.getInstance(mContext).getUserName() + ")";
        // The description names the tier only when it costs something; a non-zero price only comes
        // from the getSubscribeVIPData reply, so mSubscribeVIP is set whenever this branch runs.
        if (question_speed_price[mSelectedNumber] != 0) {
            desc = desc + "-" + mSubscribeVIP.getDetail().get(mSelectedNumber).getTitle();
        }

        OkHttpClientManager.postAsyn(Url.TO_PAY, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                new OkHttpClientManager.Param("amount", (red + question_speed_price[mSelectedNumber]) + ""),
                new OkHttpClientManager.Param("channel", channel + ""),
                new OkHttpClientManager.Param("sign", sign),
                new OkHttpClientManager.Param("info", desc),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new OkHttpClientManager.Param("device_info", DeviceUtils.getIMEI(this)),
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    order_id = jsonObject.getString("orderId");
                    // For "wx" the msg field holds a JSON object parsed into WXPayRequest; for any
                    // other channel msg is used directly as the order string.
                    if (channel.equals("wx")) {
                        Log.d(TAG, "onResponse: wxPay:" + jsonObject.get("msg").toString());
                        WXPayRequest request = JSONUtil.fromJson(jsonObject.get("msg").toString(), WXPayRequest.class);
                        PayManager.getInstance().wxPay(QuestionActivity.this, request, QuestionActivity.this);
                    } else {
                        String order_info = jsonObject.getString("msg");
                        PayManager.getInstance().alipay(QuestionActivity.this, order_info, QuestionActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Moves the highlight: the previous preset is deselected first, then index n is selected and
     * remembered.
     */
    private void selectTv(int n) {
        mTvList.get(selectPostion).setSelected(false);
        mTvList.get(n).setSelected(true);
        selectPostion = n;
    }

    /**
     * 从拍照获取照片
     */
    public void selectPicFromCamera() {
        // Needs both camera and storage permissions before building the capture target file.
        if (RxPermissionHelper.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 用于保存调用相机拍照后所生成的文件
            File cacheDir = StorageUtils.getOwnCacheDirectory(mContext, "/sxbb/image");
            // A new timestamped file for each capture; onActivityResult reads cameraFile back for
            // USERPIC_REQUEST_CODE_CAMERA.
            cameraFile = new File(cacheDir, "sxbb" + System.currentTimeMillis() + ".jpg");
            if (!cameraFile.exists()) {
                cameraFile.getParentFile().mkdirs();
            }
            if (Build.VERSION.SDK_INT >= 24) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = FileProvider.getUriForFile(this, "com.drareza.apputils.SxbbSelfFileProvider", cameraFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, USERPIC_REQUEST_CODE_CAMERA);
            } else {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                        USERPIC_REQUEST_CODE_CAMERA);
            }
        } else {
            // Without both permissions they are requested under code 1, and onPermissionsGranted
            // calls this method again once both are granted.
            PermissionHelper.requestPermissions(this, REQUEST_CODE_CAMERA_AND_EXTERNAL_STORAGE,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * 从图库中选择图片
     */
    private void selectPicFromAlbum() {
        boolean size = RxPermissionHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (size) {
            Intent intent = new Intent(this, ImageBucketChooseActivity.class);

            // Passes the remaining photo slots to the picker; since no result is requested, the
            // selection arrives as an EventBus list in onEventMainThread.
            intent.putExtra("can_add_image_size", getAvailableSize());
            startActivity(intent);
        } else {
            PermissionHelper.requestPermissions(this, REQUEST_CODE_EXTERNAL_STORAGE,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    // Activity请求独特序号
    public static final int USERPIC_REQUEST_CODE_LOCAL = 11;
    private static final int REQUEST_CODE_CAMERA_AND_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_CODE_VOICE = 2;
    private static final int REQUEST_CODE_EXTERNAL_STORAGE = 3;
    /**
     * Request code for QuestionSpeedChoiceActivity; a RESULT_OK return sets mSelectedNumber.
     */
    public static final int REQUEST_ACTIVITY_SPEED_CHOICE = 50;

    /**
     * Adds a distance in seconds to timeLimit. The time dialog resets timeLimit to one day first,
     * so 3600 gives 86,400,000 + 3,600,000 = 90,000,000 ms, sent as expire 90000.
     */
    public void updateTimeLimit(long timeDistance, String timeStr) {
        timeLimit += (timeDistance * 1000);
        tv_select_time_limit.setText(timeStr);
    }


    /**
     * Handles every child result through separate checks in sequence, each keyed on the request
     * code and sometimes the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACTIVITY_VOICE && data != null) {
            // 获取语音识别的结果
            Bundle results = data.getExtras();
            if (results != null) {
                ArrayList<String> arrayList = results.getStringArrayList("results_recognition");
                if (arrayList != null && arrayList.size() > 0) {
                    // All recognition candidates are joined without separators and replace the
                    // whole question text.
                    StringBuilder sb = new StringBuilder();
                    for (String s : arrayList) {
                        sb.append(s);
                    }
                    et_content.setText(sb.toString());
                }
            }
        }
        // The tag picker returns result code 1 with the tag under TAG; storing it before uploadImg
        // lets later publishes skip the picker.
        if(resultCode == 1 && requestCode == 9){
            channel_question = data.getStringExtra("TAG");
            uploadImg();
        }
        switch (requestCode) {
            case USERPIC_REQUEST_CODE_CAMERA:
                // Adds the captured photo only when the file exists, and refreshes the grid either
                // way.
                if (null != cameraFile && cameraFile.exists()) {
                    String sourcePath = cameraFile.getAbsolutePath();
                    ImageItem imageBean = new ImageItem();
                    imageBean.sourcePath = sourcePath;
                    mDataList.add(imageBean);
                }
                imageAdapter.notifyDataSetInvalidated();
                break;
            case USERPIC_REQUEST_CODE_LOCAL:
                if (data != null) {
                    Uri originalUri = data.getData();
                }
                break;
            default:
                break;
        }

        // School choice (request 6). Tier 0 may not target another school, so the choice is
        // rejected and the row deselected; otherwise the returned codes and name become the
        // target.
        if (requestCode == 6 && data != null) {
            if (mSelectedNumber == 0) {// 跨校提问
                ToastUtils.show(this, "当前通道不可以跨校提问", Toast.LENGTH_SHORT);
                tv_position.setSelected(false);
            } else {
                mUCode = data.getStringExtra("ucode");
                mCCode = data.getStringExtra("ccode");
                mUname = data.getStringExtra("uname");
                tv_position.setText("向 " + mUname + " 同学提问");
            }
        }
        if (requestCode == REQUEST_ACTIVITY_HELPER) {
            if (resultCode == RESULT_OK) {
                // All four avatar slots and the id list are reset before the new selection is
                // applied, so picking fewer helpers than before leaves no stale avatars.
                for (int i = 0; i < 4; i++) {
                    civArray[i].setVisibility(View.INVISIBLE);
                }
                specified_users.delete(0, specified_users.length());
                tv_points.setVisibility(View.INVISIBLE);
                String[] avators = data.getStringArrayExtra("avators");

                String[] userIds = data.getStringArrayExtra("userIds");
                if (avators != null && avators.length > 0) {
                    // tv_points marks that more than four helpers were chosen, while only the
                    // first four avatars are shown.
                    if (avators.length > 4) {
                        tv_points.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0, l = avators.length > 4 ? 4 : avators.length; i < l; i++) {
                        Log.d(TAG, "onActivityResult: HelperActivityResult:" + avators[i]);
                        ImageLoader.getInstance().displayImage(avators[i], civArray[i]);
                        civArray[i].setVisibility(View.VISIBLE);
                    }
                    // Builds "[id1,...,idN]": every id but the last is followed by a comma, so
                    // {"7","9"} gives "[7,9]". It relies on userIds being non-null and non-empty
                    // whenever avatars is.
                    specified_users.append('[');
                    for (int i = 0; i < userIds.length - 1; i++) {
                        Log.d(TAG, "specified_users" + userIds[i]);
                        specified_users.append(userIds[i]).append(',');
                    }
                    specified_users.append(userIds[userIds.length - 1]).append(']');
                }

            }
            // Runs for any result code, so after a cancel the previous list is kept and the invite
            // row's selected state matches it.
            tv_invite.setSelected((specified_users == null || specified_users.length() == 0) ? false : true);
        }
        if (requestCode == REQUEST_ACTIVITY_LOGIN && resultCode == RESULT_OK) {
            initFreeForAsk();
            getHelper();
        }

        // The new tier is read with the current one as fallback; choosing tier 0 also resets the
        // target to the user's own school from preferences.
        if (requestCode == REQUEST_ACTIVITY_SPEED_CHOICE && resultCode == RESULT_OK) {
            mSelectedNumber = data.getIntExtra("selected_number", mSelectedNumber);
            tv_question_speed.setText(mSubscribeVIP.getDetail().get(mSelectedNumber).getPub_tip());
            if (mSelectedNumber == 0) {
                ToastUtils.show(this, "当前通道不可以跨校提问", Toast.LENGTH_SHORT);
                mUCode = PreferenceUtils.getInstance(this).getUcode();
                mCCode = PreferenceUtils.getInstance(this).getCcode();
                mUname = PreferenceUtils.getInstance(this).getUname();
                tv_position.setSelected(false);
                tv_position.setText("向 " + mUname + " 同学提问");
            }
        }
    }



    /**
     * Remaining slots out of IMAGE_COUNT, clamped at 0: 1 photo gives 3, while 4 or more give 0.
     */
    private int getAvailableSize() {
        int availableSize = IMAGE_COUNT - mDataList.size();
        if (availableSize >= 0) {
            return availableSize;
        }
        return 0;
    }

    /**
     * Shows the attached photos followed by one add tile, reading the activity's mDataList
     * directly.
     */
    class ImageAdapter extends BaseAdapter {
        class ViewHolder {
            ImageView iv_image;
            ImageView iv_clear;
        }

        private LayoutInflater mInflater;

        public ImageAdapter(Context mContext) {
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            if (mDataList != null) {
                // One extra cell for the add tile until four photos are attached: 2 photos give 3
                // cells with the add tile at position 2, and 4 photos give 4 cells with no add
                // tile.
                return mDataList.size() == 4 ? 4 : mDataList.size() + 1;
            }
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates a cell only when no recycled view is offered, keeping its two image views
            // in a ViewHolder stored as the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_image, parent, false);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.iv_clear = (ImageView) convertView.findViewById(R.id.iv_clear);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 是否显示添加项
            if (isShowAddItem(position)) {
                // Add tile: no clear button, the add icon from drawables, and a click that hides
                // the keyboard and slides up the photo source popup.
                holder.iv_clear.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(
                        "drawable://" + R.drawable.icon_addpic_unfocused, holder.iv_image,
                        ImageOptions.getCommonOptions());
                holder.iv_image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        hideKeyBoard();
                        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                        TranslateAnimation animation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f);
                        animation.setDuration(300);
                        ll_content.setVisibility(View.VISIBLE);
                        ll_content.startAnimation(animation);
                    }
                });
            } else { // 加载图片
                holder.iv_clear.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        "file://" + mDataList.get(position).sourcePath, holder.iv_image,
                        ImageOptions.getCommonOptions());
                // Photo cells replace the add tile's listener that a recycled view may still carry
                // with one that does nothing, so tapping a photo does not open the popup.
                holder.iv_image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // The position is stored in the tag and read back at click time to choose the item
                // to remove; the grid is then redrawn, so positions and tags are set again.
                holder.iv_clear.setTag(position);
                holder.iv_clear.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = Integer.parseInt("" + v.getTag());
                        mDataList.remove(index);
                        imageAdapter.notifyDataSetInvalidated();
                    }
                });
            }
            return convertView;
        }

        /**
         * 是否显示添加项
         */
        private boolean isShowAddItem(int position) {
            // 图片数量
            int size = mDataList == null ? 0 : mDataList.size();
            // The add tile sits right after the last photo, at the position equal to the photo
            // count.
            return position == size ? true : false;
        }

    }

    private void quiz() {
        OkHttpClientManager.postAsyn(Url.ADDQUIZ, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("title", ""),
                new OkHttpClientManager.Param("contents", et_content.getText()
                        .toString()),
                new OkHttpClientManager.Param("type", "1"),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils
                        .getInstance(mContext).getXZTOKEN()),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude())},
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        if (pd.isShowing())
                            pd.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (pd.isShowing())
                            pd.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean isOk = json.getBoolean("isOk");

                            if (isOk) {//提问成功
                                Toast.makeText(mContext, R.string.question_success, Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new UpdateWebEvent());
                                finish();
                            } else {
                                Toast.makeText(mContext, R.string.question_fail, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts the question text as type 3 along with followId from the launching intent; on isOk it
     * shows a toast, posts UpdateWebEvent on EventBus and closes.
     */
    public void quizAgain() {

        OkHttpClientManager.postAsyn(Url.ADDQUIZ, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("title", ""),
                new OkHttpClientManager.Param("contents", et_content.getText()
                        .toString()),
                new OkHttpClientManager.Param("type", "3"),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils
                        .getInstance(mContext).getXZTOKEN()),
                new OkHttpClientManager.Param("followId", followId),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude())},
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        if (pd.isShowing())
                            pd.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (pd.isShowing())
                            pd.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean isOk = json.getBoolean("isOk");

                            if (isOk) {//提问成功
                                Toast.makeText(mContext, R.string.question_success, Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new UpdateWebEvent());
                                finish();
                            } else {
                                Toast.makeText(mContext, R.string.question_fail, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(ArrayList<ImageItem> mImgList) {
        mDataList.addAll(mImgList);
        imageAdapter.notifyDataSetInvalidated();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page timer for this screen; onPause ends it under the same page
        // name.
        MobclickAgent.onPageStart("QuestionActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPageEnd("QuestionActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and drops queued handler work, including a showPay runnable
        // still waiting out its delay.
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Dispatches ripple completions by view id: helper invitation, school choice, expiry selection
     * and speed tier choice.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rv_invite:
                tv_invite.setSelected(true);
                Intent intent = new Intent(this, InviteHelperActivity.class);
                startActivityForResult(intent, REQUEST_ACTIVITY_HELPER);
                break;
            case R.id.rv_position:
                tv_position.setSelected(true);
                Intent intent1 = new Intent(this, SelectSchoolActivity.class);
                // The school picker gets its request code both as an extra and as the result code
                // it is started with.
                intent1.putExtra("REQUEST_SELECT_SCHOOL", 6);
                startActivityForResult(intent1, 6);
                break;
            case R.id.rv_select_time_limit:
                tv_select_time_limit.setSelected(true);
                DateTimeSelectDialog.show(mContext, System.currentTimeMillis(), new DateTimeSelectDialog.OnConfirmListener() {
                    @Override
                    public void onSelect(long distance, String str) {
                        // 问题有效期改变时，各种操作的事件监听;
                        timeLimit = DefaultDistance;
                        Log.e(TAG, str);
                        updateTimeLimit(distance, str);
                    }
                });

                break;
            case R.id.rv_question_speed:
                // Does nothing until getSubscribeVIPData has stored the tiers.
                if (mSubscribeVIP != null) {
                    Intent intent2 = new Intent(this, QuestionSpeedChoiceActivity.class);
                    intent2.putExtra("subscribe_vip", mSubscribeVIP);
                    intent2.putExtra("pay_in_this_page", false);
                    startActivityForResult(intent2, REQUEST_ACTIVITY_SPEED_CHOICE);
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
                }
                break;

        }
    }

    /**
     * Preset reward views in tv_1 to tv_8 order, filled in findView and indexed by selectTv.
     */
    private List<TextView> mTvList;

    /**
     * Loads the speed tiers, fills question_speed_price and selects the tier the server tags as
     * default.
     */
    private void getSubscribeVIPData() {
        OkHttpClientManager.postAsyn(Url.SUBSCRIBE_VIP, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN())
        }, new OkHttpClientManager.ResultCallback<SubscribeVIP>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(SubscribeVIP response) {
                mSubscribeVIP = response;
                // Replaces the one-element default with one price per tier; a tier tagged 1
                // becomes the selection, and if several carry that tag the last one wins.
                question_speed_price = new int[response.getDetail().size()];
                for (int i = 0; i < response.getDetail().size(); i++) {
                    if (response.getDetail().get(i).getTag() == 1) {
                        mSelectedNumber = i;
                        tv_question_speed.setText(response.getDetail().get(i).getPub_tip());
                    }
                    question_speed_price[i] = response.getDetail().get(i).getPrice();
                }

            }
        });
    }

    /**
     * Creates the custom amount watcher once, then attaches it each time; it reshapes the typed
     * text and keeps red in step with it.
     */
    private void setMoneyWhacther() {
        if (mMoneyTextWatcher == null) {
            mMoneyTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps at most one digit after the decimal point: "5.25" has two digits after
                    // index 1, so it becomes "5.2"; setText here calls this watcher again with the
                    // shorter text.
                    int subPos = 0;
                    if (s.toString().contains(".")
                            && ((s.length() - 1 - (subPos = s.toString().indexOf("."))) > 1)) {
                        s = s.toString().subSequence(0, subPos + 2);
                        et_red_paper.setText(s);
                        et_red_paper.setSelection(s.length());
                    }

                    // A lone leading point becomes "0." with the cursor after it.
                    if (s.toString().trim().substring(0).equals(".")) {
                        // 限制首字符输入小数点
                        // 当首字符为小数点时，自动在其前面输入一个0
                        s = "0" + s;
                        et_red_paper.setText(s);
                        et_red_paper.setSelection(2);
                    }

                    // A leading zero not followed by a point is cut back to "0", e.g. "05" becomes
                    // "0".
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1
                            && !s.toString().substring(1, 2).equals(".")) {
                        // 以0开头且第二个字符不是小数点时，只保留0
                        et_red_paper.setText(s.subSequence(0, 1));
                        et_red_paper.setSelection(1);

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Converts the text to hundredths after dropping a trailing point: "5." gives
                    // 500, "5.2" gives 520, "0.5" gives 50; an empty field or a lone point leaves
                    // red as it was.
                    String str = s.toString().trim();
                    if (!str.equals("") && !str.equals(".")) {//非正常的两种状态，不做处理
                        str = str.endsWith(".") ? str.replace(".", "") : str;
                        red = (int) (Float.parseFloat(str) * 100);
                    }
                }
            };
        }
        et_red_paper.addTextChangedListener(mMoneyTextWatcher);
    }

    /**
     * Detaches the watcher if it was ever created, so preset text is not reshaped or parsed into
     * red.
     */
    private void removeMoneyWhacther() {
        if (mMoneyTextWatcher != null) {
            et_red_paper.removeTextChangedListener(mMoneyTextWatcher);
        }
    }

    /**
     * Any denial only shows a toast; the action that asked for the permission is not retried.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPerms) {
        Toast.makeText(this, getString(R.string.ask_permission_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> grantedPerms) {
        // Retries the original action only when every permission it asked for was granted: two for
        // voice and camera, one for the album.
        if (requestCode == REQUEST_CODE_VOICE && grantedPerms.size() == 2) {
            doShowVoiceDialog();
        } else if (requestCode == REQUEST_CODE_CAMERA_AND_EXTERNAL_STORAGE && grantedPerms.size() == 2) {
            selectPicFromCamera();
        } else if (requestCode == REQUEST_CODE_EXTERNAL_STORAGE && grantedPerms.size() == 1) {
            selectPicFromAlbum();
        } else {
            Toast.makeText(this, getString(R.string.ask_permission_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns TAG, the same name used in this class's log lines.
     */
    @Override
    public String getActivityName() {
        return TAG;
    }
}
