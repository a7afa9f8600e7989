// Stand-in for AMap's AMapLocationClientOption (location SDK: native library, positioning device):
// the settings are kept; only onceLocation is read (AMapLocationClient ignores the rest).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    /**
     * onceLocationLatest, needAddress and httpTimeOut are only stored here; the SDK's option also
     * reads them back through isOnceLocationLatest, isNeedAddress and getHttpTimeOut.
     */
    private boolean onceLocation, onceLocationLatest, needAddress = true;
    private long interval = 2000, httpTimeOut = 30000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.mode = mode; return this; }
    public AMapLocationMode getLocationMode() { return mode; }
    public AMapLocationClientOption setOnceLocation(boolean once) { onceLocation = once; return this; }
    public boolean isOnceLocation() { return onceLocation; }
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) { onceLocationLatest = latest; return this; }
    public AMapLocationClientOption setNeedAddress(boolean needAddress) { this.needAddress = needAddress; return this; }
    public AMapLocationClientOption setInterval(long interval) { this.interval = interval; return this; }
    public long getInterval() { return interval; }
    public AMapLocationClientOption setHttpTimeOut(long timeout) { httpTimeOut = timeout; return this; }
}
