/*
 * Lets the user photograph a problem or pick album images, then posts them and submits a question
 * that refers to them. A tap on the photo view opens a bottom popup whose camera and album entries
 * first check permissions; when those permissions come back granted, the same entry runs again.
 * Camera shots arrive in onActivityResult and album picks arrive as an EventBus list; both replace
 * mImageItemList, then either start login or call uploadImg. uploadImg posts the files, stores the
 * returned URLs in imgs and chains to addQuestionV2, whose success opens the question detail page
 * and posts FirstAskQuestionSuccessEvent. mImageItemList and imgs carry state across these
 * asynchronous steps and activity results.
 */
package com.drareza.home;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.example.lpermission.PermissionHelper;
import com.example.lpermission.impl.PermissionsCallback;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.LoginActivity;
import com.drareza.base.RxPermissionHelper;
import com.drareza.base.component.dialogfragment.CommonDialogFragment;
import com.drareza.base.component.dialogfragment.DialogFragmentHelper;
import com.drareza.base.component.fragment.BaseAppFragment;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.multiphotopicker.model.ImageItem;
import com.drareza.base.views.multiphotopicker.view.ImageBucketChooseActivity;
import com.drareza.common.event.FirstAskQuestionSuccessEvent;
import com.drareza.common.utils.MD5;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.help.QuestionActivity;
import com.drareza.question.details.QuestionDelegateActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TakePictureFragment extends BaseAppFragment implements View.OnClickListener, PermissionsCallback {

    /**
     * 标记
     */
    private static final String TAG = "TakePictureFragment";
    /**
     * 请求权限的requestCode
     */
    private static final int REQUEST_CODE_EXTERNAL_STORAGE = 101;
    /**
     * Passed to PermissionHelper and compared in onPermissionsGranted, together with the size of
     * the granted list, to decide whether to retry the camera or the album entry.
     */
    private static final int REQUEST_CODE_CAMERA_AND_EXTERNAL_STORAGE = 100;
    /**
     * 获取头像
     */
    private static final int USERPIC_REQUEST_CODE_CAMERA = 10; // 相机
    private static final int USERPIC_REQUEST_CODE_LOCAL = 11; //本地相册
    private static final int USERPIC_REQUEST_CODE_CUT = 12; //传送调整后的图片

    /**
     * Sets the initial capacity of mImageItemList and is passed to the album chooser as
     * "can_add_image_size".
     */
    private static final int MAX_IMAGE_NUMBER = 4;

    /**
     * 提问的到期时间 即24h
     */
    private static final long DEFAULT_DISTANCE = 24 * 60 * 60 * 1000;

    /**
     * When login returns RESULT_OK, onActivityResult continues with the images already kept in
     * mImageItemList.
     */
    private static final int REQUEST_CODE_LOGIN = 20;

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * popwindow弹窗
     */
    private PopupWindow pop = null;

    /**
     * Root of the popup layout; it also serves as the anchor for showAtLocation.
     */
    private View view;

    @BindView(R.id.rl_take_picture)
    RelativeLayout rl_first;
    @BindView(R.id.topbar)
    TopBar topBar;
    private RelativeLayout rl_content;
    private LinearLayout ll_content;
    @BindView(R.id.iv_photo)
    ImageView iv_picture;
    private TextView tv_photo;
    private TextView tv_album;
    private TextView tv_cancel;
    /**
     * 拍照图片
     */
    private File cameraFile;
    private Uri imgUri;
    //存储上传的图片，在提问问题时使用
    private List<ImageItem> mImageItemList = new ArrayList<ImageItem>(MAX_IMAGE_NUMBER);

    /**
     * Stays empty until an upload succeeds, so a question asked without images sends an empty
     * "imgs" value.
     */
    private String imgs = "";
    private String sign;
    private CommonDialogFragment mAddQuestionLoading;
    private ProgressDialog pd;
    /**
     * Set from the "id" of a successful add-question response and used to build the detail page
     * URL.
     */
    private String mQuestionId;

    @Override
    protected int getContentViewId() {
        return R.layout.frag_take_picture;
    }

    @Override
    protected void init() {
        // The host activity; initSelectPhotoPop casts this to Activity to reach its layout
        // inflater.
        mContext = getActivity();
        initTopBar();
        initProgressDialog();
        initSelectPhotoPop();//初始化拍照上传头像的弹窗
        //注册EventBus
        EventBus.getDefault().register(this);
        // Only the photo view opens the popup; the popup's own views are wired in
        // initSelectPhotoPop.
        iv_picture.setOnClickListener(this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Pairs with the register call in init, so album picks stop arriving once the view is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    //初始化顶部标题栏
    private void initTopBar() {
        topBar.setTvTitle(getActivity().getResources().getString(R.string.app_name_text));
    }

    private void initProgressDialog() {
        // Shown only while images are uploading; addQuestionV2 uses a separate dialog fragment.
        pd = new ProgressDialog(mContext, R.style.Translucent_NoTitle);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(getResources().getString(R.string.message_upload_picture));
    }

    /**
     * 初始化拍照上传头像的弹窗
     */
    private void initSelectPhotoPop() {
        // Built once and reused; each onClick branch for a popup entry dismisses it before acting.
        pop = new PopupWindow(mContext);
        view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_modify_avatar, null);
        rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        tv_album = (TextView) view.findViewById(R.id.tv_album);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        // rl_content fills the popup area around the menu, so a tap outside the menu dismisses it
        // through onClick.
        rl_content.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        // Outside touches are not handled by the window itself; closing is left to rl_content and
        // the cancel entry.
        pop.setOutsideTouchable(false);
        pop.setContentView(view);
    }

    /**
     * 弹出拍照上传头像的弹窗
     * 前提：判断是否存在SD卡
     */
    private void showSelectPhotoPop() {
        // 判断SD卡是否已挂载
        String storageState = Environment.getExternalStorageState();
        // Without mounted external storage the popup is not shown and a long toast is displayed
        // instead.
        if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, R.string.no_sd_card,
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            // Slides ll_content up from one full height of itself below its place to its final
            // position over 300 ms.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(300);
            ll_content.setVisibility(View.VISIBLE);
            ll_content.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles both the photo view and the popup entries; the camera and album entries close
        // the popup first, then start their flow.
        switch (view.getId()) {
            case R.id.iv_photo:
                showSelectPhotoPop();
                break;
            case R.id.rl_content:
                pop.dismiss();
                break;
            case R.id.tv_album:
                pop.dismiss();
                selectPicFromAlbum();
                break;
            case R.id.tv_cancel:
                pop.dismiss();
                break;
            case R.id.tv_photo:
                pop.dismiss();
                selectPicFromCamera();
                break;
            default:
                break;
        }

    }

    /**
     * 相机拍摄照片并上传
     */
    public void selectPicFromCamera() {
        // The camera needs both permissions; if either is missing both are requested, and
        // onPermissionsGranted calls this method again only when both come back.
        if (RxPermissionHelper.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //有权限，照相
            createFileAndUri();
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, imgUri), USERPIC_REQUEST_CODE_CAMERA);
        } else {
            //没有权限，动态申请
            PermissionHelper.requestPermissions(this, null, REQUEST_CODE_CAMERA_AND_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
    }

    /**
     * 创建file对象，便于页面跳转使用
     */
    public void createFileAndUri() {
        // The file and Uri are made only while cameraFile is null, so later captures in the same
        // fragment instance reuse the same path, named "sxbb" plus the current milliseconds plus
        // ".jpg" under the "/sxbb/image" cache directory.
        if (cameraFile == null) {
            // 用于保存调用相机拍照后所生成的文件
            cameraFile = new File(StorageUtils.getOwnCacheDirectory(
                    mContext, "/sxbb/image"), "sxbb" + System.currentTimeMillis() + ".jpg");
            if (!cameraFile.exists()) {
                // Creates the parent directories so the camera app has a place to write the output
                // file.
                cameraFile.getParentFile().mkdirs();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //在7.0上以上的版本uri应该是一个content资源
                imgUri = FileProvider.getUriForFile(mContext, "com.drareza.apputils.SxbbSelfFileProvider", cameraFile);
            } else {
                imgUri = Uri.fromFile(cameraFile);// 从File中获取Uri
            }
        }
    }

    /**
     * 从相册获取
     */
    //请求读写SD卡权限的操作
    public void selectPicFromAlbum() {
        // The chooser is started without waiting for a result; the chosen images come back through
        // onEventMainThread.
        if (RxPermissionHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //有权限，打开相册
            Intent intent = new Intent(mContext,
                    ImageBucketChooseActivity.class);
            intent.putExtra("can_add_image_size",
                    MAX_IMAGE_NUMBER);
            startActivity(intent);
        } else {
            //没有权限，动态申请
            PermissionHelper.requestPermissions(this, null, REQUEST_CODE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 上传图片
     */
    private void uploadImg() {
        // With at least one image the upload runs first and the question follows; with none the
        // question is submitted directly, using imgs as it currently is.
        if (mImageItemList != null && mImageItemList.size() > 0) {
            pd.show();
            // The same timestamp goes into Ts and into the MD5 Token, which hashes it with a fixed
            // suffix.
            String timestamp_ = System.currentTimeMillis() + "";
            List<File> images = new ArrayList<File>();
            for (ImageItem item : mImageItemList) {
                // Each ImageItem becomes a File from its sourcePath; all files are sent under the
                // multipart field "Filedata[]".
                images.add(new File(item.sourcePath));
            }
            OkHttpClientManager.postAsyn(Url.UPLOADIMGS + "&Channel=img&Ts=" + timestamp_ + "&Token="
                    + MD5.MD5Hash(timestamp_ + "YOUR_UPLOAD_TOKEN_SALT"), "Filedata[]", images,
                    new OkHttpClientManager.ResultCallback<String>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            // On failure only the dialog is closed; imgs stays unchanged and no
                            // question is submitted.
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                // Closed before parsing, so the dialog also goes away when the
                                // response is not valid JSON.
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                                JSONObject jsonObject = new JSONObject(response);
                                // An "rs" of 0 means success; "urls" is stored as the server
                                // returned it and then sent as the "imgs" parameter.
                                if (jsonObject.getInt("rs") == 0) {
                                    imgs = jsonObject.getString("urls");
                                    addQuestionV2();
                                } else {
                                    Toast.makeText(mContext,
                                            R.string.upload_fail,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            //直接进行提问
            addQuestionV2();
        }
    }

    private void addQuestionV2() {
        // Closed in both callbacks below, whether the request fails or returns any response.
        mAddQuestionLoading = DialogFragmentHelper.showProgress(getFragmentManager(), "正在提交问题", true);
        // The sign is "freeask_" followed by the MD5 of the current milliseconds joined to the
        // stored token.
        sign = "freeask_" + MD5.MD5Hash(System.currentTimeMillis() + PreferenceUtils.getInstance(mContext).getXZTOKEN());
        // The expire value is DEFAULT_DISTANCE in seconds: 24 × 60 × 60 × 1000 = 86,400,000 ms,
        // divided by 1000, gives "86400".
        OkHttpClientManager.postAsyn(Url.ADDQUESTION_V2, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),//user_token
                new OkHttpClientManager.Param("question", null),
                new OkHttpClientManager.Param("channel", "1"),
                new OkHttpClientManager.Param("imgs", imgs),
                new OkHttpClientManager.Param("ucode", PreferenceUtils.getInstance(mContext).getUcode()),
                new OkHttpClientManager.Param("sign", sign),
                new OkHttpClientManager.Param("ccode", PreferenceUtils.getInstance(mContext).getCcode()),
                new OkHttpClientManager.Param("expire", "" + DEFAULT_DISTANCE / 1000),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
        }, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                mAddQuestionLoading.dismiss();
            }

            @Override
            public void onResponse(String response) {
                mAddQuestionLoading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A "status" of 1 means success and carries the new question "id"; any other
                    // status shows the server's "msg" as a toast.
                    if (jsonObject.getInt("status") == 1) {
                        mQuestionId = jsonObject.getString("id");
                        Log.d(TAG, mQuestionId);
                        doAddQuestionSuccess();
                    } else {
                        Toast.makeText(mContext, jsonObject.getString("msg"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void doAddQuestionSuccess() {
        // Opens the detail page for the new question, passing the id, token, app version, location
        // and first=1 in the URL.
        startActivity(new Intent(mContext,
                QuestionDelegateActivity.class)
                .putExtra(
                        "url",
                        Url.APPASKDETAILTOASKER + "&id=" + mQuestionId
                                + "&version=" + App.getVersionCode() + "&myToken="
                                + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&first=1"
                                + "&version=" + App.getVersionCode()
                                + "&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&latitude="
                                + PreferenceUtils.getInstance(mContext).getLatitude() + "&longitude="
                                + PreferenceUtils.getInstance(mContext).getLongitude()));
        // Sets the stored question description to a single space, then announces the successful
        // question to EventBus subscribers.
        PreferenceUtils.getInstance(mContext).setQuestionDesc(" ");
        //通知提问成功
        EventBus.getDefault().post(new FirstAskQuestionSuccessEvent());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, whether for the camera or for the album, shows the same toast.
        Toast.makeText(mContext, getString(R.string.ask_permission_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The entry is retried only when the full set is granted: two permissions for the camera
        // code, one for the album code; a partial grant shows the error toast.
        if (requestCode == REQUEST_CODE_CAMERA_AND_EXTERNAL_STORAGE && perms.size() == 2) {
            //两个权限都已通过
            selectPicFromCamera();
        } else if (requestCode == REQUEST_CODE_EXTERNAL_STORAGE && perms.size() == 1) {
            //读写权限已通过
            selectPicFromAlbum();
        } else {
            Toast.makeText(mContext, getString(R.string.ask_permission_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理拍照结果与登录结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK capture whose file exists is used; the single shot replaces any earlier
        // selection in the list.
        if (requestCode == USERPIC_REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (cameraFile != null && cameraFile.exists()) {
                if (cameraFile != null && cameraFile.exists()) {
                    ImageItem item = new ImageItem();
                    item.sourcePath = cameraFile.getAbsolutePath();
                    mImageItemList.clear();
                    mImageItemList.add(item);
                    // Without a login the list is kept and the flow resumes in the
                    // REQUEST_CODE_LOGIN branch; a logged-in user uploads at once.
                    if (!App.isLogin()) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
                    } else {
                        uploadImg();
                    }
                }

            }
        } else if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            //新用户直接上传提问，否则进入提问页面
            if (PreferenceUtils.getInstance(mContext).isNew()) {
                // A new user submits at once; otherwise the stored paths are copied into a String
                // array and passed to QuestionActivity as "image_paths".
                uploadImg();
            } else {
                String[] paths = new String[mImageItemList.size()];
                for (int i = 0; i < mImageItemList.size(); i++) {
                    paths[i] = mImageItemList.get(i).sourcePath;
                }
                startActivity(new Intent(mContext, QuestionActivity.class).putExtra("image_paths", paths));
            }
        }
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<ImageItem> data) {
        // Runs on the main thread for each posted ArrayList of ImageItem; the picked images
        // replace the current list, then follow the same login-or-upload choice as a camera shot.
        mImageItemList.clear();
        mImageItemList.addAll(data);
        if (!App.isLogin()) {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
        } else {
            uploadImg();
        }
    }

    @Override
    public String getFragmentName() {
        // Returns the same tag used for log output.
        return TAG;
    }
}
