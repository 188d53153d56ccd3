// Stand-in for AMap's location SDK (com.amap.api.location; not served by any registry here): the
// listener that AMapLocationClient reports each location to.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
