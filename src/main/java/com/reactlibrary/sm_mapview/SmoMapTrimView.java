/*
 * Map view for React Native that shows one position marker with its address and lets the user pan
 * the map to pick a new spot, whose address is looked up by reverse geocoding and sent to JS as a
 * "topChange" event. The lat, lon, location and geotype setters each call updataPosition, which
 * does nothing until onMapLoaded has set loadView. mViewCanLoction decides what
 * onCameraChangeFinish does: 0 ignores camera moves, 1 treats the move as the view's own
 * recentring and restores the label, and 2 geocodes the new camera centre. The map and overlays
 * are built on each attach and the MapView is destroyed on detach.
 */
package com.reactlibrary.sm_mapview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.reactlibrary.sm_mapview.util.AMapUtil;

public class SmoMapTrimView extends FrameLayout implements AMap.OnInfoWindowClickListener, View.OnClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener {
    private Context CONTEXT;
    public MapView m_map;
    public AMap aMap;
    private static String TAG = "ReactNativeJS";
    /**
     * Both start at 0; a 0 in either one stops updataPosition from moving the camera.
     */
    private double _lat = 0, _lon = 0;
    private String _location = "";
    private String _geotype = "";
    private Marker marker;
    private TextView TEXTVIEW;
    private LatLonPoint latLonPoint = new LatLonPoint(40.003662,116.465271);
    private LatLng touchPoint;
    /**
     * 0 until the view first centres itself, then 1 for the view's own camera moves and 2 once
     * user pans should trigger geocoding.
     */
    private int mViewCanLoction;
    /**
     * False until onMapLoaded, so setters called earlier only store their values and the load
     * callback draws once.
     */
    private boolean loadView;
    public SmoMapTrimView(Context context) {
        super(context);
        this.CONTEXT = context;
        loadView = false;
        mViewCanLoction = 0;
    }
    @Override
    public void onAttachedToWindow() {
        // Runs on every attach, pairing with the teardown in onDetachedFromWindow.
        init();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // The MapView is destroyed and every overlay removed here. A later attach builds new ones
        // through init.
        removeAllViews();
        m_map.onDestroy();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Window focus drives the MapView's resume and pause.
        if (hasWindowFocus) {
            m_map.onResume();
        } else {
            m_map.onPause();
        }
        Log.d(TAG, "onWindowFocusChanged");

    }

    private void init() {
        m_map = new MapView(CONTEXT);
        m_map.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(m_map);
        // No saved state is passed, so each attach starts a fresh map.
        m_map.onCreate(null);
        aMap = m_map.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        // Location button at the bottom right; its id R.id.back_image is what onClick checks.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.rightMargin = 5;
        layoutParams.bottomMargin = 20;
        ImageView locationImageView = new ImageView(CONTEXT);
        locationImageView.setImageResource(R.drawable.btn_location);
        locationImageView.setId(R.id.back_image);
        locationImageView.setLayoutParams(layoutParams);
        addView(locationImageView);
        locationImageView.setOnClickListener(this);
        TEXTVIEW = new TextView(getContext());
        TEXTVIEW.setTextSize(18);
        TEXTVIEW.setGravity(Gravity.CENTER_VERTICAL);
        TEXTVIEW.setGravity(Gravity.TOP);
        TEXTVIEW.setTextColor(Color.BLACK);
        // The label covers the whole view with 10 px top and left margins and shows the current
        // address text.
        FrameLayout.LayoutParams textParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textParam.setMargins(10, 10, 0, 0);
        addView(TEXTVIEW, textParam);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void updataPosition() {
        if (!loadView) return;
        // clear removes every overlay, so the marker is rebuilt from scratch on each call.
        aMap.clear();
        touchPoint = new LatLng(_lat, _lon);
        if (_geotype.equalsIgnoreCase("BD_09")) touchPoint = AMapUtil.marsCoords(touchPoint);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(touchPoint);
        markerOption.visible(true);
        markerOption.draggable(false);
        markerOption.title("位置信息");
        markerOption.snippet(_location);
        TEXTVIEW.setText(_location);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_point));
        marker = aMap.addMarker(markerOption);

