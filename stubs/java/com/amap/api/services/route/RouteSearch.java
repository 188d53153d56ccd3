// Stand-in for AMap's RouteSearch (com.amap.api.services.route.RouteSearch), which asks AMap's
// servers: it computes a drive route from the start through the pass points to the end, one step
// per leg with its straight line and great-circle distance, and answers asynchronously on the
// main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);
        void onDriveRouteSearched(DriveRouteResult result, int errorCode);
        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedBy;

        /**
         * The mode, avoidPolygons and avoidRoad arguments are dropped here, while the library's
         * query keeps them to shape the route.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedBy = passedBy;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<LatLonPoint> points = new ArrayList<>();
            points.add(query.fromAndTo.from);
            points.addAll(query.passedBy == null ? Collections.emptyList() : query.passedBy);
            points.add(query.fromAndTo.to);
            List<DriveStep> steps = new ArrayList<>();
            for (int i = 1; i < points.size(); i++) {
                LatLonPoint a = points.get(i - 1), b = points.get(i);
                steps.add(new DriveStep(Arrays.asList(a, b), distance(a, b)));
            }
            DrivePath path = new DrivePath(steps);
            if (listener != null) {
                // This stub always gives one path and the success code, while the library can
                // return several paths or an error code.
                listener.onDriveRouteSearched(new DriveRouteResult(Collections.singletonList(path),
                        query.fromAndTo.from, query.fromAndTo.to), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** Metres along the great circle. */
    private static float distance(LatLonPoint a, LatLonPoint b) {
        double la = Math.toRadians(a.getLatitude()), lb = Math.toRadians(b.getLatitude());
        double dLat = lb - la, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(la) * Math.cos(lb) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
    }
}
