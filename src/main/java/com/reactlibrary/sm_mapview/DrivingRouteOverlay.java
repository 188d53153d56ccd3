/*
 * Drawing happens in addToMap, which reads the route width and the node-icon setting at that
 * moment. It adds markers and one polyline to the AMap and keeps their handles in its lists, and
 * removeFromMap takes them all off again. Call the setters before addToMap, because later changes
 * do not touch what is already drawn. zoomToSpan uses the points that addToMap collected, so
 * before addToMap it frames only the start and end.
 */
package com.reactlibrary.sm_mapview;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a searched drive route on the map: start and end markers, a marker per pass point, the
 * path's line and, when node icons are visible, a marker at the start of each step.
 */
public class DrivingRouteOverlay {
    private final AMap aMap;
    private final DrivePath drivePath;
    /**
     * Converted once from the search's LatLonPoint to the map's LatLng.
     */
    private final LatLng start, end;
    private final List<LatLonPoint> through;
    /**
     * Handles for everything this overlay put on the map, kept so removeFromMap can take it off; a
     * second addToMap without removeFromMap adds a second set.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> lines = new ArrayList<>();
    private final List<LatLng> points = new ArrayList<>();
    private float routeWidth = 10;
    private boolean nodeIconVisible = true;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> through) {
        this.aMap = aMap;
        this.drivePath = drivePath;
        this.start = latLng(start);
        this.end = latLng(end);
        this.through = through;
    }

    private static LatLng latLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public void setRouteWidth(float width) {
        routeWidth = width;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void removeFromMap() {
        // Takes each item off the map first, then forgets the handles.
        for (Marker marker : markers) marker.remove();
        for (Polyline line : lines) line.remove();
        markers.clear();
        lines.clear();
    }

    private void addMarker(LatLng position, String title, int icon) {
        markers.add(aMap.addMarker(new MarkerOptions().position(position).title(title)
                .icon(BitmapDescriptorFactory.fromResource(icon))));
    }

    public void addToMap() {
        addMarker(start, "起点", R.drawable.icon_nav_start);
        addMarker(end, "终点", R.drawable.icon_nav_end);
        if (through != null) {
            for (LatLonPoint point : through) addMarker(latLng(point), "途经点", R.drawable.icon_nav_waypoint);
        }
        // Cleared so a repeated addToMap rebuilds the line instead of extending it.
        points.clear();
        points.add(start);
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLonPoint> line = step.getPolyline();
            // The node marker sits on the step's first point; a step with an empty polyline gets
            // no marker, and the remaining steps carry on.
            if (nodeIconVisible && !line.isEmpty()) addMarker(latLng(line.get(0)), null, R.drawable.icon_nav_point);
            for (LatLonPoint point : line) points.add(latLng(point));
        }
        points.add(end);
        // One polyline through the start, each step's points in order, then the end.
        lines.add(aMap.addPolyline(new PolylineOptions().addAll(points).width(routeWidth).color(Color.BLUE)));
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder().include(start).include(end);
        for (LatLng point : points) builder.include(point);
        // The 50 is padding around the bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }
}
