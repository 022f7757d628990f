/*
 * Shows the user's profile page: avatar, blurred header image, name, gender icon, school line and
 * red-packet balance, with entries for documents, settings, feedback, about and logout. Most
 * displayed values are read from the PreferenceUtils store. onCreateViewLazy must set the layout,
 * bind views in findview and then run init, which wires listeners, builds the logout dialog and
 * calls initView to paint either the logged-in or the logged-out state. EventBus events and
 * activity results repaint from the same store, and updateRed fetches a fresh balance on each lazy
 * resume and writes it back. logout wipes the stored account fields, notifies subscribers and
 * re-runs init.
 */
package com.drareza.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.DocCenterActivity;
import com.drareza.activity.LoginActivity;
import com.drareza.activity.RedPaperActivity;
import com.drareza.activity.WebViewActivity;
import com.drareza.base.component.fragment.BaseFragment;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.event.LogOutAction;
import com.drareza.common.event.LoginOutEvent;
import com.drareza.common.event.UpdateInfoEvent;
import com.drareza.common.event.UpdateRedsEvent;
import com.drareza.common.event.UpdateSchoolEvent;
import com.drareza.common.event.UpdateUnreadMsgEvent;
import com.drareza.common.event.UpdateWebEvent;
import com.drareza.common.model.GuessInfoBean;
import com.drareza.common.utils.ACache;
import com.drareza.common.utils.DeviceUtils;
import com.drareza.common.utils.GuessSchoolHelper;
import com.drareza.common.utils.ImageOptions;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.dialog.WarningDialog;
import com.drareza.me.info.InfoActivity;
import com.drareza.me.settings.SettingCenterActivity;
import com.drareza.push.PushCenter;
import com.drareza.tim.SxbbTimManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Serves both as the value getFragmentName returns and as the log tag for balance responses.
     */
    public static final String TAG = "MeFragment";
    /**
     * Request code for every screen this fragment starts for a result; a RESULT_OK return with it
     * makes onActivityResult redraw the balance from the store.
     */
    private static final int TO_MODIFY = 0x0207;
    private static final int TO_REFRESH = 0x0208;
    /**
     * Logout confirmation, created in initDialog; the logout ripple and the tv_logout click both
     * show it, so init must have run before either fires.
     */
    private WarningDialog dialog;
    private Context mContext;
    private View mView;
    private TopBar ll_topbar;
    private RelativeLayout rl_header;
    private CircleImageView iv_avatar;
    private ImageView iv_blur;
    private ImageView iv_gender;
    private TextView tv_name;
    private TextView tv_school;
    private TextView tv_amount;
    private TextView tv_logout;
    private TextView tv_feedback;
    private TextView tv_about;
    private RelativeLayout rl_red_paper;
    private RippleView rv_red_paper;
    private TextView tv_doc_center;
    private RippleView rv_doc_center;
    private TextView tv_setting_center;
    private RippleView rv_setting_center;
    private RippleView rv_feedback;
    private View v_line_1;
    private RippleView rv_about;
    private RippleView rv_logout;
    /**
     * Only opens the confirmation dialog; the actual logout runs from the dialog's confirm button.
     */
    private RippleView.OnRippleCompleteListener mOnClickLogOutListener = new RippleView.OnRippleCompleteListener() {
        @Override
        public void onComplete(RippleView rippleView) {
            dialog.show();
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Host activity used for every preference read; it stays null until this lazy callback
        // runs, so nothing below may run earlier.
        mContext = getActivity();
        // The layout must be set before getContentView returns it and before findview looks up
        // children.
        setContentView(R.layout.frag_me);
        mView = getContentView();
        // Registered once the layout exists and unregistered only in onDestroy, so the subscribers
        // below stay active while the fragment is paused.
        EventBus.getDefault().register(this);
        findview();
        init();

    }

    /**
     * Each cast assumes frag_me declares that view type under the id; an id missing from the
     * layout leaves its field null.
     */
    private void findview() {
        ll_topbar = (TopBar) mView.findViewById(R.id.ll_topbar);

        rl_header = (RelativeLayout) mView.findViewById(R.id.rl_header);

        tv_about = (TextView) mView.findViewById(R.id.tv_about);

        tv_feedback = (TextView) mView.findViewById(R.id.tv_feedback);

        tv_logout = (TextView) mView.findViewById(R.id.tv_logout);

        tv_school = (TextView) mView.findViewById(R.id.tv_school);

        tv_name = (TextView) mView.findViewById(R.id.tv_name);

        iv_gender = (ImageView) mView.findViewById(R.id.iv_gender);

        iv_avatar = (CircleImageView) mView.findViewById(R.id.iv_avatar);

        iv_blur = (ImageView) mView.findViewById(R.id.iv_blur);

        v_line_1 = mView.findViewById(R.id.v_line_1);

        rl_red_paper = (RelativeLayout) mView.findViewById(R.id.rl_red_paper);
        tv_amount = (TextView) mView.findViewById(R.id.tv_amount);

        tv_doc_center = (TextView) mView.findViewById(R.id.tv_doc_center);

        tv_setting_center = (TextView) mView.findViewById(R.id.tv_setting_center);

        rv_red_paper = (RippleView) mView.findViewById(R.id.rv_red_paper);

        rv_doc_center = (RippleView) mView.findViewById(R.id.rv_doc_center);

        rv_setting_center = (RippleView) mView.findViewById(R.id.rv_setting_center);

        rv_feedback = (RippleView) mView.findViewById(R.id.rv_feedback);

        rv_about = (RippleView) mView.findViewById(R.id.rv_about);

        rv_logout = (RippleView) mView.findViewById(R.id.rv_logout);

    }


    /**
     * Sets the title, click targets and ripple actions, then paints the current state. logout
     * calls it again, which repaints the logged-out view and replaces the dialog and every
     * listener with fresh instances.
     */
    private void init() {
        ll_topbar.setTvTitle(R.string.home);
        iv_avatar.setOnClickListener(this);
        rl_header.setOnClickListener(this);
        iv_blur.setOnClickListener(this);
        initView();
        initDialog();
        rv_red_paper.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                openRedPaper();
            }
        });
        rv_doc_center.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Started with TO_MODIFY so that an OK return refreshes the balance label.
                startActivityForResult(new Intent(mContext, DocCenterActivity.class), TO_MODIFY);
            }
        });
        rv_setting_center.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                startActivityForResult(new Intent(mContext, SettingCenterActivity.class), TO_MODIFY);
            }
        });
        rv_feedback.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Logged-in users get the feedback web page with device details; others go to
                // login with TO_MODIFY, so a successful sign-in refreshes the balance.
                if (App.isLogin()) {
                    String url = getFeedbackUrl();
                    startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", url).putExtra("title", getResources().getString(R.string.feedback)));
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_MODIFY);
                }
            }
        });
        rv_about.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The query is appended with a leading "&", so Url.ABOUT is expected to already
                // carry a query string; version name, token and stored coordinates are
                // concatenated as returned.
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", Url.ABOUT + "&version_name=" + App.getVersionName() + "&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&latitude=" + PreferenceUtils.getInstance(mContext).getLatitude() + "&longitude=" + PreferenceUtils.getInstance(mContext).getLongitude()).putExtra("title", getResources().getString(R.string.about)));
            }
        });
        rv_logout.setOnRippleCompleteListener(mOnClickLogOutListener);
    }

    /**
     * Cancel only closes the dialog. Confirm closes it, runs logout, then posts UpdateWebEvent so
     * web screens reload without the old session.
     */
    private void initDialog() {
        dialog = new WarningDialog(getActivity(), R.style.NoTitleDialog);
        dialog.setCanelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                logout();
                //更新web界面
                EventBus.getDefault().post(new UpdateWebEvent());
            }
        });
    }

    /**
     * Login is judged by a non-empty stored token. The logged-in branch shows the gender and
     * logout controls, stored images, name, school and balance; the other branch hides them, loads
     * default images and shows a zero balance.
     */
    private void initView() {
        if (!PreferenceUtils.getInstance(mContext).getXZTOKEN().equals("") && PreferenceUtils.getInstance(mContext).getXZTOKEN() != null) {
            v_line_1.setVisibility(View.VISIBLE);
            tv_logout.setVisibility(View.VISIBLE);
            rv_logout.setVisibility(View.VISIBLE);
            iv_gender.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(PreferenceUtils.getInstance(mContext).getUserIcon(), iv_avatar, ImageOptions.DOUBLE_CACHE_OPTIONS);
            ImageLoader.getInstance().displayImage(PreferenceUtils.getInstance(mContext).getUserIconBlur(), iv_blur, ImageOptions.DOUBLE_CACHE_OPTIONS);

            // An empty stored user name falls back to the no_username string.
            if ("".equals(PreferenceUtils.getInstance(mContext).getUserName())) {
                tv_name.setText(getResources().getString(R.string.no_username));

            } else {
                tv_name.setText(PreferenceUtils.getInstance(mContext).getUserName());
            }

            // Only the exact value "female" selects the girl icon; any other stored gender shows
            // the boy icon.
            if (PreferenceUtils.getInstance(mContext).getGender().equals("female")) {
                iv_gender.setImageResource(R.drawable.icon_girl);
            } else {
                iv_gender.setImageResource(R.drawable.icon_boy);
            }
            tv_school.setVisibility(View.VISIBLE);

            // First choice for the school line: without a stored school name, the long guessed
            // name is shown if a short guess exists, else not_set_school; with a name, it is
            // joined to cname by a space.
            if (PreferenceUtils.getInstance(mContext).getUname().equals("")) {

                if (!PreferenceUtils.getInstance(mContext).getGuessUname().equals("")) {
                    tv_school.setText("猜你在：" + PreferenceUtils.getInstance(mContext).getLongGuessUname());
                } else {
                    tv_school.setText(R.string.not_set_school);
                }

            } else {
                tv_school.setText(PreferenceUtils.getInstance(mContext).getUname() + " " + PreferenceUtils.getInstance(mContext).getCname());
            }

            // The stored amount is in hundredths: movePointLeft(2) turns "1234" into 12.34 and "0"
            // into 0.00, shown as "￥12.34" and "￥0.00". The stored string must parse as a decimal
            // or BigDecimal throws NumberFormatException.
            BigDecimal amount = new BigDecimal(PreferenceUtils.getInstance(mContext).getAmount());
            tv_amount.setText("￥" + amount.movePointLeft(2));

            // 学校为猜测或未设置时显示猜测的学校
            PreferenceUtils p = PreferenceUtils.getInstance(getContext());
            // Runs after the choice above and overrides it: when the school is flagged as a guess,
            // or its code is null, empty or "0", the long guessed name replaces whatever text was
            // set.
            String code = p.getUcode();
            if (p.isGuess() || code == null || code.length() == 0 || code.equals("0")) {
                tv_school.setText("猜你在：" + PreferenceUtils.getInstance(mContext).getLongGuessUname());
            }

        } else {
            tv_name.setText(R.string.please_login_3);
            iv_gender.setVisibility(View.GONE);
            tv_logout.setVisibility(View.GONE);
            rv_logout.setVisibility(View.GONE);

            // Same guess-or-not_set_school choice as the logged-in branch, without the later
            // override.
            if (!PreferenceUtils.getInstance(mContext).getGuessUname().equals("")) {
                tv_school.setText("猜你在：" + PreferenceUtils.getInstance(mContext).getLongGuessUname());
            } else {
                tv_school.setText(R.string.not_set_school);
            }

            //默认头像和模糊背景
            ImageLoader.getInstance().displayImage(PreferenceUtils.getInstance(mContext).getUserIconDefault(), iv_avatar, ImageOptions.DOUBLE_CACHE_OPTIONS);
            // The default blur image loads through Glide with a center-crop transform, while the
            // avatar goes through ImageLoader.
            Glide.with(getActivity()).load(PreferenceUtils.getInstance(mContext).getUserIconBlurDefault()).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(iv_blur);
            // Fixed text instead of the stored amount; openRedPaper reads this prefix as an empty
            // balance.
            tv_amount.setText("￥0.00");
        }
    }


    @Override
    public void onClick(View v) {
        // init attaches this listener only to the avatar, blur image and header, which open the
        // profile screen when a token is stored and login otherwise. The other cases repeat the
        // ripple actions for their text views.
        switch (v.getId()) {

            case R.id.iv_avatar:
            case R.id.iv_blur:
            case R.id.rl_header:
                if (!PreferenceUtils.getInstance(mContext).getXZTOKEN().equals("") && PreferenceUtils.getInstance(mContext).getXZTOKEN() != null) {
                    startActivity(new Intent(mContext, InfoActivity.class));
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_MODIFY);
                }

                break;

            case R.id.rl_red_paper:
                openRedPaper();
                break;

            case R.id.tv_doc_center:
                startActivityForResult(new Intent(mContext, DocCenterActivity.class), TO_MODIFY);
                break;

            case R.id.tv_setting_center:
                startActivityForResult(new Intent(mContext, SettingCenterActivity.class), TO_MODIFY);
                break;

            // Unlike the feedback ripple, this case does nothing when logged out instead of
            // opening login.
            case R.id.tv_feedback:
                if (App.isLogin()) {
                    String url = getFeedbackUrl();
                    startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", url).putExtra("title", getResources().getString(R.string.feedback)));
                }
                break;

            case R.id.tv_about:
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", Url.ABOUT + "&version_name=" + App.getVersionName() + "&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&latitude=" + PreferenceUtils.getInstance(mContext).getLatitude() + "&longitude=" + PreferenceUtils.getInstance(mContext).getLongitude()).putExtra("title", getResources().getString(R.string.about)));
                break;

            case R.id.tv_logout:
                dialog.show();
                break;

            default:
                break;
        }

    }

    /**
     * Appends uid, version code, token and coordinates to Url.FEEDBACK, then device details:
     * version name, SDK level, manufacturer, model and the numeric network type from DeviceUtils,
     * each concatenated as returned in that fixed order.
     */
    private String getFeedbackUrl() {
        String url = Url.FEEDBACK + "&uid=" + PreferenceUtils.getInstance(mContext).getUid() + "&version=" + App.getVersionCode() + "&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&latitude=" + PreferenceUtils.getInstance(mContext).getLatitude() + "&longitude=" + PreferenceUtils.getInstance(mContext).getLongitude();
        int sdkVersion = DeviceUtils.getSDKVersion();
        int network = DeviceUtils.getNetworkType(this.getContext());
        String deviceName = DeviceUtils.getManufacturer();
        String deviceModel = DeviceUtils.getModel();
        url += "&appVersion=" + App.getVersionName()
                + "&androidVersion=" + sdkVersion
                + "&manufacturer=" + deviceName
                + "&model=" + deviceModel
                + "&network=" + network;
        return url;
    }

    /**
     * Logged-out users are sent to login. Otherwise red_empty is set when the balance text starts
     * with "￥0.00": stored "0" shows "￥0.00" and sets the flag, stored "1" shows "￥0.01" and does
     * not. The test depends on the "￥" formatting used throughout this class.
     */
    private void openRedPaper() {
        if (!App.isLogin()) {
            startActivityForResult(new Intent(mContext, LoginActivity.class), TO_MODIFY);
        } else {
            Intent intent = new Intent(getActivity(), RedPaperActivity.class);
            if (tv_amount.getText().toString().startsWith("￥0.00")) {
                intent.putExtra("red_empty", true);
            }
            startActivity(intent);
        }
    }

    /**
     * Order matters: push is stopped, stored account fields reset, the amount label and MapCenter
     * cache cleared, then events posted so subscribers read the already-cleared store, then the
     * chat logout, then init repaints the logged-out state, and last a new school guess starts.
     */
    private void logout() {
        Toast.makeText(mContext, R.string.already_logout, Toast.LENGTH_LONG).show();
        PushCenter.getInstance().cleanAll();
        PushCenter.getInstance().stopService();
        PreferenceUtils.getInstance(mContext).setXZTOKEN("");
        PreferenceUtils.getInstance(mContext).setTOKEN("");
        PreferenceUtils.getInstance(mContext).setUid("-2");
        PreferenceUtils.getInstance(mContext).setPhone("");
        PreferenceUtils.getInstance(mContext).setUcode("");
        PreferenceUtils.getInstance(mContext).setUname("");
        PreferenceUtils.getInstance(mContext).setCcode("");
        PreferenceUtils.getInstance(mContext).setCname("");
        PreferenceUtils.getInstance(mContext).setUicon("");
        PreferenceUtils.getInstance(mContext).setUserName("");
        PreferenceUtils.getInstance(mContext).setEmail("");
        PreferenceUtils.getInstance(mContext).setRealName("");
        PreferenceUtils.getInstance(mContext).setPayAccount("");
        // Reset to "0" rather than emptied so it still parses as a BigDecimal in initView,
        // onActivityResult and the UpdateRedsEvent handler, giving "￥0.00".
        PreferenceUtils.getInstance(mContext).setAmount("0");
        PreferenceUtils.getInstance(mContext).setRedPaperCache(null);
        PreferenceUtils.getInstance(mContext).setUserIcon("http://img.example/uicon/default0.png");
        PreferenceUtils.getInstance(mContext).setUserIconBlur("http://img.example/uicon/default0.png@35-20bl");
        PreferenceUtils.getInstance(mContext).setChosenTags(new ArrayList<>());

        tv_amount.setText("￥0.00");
        ACache.get(getActivity()).put("MapCenter", "");

        // Posted after the store is cleared, so this fragment's own UpdateInfoEvent and
        // UpdateSchoolEvent handlers repaint from logged-out values; UpdateUnreadMsgEvent carries
        // a zero count.
        EventBus.getDefault().post(new UpdateInfoEvent());
        EventBus.getDefault().post(new UpdateUnreadMsgEvent(0));
        EventBus.getDefault().post(new UpdateSchoolEvent());
        EventBus.getDefault().post(new LoginOutEvent());
        SxbbTimManager.getInstance().logout();

        // Re-runs the whole setup so initView takes its logged-out branch and the dialog and
        // listeners are rebuilt.
        init();

        // Runs last; if a GuessInfoBean event is posted afterwards, onReceiveGuessInfoEvent
        // rewrites the school line.
        GuessSchoolHelper gsh = new GuessSchoolHelper();
        gsh.guess(getContext());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with TO_MODIFY triggers a redraw, and it refreshes just the balance; name
        // and school repaint through UpdateInfoEvent and UpdateSchoolEvent.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case TO_MODIFY:
                    BigDecimal amount = new BigDecimal(PreferenceUtils.getInstance(mContext).getAmount());
                    tv_amount.setText("￥" + amount.movePointLeft(2));
                    break;

                default:
                    break;
            }
        }
    }


    @Subscribe
    public void onLogOutAction(LogOutAction event) {
        logout();
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    @Subscribe
    public void onEventMainThread(UpdateInfoEvent event) {
        initView();
    }

    @Subscribe
    public void onEventMainThread(UpdateSchoolEvent event) {
        initView();
    }

    @Subscribe
    public void onEventMainThread(UpdateRedsEvent event) {
        if (tv_amount != null) {
            BigDecimal amount = new BigDecimal(PreferenceUtils.getInstance(mContext).getAmount());
            tv_amount.setText("￥" + amount.movePointLeft(2));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGuessInfoEvent(GuessInfoBean event) {
        if (tv_school != null) {
            String msg = "猜你在：" + PreferenceUtils.getInstance(mContext).getLongGuessUname();
            tv_school.setText(msg);
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so the bus no longer delivers events to this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        updateRed();
    }

    /**
     * No request is made when logged out. Posts token and coordinates to Url.HEART; on an rs of 0
     * it stores amount and reds and shows the amount in hundredths. A network error only prints
     * the stack trace, leaving the previous balance displayed.
     */
    private void updateRed() {
        // 更新用户红包信息
        if (App.isLogin()) {
            OkHttpClientManager.postAsyn(Url.HEART,
                    new OkHttpClientManager.Param[]
                            {
                                    new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                                    new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                                    new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude())
                            },
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                Log.i(TAG, response);
                                // Only "rs" equal to 0 counts as success. A missing "rs", "amount"
                                // or "reds" key throws JSONException, and an amount that is not a
                                // number NumberFormatException before anything is stored; both are
                                // caught below.
                                if (object.getInt("rs") == 0) {
                                    BigDecimal amount = new BigDecimal(object.getString("amount"));
                                    PreferenceUtils.getInstance(mContext).setAmount(object.getString("amount"));
                                    PreferenceUtils.getInstance(mContext).setREDS(object.getString("reds"));
                                    // 显示最新红包金额
                                    if (tv_amount != null) {
                                        tv_amount.setText("￥" + amount.movePointLeft(2));
                                    }
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }
}
