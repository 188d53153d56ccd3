/*
 * Hosts an AMap map inside a React Native layout and draws three kinds of data sent from
 * JavaScript: tag markers, routes drawn as markers plus polylines, and point lists sent to AMap's
 * asynchronous driving-route search. updateMapView edits the stored lists and reloadMapView
 * redraws them, but only after onMapLoaded sets loadView. Marker icons come from bundled drawables
 * or from images Glide loads later, and a version counter drops stale images. Tapping a marker
 * toggles its info window. Tapping that window either reports a tag's ID to JavaScript or opens a
 * chooser that starts Baidu, AMap or Tencent driving directions.
 */
package com.reactlibrary.sm_mapview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.reactlibrary.sm_mapview.util.AMapUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the AMap listener for marker, info-window and map-loaded events and as the
 * RouteSearch listener, so map callbacks and route results all arrive on this view.
 */
public class SmoMapView extends FrameLayout implements AMap.OnMarkerClickListener, AMap.OnMapClickListener,
        AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, RouteSearch.OnRouteSearchListener {

    private Context CONTEXT;
    /**
     * Supplies the current Activity, which the navigation chooser is shown in and which launches
     * the navigation apps; CONTEXT serves the map, route search, Glide and toasts.
     */
    private ReactApplicationContext REACTCONTEXT;
    /**
     * Stays false until onMapLoaded. While false, reloadMapView does nothing, so data sent earlier
     * waits in the lists and is drawn once the map has loaded.
     */
    private boolean loadView;
    private static String TAG = "RNSMOBILERMAP";
    /**
     * Compared case-insensitively with "BD_09"; on a match, incoming coordinates are passed
     * through AMapUtil.marsCoords before they are drawn or searched.
     */
    private String _geotype = "";
    /**
     * Used only by centerMap, when exactly one tag point and no route points are shown.
     */
    private double _zoomlevel = 17;
    /**
     * When true, tapping a tag's info window sends the tag's ID to JavaScript instead of opening
     * the navigation-app chooser.
     */
    private boolean _tagcallback = true;
    /**
     * Positions actually drawn. mMapTagPoint holds plotted tag positions and mMapRoutePoint holds
     * every point of every route; both feed centerMap and openMap.
     */
    private List<LatLng> mMapTagPoint, mMapRoutePoint;
    /**
     * Raw maps from JavaScript. mMapTagPlotted keeps only the tags that were plotted, at the same
     * index as their position in mMapTagPoint, which lets onInfoWindowClick map a tapped marker
     * back to its tag.
     */
    private List<ReadableMap> mMapTag, mMapRoute, mMapTagPlotted = new ArrayList<>();
    /**
     * Raised on each tag redraw so customizeMarkerIcon can tell whether an image load began before
     * the latest map clear.
     */
    private int mMapTagVersion;
    /**
     * Points for the driving-route search. Every updateMapView call empties this list, so the
     * points last only until the next update.
     */
    private List<ReadableMap> mMapSearch;
    private Marker marker;
    public MapView m_map;
    public AMap aMap;
    /**
     * Shared scratch builder. Each marker path, including the Glide callback, replaces it with a
     * fresh instance before use.
     */
    private MarkerOptions markerOption;
    /**
     * Set by onInfoWindowClick. True when the tapped window belongs to a tag, which makes openMap
     * navigate to that single point instead of along a route.
     */
    private boolean _tagClick = false;
    /**
     * Stays null if its constructor throws, and setMapSearchData then sends no query.
     */
    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;
    /**
     * Passed as the drive mode to every DriveRouteQuery; nothing here changes it from 0.
     */
    private int drivingMode = 0;

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public SmoMapView(Context context,ReactApplicationContext reactContext) {
        super(context);
        CONTEXT = context;
        REACTCONTEXT = reactContext;
        loadView = false;
        mMapTagPoint = new ArrayList<>();
        mMapRoutePoint = new ArrayList<>();
        mMapTag = new ArrayList<>();
        mMapRoute = new ArrayList<>();
        mMapSearch = new ArrayList<>();

        m_map = new MapView(CONTEXT);
        m_map.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT ,FrameLayout.LayoutParams.MATCH_PARENT));

        addView(m_map);
        // MapView needs its onCreate lifecycle call before getMap is used; null means there is no
        // saved instance state.
        m_map.onCreate(null);
        // 初始化地图
        aMap = m_map.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        UiSettings uiSettings = aMap.getUiSettings();
        // Scale bar on, zoom buttons off.
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
        // 设置点击监听
        aMap.setOnInfoWindowClickListener(this);
        // The loaded callback is what first allows drawing, through onMapLoaded.
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);

        try {
            // The RouteSearch constructor can throw AMapException. The error is only printed,
            // leaving routeSearch null.
            routeSearch = new RouteSearch(CONTEXT);
            routeSearch.setRouteSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changing the coordinate type redraws everything, so stored points are converted again under
     * the new rule.
     */
    public void setGeotype(String val){
        _geotype = val;
        reloadMapView();
    }
    /**
     * Redraws so centerMap applies the new zoom.
     */
    public void setZoomlevel(double val){
        _zoomlevel = val;
        reloadMapView();
    }
    /**
     * Only read when an info window is tapped, so no redraw is needed.
     */
    public void setTagcallback(boolean val){
        _tagcallback = val;
    }

    public void reloadMapView(){
        // Order matters. setMapTagData clears the whole map before drawing tags, so routes and the
        // search request must follow it or they would be wiped.
        if (loadView) {
            setMapTagData();
            setMapRouteData();
            setMapSearchData();
        }
    }


    /**
     * Expects Source "Tag" or "Route" and a Type naming the edit; the array is read from "Tag",
     * "Route" or "Point". Any other Source or Type changes nothing except emptying the search
     * list, and the map is still redrawn.
     */
    public void updateMapView(ReadableMap readableMap){
        String dataSource = readableMap.getString("Source");
        String upDateType = readableMap.getString("Type");
        // Emptied on every update. Only a "Search" update below refills it.
        mMapSearch.clear();
        if (dataSource.equals("Tag")){
            if (upDateType.equals("Clear")){
               mMapTag.clear();
            }else if (upDateType.equals("Remove")){
                // Each ID in the request is compared with the stored tags' ID strings, and a
                // stored entry that matches is removed by index.
                ReadableArray tag = readableMap.getArray("Tag");
                for (int i = 0 ; i < tag.size(); i++){
                    String readableMapId = tag.getMap(i).getString("ID");
                    for (int j = 0; j < mMapTag.size(); j++){
                        ReadableMap tagRead = mMapTag.get(j);
                        if (tagRead.getString("ID").equals(readableMapId)){
                            mMapTag.remove(j);
                        }
                    }

                }
            }else if (upDateType.equals("Add")){
                // Added maps are appended without an ID check, so the same ID can be stored twice.
                ReadableArray tag = readableMap.getArray("Tag");
                for (int i = 0 ; i < tag.size(); i++){
                    mMapTag.add(tag.getMap(i));
                }
            }
        }else if (dataSource.equals("Route")){
            if (upDateType.equals("Clear")){
               mMapRoute.clear();
            }else if (upDateType.equals("Remove")){
                ReadableArray route = readableMap.getArray("Route");
                for (int i = 0; i < route.size(); i++){
                    String readableMapId = route.getMap(i).getString("ID");
                    for (int j = 0; j < mMapRoute.size(); j++){
                        ReadableMap routeRead = mMapRoute.get(j);
                        if (routeRead.getString("ID").equals(readableMapId)){
                            mMapRoute.remove(j);
                        }
                    }
                }
            }else if (upDateType.equals("Add")){
                ReadableArray route = readableMap.getArray("Route");
                for (int i = 0; i < route.size(); i++){
                  mMapRoute.add(route.getMap(i));
                }
            }else if (upDateType.equals("Search")){
                // A search replaces what is shown. Tags and routes are dropped, and the Point
                // array becomes the start, waypoints and end for the driving search.
                mMapTag.clear();
                mMapRoute.clear();
                ReadableArray routeSearch = readableMap.getArray("Point");
                for (int i = 0; i < routeSearch.size(); i++){
                    mMapSearch.add(routeSearch.getMap(i));
                }
            }
        }
            //重新加载
            reloadMapView();

    }
    //打标签
    public void setMapTagData() {
        // Clears every overlay on the map, not just tags, and bumps the version so image loads
        // begun for the old drawing are ignored. The two point lists are then rebuilt in step.
        aMap.clear();
        mMapTagVersion++;
        mMapTagPoint.clear();
        mMapTagPlotted.clear();
        // With no tags the map stays empty here, and setMapRouteData runs next to draw routes.
        if (mMapTag.size() == 0) {
            return;
        }

        try {
            for (int i = 0; i < mMapTag.size(); i++) {
                ReadableMap tag =  mMapTag.get(i);
                // Every tag must have Latitude, Longitude and Description; ImageUrl is optional.
                LatLng l1 = new LatLng(tag.getDouble("Latitude"), tag.getDouble("Longitude"));
                if (_geotype.equalsIgnoreCase("BD_09")){
                   l1 = AMapUtil.marsCoords(l1);
                }

               String imag = null;
                if (tag.hasKey("ImageUrl")) {
                     imag = tag.getString("ImageUrl");
                        // Image URLs and descriptions arrive URL-encoded and are decoded as UTF-8.
                        // For example, "a%20b+c" becomes "a b c".
                        imag = URLDecoder.decode(imag, "UTF-8");
                }

                String description = tag.getString("Description");
                description = URLDecoder.decode(description, "UTF-8");

                // A tag whose latitude or longitude is exactly 0 gets no marker and is added to
                // neither list, which keeps mMapTagPoint and mMapTagPlotted aligned by index.
                if (l1.latitude != 0 && l1.longitude != 0) {
                    mMapTagPoint.add(l1);
                    mMapTagPlotted.add(tag);

                    // With an image URL, the marker is added later, once Glide delivers the image.
                    // Otherwise the bundled point icon is used at once.
                    if (imag != null && imag.length() > 0) {
                        customizeMarkerIcon(imag, l1, description);
                    } else {
                        markerOption = new MarkerOptions();
                        markerOption.position(l1);
                        markerOption.title(description);
                        markerOption.draggable(true);
                        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_point));
                        aMap.addMarker(markerOption);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // A decoding error ends the loop, so tags after the failing one are not drawn.
            e.printStackTrace();
        }
    }

    //打点线
    public  void setMapRouteData() {
        // Points from all routes are gathered into this one list, which centerMap and openMap read
        // afterwards.
        mMapRoutePoint.clear();
        if (mMapRoute.size() == 0) {
            // With no routes, the camera still centers when any tags are stored.
            if (mMapTag.size() >0 )
                centerMap();
            return;
        }
        try {
            for (int i = 0; i < mMapRoute.size(); i++) {
               ReadableMap readableMap = mMapRoute.get(i);
               // Each route supplies a Point array. Every point is recorded, but only route starts
               // and the final end point get markers.
               ReadableArray point = readableMap.getArray("Point");
                String description = "";
                for (int j = 0; j < point.size(); j++) {
                    ReadableMap map = point.getMap(j);
                    LatLng l1 = new LatLng(map.getDouble("Latitude"), map.getDouble("Longitude"));
                    if (_geotype.equalsIgnoreCase("BD_09")){
                        l1 = AMapUtil.marsCoords(l1);
                    }

                    description = map.getString("Description");
                    description = URLDecoder.decode(description, "UTF-8");

                    String imag = null;
                    if (map.hasKey("ImageUrl")) {
                        imag = map.getString("ImageUrl");
                        imag = URLDecoder.decode(imag, "UTF-8");
                    }
                    mMapRoutePoint.add(l1);

                    // 终点
                    if (i == mMapRoute.size() - 1 && j == point.size() - 1) {
                        if (imag != null && imag.length() > 0) {
                            customizeMarkerIcon(imag, l1, description);
                        } else {
                            markerOption = new MarkerOptions();
                            markerOption.position(l1);
                            markerOption.title(description);
                            markerOption.draggable(true);
                            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_end));
                            aMap.addMarker(markerOption);
                        }
                    } else if (j == 0) {// 起点
                        if (imag != null && imag.length() > 0) {
                            customizeMarkerIcon(imag, l1, description);
                        } else {
                            markerOption = new MarkerOptions();
                            markerOption.position(l1);
                            markerOption.title(description);
                            markerOption.draggable(true);
                            if (i == 0) {
                                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_start));
                            } else {
                                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_waypoint));
                            }
                            aMap.addMarker(markerOption);
                        }
                    }
                }

                // Each polyline is built from every point collected in mMapRoutePoint so far,
                // drawn 5 wide in blue.
                PolylineOptions polyLineOptions = new PolylineOptions().addAll(mMapRoutePoint).width(5)
                        .color(Color.BLUE);
                aMap.addPolyline(polyLineOptions);
            }
            if (mMapRoute.size() != 0) {
                centerMap();
            }
        } catch (UnsupportedEncodingException e) {
            // A decoding error stops drawing here, so later routes and the centering step are
            // skipped.
            Log.d(TAG, e.toString());
        }
    }

    //调用高德路径规划
    public  void setMapSearchData(){
        // Runs after setMapTagData has already cleared the map. It only starts an asynchronous
        // query, and the drawing happens in onDriveRouteSearched.
        if (mMapSearch.size() == 0) {
            return;
        }
        LatLonPoint from = null, to = null;
        List<LatLonPoint> lstPassPoint = new ArrayList<>();

        try {
                // At least two points are needed. For four points, index 0 is the origin, index 3
                // the destination, and indexes 1 and 2 become waypoints.
                if (mMapSearch.size() < 2){
                    return;
                }
                for (int i = 0; i < mMapSearch.size(); i++) {
                    ReadableMap map = mMapSearch.get(i);
                    LatLng l1 = new LatLng(map.getDouble("Latitude"), map.getDouble("Longitude"));
                    if (_geotype.equalsIgnoreCase("BD_09")){
                        l1 = AMapUtil.marsCoords(l1);
                    }
                    String description = map.getString("Description");
                    description = URLDecoder.decode(description, "UTF-8");
                    if (i == 0){
                      from = new LatLonPoint(l1.latitude, l1.longitude);
                    } else if (i == mMapSearch.size() - 1) { //终点
                        to = new LatLonPoint(l1.latitude, l1.longitude);
                    } else {//途径点
                         lstPassPoint.add( new LatLonPoint(l1.latitude, l1.longitude));
                    }
                }
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, e.toString());
        }

        // 起点 终点
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from,to);
        // Waypoints are passed as null when there are none.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,drivingMode,lstPassPoint.isEmpty() ? null : lstPassPoint,null,"");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // Without a RouteSearch nothing is requested, and the search points are never drawn.
        if (routeSearch != null)
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }


    /**
     * Finds the tapped marker among plotted tags by exact position, which works because
     * onMarkerClick re-adds markers at the same position. A matched tag with _tagcallback on sends
     * a "topChange" event carrying its ID and returns. Any other tap opens the navigation chooser.
     */
    @Override
    public void onInfoWindowClick(final Marker marker) {
        final LatLng point = marker.getPosition();
        for (int i = 0; i < mMapTagPoint.size(); i++) {
            LatLng l1 = mMapTagPoint.get(i);
            if (point.equals(l1)){
                 if (_tagcallback){
                     ReadableMap map = mMapTagPlotted.get(i);
                     // getContext is cast to ReactContext, so the view must be built with a React
                     // context as its Context.
                     ReactContext reactContext = (ReactContext) getContext();

                     WritableMap event = Arguments.createMap();
                     event.putString("ID", map.getString("ID"));
                     reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", event);
                        return;
                 }
                // Reached only when callbacks are off; the chooser then navigates to this tag
                // alone.
                _tagClick = true;
                break;
            }else
                _tagClick = false;
        }

        // The array order fixes the positions openMap receives: 0 Baidu, 1 AMap, 2 Tencent, 3
        // cancel.
        String[] list = { "百度地图", "高德地图", "腾讯地图","取消" };
        new AlertView(
                "请选择导航所需地图",
                null,
                null,
                null,
                list,
                REACTCONTEXT.getCurrentActivity(),
                AlertView.Style.Alert,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        openMap(position,point);
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Builds a driving-directions URI for the chosen app and starts it with a VIEW intent. For a
     * tag tap only a destination is given: the tapped point. Otherwise start and end are the first
     * and last route points, or the first and last search points when there are fewer than two
     * route points.
     */
    private void openMap(int position,LatLng point) {
        if (position == 3){
            return;
        }
        // Only the Baidu link for a tag tap reads this converted copy of the tapped point.
        LatLng baiduPoint = AMapUtil.baiduCoords(point);
        LatLng startPoint;
        LatLng endPoint;
        LatLng baiduEndPoint;
        if (_tagClick){
            startPoint = point;
            endPoint = point;
            baiduEndPoint = point;
        } else {
            // Route points were already converted when drawn, so they are taken as stored.
            if (mMapRoutePoint.size() >= 2){
                startPoint = mMapRoutePoint.get(0);
                endPoint = mMapRoutePoint.get( mMapRoutePoint.size() - 1);
            } else {
                // With neither two route points nor two search points there is nothing to navigate
                // to, and no app is opened.
                if (mMapSearch.size() < 2){
                    return;
                }
                ReadableMap map0 = mMapSearch.get(0);
                startPoint = new LatLng(map0.getDouble("Latitude"), map0.getDouble("Longitude"));
                ReadableMap map = mMapSearch.get(mMapSearch.size() - 1);
                endPoint = new LatLng(map.getDouble("Latitude"), map.getDouble("Longitude"));

                // Search points are stored raw, so they get the same BD_09 conversion used when
                // they were drawn.
                if (_geotype.equalsIgnoreCase("BD_09")){
                    startPoint = AMapUtil.marsCoords(startPoint);
                    endPoint = AMapUtil.marsCoords(endPoint);
                }
            }
            // 百度地图使用百度坐标，高德和腾讯使用原坐标
            point = AMapUtil.baiduCoords(startPoint);
            baiduEndPoint = AMapUtil.baiduCoords(endPoint);
        }

        if(position == 0) {
            try {
                Uri mUri;
                if (_tagClick)
                    mUri = Uri.parse("baidumap://map/direction?destination=latlng:" + baiduPoint.latitude + "," +baiduPoint.longitude + "|name:终点&mode=driving");
                else
                    mUri = Uri.parse("baidumap://map/direction?origin=latlng:" + point.latitude + "," + point.longitude + "|name:起点&destination=latlng:" + baiduEndPoint.latitude + "," + baiduEndPoint.longitude + "|name:终点&mode=driving");

                Intent intent = new Intent("android.intent.action.VIEW", mUri);
                // startActivity throws when no installed app handles the URI, and the catch
                // reports this as the app not being installed.
                REACTCONTEXT.getCurrentActivity().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(REACTCONTEXT.getCurrentActivity(),"未安装百度地图",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else if (position == 1) {
            try {
                Uri mUri;
                if (_tagClick){
                    // In the tag case endPoint is the tapped point, so AMap gets only a
                    // destination; the other query values are fixed.
                    mUri = Uri.parse("androidamap://route?sourceApplication=softname"+"&dlat="+ endPoint.latitude + "&dlon=" + endPoint.longitude + "&dname=终点&dev=0&m=0&t=2");
                } else {
                    mUri = Uri.parse("androidamap://route?sourceApplication=softname"+"&slat="+ startPoint.latitude+"&slon="+startPoint.longitude+"&sname=起点&dlat="+ endPoint.latitude + "&dlon=" + endPoint.longitude + "&dname=终点&dev=0&m=0&t=2");
                }
                Intent intent = new Intent("android.intent.action.VIEW", mUri);
                REACTCONTEXT.getCurrentActivity().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(REACTCONTEXT.getCurrentActivity(),"未安装高德地图",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }else if (position == 2) {
            try {
                Uri mUri;
                if (_tagClick)
                    mUri = Uri.parse("qqmap://map/routeplan?type=drive&from=我的位置&to=终点&tocoord="+ endPoint.latitude + "," + endPoint.longitude + "&policy=1&referer=Velrilor");
               else
                    mUri = Uri.parse("qqmap://map/routeplan?type=drive&from=起点&fromcoord="+startPoint.latitude+","+startPoint.longitude+"&to=终点&tocoord="+ endPoint.latitude + "," + endPoint.longitude + "&policy=1&referer=Velrilor");

                Intent intent = new Intent("android.intent.action.VIEW", mUri);
                REACTCONTEXT.getCurrentActivity().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(REACTCONTEXT.getCurrentActivity(),"未安装腾讯地图",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    //点击Marker
    @Override
    public boolean onMarkerClick(Marker clickedMarker) {
        // Replaces the tapped marker with a non-draggable copy keeping its position, title and
        // first icon. The info window state read first drives a toggle: a hidden window is shown
        // on the copy, and a shown one goes away with the removed marker. Returning true marks the
        // click as handled.
        boolean isShowing = clickedMarker.isInfoWindowShown();
        marker = clickedMarker;
        LatLng ll = marker.getPosition();
        String snippet = marker.getTitle();
        // Only the first icon is kept; any others are lost in the copy.
        BitmapDescriptor icon = marker.getIcons().get(0);
        marker.remove();
        MarkerOptions o = new MarkerOptions();
        o.position(ll);
        o.visible(true);
        o.draggable(false);
        o.title(snippet);
        o.icon(icon);

        Marker m = aMap.addMarker(o);
        if (!isShowing){
            m.showInfoWindow();
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLoaded() {
        // From here on, every setter and update redraws at once, and the data stored before
        // loading is drawn now.
        loadView = true;
        reloadMapView();
    }
    //设置中心地点和缩放
    public void centerMap(){
        // With one tag and no route points, the camera centers on that tag at _zoomlevel.
        // Otherwise it fits every tag and route point into view with 10 pixels of padding. Any
        // exception only prints a message.
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (mMapTagPoint.size() == 1 && mMapRoutePoint.size() == 0){
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(mMapTagPoint.get(0)));
                aMap.moveCamera(CameraUpdateFactory.zoomTo((float) _zoomlevel));
            } else {
                for (int i = 0; i < mMapTagPoint.size(); i++) {
                    builder.include(mMapTagPoint.get(i));
                }
                for (int i = 0; i < mMapRoutePoint.size(); i++) {
                    builder.include(mMapRoutePoint.get(i));
                }
                LatLngBounds bounds = builder.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
            }
        } catch (Exception e) {
            System.out.println("坐标点错误信息");
        }
    }

    //设置导航结果
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Only the first path of a successful result is drawn, through a DrivingRouteOverlay with
        // route width 5 and node icons hidden. Its removeFromMap, addToMap and zoomToSpan calls
        // run in that order before the search markers are added on top.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveRouteResult = result;
                    DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            CONTEXT, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.setRouteWidth(5);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    try {
                        // Markers come from mMapSearch as it stands when the answer arrives, not
                        // from the result.
                        for (int i = 0; i < mMapSearch.size(); i++) {
                            ReadableMap map = mMapSearch.get(i);
                            LatLng l1 = new LatLng(map.getDouble("Latitude"), map.getDouble("Longitude"));
                            if (_geotype.equalsIgnoreCase("BD_09")){
                                l1 = AMapUtil.marsCoords(l1);
                            }
                            String description = map.getString("Description");
                            description = URLDecoder.decode(description, "UTF-8");
                            String imag = null;
                            if (map.hasKey("ImageUrl")) {
                                imag = map.getString("ImageUrl");
                                imag = URLDecoder.decode(imag, "UTF-8");
                            }
                            if (imag != null && imag.length() > 0) {
                                customizeMarkerIcon(imag, l1, description);
                            } else {
                                markerOption = new MarkerOptions();
                                markerOption.position(l1);
                                markerOption.title(description);
                                markerOption.draggable(true);
                                // Index 0 gets the start icon, the last index the end icon, and
                                // the rest waypoint icons. setMapSearchData requires two points
                                // before searching, so a one-point list never reaches here.
                                if (i == 0) {
                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_start));
                                } else if (i == mMapSearch.size() - 1) {
                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_end));
                                } else {
                                    markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_waypoint));
                                }
                                aMap.addMarker(markerOption);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.d(TAG, e.toString());
                    }
                } else {
                    Toast.makeText(CONTEXT,"没有搜索到路线",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CONTEXT,"没有搜索到路线",Toast.LENGTH_SHORT).show();
            }
        } else if (errorCode == 1002) {
            Log.d(TAG,"高德key错误");
            Toast.makeText(CONTEXT,"高德key错误",Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(CONTEXT,"搜索失败:"+errorCode,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only driving searches are started here, so the other route callbacks have nothing to do.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }
    //加载网络图片作为标记图标
    private  void customizeMarkerIcon(String imag,final LatLng location,final String discription) {

        // The version is captured now and compared when the image arrives. Tag, route and search
        // markers all use this method, so a tag redraw in between drops any of them still loading.
        // A failed load adds no marker, since only onResourceReady adds one.
        final int tagVersion = mMapTagVersion;
        // asBitmap makes Glide deliver a Bitmap, the first frame for an animated image.
        Glide.with(CONTEXT).asBitmap().load(imag).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // The load is asynchronous, so the map is checked again before the marker is
                // added, and a load begun before the tags were redrawn adds nothing.
                if (aMap != null && tagVersion == mMapTagVersion) {
                    markerOption = new MarkerOptions();
                    markerOption.position(location);
                    markerOption.title(discription);
                    markerOption.draggable(true);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    aMap.addMarker(markerOption);
                }
            }
        });
    }
}
