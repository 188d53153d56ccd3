// Stand-in for AMap's AMapNaviLocation (com.amap.api.navi.model.AMapNaviLocation): only its type is used.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
