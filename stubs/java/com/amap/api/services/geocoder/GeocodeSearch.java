// Stand-in for AMap's GeocodeSearch (com.amap.api.services.geocoder.GeocodeSearch), which asks
// AMap's servers: a reverse geocode answers, asynchronously on the main thread, an address
// formatted from the queried coordinates.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            LatLonPoint point = query.point;
            String address = String.format(Locale.US, "lat %.6f, lon %.6f", point.getLatitude(), point.getLongitude());
            if (listener != null) {
                // Every answer reports success here, while the library gives a failure code when
                // the lookup fails.
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
