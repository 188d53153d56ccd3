/*
 * Drives the quick-login module through the login page that the SDK starts. A login waits on that
 * page until its button1 is clicked, then answers success with a token; an empty appkey answers
 * the SDK's error code, and back cancels. A later loginImp answers the token of the last login,
 * and delectScrip makes the next login answer a different token. Each test starts its own host and
 * destroys it afterwards.
 */
package com.reactlibrary.sm_quicklogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cmic.gen.sdk.auth.GenLoginAuthActivity;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.velrilor.host.ReactHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMOSmQuickloginModuleTest {
    private final ReactHost host = ReactHost.start();
    private final SMOSmQuickloginModule module = (SMOSmQuickloginModule) host.module("SMOSmQuicklogin");
    /**
     * Credentials passed to each login call; the appkey test swaps in an empty appkey to get the
     * error answer.
     */
    private final ReadableMap keys = JavaOnlyMap.of("appid", "a", "appkey", "b");

    @After
    public void stop() {
        host.destroy();
    }

    /** The login page that the SDK started. */
    private Activity page() {
        // Takes the intent the SDK sent through the application and checks that it targets the
        // SDK's login activity before building that activity.
        Intent intent = shadowOf(host.application).getNextStartedActivity();
        assertEquals(GenLoginAuthActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity up to resume gives it its views, so button1 can be found and
        // clicked.
        return Robolectric.buildActivity(GenLoginAuthActivity.class, intent).create().start().resume().get();
    }

    private ReadableMap answer(ReactHost.JsCallback callback) {
        // Fails if the host stops waiting before the callback is called; checking for exactly one
        // call also catches a callback answered twice.
        assertTrue(host.await(() -> callback.last() != null));
        assertEquals(1, callback.calls.size());
        // The module answers with a single map as the first argument.
        return (ReadableMap) callback.last()[0];
    }

    private String login() {
        ReactHost.JsCallback callback = new ReactHost.JsCallback("login");
        module.login(keys, callback);
        page().findViewById(android.R.id.button1).performClick();
        ReadableMap result = answer(callback);
        assertTrue(result.getBoolean("success"));
        return result.getString("token");
    }

    @Test
    public void loginWaitsOnThePageAndItsButtonAnswersATokenAndClosesThePage() {
        ReactHost.JsCallback callback = new ReactHost.JsCallback("login");
        module.login(keys, callback);
        Activity page = page();
        // Idling the host runs pending work, so the null check shows the answer really waits for
        // the click rather than arriving late.
        host.idle();
        assertNull(callback.last());
        page.findViewById(android.R.id.button1).performClick();
        ReadableMap result = answer(callback);
        assertTrue(result.getBoolean("success"));
        assertTrue(result.getString("token").length() > 0);
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginWithoutAnAppkeyAnswersTheSdkError() {
        ReactHost.JsCallback callback = new ReactHost.JsCallback("login");
        module.login(JavaOnlyMap.of("appid", "a", "appkey", ""), callback);
        ReadableMap result = answer(callback);
        assertEquals(false, result.getBoolean("success"));
        // An empty appkey makes the SDK fail with result code 400, passed on as a string next to a
        // non-empty error text.
        assertEquals("400", result.getString("resultCode"));
        assertTrue(result.getString("error").length() > 0);
    }

    @Test
    public void backOnTheLoginPageCancelsOnce() {
        ReactHost.JsCallback callback = new ReactHost.JsCallback("login");
        module.login(keys, callback);
        Activity page = page();
        // Back finishes the page; answer() then checks that the callback was called once, with the
        // lowercase cancel error.
        page.onBackPressed();
        host.idle();
        ReadableMap result = answer(callback);
        assertEquals("cancel", result.getString("error"));
        assertEquals(false, result.getBoolean("success"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginImpAnswersTheCachedToken() {
        String token = login();
        ReactHost.JsCallback callback = new ReactHost.JsCallback("loginImp");
        module.loginImp(keys, callback);
        // No page is started here: loginImp answers from the token kept by the earlier login.
        assertEquals(token, answer(callback).getString("token"));
    }

    @Test
    public void delectScripForgetsTheToken() {
        String token = login();
        ReactHost.JsCallback callback = new ReactHost.JsCallback("delectScrip");
        module.delectScrip(new JavaOnlyMap(), callback);
        // Read without waiting, so delectScrip has answered by the time it returns.
        assertTrue(((ReadableMap) callback.last()[0]).getBoolean("success"));
        // After the token is forgotten, a fresh login through the page gets a new token rather
        // than the cached one.
        assertNotEquals(token, login());
    }
}
