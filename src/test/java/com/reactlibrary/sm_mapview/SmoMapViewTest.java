/*
 * Drives the host's sm_mapview_SmoMapView through its onReceive command, whose single argument is
 * an update map naming a Source, a Type and an array of items. Tags become markers and routes
 * become polylines with start, waypoint and end markers; the camera centres on what is shown, and
 * a search replaces tags with a route overlay. Clicking a tag's info window sends topChange with
 * its ID, or, with tag callbacks off, opens a chooser that starts a map app with a route URI.
 */
package com.reactlibrary.sm_mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.reactlibrary.sm_mapview.util.AMapUtil;
import com.velrilor.host.ReactHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SmoMapViewTest {
    private final ReactHost host = ReactHost.start();
    private final SmoMapViewManager manager = (SmoMapViewManager) host.viewManager("sm_mapview_SmoMapView");
    private SmoMapView view;

    @After
    public void stop() {
        host.destroy();
    }

    /** A view as React Native creates it; props are set through the manager's setters. */
    private void create() {
        view = manager.createView(7, host.themedContext(), null, null, null);
        host.idle();
    }

    static JavaOnlyMap point(String id, double lat, double lon, String description) {
        return JavaOnlyMap.of("ID", id, "Latitude", lat, "Longitude", lon, "Description", description);
    }

    /**
     * Puts the items under key in one update map, sends it as the only argument of onReceive, and
     * idles so posted work has run before the test checks.
     */
    private void send(String source, String type, String key, JavaOnlyMap... items) {
        JavaOnlyMap update = JavaOnlyMap.of("Source", source, "Type", type, key, JavaOnlyArray.of((Object[]) items));
        manager.receiveCommand(view, manager.getCommandsMap().get("onReceive"), JavaOnlyArray.of(update));
        host.idle();
    }

    private List<Marker> markers() {
        return view.aMap.getMapScreenMarkers();
    }

    private static void assertAt(double lat, double lon, LatLng at) {
        assertEquals(lat, at.latitude, 1e-9);
        assertEquals(lon, at.longitude, 1e-9);
    }

    private static void assertIcon(int drawable, Marker marker) {
        assertEquals(BitmapDescriptorFactory.fromResource(drawable), marker.getIcons().get(0));
    }

    @Test
    public void bd09TagsAreConvertedAddedWithImagesRemovedByIdAndCleared() throws Exception {
        // A 6 by 4 PNG in the cache, so a tag's ImageUrl can point at a real file and its width
        // can show up in the icon.
        File image = new File(host.application.getCacheDir(), "tag.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        create();
        // With BD_09 the tags are placed at the marsCoords image of their coordinates.
        manager.setGeotype(view, "BD_09");
        manager.setZoomlevel(view, 15);
        JavaOnlyMap withImage = point("b", 39.95, 116.45, "B");
        withImage.putString("ImageUrl", image.getAbsolutePath());
        send("Tag", "Add", "Tag", point("a", 39.915, 116.404, "Gate%20A"), withImage);
        // The image loads asynchronously, so the test waits until both markers exist.
        assertTrue(host.await(() -> markers().size() == 2));
        LatLng a = AMapUtil.marsCoords(new LatLng(39.915, 116.404));
        assertEquals("Gate A", markers().get(0).getTitle());
        assertAt(a.latitude, a.longitude, markers().get(0).getPosition());
        assertIcon(R.drawable.icon_nav_point, markers().get(0));
        assertEquals(6, markers().get(1).getIcons().get(0).getBitmap().getWidth());
        LatLng b = AMapUtil.marsCoords(new LatLng(39.95, 116.45));
        // Two tags put the camera at the midpoint of their converted positions.
        assertAt((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2, view.aMap.getCameraPosition().target);

        // Removal matches by ID alone; the coordinates in the item are ignored.
        send("Tag", "Remove", "Tag", point("b", 0, 0, ""));
        assertEquals(1, markers().size());
        // With one tag left, the camera centres on it and keeps zoom 15.
        assertAt(a.latitude, a.longitude, view.aMap.getCameraPosition().target);
        assertEquals(15f, view.aMap.getCameraPosition().zoom, 0);

        send("Tag", "Clear", "Tag");
        assertEquals(0, markers().size());
    }

    @Test
    public void routesAddLinesThroughThePointsSoFarWithStartWaypointAndEndMarkers() {
        // No geotype is set, so coordinates are used as given: the camera target 30.15, 120.15 is
        // the midpoint of 30 to 30.3.
        create();
        send("Route", "Add", "Route",
                JavaOnlyMap.of("ID", "r1", "Point", JavaOnlyArray.of(point("", 30, 120, "s"), point("", 30.1, 120.1, "m"))),
                JavaOnlyMap.of("ID", "r2", "Point", JavaOnlyArray.of(point("", 30.2, 120.2, "w"), point("", 30.3, 120.3, "e"))));
        List<Polyline> lines = view.aMap.getPolylines();
        assertEquals(2, lines.size());
        // Each route's line runs through all route points so far: r1 has its own two, r2 those two
        // plus its two, making four.
        assertEquals(2, lines.get(0).getPoints().size());
        assertEquals(4, lines.get(1).getPoints().size());
        // Four points give three markers: first start, then waypoint, then end.
        assertEquals(3, markers().size());
        assertIcon(R.drawable.icon_nav_start, markers().get(0));
        assertIcon(R.drawable.icon_nav_waypoint, markers().get(1));
        assertIcon(R.drawable.icon_nav_end, markers().get(2));
        assertAt(30.15, 120.15, view.aMap.getCameraPosition().target);

        send("Route", "Remove", "Route", JavaOnlyMap.of("ID", "r1"));
        // Removing r1 leaves r2's line, and r2's first point, titled w, now carries the start
        // icon.
        assertEquals(1, view.aMap.getPolylines().size());
        assertIcon(R.drawable.icon_nav_start, markers().get(0));
        assertEquals("w", markers().get(0).getTitle());
    }

    @Test
    public void searchReplacesTagsAndDrawsTheRouteOverlayWithAMarkerPerPoint() {
        create();
        send("Tag", "Add", "Tag", point("a", 31, 121, "tag"));
        // The search replaces tags: five markers follow, the overlay's two plus the three points,
        // leaving none for the tag.
        send("Route", "Search", "Point", point("", 30, 120, "from"), point("", 30.5, 120.5, "via"), point("", 31, 121, "to"));
        List<Polyline> lines = view.aMap.getPolylines();
        assertEquals(1, lines.size());
        List<LatLng> line = lines.get(0).getPoints();
        assertAt(30, 120, line.get(0));
        assertAt(31, 121, line.get(line.size() - 1));
        // The overlay passes through the via point exactly.
        assertTrue(line.stream().anyMatch(p -> p.latitude == 30.5 && p.longitude == 120.5));
        // the overlay's start and end, then the three search points on top
        assertEquals(5, markers().size());
        assertEquals("from", markers().get(2).getTitle());
        assertIcon(R.drawable.icon_nav_waypoint, markers().get(3));
        assertIcon(R.drawable.icon_nav_end, markers().get(4));
    }

    @Test
    public void aTagsInfoWindowClickSendsTopChangeWithItsId() {
        create();
        // The tag at 0, 0 is not plotted, so the only marker is t-9.
        send("Tag", "Add", "Tag", point("t-0", 0, 0, "not plotted"), point("t-9", 30, 120, "tag"));
        Marker marker = markers().get(0);
        LatLng position = marker.getPosition();
        // onMarkerClick consumes the click and shows the info window on a marker at the very same
        // position object.
        assertTrue(view.onMarkerClick(marker));
        Marker shown = markers().get(0);
        assertTrue(shown.isInfoWindowShown());
        assertSame(position, shown.getPosition());

        // The info window click sends one topChange whose ID names the tag at that position.
        view.onInfoWindowClick(shown);
        List<Object> events = host.events("topChange");
        assertEquals(1, events.size());
        assertEquals("t-9", ((ReadableMap) events.get(0)).getString("ID"));
        // the map may hand back a marker whose position is an equal copy of the tag's
        view.onInfoWindowClick(view.aMap.addMarker(new MarkerOptions().position(new LatLng(30, 120))));
        assertEquals("t-9", ((ReadableMap) host.events("topChange").get(1)).getString("ID"));
    }

    @Test
    public void anAnimatedTagImageBecomesAMarkerAndACommandWithoutArgumentsDoesNothing() throws Exception {
        File gif = new File(host.application.getCacheDir(), "tag.gif");
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "gif", gif);
        create();
        // A command with null arguments returns without effect and leaves the view usable.
        manager.receiveCommand(view, manager.getCommandsMap().get("onReceive"), null);
        JavaOnlyMap tag = point("g", 30, 120, "G");
        tag.putString("ImageUrl", gif.getAbsolutePath());
        send("Tag", "Add", "Tag", tag);
        // The GIF loads asynchronously; its icon is 5 pixels wide, like the image written above.
        assertTrue(host.await(() -> markers().size() == 1));
        assertEquals(5, markers().get(0).getIcons().get(0).getBitmap().getWidth());
    }

    /**
     * Clicks the marker's info window, picks chooser item app, and returns the activity that
     * starts.
     */
    private Intent pick(Marker marker, int app) {
        view.onInfoWindowClick(marker);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(chooser);
        shadowOf(chooser).clickOnItem(app);
        return shadowOf(host.activity).getNextStartedActivity();
    }

    @Test
    public void withoutTagCallbackTheChooserOpensTheMapAppPicked() {
        create();
        // With tag callbacks off, an info window click opens a chooser of map apps instead of
        // sending topChange.
        manager.setTagcallback(view, false);
        send("Tag", "Add", "Tag", point("a", 30, 120, "tag"));
        // Item 0's URI takes the marker position through baiduCoords for a driving route to it.
        LatLng baidu = AMapUtil.baiduCoords(markers().get(0).getPosition());
        assertEquals("baidumap://map/direction?destination=latlng:" + baidu.latitude + "," + baidu.longitude
                + "|name:终点&mode=driving", pick(markers().get(0), 0).getDataString());

        send("Route", "Add", "Route",
                JavaOnlyMap.of("ID", "r", "Point", JavaOnlyArray.of(point("", 30, 120, "s"), point("", 31, 121, "e"))));
        Marker routeMarker = markers().get(markers().size() - 1);
        // For a route marker, item 1's URI carries the route's start and end as given,
        // unconverted, with fixed names.
        assertEquals("androidamap://route?sourceApplication=softname&slat=30.0&slon=120.0&sname=起点"
                + "&dlat=31.0&dlon=121.0&dname=终点&dev=0&m=0&t=2", pick(routeMarker, 1).getDataString());
    }
}
