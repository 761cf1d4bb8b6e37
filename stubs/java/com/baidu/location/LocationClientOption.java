// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient locates. The
// stand-in client reads whether the address is wanted; the rest is held as set.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    String mCoorType;
    int mScanSpan;
    boolean mIsNeedAddress;
    boolean mOpenGps;

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }
}
