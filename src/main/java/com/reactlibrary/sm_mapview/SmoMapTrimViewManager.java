/*
 * Exposes SmoMapTrimView to React Native JavaScript as a native component. Incoming props lat,
 * lon, location and geotype are passed straight to the matching view setters. JavaScript can send
 * one command, "onReceive", which is dispatched through the command map to receiveCommand.
 * sendNativeEvent sends a map back to JavaScript as a "topChange" event aimed at one view.
 */
package com.reactlibrary.sm_mapview;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import javax.annotation.Nullable;

public class SmoMapTrimViewManager extends SimpleViewManager<SmoMapTrimView> {

    /**
     * getName returns this string, and JavaScript uses it to find the native component.
     */
    public static final String REACT_CLASS = "sm_mapview_SmoMapTrimView";
    /**
     * getCommandsMap maps "onReceive" to this id, and receiveCommand switches on it, so the two
     * must stay in step.
     */
    public static final int COMMAND_ON_RECEIVE = 1;

    @Override
    public SmoMapTrimView createViewInstance(ThemedReactContext context) {
        return new SmoMapTrimView(context);
    }

    public void sendNativeEvent(View view, WritableMap changeEvent){

        // The cast holds because each view is built with the ThemedReactContext passed to
        // createViewInstance, and that class is a ReactContext.
        ReactContext reactContext = (ReactContext)view.getContext();
        // The view's React tag makes sure the event reaches only this component instance.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                view.getId(),
                "topChange",
                changeEvent
        );
    }

    @Override
    @Nullable
    public Map<String,Integer> getCommandsMap() {
        return MapBuilder.of(
                "onReceive", COMMAND_ON_RECEIVE
        );
    }
    @Override
    public void receiveCommand(SmoMapTrimView root, int commandId, @Nullable ReadableArray args) {
        // Any id other than COMMAND_ON_RECEIVE matches no case and is ignored.
        switch (commandId) {
            case COMMAND_ON_RECEIVE:
                if(args != null && args.size() > 0) {
                    // The payload is read but not used.
                    args.getMap(0);
                }
                break;
        }
    }

    /**
     * When the lat or lon prop is absent, ReactProp passes 0.0 for these double values.
     */
    @ReactProp(name = "lat")
    public void setLat(SmoMapTrimView smoMapTrimView, double lat) {
        smoMapTrimView.setLat(lat);
    }

    @ReactProp(name = "lon")
    public void setLon(SmoMapTrimView smoMapTrimView, double lon) {
        smoMapTrimView.setLon(lon);
    }

    /**
     * Removing the prop from JavaScript passes null, which goes straight through to the view.
     */
    @ReactProp(name = "location")
    public void setLocation(SmoMapTrimView smoMapTrimView, @Nullable String location) {
        smoMapTrimView.setLocation(location);
    }

    @ReactProp(name = "geotype")
    public void setGeotype(SmoMapTrimView smoMapTrimView, @Nullable String geotype) {
        smoMapTrimView.setGeotype(geotype);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
