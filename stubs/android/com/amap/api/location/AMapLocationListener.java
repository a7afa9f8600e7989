// Stand-in for AMap's AMapLocationListener (location SDK: native library, positioning device).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
