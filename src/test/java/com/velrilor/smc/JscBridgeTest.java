/*
 * Drives the JscBridge registered as "SmcManager" and reads what it sends back as "smc_received"
 * events, which the host records in arrival order. Replies come asynchronously, so the tests wait
 * on host.await until an event carrying a telling key appears.
 */
package com.velrilor.smc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.velrilor.host.ReactHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JscBridgeTest {
    private final ReactHost host = ReactHost.start();
    private final JscBridge bridge = (JscBridge) host.module("SmcManager");

    @After
    public void stop() {
        host.destroy();
    }

    /**
     * Newest recorded event, or null before any has arrived.
     */
    private ReadableMap lastReceived() {
        List<Object> events = host.events("smc_received");
        return events.isEmpty() ? null : (ReadableMap) events.get(events.size() - 1);
    }

    @Test
    public void theInitMessageCarriesTheDeviceInfoAndPaths() {
        // Read without waiting, so the init message must already be the first recorded event by
        // the time the test starts.
        ReadableMap init = (ReadableMap) host.events("smc_received").get(0);
        assertEquals("init", init.getString("msg"));
        ReadableMap info = init.getMap("deviceInfo");
        assertEquals("Android", info.getString("deviceOS"));
        assertTrue(info.getString("deviceId").length() > 0);
        assertTrue(info.getMap("screenSize").getInt("width") > 0);
        assertEquals(host.context.getFilesDir().getAbsolutePath(), init.getString("writablePath"));
        // sharedPath is checked only for its "/smc" ending, while writablePath and apkPath must
        // match the app's exact paths.
        assertTrue(init.getString("sharedPath").endsWith("/smc"));
        assertEquals(host.context.getApplicationInfo().sourceDir, init.getString("apkPath"));
    }

    @Test
    public void requestAndDispatchEventComeBackAsSmcReceivedEvents() {
        assertEquals("smc_received", bridge.getConstants().get("SmcReceived"));
        bridge.request("hello", true);
        // The init message has no "reset" key, so waiting for that key tells this request's reply
        // apart from it.
        assertTrue(host.await(() -> lastReceived() != null && lastReceived().hasKey("reset")));
        assertEquals("hello", lastReceived().getString("msg"));
        assertTrue(lastReceived().getBoolean("reset"));

        JavaOnlyMap params = JavaOnlyMap.of("n", 2.5, "ok", false, "none", null,
                "list", JavaOnlyArray.of("a", 1.0), "inner", JavaOnlyMap.of("k", "v"));
        bridge.dispatchEvent("tap", "button1", params);
        // Only dispatched events carry "eventType", so this skips past the earlier request reply.
        assertTrue(host.await(() -> lastReceived().hasKey("eventType")));
        ReadableMap event = lastReceived();
        assertEquals("tap", event.getString("eventType"));
        assertEquals("button1", event.getString("key"));
        ReadableMap back = event.getMap("params");
        // Nested values survive the round trip: a null value comes back as a key holding null
        // rather than a missing key, and the list's 1.0 reads back as the int 1.
        assertEquals(2.5, back.getDouble("n"), 0);
        assertEquals(false, back.getBoolean("ok"));
        assertTrue(back.isNull("none"));
        assertEquals("a", back.getArray("list").getString(0));
        assertEquals(1, back.getArray("list").getInt(1));
        assertEquals("v", back.getMap("inner").getString("k"));
    }
}
