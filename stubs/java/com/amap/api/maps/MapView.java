// Stand-in for AMap's MapView (com.amap.api.maps.MapView), a view drawn by a native renderer that
// only a device has: it holds the AMap model and reports onMapLoaded once the map has been created.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        map.handler.post(() -> {
            if (map.mapLoadedListener != null) {
                map.mapLoadedListener.onMapLoaded();
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** A destroyed map reports nothing more. */
    public void onDestroy() {
        map.handler.removeCallbacksAndMessages(null);
    }
}
