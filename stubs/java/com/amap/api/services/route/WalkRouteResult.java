// Stand-in for AMap's WalkRouteResult (com.amap.api.services.route.WalkRouteResult): only its type is used.
package com.amap.api.services.route;

public class WalkRouteResult {
}
