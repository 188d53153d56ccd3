// Stand-in for React Native's JavaScript side (CatalystInstance), whose engine is native code that
// only a device runs. It keeps the native modules and the queue threads, and gives each JavaScript
// module as a proxy that records and prints every call the Java side makes to JavaScript.
package com.velrilor.host;

import android.content.res.AssetManager;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSIModule;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeArrayInterface;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.RuntimeExecutor;
import com.facebook.react.bridge.RuntimeScheduler;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.turbomodule.core.interfaces.CallInvokerHolder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsInstance implements CatalystInstance {

    /** One call from Java to a JavaScript module, as JavaScript would receive it. */
    public static final class JsCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JsCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }

        @Override
        public String toString() {
            return module + "." + method + " " + ReactHost.toJson(Arrays.asList(args));
        }
    }

    private final ReactQueueConfigurationImpl queues = ReactQueueConfigurationImpl.create(
            ReactQueueConfigurationSpec.createDefault(), e -> { throw new RuntimeException(e); });
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<Class<?>, JavaScriptModule> jsModules = new LinkedHashMap<>();
    private final JavaScriptContextHolder contextHolder = new JavaScriptContextHolder(1L);
    final List<JsCall> calls = new ArrayList<>();
    private boolean destroyed;

    void addModule(NativeModule module) {
        modules.put(module.getName(), module);
    }

    @Override
    public synchronized <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        JavaScriptModule module = jsModules.get(jsInterface);
        if (module == null) {
            // The proxy records each call in calls and prints it instead of passing it on, where
            // React Native's own module proxy sends each call to JavaScript through callFunction.
            module = (JavaScriptModule) Proxy.newProxyInstance(jsInterface.getClassLoader(),
                    new Class<?>[] {jsInterface}, (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("toString") ? jsInterface.getSimpleName()
                                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                    : proxy == args[0];
                        }
                        JsCall call = new JsCall(jsInterface.getSimpleName(), method.getName(), args);
                        synchronized (calls) {
                            calls.add(call);
                        }
                        System.out.println("event " + call);
                        return null;
                    });
            jsModules.put(jsInterface, module);
        }
        return jsInterface.cast(module);
    }

    @Override
    public ReactQueueConfiguration getReactQueueConfiguration() {
        return queues;
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return getNativeModule(nativeModuleInterface) != null;
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : modules.values()) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    @Override
    public NativeModule getNativeModule(String moduleName) {
        return modules.get(moduleName);
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return modules.values();
    }

    @Override
    public JavaScriptContextHolder getJavaScriptContextHolder() {
        return contextHolder;
    }

    @Override
    public void destroy() {
        destroyed = true;
        queues.destroy();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * runJSBundle loads nothing here and hasRunJSBundle always answers true, whereas React
     * Native's CatalystInstanceImpl runs the bundle and answers false until it has.
     */
    @Override public void runJSBundle() {}
    @Override public boolean hasRunJSBundle() { return true; }
    @Override public String getSourceURL() { return null; }
    /**
     * invokeCallback drops the call here, where React Native passes the arguments on to the
     * JavaScript callback.
     */
    @Override public void invokeCallback(int callbackID, NativeArrayInterface arguments) {}
    /**
     * callFunction also drops the call, unlike React Native, which queues it for JavaScript, so
     * only calls made through getJSModule's proxies are recorded.
     */
    @Override public void callFunction(String module, String method, NativeArray arguments) {}
    @Override public void initialize() {}
    @Override public JSIModule getJSIModule(JSIModuleType moduleType) { return null; }
    @Override public void extendNativeModules(NativeModuleRegistry modules) {}
    @Override public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {}
    @Override public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {}
    @Override public void registerSegment(int segmentId, String path) {}
    @Override public void setGlobalVariable(String propName, String jsonValue) {}
    @Override public RuntimeExecutor getRuntimeExecutor() { return null; }
    @Override public RuntimeScheduler getRuntimeScheduler() { return null; }
    @Override public void addJSIModules(List<JSIModuleSpec> jsiModules) {}
    @Override public CallInvokerHolder getJSCallInvokerHolder() { return null; }
    @Override public CallInvokerHolder getNativeCallInvokerHolder() { return null; }
    @Override public void setTurboModuleManager(JSIModule getter) {}
    @Override public void handleMemoryPressure(int level) {}
    @Override public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously) {}
    @Override public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {}
    @Override public void loadSplitBundleFromFile(String fileName, String sourceURL) {}
    @Override public void setSourceURLs(String deviceURL, String remoteURL) {}
}
