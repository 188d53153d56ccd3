// Stand-in for AMap's GeocodeResult (com.amap.api.services.geocoder.GeocodeResult): only its type is used.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
