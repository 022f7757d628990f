// Stand-in for the Baidu location SDK: one location result.
package com.baidu.location;

public class BDLocation {

    /** A fix from the device's GPS. */
    public static final int TypeGpsLocation = 61;
    /** No fix could be had (no provider on, or no permission). */
    public static final int TypeCriteriaException = 62;
    /** A fix kept from an earlier request. */
    public static final int TypeCacheLocation = 65;
    /** A fix found without the network. */
    public static final int TypeOffLineLocation = 66;
    /** A fix from the device's network location. */
    public static final int TypeNetWorkLocation = 161;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private int locType = TypeCriteriaException;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }
}
