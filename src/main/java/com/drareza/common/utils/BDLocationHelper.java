/*
 * Wraps a location client as a process-wide singleton that takes one position fix per request.
 * getInstance builds and configures the client once, using the application context. locate stores
 * the listener and starts the client. onReceiveLocation forwards the coordinates only for
 * successful fix types, and then stops the client, so each locate call gives at most one callback.
 */
package com.drareza.common.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationHelper implements BDLocationListener {
    private LocationClient mLocationClient;
    private Context mContext;
    private OnLocationListener mOnLocationListener;
    /**
     * Shared by every caller, so the listener and client state are global to the process.
     */
    private static BDLocationHelper mBDLocationHelper;

    private BDLocationHelper(Context context) {
        this.mContext = context;
        initLocationClient();
    }

    public static BDLocationHelper getInstance(Context context) {
        if (mBDLocationHelper == null) {
            synchronized (BDLocationHelper.class) {
                if (mBDLocationHelper == null) {
                    // The application context is kept instead of the caller's, so the singleton
                    // holds no activity.
                    mBDLocationHelper = new BDLocationHelper(context.getApplicationContext());
                }
            }
        }
        return mBDLocationHelper;
    }

    private void initLocationClient() {
        mLocationClient = new LocationClient(mContext);
        // 注册监听函数
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 返回百度经纬度坐标
        option.setCoorType("bd09ll");
        // 0 表示只定位一次
        option.setScanSpan(0);
        option.setIsNeedAddress(false);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);// 设置locationClientOption
    }

    /**
     * 开始定位
     */
    public void locate(OnLocationListener onLocationListener) {
        // Each call replaces the previous listener, so only the latest caller receives the next
        // result.
        this.mOnLocationListener = onLocationListener;
        mLocationClient.start();
    }

    /**
     * 收到定位结果
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        int locType = location.getLocType();// 获取定位结果类型
        // Only GPS, network, offline and cached fixes count as success. Any other type is dropped,
        // and the listener is not told that the attempt failed.
        boolean located = locType == BDLocation.TypeGpsLocation
                || locType == BDLocation.TypeNetWorkLocation
                || locType == BDLocation.TypeOffLineLocation
                || locType == BDLocation.TypeCacheLocation;
        if (mOnLocationListener != null && located) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            mOnLocationListener.onLocateFinished(latitude, longitude);
        }
        // The client is stopped after every result, successful or not, so another attempt needs a
        // new locate call.
        mLocationClient.stop();
    }

    public interface OnLocationListener {
        void onLocateFinished(double latitude, double longitude);
    }
}
