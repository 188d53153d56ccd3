// Stand-in for AMap's AmapNaviType (com.amap.api.navi.AmapNaviType): the kind of travel.
package com.amap.api.navi;

public enum AmapNaviType { DRIVER }
