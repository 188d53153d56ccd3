// Stand-in for AMap's UiSettings (com.amap.api.maps.UiSettings): keeps which controls the map shows.
package com.amap.api.maps;

public class UiSettings {
    private boolean scaleControls;
    private boolean zoomControls = true;

    public void setScaleControlsEnabled(boolean enabled) { scaleControls = enabled; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
}
