// Stand-in for AMap's AmapNaviParams (com.amap.api.navi.AmapNaviParams): a navigation's start,
// pass points and end; a missing end is left for the user to pick on the page.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.Collections;
import java.util.List;

public class AmapNaviParams {
    final Poi start;
    final List<Poi> ways;
    final Poi end;

    public AmapNaviParams(Poi start) {
        this(start, null, null, AmapNaviType.DRIVER, AmapPageType.NAVI);
    }

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.ways = ways == null ? Collections.emptyList() : ways;
        this.end = end;
    }
}
