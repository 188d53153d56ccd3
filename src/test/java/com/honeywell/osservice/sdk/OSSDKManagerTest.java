/*
 * Drives the OS SDK managers under Robolectric against the service that a started ReactHost
 * registers. Managers come either from create with a recording listener or from getInstance, and
 * nothing connects until host.idle() runs the main looper, which also delivers async results. The
 * application's OSSDKManager is shared by all managers and outlives a test, so it is unbound
 * before and after each test. Reports collect in the created and results lists, and code() turns
 * an expected HonOSException into its error code.
 */
package com.honeywell.osservice.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.honeywell.osservice.stub.OSCommonService;
import com.velrilor.host.ReactHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The managers on the OS service stand-in that ReactHost registers. */
@RunWith(RobolectricTestRunner.class)
public class OSSDKManagerTest {
    private final ReactHost host = ReactHost.start();
    private final Context app = host.application;
    /**
     * Listener reports, e.g. "powertrue" on success, or "battery" plus a space and the error text
     * on failure.
     */
    private final List<String> created = new ArrayList<>();
    private final List<Bundle> results = new ArrayList<>();
    /**
     * Appends every async report in arrival order; in these tests index 0 is the inProgress bundle
     * and index 1 the final one.
     */
    private final OSSDKCallback callback = results::add;

    @Before
    public void unbindAnEarlierTestsService() {
        // UtilsModule bound the service when the host started: its disconnection is delivered
        // before the test's own listeners come
        OSSDKManager.getInstance(app).unbindOSService();
        host.idle();
    }

    @After
    public void stop() {
        OSSDKManager.getInstance(app).unbindOSService();
        host.destroy();
    }

    /**
     * Records only whether a non-null manager arrived, not which one, so the name keeps the
     * reports apart.
     */
    private <T> CreateListener<T> listener(String name) {
        return new CreateListener<T>() {
            public void onCreate(T manager) {
                created.add(name + (manager != null));
            }

            public void onError(String errorMsg) {
                created.add(name + " " + errorMsg);
            }
        };
    }

