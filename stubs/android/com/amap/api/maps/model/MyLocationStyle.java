// Stand-in for AMap's MyLocationStyle (native map SDK): how the "my location" dot is shown. Only
// the type matters here: SHOW and *_NO_CENTER types do not move the camera to a fix.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_FOLLOW = 2;
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;
    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;

    private int type = LOCATION_TYPE_LOCATION_ROTATE;
    private long interval = 2000;
    private boolean showMyLocation = true;
    private BitmapDescriptor icon;
    private int strokeColor, radiusFillColor;
    private float strokeWidth;

    public MyLocationStyle myLocationType(int type) { this.type = type; return this; }
    public MyLocationStyle interval(long interval) { this.interval = interval; return this; }
    public MyLocationStyle showMyLocation(boolean show) { showMyLocation = show; return this; }
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }
    public MyLocationStyle radiusFillColor(int color) { radiusFillColor = color; return this; }
    public MyLocationStyle strokeWidth(float width) { strokeWidth = width; return this; }

    public int getMyLocationType() { return type; }
    public long getInterval() { return interval; }
    public boolean isMyLocationShowing() { return showMyLocation; }
    public BitmapDescriptor getMyLocationIcon() { return icon; }

    /** Whether a new fix recentres the camera (this stand-in's reading of the type). */
    public boolean centresOnFix() {
        return type != LOCATION_TYPE_SHOW && type != LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER
                && type != LOCATION_TYPE_FOLLOW_NO_CENTER;
    }
}
