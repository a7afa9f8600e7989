// Stand-in for AMap's Projection (native map renderer): Web-Mercator maths for a camera (target at
// the view's centre, 256 * 2^zoom pixels around the world) over the MapView's pixel size.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Camera tilt and bearing are ignored here, so the four corners always form an upright box; AMap's
 * native projection follows a rotated or tilted camera.
 */
public final class Projection {
    private final double world, centreX, centreY;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.world = 256.0 * Math.pow(2.0, camera.zoom);
        this.width = width;
        this.height = height;
        this.centreX = worldX(camera.target.longitude);
        this.centreY = worldY(camera.target.latitude);
    }

    private double worldX(double lng) { return (lng + 180.0) / 360.0 * world; }

    private double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(worldX(latLng.longitude) - centreX + width / 2.0),
                (int) Math.round(worldY(latLng.latitude) - centreY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centreX + point.x - width / 2.0, y = centreY + point.y - height / 2.0;
        double lng = x / world * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(lat, lng);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
