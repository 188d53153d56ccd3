/*
 * Native React Native module named RNSmMapview that opens the AMap driving navigation page and
 * reports its progress to JavaScript. startNavi checks and converts a list of 2 to 5 points into a
 * start, waypoints and an end; startNaviWithNoTag opens the page without points. Both pass this
 * module as the INaviInfoCallback, so the page's later events arrive in the overridden callbacks
 * below. Each report goes through sendEvent as a "pluginResult" device event with type
 * "sm_mapview" and a state of start, init, calculate, arrive or back, most of them with success
 * and error fields.
 */
package com.reactlibrary.sm_mapview;

import android.util.Log;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.reactlibrary.sm_mapview.util.AMapUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class RNSmMapviewModule extends ReactContextBaseJavaModule implements INaviInfoCallback {
    /**
     * Kept so the callbacks, which arrive after startNavi has returned, can still emit events.
     */
    private final ReactApplicationContext reactContext;
    private static String TAG = "ReactNativeJS";

    public RNSmMapviewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNSmMapview";
    }

    //发送消息
    public void sendEvent(ReactApplicationContext reactContext,
                          String eventName,
                          @Nullable WritableMap params) {
        // Emits through RCTDeviceEventEmitter, so JS listeners subscribe by eventName; params may
        // be null.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
    @ReactMethod
    public void startNavi(ReadableMap opts, Callback callback){
        // One map serves as either the error reply or the success reply, whichever branch is
        // taken.
        WritableMap Message = Arguments.createMap();
        String geotype = opts.getString("geotype");
        ReadableArray PointList = opts.getArray("Point");
        Poi start = null,end = null;
        List<Poi> ways = new ArrayList<>();
        // Only 2 to 5 points are accepted: 3 points give start, one waypoint and end, while 1 or 6
        // points emit success false with state "start" and return before any page opens.
        if (PointList.size() < 2 || PointList.size() > 5){
            Message.putString("error","参数设置错误");
            Message.putString("type", "sm_mapview");
            Message.putBoolean("success", false);
            Message.putString("state", "start");
            //通知页面的内容
            sendEvent(reactContext,"pluginResult",Message);
            return;
        }
        //第一个点为起点，最后一个点为终点，其余为途径点
        for (int i = 0; i < PointList.size(); i++) {
            ReadableMap object =  PointList.getMap(i);
            // When geotype equals "BD_09", ignoring case, each point is converted by
            // AMapUtil.marsCoords; any other value uses the coordinates as given.
            LatLng position = new LatLng(object.getDouble("Latitude"),object.getDouble("Longitude"));
            if (geotype.equalsIgnoreCase("BD_09"))  position = AMapUtil.marsCoords(position);
            String poiid = "";
            String poiname = "";
            // Both strings are URL-decoded as UTF-8; on any failure the exception is only logged
            // and whatever was not yet set stays an empty string, e.g. a good Description with a
            // bad POIId keeps the decoded name and an empty id.
            try {
                poiname = URLDecoder.decode(object.getString("Description"),"UTF-8");
                poiid = URLDecoder.decode(object.getString("POIId"),"UTF-8");
            }catch (Exception err){
                Log.d(TAG, err.toString());
            }
            // Index 0 is the start and the last index the end, so with 2 points the waypoint list
            // stays empty.
            if (i == 0){
                //起点
                start = new Poi(poiname,position,poiid);
            }else if (i == PointList.size() - 1){
                //终点
                end = new Poi(poiname,position,poiid);
            }else{
                //添加入途径点
                Poi way = new Poi(poiname,position,poiid);
                ways.add(way);
            }
        }
        // Opens the route page in driver type on the NAVI page; the success event below only means
        // the page was requested, while route results come later through onCalculateRouteSuccess
        // or onCalculateRouteFailure.
        AmapNaviPage.getInstance().showRouteActivity(reactContext, new AmapNaviParams(start, ways, end, AmapNaviType.DRIVER, AmapPageType.NAVI), this);
        Message.putString("type", "sm_mapview");
        Message.putString("state", "start");
        Message.putString("error","");
        Message.putBoolean("success", true);
        //通知页面的内容
        sendEvent(reactContext,"pluginResult",Message);
    }

    @ReactMethod
    public void startNaviWithNoTag(ReadableMap opts, Callback callback){
        WritableMap Message = Arguments.createMap();
        //设置单点导航
        AmapNaviPage.getInstance().showRouteActivity(reactContext, new AmapNaviParams(null), this);
        Message.putString("type", "sm_mapview");
        Message.putString("state", "start");
        Message.putString("error","");
        Message.putBoolean("success", true);
        //通知页面的内容
        sendEvent(reactContext,"pluginResult",Message);
    }
    //初始化导航失败时的回调
    @Override
    public void onInitNaviFailure() {
        WritableMap Message = Arguments.createMap();
        Message.putString("type", "sm_mapview");
        Message.putString("state", "init");
        Message.putBoolean("success", false);
        Message.putString("error", "初始化导航失败");
        //通知页面的内容
        sendEvent(reactContext,"pluginResult",Message);
    }
    //导航到达目的地时的回调。
    @Override
    public void onArriveDestination(boolean status) {
        // The arrive event has no success or error field, and status is not forwarded.
        WritableMap Message = Arguments.createMap();
        Message.putString("type", "sm_mapview");
        Message.putString("state", "arrive");
        //通知页面的内容
        sendEvent(reactContext,"pluginResult",Message);
    }
    @Override
    public void onArrivedWayPoint(int i) {
    }

    //步行或者驾车路径规划成功后的回调函数。
    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // The route ids are not forwarded; JS only learns that calculation succeeded.
        WritableMap Message = Arguments.createMap();
        Message.putString("type", "sm_mapview");
        Message.putString("state", "calculate");
        Message.putBoolean("success", true);
        //通知页面的内容
        sendEvent(reactContext,"pluginResult",Message);
    }

    @Override
    public void onCalculateRouteFailure(int i) {
        WritableMap Message = Arguments.createMap();
        Message.putString("type", "sm_mapview");
        Message.putString("state", "calculate");
        Message.putBoolean("success", false);
        Message.putString("error", "路径规划失败");
        // The SDK's failure code is passed through unchanged so JS can tell failures apart.
        Message.putInt("errorCode",i);
        //通知页面的内容
        sendEvent(reactContext,"pluginResult",Message);
    }

    @Override
    public void onReCalculateRoute(int i) {

    }
    //退出导航页面时的回调
    @Override
    public void onExitPage(int i) {
        //只在类型为2时通知页面返回
        if (i == 2) {
            // The back event carries only type and state.
            WritableMap Message = Arguments.createMap();
            Message.putString("type", "sm_mapview");
            Message.putString("state", "back");
            //通知页面的内容
            sendEvent(reactContext,"pluginResult",Message);
        }
    }

    @Override
    public void onStrategyChanged(int i) {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }
    //内部语音播报停止的回调接口。
    @Override
    public void onStopSpeaking() {
    }
    @Override
    public void onScaleAutoChanged(boolean b) {
    }

    @Override
    public void onBroadcastModeChanged(int i) {
    }

    @Override
    public void onGetNavigationText(String s) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onMapTypeChanged(int i) {
    }

    @Override
    public void onNaviDirectionChanged(int i) {
    }

    @Override
    public View getCustomMiddleView() {
        // Returning null supplies no custom view for this slot; the same holds for the two methods
        // below.
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }
}
