/*
 * Exercises the module the host registers as SMOSmAlipay through JS-style calls: an options map
 * plus a JsCallback whose calls are recorded. setSandBox and isSandBox share the module's sandbox
 * flag, and pay answers asynchronously or not at all.
 */
package com.reactlibrary.sm_alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.velrilor.host.ReactHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMOSmAlipayModuleTest {
    private final ReactHost host = ReactHost.start();
    private final SMOSmAlipayModule module = (SMOSmAlipayModule) host.module("SMOSmAlipay");

    @After
    public void stop() {
        host.destroy();
    }

    /**
     * isSandBox answers before returning; the first argument of its last callback is a map whose
     * sandbox entry is the flag.
     */
    private boolean sandbox() {
        ReactHost.JsCallback callback = new ReactHost.JsCallback("isSandBox");
        module.isSandBox(new JavaOnlyMap(), callback);
        return ((ReadableMap) callback.last()[0]).getBoolean("sandbox");
    }

    @Test
    public void setSandBoxSwitchesTheEnvironmentAndAConfigWithoutEnableKeepsIt() {
        module.setSandBox(JavaOnlyMap.of("enable", true), new ReactHost.JsCallback("setSandBox"));
        assertTrue(sandbox());
        // A config without enable leaves the earlier true in place.
        module.setSandBox(new JavaOnlyMap(), new ReactHost.JsCallback("setSandBox"));
        assertTrue(sandbox());
        module.setSandBox(JavaOnlyMap.of("enable", false), new ReactHost.JsCallback("setSandBox"));
        assertEquals(false, sandbox());
    }

    @Test
    public void payAnswersUnpaidWithTheResultKeys() {
        ReactHost.JsCallback callback = new ReactHost.JsCallback("pay");
        module.pay(JavaOnlyMap.of("orderInfo", "app_id=1&biz_content={}"), callback);
        // pay answers later, so the test polls until the callback has fired.
        assertTrue(host.await(() -> callback.last() != null));
        ReadableMap result = (ReadableMap) callback.last()[0];
        // 6001 comes back with the result and memo keys beside it.
        assertEquals("6001", result.getString("resultStatus"));
        assertTrue(result.hasKey("result"));
        assertTrue(result.hasKey("memo"));
    }

    @Test
    public void payWithoutAnOrderNeverAnswers() {
        ReactHost.JsCallback callback = new ReactHost.JsCallback("pay");
        module.pay(new JavaOnlyMap(), callback);
        // Even after idle no callback has fired: a missing orderInfo gets no answer.
        host.idle();
        assertEquals(0, callback.calls.size());
    }
}
