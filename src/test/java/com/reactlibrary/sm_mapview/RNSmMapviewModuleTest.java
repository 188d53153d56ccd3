/*
 * Calls the module the host registers as RNSmMapview and reads what it sends JS as pluginResult
 * events, each a map of type sm_mapview, a state and extra keys. startNavi accepts two to five
 * points, converts BD_09 ones with marsCoords and launches NaviPageActivity with their names and
 * coordinates; the navigation callbacks report as events too.
 */
package com.reactlibrary.sm_mapview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.NaviPageActivity;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.reactlibrary.sm_mapview.util.AMapUtil;
import com.velrilor.host.ReactHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNSmMapviewModuleTest {
    private final ReactHost host = ReactHost.start();
    private final RNSmMapviewModule module = (RNSmMapviewModule) host.module("RNSmMapview");

    @After
    public void stop() {
        host.destroy();
    }

    /**
     * count points stepping 0.1 degrees from (39.9, 116.4), with percent-encoded descriptions such
     * as P%200, all given as BD_09.
     */
    private static JavaOnlyMap opts(int count) {
        JavaOnlyArray points = new JavaOnlyArray();
        for (int i = 0; i < count; i++) {
            points.pushMap(JavaOnlyMap.of("Latitude", 39.9 + i / 10.0, "Longitude", 116.4 + i / 10.0,
                    "Description", "P%20" + i, "POIId", "B0" + i));
        }
        return JavaOnlyMap.of("geotype", "BD_09", "Point", points);
    }

    /**
     * Turns every pluginResult payload into a plain map so whole event lists compare with equals.
     */
    private List<Map<String, Object>> results() {
        List<Map<String, Object>> results = new ArrayList<>();
        for (Object event : host.events("pluginResult")) {
            results.add(((ReadableMap) event).toHashMap());
        }
        return results;
    }

    /**
     * Expected event: type and state, then key and value pairs from more, e.g. result("calculate",
     * "success", true) gives {type=sm_mapview, state=calculate, success=true}.
     */
    private static Map<String, Object> result(String state, Object... more) {
        Map<String, Object> result = new HashMap<>(Map.of("type", "sm_mapview", "state", state));
        for (int i = 0; i < more.length; i += 2) {
            result.put((String) more[i], more[i + 1]);
        }
        return result;
    }

    /**
     * Takes the next recorded activity start and requires it to be the navigation page.
     */
    private Intent naviPage() {
        Intent intent = shadowOf(host.application).getNextStartedActivity();
        assertEquals(NaviPageActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void startNaviWithThreeBd09PointsOpensTheNavigationReportsTheRouteAndTheBack() {
        module.startNavi(opts(3), new ReactHost.JsCallback("startNavi"));
        host.idle();
        Intent page = naviPage();
        // Descriptions arrive percent-decoded: P%200 becomes P 0.
        assertArrayEquals(new String[] {"P 0", "P 1", "P 2"}, page.getStringArrayExtra(NaviPageActivity.NAMES));
        double[] coordinates = page.getDoubleArrayExtra(NaviPageActivity.COORDINATES);
        // Coordinates are flattened pairs, latitude at 2i and longitude at 2i+1, each the
        // marsCoords image of the input.
        for (int i = 0; i < 3; i++) {
            LatLng gcj = AMapUtil.marsCoords(new LatLng(39.9 + i / 10.0, 116.4 + i / 10.0));
            assertEquals(gcj.latitude, coordinates[2 * i], 1e-12);
            assertEquals(gcj.longitude, coordinates[2 * i + 1], 1e-12);
        }
        Activity activity = Robolectric.buildActivity(NaviPageActivity.class, page).setup().get();
        // Back finishes the page and adds the back event after start and calculate.
        activity.onBackPressed();
        host.idle();
        assertTrue(activity.isFinishing());
        assertEquals(List.of(result("start", "error", "", "success", true), result("calculate", "success", true),
                result("back")), results());
    }

    @Test
    public void startNaviOutsideTwoToFivePointsSendsTheErrorEventOnly() {
        module.startNavi(opts(5), new ReactHost.JsCallback("startNavi"));
        module.startNavi(opts(1), new ReactHost.JsCallback("startNavi"));
        module.startNavi(opts(6), new ReactHost.JsCallback("startNavi"));
        host.idle();
        Map<String, Object> error = result("start", "error", "参数设置错误", "success", false);
        assertEquals(List.of(result("start", "error", "", "success", true), error, error,
                result("calculate", "success", true)), results());
        naviPage();
        assertNull(shadowOf(host.application).getNextStartedActivity());
    }

    @Test
    public void startNaviWithNoTagOpensAnEmptyNavigationWithoutARoute() {
        // An empty map still opens the page, with no names, and sends only the start event, no
        // calculate.
        module.startNaviWithNoTag(new JavaOnlyMap(), new ReactHost.JsCallback("startNaviWithNoTag"));
        host.idle();
        assertEquals(0, naviPage().getStringArrayExtra(NaviPageActivity.NAMES).length);
        assertEquals(List.of(result("start", "error", "", "success", true)), results());
    }

    @Test
    public void navigationCallbacksArriveAsPluginResultEvents() {
        // Direct callbacks become events in call order; the numeric errorCode comes back as 2.0,
        // and the two onExitPage calls yield a single back event.
        module.onInitNaviFailure();
        module.onCalculateRouteFailure(2);
        module.onArriveDestination(true);
        module.onExitPage(1);
        module.onExitPage(2);
        assertEquals(List.of(result("init", "success", false, "error", "初始化导航失败"),
                result("calculate", "success", false, "error", "路径规划失败", "errorCode", 2.0),
                result("arrive"), result("back")), results());
    }
}
