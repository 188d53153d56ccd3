/*
 * For three points, checks that baiduCoords moves each by more than 0.002 degrees of latitude and
 * 0.005 of longitude, and that marsCoords undoes it in either order to within 1e-5 degrees. Plain
 * JUnit, with no Android runtime.
 */
package com.reactlibrary.sm_mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;
import com.reactlibrary.sm_mapview.util.AMapUtil;

import org.junit.Test;

public class AMapUtilTest {
    @Test
    public void conversionsShiftByBaidusOffsetAndRoundTrip() {
        for (LatLng p : new LatLng[] {new LatLng(39.915, 116.404), new LatLng(22.54, 114.06), new LatLng(45.75, 126.63)}) {
            LatLng bd = AMapUtil.baiduCoords(p);
            assertTrue(Math.abs(bd.latitude - p.latitude) > 0.002 && Math.abs(bd.longitude - p.longitude) > 0.005);
            LatLng back = AMapUtil.marsCoords(bd);
            assertEquals(p.latitude, back.latitude, 1e-5);
            assertEquals(p.longitude, back.longitude, 1e-5);
            LatLng gcj = AMapUtil.baiduCoords(AMapUtil.marsCoords(p));
            assertEquals(p.latitude, gcj.latitude, 1e-5);
            assertEquals(p.longitude, gcj.longitude, 1e-5);
        }
    }
}
