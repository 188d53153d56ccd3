// Stand-in for AMap's Marker (com.amap.api.maps.model.Marker): a marker of the map's model; it
// keeps the position object as given, and a marker positioned by pixels stays at that point of
// the view.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;

public class Marker {
    private final Collection<Marker> map;
    private final LatLng position;
    private final String title;
    private String snippet;
    private final ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    private boolean infoWindowShown;
    private int[] pixels;

    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        if (options.icon != null) {
            icons.add(options.icon);
        }
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public ArrayList<BitmapDescriptor> getIcons() { return icons; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void showInfoWindow() { infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public void setPositionByPixels(int x, int y) { pixels = new int[] {x, y}; }

    public void remove() {
        infoWindowShown = false;
        map.remove(this);
    }
}
