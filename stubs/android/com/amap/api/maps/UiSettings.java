// Stand-in for AMap's UiSettings (native map SDK): the on-map controls, kept as plain flags.
package com.amap.api.maps;

/**
 * The flags are only stored; unlike AMap's, nothing shows controls or limits gestures.
 */
public final class UiSettings {
    private boolean zoomControls = true, myLocationButton, scaleControls, compass, rotateGestures = true, tiltGestures = true;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setScaleControlsEnabled(boolean enabled) { scaleControls = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
}
