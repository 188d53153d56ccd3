/*
 * Converts points between BD-09 and GCJ-02. Each method runs the other's steps in reverse order
 * with the signs flipped: it shifts by a fixed offset and nudges the radius and angle by terms
 * computed from a point. Those terms come from a different point in each direction, so a round
 * trip lands near the start, not exactly on it.
 */
package com.reactlibrary.sm_mapview.util;

import com.amap.api.maps.model.LatLng;

/**
 * Conversions between Baidu's BD-09 and the GCJ-02 coordinates that AMap uses.
 */
public class AMapUtil {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** BD-09 to GCJ-02. */
    public static LatLng marsCoords(LatLng bd) {
        double x = bd.longitude - 0.0065, y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    /** GCJ-02 to BD-09. */
    public static LatLng baiduCoords(LatLng gcj) {
        double x = gcj.longitude, y = gcj.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
