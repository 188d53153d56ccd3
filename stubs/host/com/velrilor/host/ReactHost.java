// Stand-in for React Native's host and the device, for the example and the tests alike: it builds
// the ReactApplicationContext on the stand-in JavaScript side (JsInstance), resumes a
// PermissionAwareActivity, initialises Fresco's image pipeline as React Native's FrescoModule does,
// registers the device stand-ins, creates the modules and view managers through the packages, and
// logs React Native's CHANGE_THREAD_PRIORITY marker once the JS queue runs.
package com.velrilor.host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.honeywell.osservice.stub.OSCommonService;
import com.honeywell.serialmanager.ISerialManager;
import com.honeywell.serialmanager.stub.SerialService;
import com.reactlibrary.sm_alipay.SMOSmAlipayPackage;
import com.reactlibrary.sm_mapview.RNSmMapviewPackage;
import com.reactlibrary.sm_quicklogin.SMOSmQuickloginPackage;
import com.reactlibrary.sm_record.SMOSmRecordPackage;
import com.velrilor.smc.SmcPackage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class ReactHost {

    /** A Callback handed to a module, as JavaScript's function would be: it records and prints. */
    public static final class JsCallback implements Callback {
        public final String label;
        public final List<Object[]> calls = new ArrayList<>();

        public JsCallback(String label) {
            this.label = label;
        }

        @Override
        public void invoke(Object... args) {
            synchronized (calls) {
                calls.add(args);
            }
            System.out.println("callback " + label + " " + toJson(Arrays.asList(args)));
        }

        /** The arguments of the last call, or null when it has not been called. */
        public Object[] last() {
            synchronized (calls) {
                return calls.isEmpty() ? null : calls.get(calls.size() - 1);
            }
        }
    }

    public final Application application;
    public final ReactApplicationContext context;
    public final HostActivity activity;
    public final List<NativeModule> modules = new ArrayList<>();
    public final List<ViewManager> viewManagers = new ArrayList<>();
    public final UIManagerModule uiManager;
    private final JsInstance js = new JsInstance();

    private ReactHost() {
        application = RuntimeEnvironment.getApplication();
        registerDevice(application);
        if (!ImagePipelineFactory.hasBeenInitialized()) {
            ImagePipelineFactory.initialize(application);
        }
        // React Native posts a frame callback on every frame: frames then come only as the
        // looper's clock advances, not on their own
        ShadowChoreographer.setPaused(true);
        ReactChoreographer.initialize();
        context = new ReactApplicationContext(application);
        context.initializeWithInstance(js);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.reactContext = context;
        context.onHostResume(activity);
        for (ReactPackage reactPackage : packages()) {
            modules.addAll(reactPackage.createNativeModules(context));
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        uiManager = new UIManagerModule(context, viewManagers, -1);
        modules.add(uiManager);
        for (NativeModule module : modules) {
            js.addModule(module);
        }
        for (NativeModule module : modules) {
            module.initialize();
        }
        context.runOnJSQueueThread(() ->
                ReactMarker.logMarker(ReactMarkerConstants.CHANGE_THREAD_PRIORITY, "js_vm"));
        idle();
    }

    /** Starts React Native with the app's packages, on the device stand-ins. */
    public static ReactHost start() {
        return new ReactHost();
    }

    static List<ReactPackage> packages() {
        return Arrays.asList(
                new SmcPackage(),
                new SMOSmAlipayPackage(),
                new RNSmMapviewPackage(),
                new SMOSmQuickloginPackage(), new SMOSmRecordPackage());
    }

    /** Registers the stand-ins of the device's services. */
    static void registerDevice(Application application) {
        // the Honeywell OS service, as OSSDKManager binds it, and its package's version
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.honeywell.osservice.HOS").setPackage("com.honeywell.osservice"),
                new ComponentName("com.honeywell.osservice", "com.honeywell.osservice.OSService"),
                new OSCommonService(application));
        PackageInfo osService = new PackageInfo();
        osService.packageName = "com.honeywell.osservice";
        osService.versionName = "1.0.0";
        shadowOf(application.getPackageManager()).installPackage(osService);
        // the Honeywell serial service (Robolectric's ServiceManager.addService keeps nothing)
        ShadowServiceManager.addBinderService("hon_serial_service", ISerialManager.class, new SerialService());
    }

    public NativeModule module(String name) {
        for (NativeModule module : modules) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        throw new IllegalArgumentException("no native module " + name);
    }

    public <T extends NativeModule> T module(Class<T> type) {
        return context.getNativeModule(type);
    }

    public ViewManager viewManager(String name) {
        for (ViewManager manager : viewManagers) {
            if (manager.getName().equals(name)) {
                return manager;
            }
        }
        throw new IllegalArgumentException("no view manager " + name);
    }

    /** A context for views, as React Native gives each root view. */
    public ThemedReactContext themedContext() {
        return new ThemedReactContext(context, activity);
    }

    /** Every call that the Java side made to JavaScript so far. */
    public List<JsInstance.JsCall> jsCalls() {
        synchronized (js.calls) {
            return new ArrayList<>(js.calls);
        }
    }

    /**
     * The payloads of the events sent to JavaScript under this name: device events
     * (RCTDeviceEventEmitter.emit) and view events (RCTEventEmitter.receiveEvent).
     */
    public List<Object> events(String name) {
        List<Object> events = new ArrayList<>();
        for (JsInstance.JsCall call : jsCalls()) {
            if (call.method.equals("emit") && name.equals(call.args[0])) {
                events.add(call.args[1]);
            } else if (call.method.equals("receiveEvent") && name.equals(call.args[1])) {
                events.add(call.args[2]);
            }
        }
        return events;
    }

    /** Runs what is queued on the JS, native-modules and main threads until they are all idle. */
    public void idle() {
        for (int i = 0; i < 3; i++) {
            drain(context.getCatalystInstance().getReactQueueConfiguration().getJSQueueThread());
            drain(context.getCatalystInstance().getReactQueueConfiguration().getNativeModulesQueueThread());
            // with a frame callback always pending, the main looper is never idle: it runs for a
            // while of its clock instead
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Idles until the condition holds, for work that runs on threads of its own; false after 10 s. */
    public boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    private static void drain(MessageQueueThread queue) {
        CountDownLatch done = new CountDownLatch(1);
        queue.runOnQueue(done::countDown);
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void destroy() {
        context.onHostDestroy();
        js.destroy();
    }

    /** JavaScript's view of a value sent across the bridge, as JSON text. */
    public static String toJson(Object value) {
        Object json = json(value);
        return json == null ? "null" : json.toString();
    }

    private static Object json(Object value) {
        try {
            if (value instanceof ReadableMap) {
                value = ((ReadableMap) value).toHashMap();
            } else if (value instanceof ReadableArray) {
                value = ((ReadableArray) value).toArrayList();
            }
            if (value instanceof Map) {
                JSONObject object = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    object.put(String.valueOf(entry.getKey()), json(entry.getValue()));
                }
                return object;
            }
            if (value instanceof List) {
                JSONArray array = new JSONArray();
                for (Object item : (List<?>) value) {
                    array.put(json(item));
                }
                return array;
            }
            return value == null ? JSONObject.NULL : JSONObject.wrap(value);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }
}
