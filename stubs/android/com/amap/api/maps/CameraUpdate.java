// Stand-in for AMap's CameraUpdate (native map SDK): a change applied to the current camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change { CameraPosition apply(CameraPosition current); }

    final Change change;

    CameraUpdate(Change change) { this.change = change; }
}
