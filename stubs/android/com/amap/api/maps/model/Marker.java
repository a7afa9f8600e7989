// Stand-in for AMap's Marker (native map renderer): a marker on an AMap, remembering the options it
// was added with and the position, icon, object, z-index and visibility set since.
package com.amap.api.maps.model;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public final class Marker {
    private static final AtomicInteger ids = new AtomicInteger();
    private final Consumer<Marker> onRemove;
    private final MarkerOptions options;
    private final String id = "Marker" + ids.incrementAndGet();
    private LatLng position;
    private BitmapDescriptor icon;
    private Object object;
    private float zIndex;
    private boolean visible, removed;

    /** Made by AMap.addMarker, which passes how to take the marker off its list. */
    public Marker(MarkerOptions options, Consumer<Marker> onRemove) {
        this.onRemove = onRemove;
        this.options = options;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.zIndex = options.getZIndex();
        this.visible = options.isVisible();
    }

    public String getId() { return id; }
    public MarkerOptions getOptions() { return options; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public String getTitle() { return options.getTitle(); }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isRemoved() { return removed; }

    /** Takes the marker off its map; it stays readable. */
    public void remove() {
        if (removed) return;
        removed = true;
        onRemove.accept(this);
    }
}
