/*
 * Hands React Native this app's native pieces: each createNativeModules call builds four new
 * modules around the given ReactApplicationContext, and createViewManagers returns a fresh list
 * holding whatever ChartViewManager.all() yields. React Native calls both when it builds its
 * module and view registries.
 */
package com.velrilor.smc;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.velrilor.chart.ChartViewManager;

import java.util.ArrayList;
import java.util.List;

public class SmcPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ApiModule(reactContext));
        modules.add(new JscBridge(reactContext));
        modules.add(new LoadingModule(reactContext));
        modules.add(new UtilsModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.addAll(ChartViewManager.all());
        return managers;
    }
}
