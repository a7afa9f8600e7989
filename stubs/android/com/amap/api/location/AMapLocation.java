// Stand-in for AMap's AMapLocation (location SDK: native library and a positioning device). A
// android.location.Location with AMap's error code. Where this machine "is" comes from the system
// property amap.location = "lat,lng" (default "31.8206,117.2272", Hefei); see machineFix().
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String address = "", city = "";

    public AMapLocation(String provider) { super(provider); }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    /** A fresh fix at the position set on this machine (system property amap.location). */
    public static AMapLocation machineFix() {
        String value = System.getProperty("amap.location", "31.8206,117.2272");
        String[] parts = value.split(",");
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(Double.parseDouble(parts[0].trim()));
        fix.setLongitude(Double.parseDouble(parts[1].trim()));
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
