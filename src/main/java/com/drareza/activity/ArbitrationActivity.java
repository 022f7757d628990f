/*
 * Builds an arbitration request for the question whose id comes from the "questionId" intent
 * extra. The request is made of toggleable reason labels, free text, and up to four photos from
 * the camera or an album picker. mDataList is shared by the grid adapter, the EventBus album
 * callback and the camera result. On submit, uploadImg first uploads any photos as multipart,
 * keeps the returned "urls" string in imgs, and only then calls submit. A response with rs 0 makes
 * submit post UpdateWebEvent and close the screen. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.drareza.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lpermission.PermissionHelper;
import com.example.lpermission.impl.PermissionsCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.base.RxPermissionHelper;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.multiphotopicker.model.ImageItem;
import com.drareza.base.views.multiphotopicker.view.ImageBucketChooseActivity;
import com.drareza.common.event.UpdateWebEvent;
import com.drareza.common.utils.ImageOptions;
import com.drareza.common.utils.MD5;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ArbitrationActivity extends BaseActivity implements View.OnClickListener, PermissionsCallback {

    private static final String TAG = "ArbitrationActivity";
    /**
     * This is the maximum number of photos. It caps the grid size and the remaining slots passed
     * to the picker.
     */
    private static final int IMAGE_COUNT = 4;
    /**
     * Permission request codes are kept separate from the activity-result codes 10 and 11.
     */
    private static final int REQUEST_CODE_CAMERA_AND_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_CODE_EXTERNAL_STORAGE = 2;

    private Context mContext;
    private TextView tv_reason_1;
    private TextView tv_reason_2;
    private TextView tv_reason_3;
    private TextView tv_submit;
    private GridView gv_picture;
    private EditText et_content;
    private ImageView iv_back;
    /**
     * A new file is assigned each time the camera option is tapped. onActivityResult reads it
     * after the capture returns.
     */
    private File cameraFile;
    private PopupWindow pop = null;
    /** 提问ID */
    private String questionId;
    private String channel_question;
    /** 拍摄图片 */
    public static final int USERPIC_REQUEST_CODE_CAMERA = 10;
    /** 本地图片 */
    public static final int USERPIC_REQUEST_CODE_LOCAL = 11;
    private ImageAdapter imageAdapter;
    private RelativeLayout rl_content;
    private LinearLayout ll_content;
    private TextView tv_photo;
    private TextView tv_album;
    private TextView tv_cancel;
    private View view;
    private int red;
    /**
     * Holds the picked photos in display order. The grid shows one cell per entry plus a trailing
     * add cell.
     */
    public List<ImageItem> mDataList = new ArrayList<ImageItem>();
    /**
     * Stays empty when there are no photos. Otherwise it holds the "urls" value returned by the
     * upload.
     */
    private String imgs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        questionId = getIntent().getStringExtra("questionId");
        setContentView(R.layout.acy_arbitration);
        TintBarUtils.setStatusBarTint(this);
        // Registration is needed so that onEventMainThread receives ArrayList<ImageItem> events.
        EventBus.getDefault().register(this);
        findView();
        init();
    }

    // 添加照片弹窗初始化
    private void initAddphotoview() {
        pop = new PopupWindow(mContext);
        // Inflates the three-option sheet: camera, album and cancel. Tapping its outer layout
        // dismisses it.
        view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_modify_avatar, null);
        rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        tv_album = (TextView) view.findViewById(R.id.tv_album);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        rl_content.setOnClickListener(this);
        ll_content.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹窗宽度
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹窗高度
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);// 获取焦点
        pop.setOutsideTouchable(false);
        pop.setContentView(view);
    }

    private void findView() {
        tv_reason_1 = (TextView) findViewById(R.id.tv_reason_1);
        tv_reason_2 = (TextView) findViewById(R.id.tv_reason_2);
        tv_reason_3 = (TextView) findViewById(R.id.tv_reason_3);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        gv_picture = (GridView) findViewById(R.id.gv_picture);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_reason_1.setOnClickListener(this);
        tv_reason_2.setOnClickListener(this);
        tv_reason_3.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    private void init() {
        initAddphotoview();
        // A transparent selector removes the grid's press highlight.
        gv_picture.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new ImageAdapter(ArbitrationActivity.this);
        gv_picture.setAdapter(imageAdapter);
    }

    /**
     * Appends the received photos to the existing list. The grid is then invalidated so every cell
     * is rebuilt with the new count.
     */
    @Subscribe
    public void onEventMainThread(ArrayList<ImageItem> list) {
        mDataList.addAll(list);
        imageAdapter.notifyDataSetInvalidated();
    }

    private void uploadImg() {
        // With no photos, the arbitration is submitted directly and imgs stays empty.
        if (mDataList.size() != 0) {
            // The millisecond timestamp is sent both as the Ts parameter and inside the MD5 token,
            // which hashes ts followed by a fixed string.
            String ts = System.currentTimeMillis() + "";
            List<File> files = new ArrayList<File>();
            for (ImageItem item : mDataList) {
                files.add(new File(item.sourcePath));
            }
            // All photo files are sent under the single multipart field "Filedata[]".
            OkHttpClientManager.postAsyn(Url.UPLOADIMGS + "&Channel=" + "img" + "&Ts=" + ts + "&Token=" + MD5.MD5Hash(ts + "YOUR_UPLOAD_SECRET"), "Filedata[]", files, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request arg0, Exception e) {

                }

                @Override
                public void onResponse(String arg0) {
                    try {
                        JSONObject js = new JSONObject(arg0);
                        // rs 0 counts as success. The returned urls string is stored unchanged and
                        // then the form is submitted. Any other rs shows a toast and submits
                        // nothing.
                        if (js.getInt("rs") == 0) {
                            imgs = js.getString("urls");
                            submit();
                        } else {
                            Toast.makeText(mContext, R.string.upload_fail, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            submit();
        }
    }

    /**
     * 提交仲裁
     */
    private void submit() {
        // The selected reasons are joined in the order 1, 2, 3, followed by the free text, with no
        // separator. For example, reasons 1 and 3 plus the text "abc" give text1 + text3 + "abc".
        StringBuilder sb = new StringBuilder();
        if (tv_reason_1.isSelected()) {
            sb.append(tv_reason_1.getText().toString());
        }
        if (tv_reason_2.isSelected()) {
            sb.append(tv_reason_2.getText().toString());
        }
        if (tv_reason_3.isSelected()) {
            sb.append(tv_reason_3.getText().toString());
        }
        if (!et_content.getText().toString().equals("")) {
            sb.append(et_content.getText().toString());
        }
        // Location and token are read from preferences when the request is sent.
        OkHttpClientManager.postAsyn(Url.ARBITRATION, new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("id", questionId),
                        new OkHttpClientManager.Param("content", sb.toString()), //仲裁原因
                        new OkHttpClientManager.Param("imgs", imgs), //仲裁图片
                        new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),//纬度
                        new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),//经度
                        new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                }, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String json) {
                        try {
                            JSONObject js = new JSONObject(json);
                            // Only rs 0 refreshes the web data and closes the screen. Any other
                            // value leaves the form open.
                            if (js.getInt("rs") == 0) {
                                //更新web数据
                                EventBus.getDefault().post(new UpdateWebEvent());
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_reason_1:
                // Each reason label toggles on its own, so any combination, including none, can be
                // chosen.
                tv_reason_1.setSelected(!tv_reason_1.isSelected());
                break;
            case R.id.tv_reason_2:
                tv_reason_2.setSelected(!tv_reason_2.isSelected());
                break;
            case R.id.tv_reason_3:
                tv_reason_3.setSelected(!tv_reason_3.isSelected());
                break;
            case R.id.tv_submit:
                // Submitting always starts with the upload step, which calls submit itself.
                uploadImg();
                break;
            case R.id.rl_content:
                pop.dismiss();
                break;
            case R.id.tv_album:
                selectPicFromAlbum();
                pop.dismiss();
                break;
            case R.id.tv_cancel:
                pop.dismiss();
                break;
            case R.id.tv_photo:
                // Each shot gets a unique timestamped file under the cache subfolder. The parent
                // folders are created so the camera has somewhere to write.
                cameraFile = new File(StorageUtils.getOwnCacheDirectory(mContext, "/sxbb/image"), "sxbb" + System.currentTimeMillis() + ".jpg");
                if (!cameraFile.exists()) {
                    cameraFile.getParentFile().mkdirs();
                }
                selectPicFromCamera();
                pop.dismiss();
                break;
        }
    }

    /**
     * Shows one cell per picked photo plus an add cell, until the photo limit is reached.
     */
    class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (mDataList != null) {
                // For example, 2 photos give 3 cells with the add cell last, while 4 photos give
                // exactly 4 cells and no add cell.
                return (mDataList.size() == IMAGE_COUNT) ? IMAGE_COUNT : mDataList.size() + 1;
            } else {
                return 1;
            }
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_image, parent, false);
                holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.iv_clear = (ImageView) convertView.findViewById(R.id.iv_clear);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The add cell is the one whose position equals the current photo count.
            if (isShowAddItem(position)) {
                holder.iv_clear.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_addpic_unfocused, holder.iv_image, ImageOptions.getCommonOptions());
                // Hides the keyboard, shows the sheet at the bottom, and slides its content up
                // from one full height below into place over 300 ms.
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyBoard();
                        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                        animation.setDuration(300);
                        ll_content.setVisibility(View.VISIBLE);
                        ll_content.startAnimation(animation);
                    }
                });
            } else {
                holder.iv_clear.setVisibility(View.VISIBLE);
                // Photos are loaded from their local source path as a file URI.
                ImageLoader.getInstance().displayImage("file://" + mDataList.get(position).sourcePath, holder.iv_image, ImageOptions.getCommonOptions());
                // An empty listener replaces any earlier one, because a recycled cell may still
                // carry the add cell's listener.
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
            return convertView;
        }

        private boolean isShowAddItem(int position) {
            int size = mDataList == null ? 0 : mDataList.size();
            return position == size;
        }

        class ViewHolder {
            ImageView iv_image;
            ImageView iv_clear;
        }
    }

    /**
     * 获取可添加的相片数
     */
    private int getAvailableSize() {
        // Clamps the count to 0 if the list has grown past the limit.
        int availSize = IMAGE_COUNT - mDataList.size();
        if (availSize >= 0) {
            return availSize;
        }
        return 0;
    }

    /**
     * 动态权限，相机权限和本地存储权限
     */
    public void selectPicFromCamera() {
        // Both permissions are required. If either is missing, they are requested, and
        // onPermissionsGranted calls this method again.
        if (RxPermissionHelper.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // EXTRA_OUTPUT makes the camera write the full image straight to cameraFile.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, USERPIC_REQUEST_CODE_CAMERA);
        } else {
            PermissionHelper.requestPermissions(this, REQUEST_CODE_CAMERA_AND_EXTERNAL_STORAGE, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * 动态权限，本地存储权限
     */
    private void selectPicFromAlbum() {
        if (RxPermissionHelper.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The picker receives the number of remaining slots under "can_add_image_size".
            startActivity(new Intent(this, ImageBucketChooseActivity.class).putExtra("can_add_image_size", getAvailableSize()));
        } else {
            PermissionHelper.requestPermissions(this, REQUEST_CODE_EXTERNAL_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo is added only if the capture file now exists, which a cancelled capture would
        // not create.
        if (requestCode == USERPIC_REQUEST_CODE_CAMERA) { // 调用相机拍照
            if (cameraFile != null && cameraFile.exists()) {
                ImageItem pic = new ImageItem();
                pic.sourcePath = cameraFile.getAbsolutePath();
                mDataList.add(pic);
            }
            imageAdapter.notifyDataSetInvalidated();
        } else if (requestCode == USERPIC_REQUEST_CODE_LOCAL) { // 直接从相册获取
            if (data != null) {
                data.getData();
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyBoard() {
        // The keyboard is hidden only when the window is not already in the hidden state and some
        // view has focus.
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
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
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, getString(R.string.ask_permission_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Retries only when every requested permission was granted: 2 for the camera and 1 for the
        // album. Any other outcome shows the error toast.
        if (requestCode == REQUEST_CODE_CAMERA_AND_EXTERNAL_STORAGE && perms.size() == 2) {
            selectPicFromCamera();
        } else if (requestCode == REQUEST_CODE_EXTERNAL_STORAGE && perms.size() == 1) {
            selectPicFromAlbum();
        } else {
            Toast.makeText(this, getString(R.string.ask_permission_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

}
