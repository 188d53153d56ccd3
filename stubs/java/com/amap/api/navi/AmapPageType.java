// Stand-in for AMap's AmapPageType (com.amap.api.navi.AmapPageType): the page the navigation opens on.
package com.amap.api.navi;

public enum AmapPageType { NAVI }
