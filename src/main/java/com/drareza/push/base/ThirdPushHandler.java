package com.drareza.push.base;

import android.content.Context;

import java.util.List;

/**
 * 第三方，所需要的客服端处理
 */
public abstract class ThirdPushHandler {
    /**
     * Set by PushCenter. It stays null until setHandlerClient is called.
     */
    protected ThirdPushHandlerClient handlerClient;
    /**
     * Only stored here. PushCenter.toString reports it.
     */
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ThirdPushHandlerClient getHandlerClient() {
        return handlerClient;
    }

    public void setHandlerClient(ThirdPushHandlerClient handlerClient) {
        this.handlerClient = handlerClient;
    }

    /**
     * 第三方推送服务生成的token回调接口，子类负责调用
     *
     * @param token String
     */
    public void didReceivePushToken(String token) {
        // A token received with no client set is dropped, not queued.
        if (handlerClient != null) {
            this.handlerClient.onReceivePushToken(token);
        }
    }

    /**
     * 应用创建时，初始化三方推送
     *
     * @param mContext Context
     */
    public abstract void onAppCreate(Context mContext);

    /**
     * 开启三方推送服务
     *
     * @param mContext Context
     */
    public abstract void startService(Context mContext);

    /**
     * 停止三方服务
     *
     * @param mContext Context
     */
    public abstract void stopService(Context mContext);

    //-------------------------------------------推送设置-------------------------------------------//


    /**
     * 设置别名
     *
     * @param mContext Context
     * @param alias    String
     */
    public abstract void setAlias(Context mContext, String alias);

    /**
     * 移除别名
     *
     * @param mContext Context
     * @param alias    String
     */
    public abstract void unsetAlias(Context mContext, String alias);

    /**
     * 添加标签
     *
     * @param mContext Context
     * @param tags     List<String>
     */
    public abstract void addTags(Context mContext, List<String> tags);

    /**
     * 移除标签
     *
     * @param mContext Context
     * @param tags     List<String>
     */
    public abstract void removeTags(Context mContext, List<String> tags);

    /**
     * 增加标签
     *
     * @param mContext Context
     * @param tag      String
     */
    public abstract void addTag(Context mContext, String tag);

    /**
     * 移除标签
     *
     * @param mContext Context
     * @param tag      String
     */
    public abstract void removeTag(Context mContext, String tag);

    //---------------------------------------接口------------------------------------------------------//

    /**
     * 第三方推送申请的业务号，TIM申请配置
     *
     * @return long
     */
    public abstract long getBussId();

    /**
     * 第三方推送申请的AppId
     *
     * @return String
     */
    public abstract String getAppId();

    /**
     * 第三方推送申请的AppKey
     *
     * @return String
     */
    public abstract String getAppKey();

    /**
     * 真实推送是否支持
     *
     * @return boolean
     */
    public boolean isSupportPush() {
        // The default is true. Subclasses may override it to report that vendor push is
        // unavailable.
        return true;
    }

    /**
     * 第三方推送处理的回调
     */
    public interface ThirdPushHandlerClient {
        /**
         * 获取第三方推送Token
         *
         * @param token String
         */
        void onReceivePushToken(String token);

    }
}
