/*
 * Builds the view that the host's sm_mapview_SmoMapTrimView manager creates, sets its position
 * props as BD_09 and attaches it to the activity. After settling, the map shows one marker and an
 * address line at the converted home position. A camera stop after a pan geocodes the new target
 * into a topChange event, while the location button returns home with the given text.
 */
package com.reactlibrary.sm_mapview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.facebook.react.bridge.ReadableMap;
import com.reactlibrary.sm_mapview.util.AMapUtil;
import com.velrilor.host.ReactHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmoMapTrimViewTest {
    private final ReactHost host = ReactHost.start();
    /**
     * The props are BD_09, so where they land on the map is their marsCoords image.
     */
    private final LatLng home = AMapUtil.marsCoords(new LatLng(39.9, 116.4));
    private final SmoMapTrimViewManager manager = (SmoMapTrimViewManager) host.viewManager("sm_mapview_SmoMapTrimView");
    private SmoMapTrimView view;

    @Before
    public void show() {
        // Created with tag 9 as React Native would, then given its props through the manager's
        // setters before being attached.
        view = manager.createView(9, host.themedContext(), null, null, null);
        manager.setLat(view, 39.9);
        manager.setLon(view, 116.4);
        manager.setLocation(view, "Home");
        manager.setGeotype(view, "BD_09");
        host.activity.setContentView(view);
        host.idle();
    }

    @After
    public void stop() {
        host.destroy();
    }

    /**
     * The third child holds the address text.
     */
    private String addressLine() {
        return ((TextView) view.getChildAt(2)).getText().toString();
    }

    /**
     * Idles, advances the main looper clock by a second so delayed posts run, then idles again for
     * whatever they queued.
     */
    private void settle() {
        host.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.idle();
    }

    private static void assertAt(LatLng expected, LatLng at) {
        assertEquals(expected.latitude, at.latitude, 1e-9);
        assertEquals(expected.longitude, at.longitude, 1e-9);
    }

    @Test
    public void theMarkerAndAddressLineShowTheConvertedPosition() {
        settle();
        List<Marker> markers = view.aMap.getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertAt(home, markers.get(0).getPosition());
        assertEquals("Home", markers.get(0).getSnippet());
        assertEquals("Home", addressLine());
        assertAt(home, view.aMap.getCameraPosition().target);
        assertEquals(17f, view.aMap.getCameraPosition().zoom, 0);
        assertEquals(0, host.events("topChange").size());
    }

    @Test
    public void aCameraStopAfterAPanSendsTopChangeWithTheGeocodedAddress() {
        settle();
        // A pan ends in a camera stop: one topChange carries the new target and the geocoded text,
        // which also replaces the address line and the marker's snippet.
        view.aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.95, 116.45)));
        host.idle();
        List<Object> events = host.events("topChange");
        assertEquals(1, events.size());
        ReadableMap event = (ReadableMap) events.get(0);
        assertEquals(116.45, event.getDouble("lon"), 0);
        assertEquals(39.95, event.getDouble("lat"), 0);
        assertEquals("lat 39.950000, lon 116.450000", event.getString("location"));
        assertEquals(event.getString("location"), addressLine());
        assertEquals(event.getString("location"), view.aMap.getMapScreenMarkers().get(0).getSnippet());
    }

    @Test
    public void theLocationButtonMovesBackAndShowsTheGivenLocationWithoutGeocoding() {
        settle();
        view.aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.95, 116.45)));
        host.idle();
        // The location button moves the camera home and restores the prop text without geocoding,
        // so no second topChange is sent.
        view.findViewById(R.id.back_image).performClick();
        settle();
        assertAt(home, view.aMap.getCameraPosition().target);
        assertEquals("Home", addressLine());
        assertEquals(1, host.events("topChange").size());
    }

    @Test
    public void attachingAgainKeepsOneMapButtonAndLineAndACommandWithoutArgumentsDoesNothing() {
        settle();
        // Detaching and attaching again must not add another map, button or line: the child count
        // stays 3.
        host.activity.setContentView(new FrameLayout(host.activity));
        host.activity.setContentView(view);
        host.idle();
        assertEquals(3, view.getChildCount());
        // A command with null arguments returns without effect.
        manager.receiveCommand(view, SmoMapTrimViewManager.COMMAND_ON_RECEIVE, null);
    }
}