    /**
     * Binds with the SDK's own action and package to get the service object itself, whose
     * watermarks and IPSM directory the tests read; the one-element array lets the callback hand
     * it out, and it stays null unless idle delivered the connection.
     */
    private OSCommonService device() {
        OSCommonService[] device = new OSCommonService[1];
        app.bindService(new Intent("com.honeywell.osservice.HOS").setPackage("com.honeywell.osservice"),
                new ServiceConnection() {
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        device[0] = (OSCommonService) service;
                    }

                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        host.idle();
        return device[0];
    }

    /**
     * Returns the error code of the HonOSException the call throws; normal completion fails the
     * test, and unchecked exceptions pass through untouched.
     */
    private static int code(ThrowingRunnable call) {
        try {
            call.run();
        } catch (HonOSException e) {
            return e.getErrorCode();
        }
        throw new AssertionError("no HonOSException");
    }

    /**
     * Needed because Runnable cannot declare the checked HonOSException.
     */
    interface ThrowingRunnable {
        void run() throws HonOSException;
    }

    @Test
    public void bindingReportsReadyToEachListenerAndCloseDisconnects() throws Exception {
        OSSDKManager manager = OSSDKManager.getInstance(app);
        DeviceManager.create(app, listener("device"));
        PowerManager.create(app, listener("power"));
        // Still false here: create only starts the binding, which completes on idle.
        assertFalse(manager.isConnected());
        host.idle();
        // the manager keeps its listeners in a hash map: they hear of it in no fixed order
        created.sort(null);
        assertEquals(Arrays.asList("devicetrue", "powertrue"), created);
        assertTrue(DeviceManager.getInstance(app).isReady());
        // A listener added once the service is connected is answered on the next idle, its report
        // appended after the two sorted entries.
        HeaterManager.create(app, listener("heater"));
        host.idle();
        assertEquals("heatertrue", created.get(2));
        assertEquals("1.0.0", manager.getOSExtensionSDKVersion());

        // Closing one manager disconnects the shared OSSDKManager, so the device manager and the
        // OSSDKManager's own async call both fail with 10001 afterwards.
        DeviceManager.getInstance(app).close();
        assertFalse(manager.isConnected());
        assertEquals(10001, code(() -> DeviceManager.getInstance(app).getSerialNumber()));
        assertEquals(10001, code(() -> manager.executeMethodForAsyncResult("POWER", "reboot", null, 3001, callback)));
    }

    @Test
    public void aServiceThatCannotBeBoundReportsTheErrorToTheListener() {
        // Binding now fails, so create reports through onError with the not-connected text and
        // nothing reaches onCreate.
        shadowOf(host.application).declareActionUnbindable("com.honeywell.osservice.HOS");
        BatteryManager.create(app, listener("battery"));
        host.idle();
        assertEquals(Arrays.asList("battery HoneywellOSService not connected"), created);
    }

    @Test
    public void deviceManagerAnswersTheDeviceIdentityAndKeepsItsSettings() throws Exception {
        ShadowBuild.setSerial("SN-4711");
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("356938035643809");
        DeviceManager[] ready = new DeviceManager[1];
        DeviceManager.create(app, new CreateListener<DeviceManager>() {
            public void onCreate(DeviceManager manager) {
                ready[0] = manager;
            }

            public void onError(String errorMsg) {
            }
        });
        host.idle();
        DeviceManager dm = ready[0];
        assertEquals(Build.getSerial(), dm.getSerialNumber());
        assertEquals("SN-4711", dm.getSerialNumber());
        assertEquals("356938035643809", dm.getIMEI());
        // Settings are kept by the service: each setter's value reads back, USB input starts
        // enabled and reads false once disabled, and an untouched touchscreen reads true.
        dm.setAssetNumber("A-17");
        assertEquals("A-17", dm.getAssetNumber());
        assertTrue(dm.getUSBInputStatus());
        dm.disableUSBInput();
        dm.disableKeyInput();
        assertFalse(dm.getUSBInputStatus());
        assertFalse(dm.getKeyInputStatus());
        assertTrue(dm.getTouchscreenStatus());
        assertEquals(0, dm.getReasonForDenial());
        // An async setter reports exactly twice after idle: inProgress, then success.
        dm.setWakeOnMotionEnable(true, callback);
        host.idle();
        assertEquals("inProgress", results.get(0).getString("status"));
        assertEquals("success", results.get(1).getString("status"));
        assertEquals(2, results.size());
    }

    @Test
    public void batteryPowerAndHeaterManagersReachTheDevice() throws Exception {
        // getInstance without a listener still starts the binding; one idle connects all three
        // managers.
        BatteryManager battery = BatteryManager.getInstance(app);
        PowerManager power = PowerManager.getInstance(app);
        HeaterManager heater = HeaterManager.getInstance(app);
        host.idle();
        assertEquals(1, battery.checkAuthentication());
        battery.discharge("60");
        power.wakeUp();
        assertNull(power.getLastShutdownReason());
        // Heater flags start false and read true once set; the scan flag, never set, stays false.
        assertFalse(heater.isHeaterLcdEnable());
        heater.heaterLcdEnable(true);
        heater.heaterPowerOn(true);
        assertTrue(heater.isHeaterLcdEnable());
        assertTrue(heater.isHeaterPowerOn());
        assertFalse(heater.isHeaterScanEnable());
        assertEquals(0f, heater.getTemperature(1), 0f);
    }

    @Test
    public void systemConfigManagerKeepsPropertiesAndRoundTripsArrays() throws Exception {
        SystemConfigManager config = SystemConfigManager.getInstance(app);
        host.idle();
        config.setSystemProperty("persist.sys.deviceinfo.imei", "860000000000001");
        assertEquals("860000000000001", config.getSystemProperty("persist.sys.deviceinfo.imei"));
        // The result is not the requested flags echoed back: {true, false} for two packages gives
        // {true, true}, and empty arrays give an empty result instead of an error.
        assertArrayEquals(new boolean[]{true, true}, config.setBatteryOptimizationsModesWhitelist(
                new String[]{"a.b", "c.d"}, new boolean[]{true, false}));
        assertArrayEquals(new boolean[0], config.setBatteryOptimizationsModesWhitelist(new String[0], new boolean[0]));
        config.setDefaultBrowser("org.browser");
        assertEquals("org.browser", config.getDefaultBrowser().getString("packageName"));
        config.setWifiAPEnable(true, callback);
        host.idle();
        assertEquals("success", results.get(1).getString("status"));
    }

    @Test
    public void exmIsLimitedToLessThanAMillionUtf8Bytes() throws Exception {
        SystemConfigManager config = SystemConfigManager.getInstance(app);
        host.idle();
        // Each copy of this character is three UTF-8 bytes, so 333,333 copies make 999,999 bytes
        // and pass; appending one ASCII byte reaches 1,000,000 and fails with 10002.
        String threeBytes = "\u4e2d".repeat(333_333);
        config.applyConfigByEXM(threeBytes);
        assertEquals(10002, code(() -> config.applyConfigByEXM(threeBytes + "a")));
    }

    @Test
    public void watermarksAreAddedRemovedAndCleared() throws Exception {
        WatermarkManager watermark = WatermarkManager.getInstance(app);
        host.idle();
        OSCommonService device = device();
        watermark.add("user", "Ann");
        watermark.add("site", "Dock 4");
        // remove drops the entry by key, so only the site entry is left; clear then empties the
        // map.
        watermark.remove("user");
        assertEquals("{site=Dock 4}", device.watermarks.toString());
        watermark.clear();
        assertTrue(device.watermarks.isEmpty());
    }

    @Test
    public void copyToIPSMCopiesSyncAndAsync() throws Exception {
        FileManager files = FileManager.getInstance(app);
        host.idle();
        File source = new File(app.getCacheDir(), "config.txt");
        Files.write(source.toPath(), "abc".getBytes());
        // A null callback makes the copy synchronous, so the file exists once the call returns.
        files.copyToIPSM(source, "/storage/IPSM/sync/config.txt", null);
        // A /storage/IPSM/ target lands under the service's ipsmDir, here as sync/config.txt.
        File ipsm = device().ipsmDir();
        assertEquals("abc", new String(Files.readAllBytes(new File(ipsm, "sync/config.txt").toPath())));

        // With a callback the call returns an empty value at once, and the copy is reported after
        // idle, inProgress then success.
        assertTrue(files.copyToIPSM(source, "/storage/IPSM/async.txt", callback).isEmpty());
        host.idle();
        assertEquals("inProgress", results.get(0).getString("status"));
        assertEquals("success", results.get(1).getString("status"));
        assertTrue(new File(ipsm, "async.txt").exists());
    }

    @Test
    public void failuresReachTheCaller() throws Exception {
        FileManager files = FileManager.getInstance(app);
        host.idle();
        File source = new File(app.getCacheDir(), "config.txt");
        Files.write(source.toPath(), "abc".getBytes());
        // the SDK's own refusals
        for (Object[] refused : new Object[][]{{null, "/storage/IPSM/a"}, {new File(app.getCacheDir(), "none"), "/storage/IPSM/a"},
                {app.getCacheDir(), "/storage/IPSM/a"}, {source, null}, {source, ""}, {source, "/sdcard/a"}}) {
            try {
                files.copyToIPSM((File) refused[0], (String) refused[1], null);
                fail("copied " + Arrays.toString(refused));
            } catch (IllegalArgumentException expected) {
            }
        }
        // the service's JSON-RPC errors, sync and async
        assertEquals(-32000, code(() -> files.copyToIPSM(source, "/storage/IPSMx", null)));
        files.copyToIPSM(source, "/storage/IPSMx", callback);
        host.idle();
        assertEquals("error", results.get(1).getString("status"));
        assertEquals(-32000, results.get(1).getInt("errorCode"));
        OSSDKManager manager = OSSDKManager.getInstance(app);
        // A known service with an unknown method gets the JSON-RPC method-not-found code.
        assertEquals(-32601, code(() -> manager.executeMethod("DEVICE", "selfDestruct", null, 1)));
        // a nonzero execute result, with its default message
        try {
            manager.executeMethod("NOSUCH", "getSerialNumber", null, 1);
            fail();
        } catch (HonOSException e) {
            assertEquals(10003, e.getErrorCode());
            assertEquals("Service not supported", e.getMessage());
        }
        // The async variant throws for an unknown service too, instead of reporting through the
        // callback.
        assertEquals(10003, code(() -> manager.executeMethodForAsyncResult("NOSUCH", "getSerialNumber", null, 1, callback)));
    }
}