        Log.d(TAG,"lat = " + _lat + " lon = " + _lon + " loc = " + _location);
        // If either coordinate is exactly 0, e.g. lat 39.9 and lon 0, the marker is still added
        // but the camera stays and mViewCanLoction is left unchanged.
        if (_lat != 0 && _lon != 0){
            aMap.moveCamera(CameraUpdateFactory
                    .changeLatLng(touchPoint));
            aMap.moveCamera(CameraUpdateFactory
                    .zoomTo(17f));
            // Pins the marker to the view centre in pixels so it stays centred while the map pans;
            // state 1 then marks the camera moves just made as the view's own.
            marker.setPositionByPixels(getWidth()/2, getHeight()/2);
            mViewCanLoction = 1;
        }
    }
    @Override
    public void onInfoWindowClick(final Marker marker) {
        // Clicking an open info window closes it.
        if(marker.isInfoWindowShown()){
            marker.hideInfoWindow();
        }
    }

    @Override
    public void onMapLoaded() {
        loadView = true;
        updataPosition();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Also called by this class to redraw the marker after its snippet changes: position and
        // snippet are read before clear removes the old marker, and a new one is added and pinned
        // to the centre.
        this.marker = marker;
        LatLng markerlatLng = marker.getPosition();
        String location = marker.getSnippet();
        aMap.clear();
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(markerlatLng);
        markerOption.visible(true);
        markerOption.draggable(false);
        markerOption.title("位置信息");
        markerOption.snippet(location);
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_nav_point));
        this.marker = aMap.addMarker(markerOption);
        this.marker.setPositionByPixels(getWidth()/2, getHeight()/2);
        // Returning true consumes the click.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping the map closes the marker's info window if it is open.
        if (marker.isInfoWindowShown()){
            marker.hideInfoWindow();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_image){
            // State 1 makes the coming camera-finish event restore the label instead of geocoding;
            // the zoom is left as it is.
            mViewCanLoction = 1;
            touchPoint = new LatLng(_lat,_lon);
            if (_geotype.equalsIgnoreCase("BD_09")) touchPoint = AMapUtil.marsCoords(touchPoint);
            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .changeLatLng(touchPoint);
            aMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Each setter redraws once the map is loaded, so setting all four props after load redraws
     * four times.
     */
    public void setLat(Double lat){
        _lat = lat;
        updataPosition();
    }
    public void setLon(Double lon){
        _lon = lon;
        updataPosition();
    }
    public void setLocation(String location){
        _location = location;
        updataPosition();
    }
    public void setGeotype(String geotype){
        _geotype = geotype;
        updataPosition();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }
    //移动结束
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // In state 0 camera moves are ignored until the view has centred itself.
        if (mViewCanLoction == 0) return;
        if (mViewCanLoction == 1) {
            marker.setSnippet(_location);
            TEXTVIEW.setText(_location);
            onMarkerClick(marker);
            // After 500 ms the state becomes 2; moves that finish within that window still take
            // this branch, so the view's own animation does not start a lookup.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewCanLoction = 2;
                }
            },500);
            return;
        }
        // Placeholder text shown while the lookup runs.
        marker.setSnippet("正在定位");
        TEXTVIEW.setText("正在定位");
        onMarkerClick(marker);
        try {
            GeocodeSearch geocoderSearch = new GeocodeSearch(CONTEXT);
            LatLng latLng = cameraPosition.target;
            // touchPoint becomes the camera centre, so the event reports the picked spot and not
            // the coordinate set by the props.
            latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            touchPoint = new LatLng(latLng.latitude,latLng.longitude);
            // Asks for an address within a 200 radius using AMAP coordinates; the answer arrives
            // asynchronously in onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                    GeocodeSearch.AMAP);
            geocoderSearch.setOnGeocodeSearchListener(this);
            geocoderSearch.getFromLocationAsyn(query);
        } catch (AMapException e) {
            e.printStackTrace();
            // A search that cannot be created is handled like a failed lookup.
            onRegeocodeSearched(null, 0);
        }
    }
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
    // 逆地址编码，根据经纬度获取地址
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only rCode 1000 with a non-null formatted address counts as success; anything else,
        // including the null result from the exception path, shows the failure text.
        if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
            String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
            marker.setSnippet(addressName);
            TEXTVIEW.setText(addressName);
            onMarkerClick(marker);
            // The cast requires the view to have been created with a ReactContext.
            ReactContext reactContext = (ReactContext) getContext();
            Log.d(TAG,"lon " + touchPoint.longitude + " lat " + touchPoint.latitude + " location " + addressName);
            WritableMap event = Arguments.createMap();
            event.putDouble("lon",touchPoint.longitude);
            event.putDouble("lat",touchPoint.latitude);
            event.putString("location",addressName);
            // Delivered to this view's id as "topChange" with lon, lat and location.
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    getId(),"topChange",event);
        }else {
            marker.setSnippet("定位失败");
            TEXTVIEW.setText("定位失败");
            onMarkerClick(marker);
        }
    }
}
