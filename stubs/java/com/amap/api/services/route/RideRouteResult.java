// Stand-in for AMap's RideRouteResult (com.amap.api.services.route.RideRouteResult): only its type is used.
package com.amap.api.services.route;

public class RideRouteResult {
}
