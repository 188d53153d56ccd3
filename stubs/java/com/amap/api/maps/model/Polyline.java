// Stand-in for AMap's Polyline (com.amap.api.maps.model.Polyline): a line of the map's model.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Polyline {
    private final Collection<Polyline> map;
    private final List<LatLng> points;

    public Polyline(PolylineOptions options, Collection<Polyline> map) {
        this.map = map;
        points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() { return points; }

    public void remove() {
        map.remove(this);
    }
}
