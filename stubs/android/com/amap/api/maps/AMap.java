// Stand-in for AMap's AMap controller (native map renderer). The map is plain state: a camera
// (target + zoom), the markers added, the listeners set and a "my location" fix. Camera moves apply
// at once and call the camera-change listener (onCameraChange then onCameraChangeFinish). Nothing is
// drawn. Test hook: performMarkerClick(marker) plays a tap on a marker.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface OnMapLoadedListener { void onMapLoaded(); }

    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    /** The start view before any camera move: Beijing at city zoom, as the SDK opens. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMyLocationChangeListener myLocationListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean loaded, myLocationEnabled;
    private Location myLocation;

    AMap(MapView view) { this.view = view; }

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera);
        OnCameraChangeListener l = cameraListener;
        if (l != null) {
            l.onCameraChange(camera);
            l.onCameraChangeFinish(camera);
        }
    }

    /** Same as moveCamera: there is no animation here. */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public Projection getProjection() {
        int w = view.getWidth(), h = view.getHeight();
        if (w <= 0 || h <= 0) { // not laid out yet: take the screen
            w = view.getResources().getDisplayMetrics().widthPixels;
            h = view.getResources().getDisplayMetrics().heightPixels;
        }
        return new Projection(camera, w, h);
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers::remove);
        markers.add(marker);
        return marker;
    }

    /** The markers currently on the map, oldest first. */
    public List<Marker> getMapScreenMarkers() { return new ArrayList<>(markers); }

    public void clear() {
        for (Marker m : new ArrayList<>(markers)) m.remove();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraListener = listener; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    /** Called on the main looper once the MapView has been created (at once if it already was). */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded && listener != null) main.post(listener::onMapLoaded);
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) { myLocationListener = listener; }

    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }

    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }

    /**
     * Turning it on posts one fix (the machine's position, see AMapLocation.machineFix) on the main
     * looper: it becomes getMyLocation(), goes to the my-location listener, and centres the camera
     * unless the style's type is SHOW or a *_NO_CENTER one.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (!enabled) return;
        main.post(() -> {
            if (!myLocationEnabled) return;
            AMapLocation fix = AMapLocation.machineFix();
            myLocation = fix;
            if (myLocationStyle.centresOnFix()) {
                moveCamera(CameraUpdateFactory.newLatLng(new LatLng(fix.getLatitude(), fix.getLongitude())));
            }
            if (myLocationListener != null) myLocationListener.onMyLocationChange(fix);
        });
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /** The last fix since my-location was enabled, or null before the first one. */
    public Location getMyLocation() { return myLocation; }

    /**
     * Test hook of this stand-in: plays a tap on {@code marker} by calling the marker-click
     * listener. Returns what the listener returned (false when none is set or the marker was removed).
     */
    public boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener l = markerClickListener;
        return l != null && !marker.isRemoved() && l.onMarkerClick(marker);
    }

    void onCreated() {
        loaded = true;
        OnMapLoadedListener l = mapLoadedListener;
        if (l != null) main.post(l::onMapLoaded);
    }
}
