/*
 * Exercises LoadingModule's loading HUD, a dialog that shows only after a grace time and hides on
 * dismissLoading. The tests drive the fake clock through pass and check the latest shadow dialog.
 * The module handles requests on its own looper thread, so each step of pass first drains that
 * thread and then moves the main clock on. The tests measure how long the HUD takes to appear and
 * how long until a back press may cancel it.
 */
package com.velrilor.smc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.velrilor.host.ReactHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingModuleTest {
    private final ReactHost host = ReactHost.start();
    private final LoadingModule module = (LoadingModule) host.module("LoadingModule");

    /** The module makes its HUD on its own thread, once an activity is there. */
    @Before
    public void waitForTheHud() throws Exception {
        // The field is private, so it is read by reflection, and host.await keeps polling until it
        // is non-null.
        Field hud = LoadingModule.class.getDeclaredField("mHud");
        hud.setAccessible(true);
        assertTrue(host.await(() -> {
            try {
                return hud.get(module) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @After
    public void stop() {
        host.destroy();
    }

    /**
     * Lets the fake clock run in steps, so that the module's delayed messages and the HUD's grace
     * time pass, and lets the module's own thread handle what it was sent at each step.
     */
    private void pass(long millis) {
        // Steps of 50 ms, rounded up: pass(100) runs two steps and pass(1000) runs twenty.
        for (long passed = 0; passed < millis; passed += 50) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The main looper is advanced below together with its clock, and loopers whose
                // threads have ended are left alone.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static boolean showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private static String findLabel() {
        android.view.ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The label is the second child of the HUD view placed in the dialog's content, and
        // calling this before any dialog exists throws.
        android.view.ViewGroup hud = (android.view.ViewGroup) content.getChildAt(0);
        return ((TextView) hud.getChildAt(1)).getText().toString();
    }

    @Test
    public void showLoadingShowsTheLabelledHudAfterItsGraceTimeAndDismissLoadingHidesIt() {
        module.showLoading("Loading", new ReactHost.JsCallback("showLoading"));
        // After 100 ms the grace time has not run out, so nothing shows yet, but after 1100 ms in
        // total it does.
        pass(100);
        assertFalse(showing());
        pass(1000);
        assertTrue(showing());
        assertEquals("Loading", findLabel());
        module.dismissLoading();
        pass(100);
        assertFalse(showing());
        // A null label still shows the HUD.
        module.showLoading(null, new ReactHost.JsCallback("showLoading"));
        pass(1000);
        assertTrue(showing());
    }

    @Test
    public void backPressAfterFiveSecondsCancelsThroughTheCallback() throws Exception {
        ReactHost.JsCallback callback = new ReactHost.JsCallback("showLoading");
        module.showLoading("", callback);
        pass(1000);
        // This is about 1000 ms in, still inside the first five seconds, so the back press is
        // ignored and the callback stays silent.
        ShadowDialog.getLatestDialog().onBackPressed();
        pass(100);
        assertTrue("not cancellable in its first five seconds", showing());
        assertEquals(0, callback.calls.size());
        pass(5000);
        ShadowDialog.getLatestDialog().onBackPressed();
        // At about 6100 ms a back press hides the HUD and answers the callback with a map whose
        // "cancel" is true.
        assertTrue(host.await(() -> callback.last() != null));
        assertTrue(((ReadableMap) callback.last()[0]).getBoolean("cancel"));
        assertFalse(showing());
    }

    @Test
    public void openViewLoadingDismissedWithinTwoSecondsNeverShows() throws Exception {
        module.openViewLoading("Wait");
        // openViewLoading waits longer than 1500 ms before showing, so dismissing at that point
        // means no dialog is ever made.
        pass(1500);
        assertNull(ShadowDialog.getLatestDialog());
        module.dismissLoading();
        pass(3000);
        assertNull(ShadowDialog.getLatestDialog());
        module.openLoading("Again");
        pass(1000);
        assertTrue("dismissing set the grace time back to 500 ms", showing());
    }
}
