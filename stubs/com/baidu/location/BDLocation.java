// Stand-in for the Baidu location SDK's BDLocation (location service, not served by Maven
// Central): a position and its type (61 from GPS, 161 from the network, 62 no position found).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;

    /**
     * Package-private here, so only this package builds one; the SDK's class has a public
     * constructor.
     */
    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
