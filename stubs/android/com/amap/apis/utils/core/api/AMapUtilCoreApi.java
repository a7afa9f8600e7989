// Stand-in for AMap's AMapUtilCoreApi (part of the location/search SDKs, which load native code and
// collect device data); only the switch the app turns off (App.kt) is kept.
package com.amap.apis.utils.core.api;

public final class AMapUtilCoreApi {
    private static boolean collectInfoEnable = true;

    private AMapUtilCoreApi() {}

    public static void setCollectInfoEnable(boolean enable) { collectInfoEnable = enable; }
}
