package com.bellator.haowawang.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务封装：一个应用共用一个 LocationClient，页面注册/注销监听并启动/停止定位
 */
public class LocationService {

    private final Object mLock = new Object();
    private final LocationClient mClient;
    private LocationClientOption mDefaultOption;

    public LocationService(Context context) {
        synchronized (mLock) {
            mClient = new LocationClient(context);
            mClient.setLocOption(getDefaultLocationClientOption());
        }
    }

    public void registerListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            mClient.registerLocationListener(listener);
        }
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            mClient.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数；正在定位时先停止，新参数在下次 start 时生效
     */
    public void setLocationOption(LocationClientOption option) {
        if (option != null) {
            synchronized (mLock) {
                if (mClient.isStarted()) {
                    mClient.stop();
                }
                mClient.setLocOption(option);
            }
        }
    }

    /**
     * 当前使用的定位参数
     */
    public LocationClientOption getOption() {
        return mClient.getLocOption();
    }

    /**
     * 默认参数：高精度、百度经纬度坐标、3秒定位一次、需要地址、打开GPS
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (mDefaultOption == null) {
            mDefaultOption = new LocationClientOption();
            mDefaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mDefaultOption.setCoorType("bd09ll");
            mDefaultOption.setScanSpan(3000);
            mDefaultOption.setIsNeedAddress(true);
            mDefaultOption.setOpenGps(true);
        }
        return mDefaultOption;
    }

    /**
     * 是否为有效定位：GPS、网络或离线定位的结果；失败的结果（如网络异常、服务端错误）不算
     */
    public static boolean isFix(BDLocation location) {
        return location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation
                || location.getLocType() == BDLocation.TypeOffLineLocation);
    }

    public boolean isStart() {
        return mClient.isStarted();
    }

    /**
     * 开始定位；已在定位时请求再报一次位置
     */
    public void start() {
        synchronized (mLock) {
            if (!mClient.isStarted()) {
                mClient.start();
            } else {
                mClient.requestLocation();
            }
        }
    }

    public void stop() {
        synchronized (mLock) {
            if (mClient.isStarted()) {
                mClient.stop();
            }
        }
    }
}
