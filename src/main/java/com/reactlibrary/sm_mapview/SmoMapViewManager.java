/*
 * Registers a native map view for React Native. It creates SmoMapView instances, passes the
 * geotype, zoomlevel and tagcallback props to the matching view setters, and routes the
 * "onReceive" command's first map argument to updateMapView. sendNativeEvent sends data back to
 * JavaScript as a "topChange" event that is tied to the view's id. The application context given
 * to the constructor is kept in a static field and handed to every view created afterwards.
 */
package com.reactlibrary.sm_mapview;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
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

public class SmoMapViewManager extends SimpleViewManager<SmoMapView> {

  public static final String REACT_CLASS = "sm_mapview_SmoMapView";
  public static final int COMMAND_ON_RECEIVE = 1;
  /**
   * This field is static, so every view created later receives the context of the most recently
   * constructed manager.
   */
  private static ReactApplicationContext reactContext;

  public SmoMapViewManager(ReactApplicationContext context){
    reactContext = context;
  }
  @Override
  public SmoMapView createViewInstance(ThemedReactContext context) {
    // Each view gets two contexts: the themed context for its own UI and the stored application
    // context.
    return new SmoMapView(context,this.reactContext);
  }



  public void sendNativeEvent(View view, WritableMap event) {
    // The context comes from the view itself, not the stored field, and JavaScript matches the
    // event to a component through the view id.
    ReactContext reactContext = (ReactContext) view.getContext();
    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "topChange", event);

  }

  @Override
  @Nullable
  public Map<String, Integer> getCommandsMap() {
    // This maps the JavaScript command name to the id that receiveCommand switches on, so
    // "onReceive" arrives as commandId 1.
    return MapBuilder.of(
      "onReceive", COMMAND_ON_RECEIVE
    );
  }

  @Override
  public void receiveCommand(SmoMapView root, int commandId, @Nullable ReadableArray args) {
    switch (commandId) {
      case COMMAND_ON_RECEIVE:
        // Only the first argument is read; no arguments or an empty array does nothing.
        if (args != null && args.size()>0){
          root.updateMapView(args.getMap(0));
        }
        break;
    }
  }



  @ReactProp(name="geotype")
  public void setGeotype(SmoMapView view,@Nullable String geotype){
    view.setGeotype(geotype);
  }

  /**
   * JavaScript numbers reach this setter as a double and are passed on unchanged.
   */
  @ReactProp(name="zoomlevel")
  public void setZoomlevel(SmoMapView view,double zoomLevel){
    view.setZoomlevel(zoomLevel);
  }
  @ReactProp(name="tagcallback")
  public void setTagcallback(SmoMapView view,boolean tagcallback){
    view.setTagcallback(tagcallback);
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
