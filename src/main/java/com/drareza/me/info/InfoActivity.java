/*
 * Shows and edits the signed-in user's profile, filling every field from PreferenceUtils and
 * opening edit screens, dialogs or a bottom photo popup from its rows. The popup feeds one of two
 * image flows, chosen by mIsIntentToUploadCertification: the picked image is cropped to 640x640
 * and uploaded as the avatar, or uploaded uncropped as a certificate image and then submitted
 * through InfoApi. WeChat binding runs ShareSDK authorization, whose callbacks land on this
 * activity and lead to two USER_UPDATE posts; unbinding posts USER_UNBIND_WX. cameraFile,
 * cameraUri and resultUri are shared by the camera, album, crop and upload steps. EventBus
 * delivers events that refresh the fields or close the screen on logout, from onCreate until
 * onDestroy.
 */
package com.drareza.me.info;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.lpermission.PermissionHelper;
import com.example.lpermission.impl.PermissionsCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.ImageDetailActivity;
import com.drareza.activity.ModifyInfoActivity;
import com.drareza.activity.SelectSchoolActivity;
import com.drareza.base.RxPermissionHelper;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.component.dialogfragment.DialogFragmentHelper;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.api.Callback;
import com.drareza.common.event.CertificationEvent;
import com.drareza.common.event.LogOutAction;
import com.drareza.common.event.UpdateInfoEvent;
import com.drareza.common.event.UpdateSchoolEvent;
import com.drareza.common.model.BaseHttpMsgV2;
import com.drareza.common.utils.ACache;
import com.drareza.common.utils.CompressImageUtil;
import com.drareza.common.utils.ImageOptions;
import com.drareza.common.utils.MD5;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.OkHttpClientManager.Param;
import com.drareza.common.utils.OkHttpClientManager.ResultCallback;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.dialog.EntranceTimeDialog;
import com.drareza.dialog.WarningDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class InfoActivity extends BaseActivity implements OnClickListener, PlatformActionListener, PermissionsCallback {

    /**
     * Also serves as the page name for analytics in onResume and onPause, and as the value
     * returned by getActivityName.
     */
    private static final String TAG = "InfoActivity";


    /**
     * These codes are passed to PermissionHelper and compared again in onPermissionsGranted, so a
     * grant retries the picker that asked for it.
     */
    private static final int REQUEST_CODE_CAMERA_AND_EXTERNAL_STORAGE = 100;
    private static final int REQUEST_EXTERNAL_STORAGE = 101;

    /***
     * 使用照相机拍照获取图片
     */
    public static final int USERPIC_REQUEST_CODE_CAMERA = 10;
    /***
     * 使用相册中的图片
     */
    public static final int USERPIC_REQUEST_CODE_LOCAL = 11;
    /*** 剪切图片 */
    public static final int USERPIC_REQUEST_CODE_CUT = 12;
    /*** 用于保存拍照图片的uri */
    private Uri cameraUri;
    /*** 用于临时保存相机拍照后的文件 */
    private File cameraFile;
    /**
     * 剪切后图像文件
     */
    private Uri resultUri;
    /***
     * 选择相册照片或拍照
     */
    private PopupWindow pop = null;
    /**
     * Root of the inflated popup layout; it is also the anchor view that showSelectPhotoPop passes
     * to showAtLocation.
     */
    private View view;
    private RelativeLayout rl_content;
    private LinearLayout ll_content;
    private TextView tv_photo;
    private TextView tv_album;
    private TextView tv_cancel;
    /**
     * 基本信息
     */
    private TopBar ll_topbar;
    private RelativeLayout rl_avatar, rl_gender, rl_name, rl_phone, rl_email, rl_enTime, rl_university, rl_address, rl_realname, rl_payaccount, rl_wechat_binding;
    private TextView tv_gender, tv_name, tv_phone, tv_email, tv_enTime, tv_address, tv_realname, tv_payaccount, tv_wechat_bind, tv_wechat_unbind;
    private ImageView iv_arrow_real_name, iv_avatar;
    /**
     * Created once in initProgressDialog and reused for every WeChat bind or unbind; it must exist
     * before toBindWechat or any ShareSDK callback runs, because they call it without a null
     * check.
     */
    private ProgressDialog pd;
    private Bitmap bitmap;
    private TextView tv_university, tv_college;
    private Context mContext;
    private RippleView rv_avatar, rv_name, rv_gender, rv_email, rv_enTime, rv_university, rv_wechat_binding, rv_realname, rv_payaccount;
    /**
     * Holds the progress fragment of the latest image upload so the upload callbacks can dismiss
     * it; it stays null until an upload starts, hence the null checks.
     */
    private DialogFragment mLoadingDialog;

    private RippleView mRvAuthentication;
    private TextView mTvCancelAccount;
    private TextView mTvCertificatedState;

    /**
     * 个人资料
     *
     * @param context
     */
    public static void startActivity(Context context) {
        // Delegates with false, so the screen opens normally without prompting for a certificate
        // image.
        startActivity(context, false);
    }

    /**
     * With isUploadCertification true, onCreate opens the photo popup at once and the chosen image
     * goes to certification upload instead of avatar cropping.
     */
    public static void startActivity(Context context, boolean isUploadCertification) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra(KEY_UPLOAD_CERTIFICATION, isUploadCertification);
        context.startActivity(intent);
    }

    /**
     * Read back in onCreate with a default of false when the extra is absent.
     */
    private static final String KEY_UPLOAD_CERTIFICATION = "key_upload_certification";
    /**
     * Selects the branch onActivityResult takes for a picked image: set from the intent, cleared
     * by the avatar row and set by the authentication row.
     */
    private boolean mIsIntentToUploadCertification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_info);
        // Registered before any views are set up and unregistered in onDestroy; the subscribers
        // below handle LogOutAction, UpdateSchoolEvent and UpdateInfoEvent.
        EventBus.getDefault().register(this);
        mIsIntentToUploadCertification = getIntent().getBooleanExtra(KEY_UPLOAD_CERTIFICATION, false);
        mContext = this;
        // findview must run before init, because init dereferences the view fields without null
        // checks.
        findview();
        init();

        // Runs after init, which built the popup in initAddphotoview; calling it earlier would use
        // a null pop.
        showPicComponent();
    }

    private void showPicComponent() {
        if (mIsIntentToUploadCertification) {
            // A PopupWindow shown before the activity window is attached can fail for lack of a
            // window token, so the popup is queued on the top bar's message queue until the view
            // is attached.
            ll_topbar.post(new Runnable() {
                @Override
                public void run() {
                    showSelectPhotoPop();
                }
            });
        }
    }

    private void findview() {
        ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
        rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);
        rl_enTime = (RelativeLayout) findViewById(R.id.rl_enTime);
        rl_university = (RelativeLayout) findViewById(R.id.rl_university);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_realname = (RelativeLayout) findViewById(R.id.rl_realname);
        rl_payaccount = (RelativeLayout) findViewById(R.id.rl_payaccount);
        rl_wechat_binding = (RelativeLayout) findViewById(R.id.rl_wechat_binding);

        mTvCertificatedState = (TextView) findViewById(R.id.info_tv_authentication_state);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_enTime = (TextView) findViewById(R.id.tv_enTime);
        tv_university = (TextView) findViewById(R.id.tv_university);
        tv_college = (TextView) findViewById(R.id.tv_college);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_realname = (TextView) findViewById(R.id.tv_realname);
        tv_payaccount = (TextView) findViewById(R.id.tv_payaccount);
        tv_wechat_bind = (TextView) findViewById(R.id.tv_wechat_bind);
        tv_wechat_unbind = (TextView) findViewById(R.id.tv_wechat_unbind);
        iv_arrow_real_name = (ImageView) findViewById(R.id.iv_arrow_real_name);
        rv_avatar = (RippleView) findViewById(R.id.rv_avatar);
        rv_name = (RippleView) findViewById(R.id.rv_name);
        rv_gender = (RippleView) findViewById(R.id.rv_gender);
        rv_email = (RippleView) findViewById(R.id.rv_email);
        rv_enTime = (RippleView) findViewById(R.id.rv_enTime);
        rv_university = (RippleView) findViewById(R.id.rv_university);
        rv_wechat_binding = (RippleView) findViewById(R.id.rv_wechat_binding);
        rv_realname = (RippleView) findViewById(R.id.rv_realname);
        rv_payaccount = (RippleView) findViewById(R.id.rv_payaccount);

        mRvAuthentication = (RippleView) findViewById(R.id.info_rv_school_authentication);
        mTvCancelAccount = (TextView) findViewById(R.id.tv_cancel_account);

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        // Shows the cached avatar URL straight away; updateAvatar reloads this same view after a
        // successful upload.
        ImageLoader.getInstance().displayImage(PreferenceUtils.getInstance(mContext).getUserIcon(), iv_avatar, ImageOptions.getAvatarOptions());

    }

    private void init() {

        initBar();

        // Needs the two WeChat labels from findview; it is called again after a bind or unbind
        // succeeds.
        undateWechatState();
        //初始化相机图片
        initAddphotoview();
        // 初始信息
        initView();

        initProgressDialog();

        rv_avatar.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Clearing the flag sends the photo chosen from this row through cropping and
                // avatar upload, even if the screen was opened for certification.
                mIsIntentToUploadCertification = false;
                showSelectPhotoPop();
            }
        });
        rv_name.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Each row passes its own GO value to ModifyInfoActivity: 512 name, 515 gender,
                // 516 email, 518 pay account, and 517 real name in toRealname.
                startActivity(new Intent(mContext, ModifyInfoActivity.class).putExtra("GO", 512));
            }
        });
        rv_gender.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                startActivity(new Intent(mContext, ModifyInfoActivity.class).putExtra("GO", 515));
            }
        });
        rv_email.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                startActivity(new Intent(mContext, ModifyInfoActivity.class).putExtra("GO", 516));
            }
        });
        rv_enTime.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The dialog returns a numeric user type, a label and a year; the label is shown
                // at once, before the server has accepted anything.
                EntranceTimeDialog.show(InfoActivity.this, new EntranceTimeDialog.OnConfirmListener() {
                    @Override
                    public void onSelect(int userType, String schoolType, String year) {
                        tv_enTime.setText(schoolType + " " + year);
                        // The int user type is turned into a string by concatenating an empty
                        // string.
                        updateUserType(year, userType + "");
                    }
                });
            }
        });
        rv_university.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The university and college fields here are refreshed by the UpdateSchoolEvent
                // subscriber, not through onActivityResult.
                startActivity(new Intent(mContext, SelectSchoolActivity.class));
            }
        });
        rv_wechat_binding.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Starts binding when no WeChat token is stored; otherwise asks whether to unbind.
                toBindWechat();
            }
        });

        rv_realname.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                toRealname();
            }
        });
        rv_payaccount.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                startActivity(new Intent(mContext, ModifyInfoActivity.class).putExtra("GO", 518));
            }
        });

        mRvAuthentication.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // A certificate can be uploaded only while the cached flag says uncertified; once
                // certified, the row only shows a toast telling the user to contact customer
                // service.
                if (!PreferenceUtils.getInstance(InfoActivity.this).isCertificated()) {
                    // Setting the flag routes the next picked image to uploadImgData without
                    // cropping.
                    mIsIntentToUploadCertification = true;
                    showSelectPhotoPop();
                } else {
                    ToastUtils.showShort(InfoActivity.this, "学历证书已绑定\r\n如果需要修改请联系客服");
                }
            }
        });
        //注销账号
        mTvCancelAccount.getPaint().setUnderlineText(true);
        mTvCancelAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelAccountActivity.startActivity(InfoActivity.this);
            }
        });
    }

    private void initProgressDialog() {
        // Touching outside does not close it, so it stays until dismissProgressDialog or a
        // ShareSDK callback dismisses it.
        pd = new ProgressDialog(mContext, R.style.Translucent_NoTitle);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在开启服务...");
    }


    /**
     * Sends two independent USER_UPDATE posts, each a tar and val pair, e.g. tar=user_type with
     * val=2 and tar=ad_year with the chosen year. Each value is saved locally only after its own
     * response arrives, the two may finish in either order, and each failure shows its own toast,
     * so one can be saved while the other is not.
     */
    private void updateUserType(final String year, final String type) {

        Param[] params = new Param[]{
                new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                new Param("tar", "user_type"),
                new Param("val", type + ""),
                new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude())
        };

        OkHttpClientManager.postAsyn(Url.USER_UPDATE, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // Any response counts as success here; the body is not inspected before the type
                // is stored.
                PreferenceUtils.getInstance(mContext).setUserType(type + "");
            }
        });

        Param[] params2 = new Param[]{
                new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                new Param("tar", "ad_year"),
                new Param("val", year + ""),
                new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude())
        };

        OkHttpClientManager.postAsyn(Url.USER_UPDATE, params2, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                PreferenceUtils.getInstance(mContext).setAdYear(year);
            }
        });
    }


    /**
     * An empty stored WeChat token hides tv_wechat_bind and shows tv_wechat_unbind; a non-empty
     * token does the reverse.
     */
    private void undateWechatState() {
        if (TextUtils.isEmpty(PreferenceUtils.getInstance(mContext).getWeixinToken())) {
            tv_wechat_bind.setVisibility(View.GONE);
            tv_wechat_unbind.setVisibility(View.VISIBLE);
        } else {
            tv_wechat_bind.setVisibility(View.VISIBLE);
            tv_wechat_unbind.setVisibility(View.GONE);
        }
    }

    // 初始信息
    private void initView() {
        // Every field is read from PreferenceUtils without a network call; this method runs again
        // on UpdateInfoEvent so edits made on other screens appear here.
        tv_name.setText(PreferenceUtils.getInstance(mContext).getUserName());
        tv_phone.setText(PreferenceUtils.getInstance(mContext).getPhone());
        // Any stored gender other than "male", including an empty one, shows the woman label.
        if (PreferenceUtils.getInstance(mContext).getGender().equals("male")) {
            tv_gender.setText(getResources().getString(R.string.man));
        } else {
            tv_gender.setText(getResources().getString(R.string.woman));
        }
        if (PreferenceUtils.getInstance(mContext).getEmail().equals("")) {
            tv_email.setText(getResources().getString(R.string.not_set));
        } else {
            tv_email.setText(PreferenceUtils.getInstance(mContext).getEmail());
        }

        // "0" shows not_set; "1" to "4" each map to a label, and any other code adds no label,
        // leaving just a space before the year.
        if (PreferenceUtils.getInstance(mContext).getUserType().equals("0")) {
            tv_enTime.setText(getResources().getString(R.string.not_set));//未上传入学时间;
        } else {
            StringBuilder tg = new StringBuilder();
            switch (PreferenceUtils.getInstance(mContext).getUserType()) {
                case "1":
                    tg.append("大学生");
                    break;
                case "2":
                    tg.append("硕士");
                    break;
                case "3":
                    tg.append("博士");
                    break;
                case "4":
                    tg.append("准大学生");
                    break;
            }
            // Example: user type "2" with a stored year Y produces "硕士 Y".
            tg.append(" ").append(PreferenceUtils.getInstance(mContext).getAdYear());
            tv_enTime.setText(tg.toString());
        }

        // Only the university name decides the branch; when it is set, the college text is shown
        // as stored, even if empty.
        if (PreferenceUtils.getInstance(mContext).getUname().equals("")) {
            tv_university.setText(getResources().getString(R.string.not_set));
            tv_college.setText(getResources().getString(R.string.not_set));
        } else {
            tv_university.setText(PreferenceUtils.getInstance(mContext).getUname());
            tv_college.setText(PreferenceUtils.getInstance(mContext).getCname());
        }
        // The arrow appears only while no real name is stored, because toRealname opens the editor
        // only in that case.
        if (PreferenceUtils.getInstance(mContext).getRealName().equals("")) {
            tv_realname.setText(getResources().getString(R.string.not_set));
            iv_arrow_real_name.setVisibility(View.VISIBLE);
        } else {
            tv_realname.setText(PreferenceUtils.getInstance(mContext).getRealName());
            iv_arrow_real_name.setVisibility(View.GONE);
        }
        if (PreferenceUtils.getInstance(mContext).getPayAccount().equals("")) {
            tv_payaccount.setText(getResources().getString(R.string.not_set));
        } else {
            tv_payaccount.setText(PreferenceUtils.getInstance(mContext).getPayAccount());
        }

        //加载SharedPreference中存储的认证信息
        changeCertification();
        // The cached state is drawn first by changeCertification, so the label is never blank
        // while this request is in flight; a successful reply then overwrites it.
        checkCertificationFromNet();
    }

    /**
     * On success the result is cached and the label redrawn; on error nothing changes and the
     * cached state stays on screen.
     */
    private void checkCertificationFromNet() {
        InfoApi.checkCertificationState(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean isCertification) {
                Log.i(TAG, "查询认证结果是：" + isCertification);
                PreferenceUtils.getInstance(InfoActivity.this).setCertificated(isCertification);
                changeCertification();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Derives a state from the cached flag and certificate URL. Example: not certified with a
     * non-empty URL gives 1, and not certified with a null or empty URL gives 0, because
     * TextUtils.isEmpty treats null as empty.
     */
    private void changeCertification() {
        boolean isCertificated = PreferenceUtils.getInstance(this).isCertificated();
        String url = PreferenceUtils.getInstance(this).getCertificationUrl();
        //已认证 -> 2，已提交学历地址但未认证 -> 1，没有学历地址 -> 0
        if (isCertificated) {
            changeCertificatedUIState(2);
        } else if (!isCertificated && url != null && url.length() > 0) {
            changeCertificatedUIState(1);
        } else if (!isCertificated && TextUtils.isEmpty(url)) {
            changeCertificatedUIState(0);
        }
    }

    /**
     * Each state gets its own text and color; any value other than 0, 1 or 2 leaves the label
     * unchanged.
     */
    private void changeCertificatedUIState(int state) {
        if (state == 2) {
            mTvCertificatedState.setTextColor(Color.parseColor("#6eba00"));
            mTvCertificatedState.setText("已认证");
        } else if (state == 1) {
            mTvCertificatedState.setTextColor(Color.parseColor("#ffb81c"));
            mTvCertificatedState.setText("认证中");
        } else if (state == 0) {
            mTvCertificatedState.setTextColor(Color.parseColor("#8f8e94"));
            mTvCertificatedState.setText("未认证");
        }

    }


    // 初始化顶部栏
    private void initBar() {
        ll_topbar.setTvTitle(R.string.my_info);
        ll_topbar.setIvLeft(R.drawable.icon_back);
        ll_topbar.setIvLeftVisibility(true);
        ll_topbar.setIvLeftListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting RESULT_OK tells a caller that started this screen for a result that it
                // closed through the top bar's back icon.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    // 照相机弹框
    private void initAddphotoview() {
        // Built once here and reused by every later showSelectPhotoPop call.
        pop = new PopupWindow(mContext);
        view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_modify_avatar, null);
        rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        tv_album = (TextView) view.findViewById(R.id.tv_album);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        // 设置按钮监听
        rl_content.setOnClickListener(this);
        ll_content.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // 设置SelectPicPopupWindow弹出窗体的宽
        pop.setWidth(LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        pop.setHeight(LayoutParams.WRAP_CONTENT);
        // A non-null background, together with focusable, lets the popup consume the back key and
        // dismiss itself.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        pop.setContentView(view);

    }

    @Override
    public void onClick(View v) {
        // The popup buttons close the popup before starting a picker, so it is already gone when
        // the picker returns.
        switch (v.getId()) {
            case R.id.rl_content:
                pop.dismiss();
                break;
            case R.id.tv_photo:// 拍照
                pop.dismiss();
                selectPicFromCamera();
                break;
            case R.id.tv_album:// 选择相册
                pop.dismiss();
                selectPicFromAlbum();
                break;
            case R.id.tv_cancel:
                pop.dismiss();
                break;
            case R.id.iv_avatar:
                // Opens the full-size view of the avatar URL currently cached in preferences.
                Intent intent = new Intent(this, ImageDetailActivity.class);
                intent.putExtra("imgUrl", PreferenceUtils.getInstance(this).getUserIcon());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * A real name can be set only once: the editor opens only when none is stored; otherwise a
     * toast explains that.
     */
    private void toRealname() {


        if (TextUtils.isEmpty(PreferenceUtils.getInstance(mContext).getRealName())) {
            startActivity(new Intent(mContext, ModifyInfoActivity.class).putExtra("GO", 517));
        } else {
            ToastUtils.showShort(mContext, R.string.real_name_binding_once);
        }

    }

    /**
     * 绑定微信
     */
    private void toBindWechat() {
        // With no token, the progress dialog is shown and ShareSDK authorization starts; the
        // result arrives in onComplete, onError or onCancel.
        if (TextUtils.isEmpty(PreferenceUtils.getInstance(mContext).getWeixinToken())) {
            pd.show();
            bindWechat();
        } else {
            final WarningDialog dialog = new WarningDialog(InfoActivity.this, R.style.NoTitleDialog);
            dialog.setTitle(getString(R.string.unbind_wx_or_not));
            dialog.setWarning(getString(R.string.unbind_wx_slogan));
            dialog.setCanelListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setSureListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Unbinding sends only the session token.
                    Param[] params = new Param[]{

                            new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                    };

                    OkHttpClientManager.postAsyn(Url.USER_UNBIND_WX, params, new ResultCallback<BaseHttpMsgV2>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            Toast.makeText(mContext, R.string.modify_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(BaseHttpMsgV2 result) {
                            // rs 1 means success: clearing both WeChat values makes
                            // undateWechatState switch the labels back to the unbound state.
                            if (result.getRs() == 1) {
                                dismissProgressDialog();

                                PreferenceUtils.getInstance(mContext).setWeixinUnionId("");
                                PreferenceUtils.getInstance(mContext).setWeixinToken("");
                                undateWechatState();
                            } else {
                                ToastUtils.showShort(mContext, result.getMsg());
                            }
                        }
                    });
                    pd.show();
                }
            });
            dialog.show();
        }

    }

    /**
     * 弹出相机
     */
    private void showSelectPhotoPop() {
        // The popup is offered only when external storage is mounted; otherwise a toast reports
        // that there is no SD card.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            // 设置layout在PopupWindow中显示的位置
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

            // Moves the sheet from one full own-height below its place (Y 1.0 relative to self) up
            // to its resting position (Y 0) over 300 ms.
            TranslateAnimation mShowAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(300);
            ll_content.setVisibility(View.VISIBLE);
            ll_content.startAnimation(mShowAction);
        } else {
            Toast.makeText(this, R.string.no_sd_card,
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 第三方登录授权
     */
    private void bindWechat() {
        // ShareSDK looks up the WeChat platform by name; authorize ignores a null platform.
        authorize(ShareSDK.getPlatform(Wechat.NAME));
    }

    /**
     * 授权
     *
     * @param plat
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }
        // This activity receives the ShareSDK callbacks; showUser(null) asks for the current
        // user's info, which completes with ACTION_USER_INFOR.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        // 获取用户信息
        plat.showUser(null);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        dismissProgressDialog();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only the user-info action is handled: the platform's local store supplies the user id
        // and unionid, which are cached before being posted to the server.
        if (action == Platform.ACTION_USER_INFOR) {
            // 获取本地信息
            Platform wechat = ShareSDK.getPlatform(platform.getName());
            String userId = wechat.getDb().getUserId();

            String unionId = wechat.getDb().get("unionid");
            Log.e(TAG, "onComplete: unionid=" + unionId);

            PreferenceUtils.getInstance(mContext).setWeixinToken(userId);
            PreferenceUtils.getInstance(mContext).setWeixinUnionId(unionId);

            updateWeixininfo();
        }
    }

    /**
     * Posts the WeChat token and the union id as two USER_UPDATE calls, reading both values from
     * preferences that onComplete has just filled. The first response always dismisses the dialog
     * and refreshes the labels on rs 1; the second dismisses it only on rs 1. Either failure
     * dismisses it and shows a toast.
     */
    private void updateWeixininfo() {

        Param[] params = new Param[]{
                new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                new Param("tar", "weixin_token"),
                new Param("val", PreferenceUtils.getInstance(mContext).getWeixinToken()),
                new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude())
        };

        OkHttpClientManager.postAsyn(Url.USER_UPDATE, params, new ResultCallback<BaseHttpMsgV2>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
                Toast.makeText(mContext, R.string.modify_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseHttpMsgV2 result) {
                dismissProgressDialog();
                if (result.getRs() == 1) {
                    undateWechatState();
                } else {
                    ToastUtils.showShort(mContext, result.getMsg());
                }
            }
        });

        Param[] params2 = new Param[]{
                new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                new Param("tar", "union_id"),
                new Param("val", PreferenceUtils.getInstance(mContext).getWeixinUnionId()),
                new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude())
        };

        OkHttpClientManager.postAsyn(Url.USER_UPDATE, params2, new ResultCallback<BaseHttpMsgV2>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
                Toast.makeText(mContext, R.string.modify_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(BaseHttpMsgV2 result) {
                if (result.getRs() == 1) {
                    dismissProgressDialog();
                } else {
                    ToastUtils.showShort(mContext, result.getMsg());
                }
            }
        });

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // On an authorization failure only the dialog is closed; no token is stored, so the labels
        // stay unbound.
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * The isShowing check lets several callbacks call this in any order.
     */
    private void dismissProgressDialog() {
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * 从相机获取
     */
    public void selectPicFromCamera() {
        // The camera needs both camera and write-storage permission; otherwise both are requested
        // under code 100, and onPermissionsGranted calls back here once both are granted.
        if (RxPermissionHelper.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            createFileAndUri();
            // The camera app writes the full image to cameraFile through cameraUri rather than
            // returning it in the result intent.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), USERPIC_REQUEST_CODE_CAMERA);
        } else {
            PermissionHelper.requestPermissions(this, 100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});

        }
    }


    /***
     * 从相册中取图片
     */
    public void selectPicFromAlbum() {
        // The album needs only write-storage permission; createFileAndUri runs here so that
        // resultUri exists as the crop output target.
        if (RxPermissionHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            createFileAndUri();
            Intent intent;
            // Below API 19, GET_CONTENT with an image type is used; newer versions pick from
            // MediaStore's external images.
            if (Build.VERSION.SDK_INT < 19) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            // When no app can handle the intent, startActivityForResult throws, and a toast says
            // the gallery cannot be opened.
            try {
                startActivityForResult(intent, USERPIC_REQUEST_CODE_LOCAL);
            } catch (Exception e) {
                ToastUtils.showShort(InfoActivity.this, "无法打开图库");
            }
        } else {
            PermissionHelper.requestPermissions(this, 101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        }
    }


    /***
     * 创建调用照相机的文件和uri
     */
    public void createFileAndUri() {
        // The file and URIs are created only once per activity instance, named "sxbb" plus the
        // current milliseconds plus ".jpg"; later captures and crops reuse and overwrite the same
        // file.
        if (cameraFile == null) {
            cameraFile = new File(StorageUtils.getOwnCacheDirectory(mContext, "/sxbb/image"),
                    "sxbb" + System.currentTimeMillis() + ".jpg");
            if (!cameraFile.exists()) {
                cameraFile.getParentFile().mkdirs();
            }
            // resultUri is a plain file URI that only the crop intent receives, while cameraUri is
            // the URI handed to the camera app.
            resultUri = Uri.fromFile(cameraFile);
            if (Build.VERSION.SDK_INT >= 24) {
                cameraUri = FileProvider.getUriForFile(this, "com.drareza.apputils.SxbbSelfFileProvider", cameraFile);
            } else {
                cameraUri = Uri.fromFile(cameraFile);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A camera result counts only with RESULT_OK. The avatar flow crops cameraUri into
        // resultUri, which is the same cameraFile; the certification flow uploads cameraFile
        // directly.
        if (requestCode == USERPIC_REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (!mIsIntentToUploadCertification) {

                cropImageUri(cameraUri, 640, 640, USERPIC_REQUEST_CODE_CUT);
            } else {
                uploadImgData();
            }
        } else if (requestCode == USERPIC_REQUEST_CODE_LOCAL) {
            // data is null when the album is cancelled, so nothing happens then.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    //裁剪到头像使用
                    if (!mIsIntentToUploadCertification) {
                        cropImageUri(uri, 640, 640, USERPIC_REQUEST_CODE_CUT);
                    } else {
                        //上传学历使用
                        cameraFile = uri2File(uri);
                        uploadImgData();
                    }
                }
            }

        } else if (requestCode == USERPIC_REQUEST_CODE_CUT) {
            // The cropped image is read from cameraFile, which the crop wrote through resultUri;
            // data is only used here as a sign that cropping was not cancelled.
            if (data != null) {
                uploadIcon();
            }
        }
    }

    /**
     * 将Uri转换成File对象
     *
     * @param uri 传入uri作为参数
     * @return 返回转换后的File对象
     */
    private File uri2File(Uri uri) {
        // Resolves the image's file path from MediaStore's DATA column. It returns null for a null
        // cursor, a missing column, an empty cursor or a null path, and the finally block closes
        // the cursor on every path after the query succeeds.
        String img_path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }
            // 最后根据索引值获取图片路径
            img_path = cursor.getString(column_index);
            if (img_path == null) {
                return null;
            }
            return new File(img_path);
        } finally {
            cursor.close();
        }
    }

    /**
     * 上传图片
     */
    public void uploadIcon() {
        // Does nothing when cameraFile is missing. It compresses the image to a new path and
        // uploads it under channel uicon, with Ts set to the current milliseconds and Token set to
        // the MD5 of that time plus a fixed string; on success the first returned URL goes to
        // updateAvatar.
        if (cameraFile != null && cameraFile.exists()) {
            mLoadingDialog = DialogFragmentHelper.showProgress(getSupportFragmentManager(),
                    "上传图片中，请稍后...", false);
            try {
                String path = CompressImageUtil.compressForSelect(
                        cameraFile.getAbsolutePath());
                File file = new File(path);
                String time = System.currentTimeMillis() + "";
                OkHttpClientManager.postAsyn(Url.UPLOADIMGS + "&Channel=uicon&Ts="
                                + time + "&Token=" + MD5.MD5Hash(time + "UPLOAD_TOKEN_SALT_PLACEHOLDER"),
                        "Filedata[]", file, new ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // The compressed copy is deleted after a failed upload as well as
                                // after a parsed response.
                                file.delete();
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onResponse(String response) {
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(
                                            response);
                                    file.delete();
                                    Log.i(TAG, "上传结果：" + response);
                                    int rs = jsonObject
                                            .getInt("rs");
                                    // The upload endpoint signals success with rs 0, unlike the
                                    // profile-update responses, which this screen checks against
                                    // rs 1.
                                    if (rs == 0) {
                                        JSONArray array = jsonObject
                                                .getJSONArray("urls");
                                        String avatar = array.get(0).toString();

                                        updateAvatar(avatar);

                                    } else {
                                        Toast.makeText(mContext,
                                                R.string.upload_fail, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                Toast.makeText(mContext, R.string.upload_fail,
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 认证
     */
    public void uploadImgData() {
        // Same steps as uploadIcon, but uploads under channel img and passes the returned URL to
        // updateCertification instead of updateAvatar.
        if (cameraFile != null && cameraFile.exists()) {
            mLoadingDialog = DialogFragmentHelper.showProgress(getSupportFragmentManager(),
                    "上传图片中，请稍后...", false);
            try {
                String path = CompressImageUtil.compressForSelect(
                        cameraFile.getAbsolutePath());
                File file = new File(path);
                String time = System.currentTimeMillis() + "";
                OkHttpClientManager.postAsyn(Url.UPLOADIMGS + "&Channel=img&Ts="
                                + time + "&Token=" + MD5.MD5Hash(time + "UPLOAD_TOKEN_SALT_PLACEHOLDER"),
                        "Filedata[]", file, new ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                file.delete();
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onResponse(String response) {
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(
                                            response);
                                    file.delete();
                                    Log.i(TAG, "上传结果：" + response);
                                    int rs = jsonObject
                                            .getInt("rs");
                                    if (rs == 0) {
                                        JSONArray array = jsonObject
                                                .getJSONArray("urls");
                                        String avatar = array.get(0).toString();
                                        updateCertification(avatar);
                                    } else {
                                        Toast.makeText(mContext,
                                                R.string.upload_fail, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                Toast.makeText(mContext, R.string.upload_fail,
                        Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * 从相片切出头像
     *
     * @param uri         源图片
     * @param outputX     输出宽度
     * @param outputY     输出高度
     * @param requestCode 请求码
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Asks a crop activity for a 1:1 region scaled to outputX by outputY, e.g. 640x640, and
        // written as JPEG to resultUri. With return-data false the image comes back in that file,
        // not as a bitmap in the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // the camera's picture is a FileProvider uri
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * On rs 1 the certificate URL is cached and the flag set to false, so changeCertification now
     * yields state 1 (pending). A CertificationEvent(true) is then posted and the screen closes.
     * Other results show the server's msg only when it is non-empty.
     */
    private void updateCertification(final String imgUrl) {
        InfoApi.updataCetification(imgUrl, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int rs = obj.getInt("rs");
                    if (rs == 1) {
                        PreferenceUtils.getInstance(InfoActivity.this).setCertificationUrl(imgUrl);
                        PreferenceUtils.getInstance(InfoActivity.this).setCertificated(false);
                        changeCertificatedUIState(1);

                        EventBus.getDefault().post(new CertificationEvent(true));
                        ToastUtils.showShort(InfoActivity.this,"提交成功");
                        finish();
                    } else {
                        if (!obj.getString("msg").equals("")) {
                            Toast.makeText(mContext, obj.getString("msg"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * On rs 1 this caches the new icon URL, plus a blurred variant that is the same URL with a
     * fixed suffix, and reloads the avatar view. The UpdateInfoEvent it posts also reaches this
     * activity's own subscriber, which reruns initView.
     */
    private void updateAvatar(final String avatar) {
        InfoApi.updateUserAvatar(avatar, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int rs = obj.getInt("rs");
                    if (rs == 1) {
                        PreferenceUtils.getInstance(mContext).setUserIcon(avatar);
                        PreferenceUtils.getInstance(mContext).setUserIconBlur(avatar + "@35-20bl");
                        ImageLoader.getInstance().displayImage(
                                PreferenceUtils.getInstance(mContext).getUserIcon(), iv_avatar,
                                ImageOptions.getAvatarOptions());

                        // 修改头像成功后发送EventBus事件
                        EventBus.getDefault().post(new UpdateInfoEvent());
                        Toast.makeText(mContext, R.string.modify_success,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (!obj.getString("msg").equals("")) {
                            Toast.makeText(mContext, obj.getString("msg"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Any logout closes this screen, whatever it is showing.
     */
    @Subscribe
    public void onLogOutAction(LogOutAction event) {
        finish();
    }

    /**
     * After a school is chosen, this shows the cached names and requests the school list for that
     * name; the raw response is cached in ACache under "MapCenter", and failures are only logged.
     */
    @Subscribe
    public void onEventMainThread(UpdateSchoolEvent event) {
        tv_university.setText(PreferenceUtils.getInstance(mContext).getUname());
        tv_college.setText(PreferenceUtils.getInstance(mContext).getCname());
        Map<String, String> params = new HashMap<>();
        params.put("wd", PreferenceUtils.getInstance(this).getUname());
        params.put("xztoken", PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN());
        OkHttpClientManager.postAsyn(Url.GET_SCHOOL_LIST, params, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                ACache.get(InfoActivity.this).put("MapCenter", response);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(UpdateInfoEvent event) {
        // Re-reads every profile field and the certification state from preferences.
        initView();
    }


    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial only shows a toast; the picker is not opened.
        Toast.makeText(this, getString(R.string.ask_permission_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The picker is retried only when every requested permission was granted: two for the
        // camera, one for the album. Example: granting only the camera under code 100 gives size
        // 1, so the error toast is shown.
        if (requestCode == REQUEST_CODE_CAMERA_AND_EXTERNAL_STORAGE && perms.size() == 2) {
            selectPicFromCamera();
        } else if (requestCode == REQUEST_EXTERNAL_STORAGE && perms.size() == 1) {
            selectPicFromAlbum();
        } else {
            Toast.makeText(this, getString(R.string.ask_permission_error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public String getActivityName() {
        // The same TAG is reused as the activity name.
        return TAG;
    }
}
