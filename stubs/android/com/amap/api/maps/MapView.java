// Stand-in for AMap's MapView (native map renderer). A plain FrameLayout that draws nothing and owns
// one AMap; its pixel size is what the AMap's Projection spans. Lifecycle calls are accepted.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map;

    public MapView(Context context) {
        super(context);
        map = new AMap(this);
    }

    public AMap getMap() { return map; }

    public void onCreate(Bundle savedInstanceState) { map.onCreated(); }

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() { map.clear(); }

    public void onSaveInstanceState(Bundle outState) {}
}
