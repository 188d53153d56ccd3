// Stand-in for AMap's BusRouteResult (com.amap.api.services.route.BusRouteResult): only its type is used.
package com.amap.api.services.route;

public class BusRouteResult {
}
