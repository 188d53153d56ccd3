// Stand-in for AMap's CameraUpdate (com.amap.api.maps.CameraUpdate): one change of the camera,
// a new target, a new zoom, or bounds to fit into the map's size.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition from, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target != null ? target : from.target, zoom != null ? zoom : from.zoom);
        }
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        // 256 pixels show 360 degrees at zoom 0, twice as many per level
        double w = Math.max(width - 2 * padding, 256), h = Math.max(height - 2 * padding, 256);
        double lonSpan = ne.longitude - sw.longitude, latSpan = ne.latitude - sw.latitude;
        double z = Math.min(lonSpan > 0 ? log2(w * 360 / 256 / lonSpan) : 20,
                latSpan > 0 ? log2(h * 180 / 256 / latSpan) : 20);
        return new CameraPosition(centre, (float) Math.max(3, Math.min(20, z)));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
