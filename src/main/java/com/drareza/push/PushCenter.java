/*
 * Picks one vendor push handler by phone brand and forwards each start, stop, alias and tag call
 * to it, supplying the stored context. It registers itself as the handler's client, so tokens the
 * handler reports arrive in onReceivePushToken and are uploaded to the TIM backend with the
 * handler's business id. onAppCreate must run first in the main process, since it alone sets
 * mPushHandler and the other methods dereference it.
 */
package com.drareza.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.push.base.TagsUtil;
import com.drareza.push.base.ThirdPushHandler;
import com.drareza.push.hw.HuaweiPushHandler;
import com.drareza.push.meizu.MeizuPushHandler;
import com.drareza.push.oppo.OppoPushHandler;
import com.drareza.push.vivo.VivoPushHandler;
import com.drareza.push.xm.XmPushHandler;
import com.drareza.tim.SxbbTimManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.utils.IMFunc;

import java.util.List;

public class PushCenter implements ThirdPushHandler.ThirdPushHandlerClient {
    public enum DEVICE {
        EMUI, // 华为手机
        MIUI, // 小米手机
        OTHER // 其它手机
    }

    private static final String TAG = "PushHelper";
    private static PushCenter sInstance;
    private String mThirdPushToken;


    private Context mContext;
    /**
     * Defaults to MIUI; setDevice changes it, but the brand selection in onAppCreate does not read
     * it.
     */
    private static DEVICE device = DEVICE.MIUI;
    private ThirdPushHandler mPushHandler;

    private PushCenter() {
    }

    private static DEVICE getDevice() {
        return device;
    }

    public static void setDevice(DEVICE device) {
        PushCenter.device = device;
    }

    public static PushCenter getInstance() {
        if (sInstance == null) {
            synchronized (PushCenter.class) {
                if (sInstance == null) {
                    sInstance = new PushCenter();
                }
            }
        }
        return sInstance;
    }

    private PreferenceUtils getPreferenceUtils() {
        return PreferenceUtils.getInstance(mContext);
    }

    public void onAppCreate(Context mContext) {
        // In any other process the method returns early, leaving mPushHandler null there.
        if (!SessionWrapper.isMainProcess(mContext.getApplicationContext())) {
            return;
        }
        this.mContext = mContext.getApplicationContext();

        //按手机品牌创建厂商推送处理器
        if (IMFunc.isBrandHuawei()){
            // Brands are tested in the order Huawei, Meizu, Vivo, Oppo; a phone matching none of
            // them falls back to the Xiaomi handler.
            mPushHandler = HuaweiPushHandler.getInstance();
            Log.e(TAG, "PushHelper: 启动华为服务");
        }else if (MzSystemUtils.isBrandMeizu(this.mContext)) {
            mPushHandler = MeizuPushHandler.getInstance();
        } else if (IMFunc.isBrandVivo()){
            mPushHandler = VivoPushHandler.getInstance();
        }else if (IMFunc.isBrandOppo()){
            mPushHandler = OppoPushHandler.getInstance();
        } else {
            mPushHandler = XmPushHandler.getInstance();
            Log.e(TAG, "PushHelper: 启动小米服务");
        }

        // Registering first means a token the handler produces during its onAppCreate already has
        // a client to report to.
        mPushHandler.setHandlerClient(this);
        //执行推送的初始化
        mPushHandler.onAppCreate(mContext);
    }

    /**
     * 启动第三方推送服务
     *
     * @param mContext Context
     */
    public void startService(Context mContext) {
        // Replaces the application context set in onAppCreate with the one passed here, which the
        // later alias and tag calls use.
        this.mContext = mContext;
        // Only a stored value of 1 starts the service; any other value stops it and skips the
        // alias and tag setup.
        if (PreferenceUtils.getInstance(mContext).getMessageEnable() == 1) {
            mPushHandler.startService(this.mContext);
        } else {
            stopService();
            return;
        }

        _initAliasTags();
    }

    /**
     * 初始化推送的别名和标签
     */
    private void _initAliasTags() {
        setAlias();
        // getTags also unsubscribes the old-format Xiaomi tags before returning the new list.
        addTags(TagsUtil.getTags(mContext));
    }

    /**
     * 停止第三方推送服务
     */
    public void stopService() {
        mPushHandler.stopService(mContext);
    }

    //-------------------------------------------推送别名和标签-------------------------------------------//


    public void setAlias() {
        mPushHandler.setAlias(mContext, TagsUtil.getAlias(mContext));
    }

    public void unsetAlias() {
        mPushHandler.unsetAlias(mContext, TagsUtil.getAlias(mContext));
    }

    public void addTags(List<String> tags) {
        mPushHandler.addTags(mContext, tags);
    }

    public void removeTags(List<String> tags) {
        mPushHandler.removeTags(mContext, tags);
    }

    public void addTag(String tag) {
        mPushHandler.addTag(mContext, tag);
    }

    public void removeTag(String tag) {
        mPushHandler.removeTag(mContext, tag);
    }

    /**
     * 注销时，删除别名和标签
     */
    public void cleanAll() {
        // Reads the alias and tags from preferences at call time, so it must run before the uid
        // and profile values change in order to remove the same ones that were set.
        mPushHandler.unsetAlias(mContext, TagsUtil.getAlias(mContext));
        mPushHandler.removeTags(mContext, TagsUtil.getTags(mContext));
    }

    //-------------------------------------------推送token-------------------------------------------//

    @Override
    public void onReceivePushToken(String pushToken) {
        // Kept so pushTokenToTIM can be called again later with the same token.
        mThirdPushToken = pushToken;
        pushTokenToTIM();
    }

    /**
     * 上传设置token到TIM后台
     */
    public void pushTokenToTIM() {

        String thirdToken = mThirdPushToken;
        // With no token yet, nothing is uploaded and the call only logs.
        if (TextUtils.isEmpty(thirdToken)) {
            QLog.i(TAG, "setPushTokenToTIM third token is empty");
            return;
        }

        // Pairs the token with the business id of the vendor handler chosen in onAppCreate.
        long busiId = mPushHandler.getBussId();
        TIMOfflinePushToken param = new TIMOfflinePushToken(busiId, thirdToken);
        SxbbTimManager.getInstance().uploadPushToken(param);

    }

    @Override
    public String toString() {
        // Builds a multi-line summary of the active handler for debugging; it throws if
        // onAppCreate has not set a handler.
        return String.format(                "class:%s\nBussId=%d\nAppId=%s\nAppKey=%s\nToken=" + "%s\nsupport" + "=%s\nerror=%s\n",                mPushHandler.getClass().getSimpleName(), mPushHandler.getBussId(), mPushHandler.getAppId(),                mPushHandler.getAppKey(), mThirdPushToken, mPushHandler.isSupportPush() + "",                mPushHandler.getErrorMessage());
    }
}
