/*
 * Calls the ApiModule's methods inside a host under Robolectric and checks what reaches JavaScript
 * through callbacks and what reaches Android: started intents, settings, caches, files, the
 * clipboard, location and media players. Started screens are read through the activity's shadow.
 * Screens that return a result, the file picker and the unknown-sources screen, are completed by
 * handing their result back to the host activity. Answers are read with answer(), which waits for
 * the callback and returns its first argument. Files are created under the app's files directory,
 * and each test destroys its host afterwards.
 */
package com.velrilor.smc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.leon.lfilepickerlibrary.LFilePickerActivity;
import com.velrilor.host.ReactHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiModuleTest {
    private final ReactHost host = ReactHost.start();
    private final ApiModule module = (ApiModule) host.module("ApiModule");
    /**
     * Shadow of the host activity, through which started activities are read and results are
     * delivered.
     */
    private final ShadowActivity activity = shadowOf(host.activity);

    @After
    public void stop() {
        host.destroy();
    }

    private ReadableMap answer(ReactHost.JsCallback callback) {
        // Fails, naming the method, if the host stops waiting before the callback is called; it
        // does not count calls, so one answer can be read twice.
        assertTrue(callback.label + " answered", host.await(() -> callback.last() != null));
        return (ReadableMap) callback.last()[0];
    }

    private ReactHost.JsCallback js(String label) {
        return new ReactHost.JsCallback(label);
    }

    private File file(File dir, String name) throws IOException {
        // Creates the folder first, so a file can be written into a folder that does not exist
        // yet.
        dir.mkdirs();
        File file = new File(dir, name);
        // Each file holds its own name, so none is empty.
        try (FileWriter out = new FileWriter(file)) {
            out.write(name);
        }
        return file;
    }

    private File dir(String name) {
        return new File(host.application.getFilesDir(), name);
    }

    @Test
    public void checkMemoryReportsLowMemoryAndHarmony() {
        ReactHost.JsCallback callback = js("checkMemory");
        module.checkMemory(callback);
        ReadableMap result = answer(callback);
        // lowMemory is true when the maximum heap is under 192 MB: a 256 MB heap gives false and a
        // 128 MB heap gives true; harmony is false here.
        assertEquals(Runtime.getRuntime().maxMemory() / (1024 * 1024) < 192, result.getBoolean("lowMemory"));
        assertFalse(result.getBoolean("harmony"));
    }

    @Test
    public void gotoBluetoothAndGotoNotificationOpenTheirSettings() {
        module.gotoBluetooth();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, activity.getNextStartedActivity().getAction());
        module.gotoNotification();
        Intent intent = activity.getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        // The notification settings screen is opened for this app's own package.
        assertEquals("com.velrilor.smc", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void isOpenBlueToothFollowsTheAdapter() {
        // The enable answer follows the adapter's state at the moment of each call.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ReactHost.JsCallback on = js("isOpenBlueTooth");
        module.isOpenBlueTooth(on);
        assertTrue(answer(on).getBoolean("enable"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ReactHost.JsCallback off = js("isOpenBlueTooth");
        module.isOpenBlueTooth(off);
        assertFalse(answer(off).getBoolean("enable"));
    }

    @Test
    public void isNotificationAnswersOneOrZero() {
        ReactHost.JsCallback on = js("isNotification");
        module.isNotification(on);
        // The answer is an int, 1 or 0, not a boolean; notifications start out enabled in the
        // shadow.
        assertEquals(1, answer(on).getInt("enable"));
        shadowOf((NotificationManager) host.application.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        ReactHost.JsCallback off = js("isNotification");
        module.isNotification(off);
        assertEquals(0, answer(off).getInt("enable"));
    }

    @Test
    public void clearCacheEmptiesTheMainAndSmallImageDiskCaches() throws IOException {
        FileCache main = ImagePipelineFactory.getInstance().getMainFileCache();
        FileCache small = ImagePipelineFactory.getInstance().getSmallImageFileCache();
        SimpleCacheKey big = new SimpleCacheKey("big"), little = new SimpleCacheKey("little");
        // One entry goes into each of the image pipeline's two disk caches, so clearCache must
        // empty both, not only the main one.
        main.insert(big, out -> out.write(new byte[] {1, 2, 3}));
        small.insert(little, out -> out.write(new byte[] {4}));
        assertTrue(main.hasKey(big) && small.hasKey(little));
        module.clearCache();
        assertFalse(main.hasKey(big));
        assertFalse(small.hasKey(little));
    }

    /**
     * Set by picker() and read by returnResult(), so a picker must be started before its result is
     * returned.
     */
    private Intent pickerIntent;

    /** Starts the picker as gotoSdFiles does and builds it from the intent it sent. */
    private Activity picker(String path, ReactHost.JsCallback callback) {
        module.gotoSdFiles(path, callback);
        // The picker is started for a result, and its intent is kept so that the answer can be
        // matched to this request.
        pickerIntent = activity.getNextStartedActivityForResult().intent;
        assertEquals(LFilePickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        // setup() runs the picker's lifecycle, so its list holds the folder's files.
        return Robolectric.buildActivity(LFilePickerActivity.class, pickerIntent).setup().get();
    }

    /** Hands the picker's answer back to the host activity, as Android does when it finishes. */
    private void returnResult(Activity picker) {
        // Hands the picker's result code and intent back as the answer to the intent that started
        // it.
        activity.receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void gotoSdFilesAnswersThePathsChosenInThePicker() throws IOException {
        File folder = dir("docs");
        File a = file(folder, "a.txt"), b = file(folder, "b.pdf");
        ReactHost.JsCallback callback = js("gotoSdFiles");
        Activity picker = picker(folder.getPath(), callback);
        // In the picker's layout, child 0 is the confirm button and child 1 is the file list.
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) layout.getChildAt(1);
        assertEquals(2, list.getCount());
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        layout.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        returnResult(picker);
        ReadableMap result = answer(callback);
        assertTrue(result.getBoolean("success"));
        assertEquals(a.getAbsolutePath() + ",*" + b.getAbsolutePath() + ",*", result.getString("paths"));
        assertEquals(2, result.getInt("number"));
    }

    @Test
    public void thePickerCancelledAnswersCancel() throws IOException {
        file(dir("docs"), "a.txt");
        ReactHost.JsCallback callback = js("gotoSdFiles");
        Activity picker = picker(dir("docs").getPath(), callback);
        // Back leaves the picker with RESULT_CANCELED.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        returnResult(picker);
        ReadableMap result = answer(callback);
        assertFalse(result.getBoolean("success"));
        assertEquals("Cancel", result.getString("error"));
        // the answer used up the callback: a further result answers nothing
        returnResult(picker);
        assertEquals(1, callback.calls.size());
    }

    @Test
    public void takeScreenShotWritesAPng() throws IOException {
        ReactHost.JsCallback callback = js("takeScreenShot");
        module.takeScreenShot(callback);
        ReadableMap result = answer(callback);
        assertTrue(result.getBoolean("success"));
        String path = result.getString("path");
        assertTrue(path.startsWith("file://") && path.endsWith("/UploadImage/shotpicture.png"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(path.substring("file://".length()))) {
            assertEquals(4, in.read(head));
        }
        // The first four bytes must be the start of the PNG signature: 0x89 followed by P, N and
        // G.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void removeFileDeletesAFileAndReportsAMissingOne() throws IOException {
        File file = file(dir("rm"), "gone.txt");
        ReactHost.JsCallback removed = js("removeFile");
        module.removeFile(file.getPath(), removed);
        assertTrue(answer(removed).getBoolean("success"));
        assertFalse(file.exists());
        ReactHost.JsCallback missing = js("removeFile");
        module.removeFile(file.getPath(), missing);
        // Removing a file that is already gone answers failure with its own error text.
        assertFalse(answer(missing).getBoolean("success"));
        assertEquals("file not exist", answer(missing).getString("error"));
    }

    @Test
    public void getFileListListsTheFilesOfAFolder() throws IOException {
        File folder = dir("list");
        File a = file(folder, "a.txt");
        new File(folder, "sub").mkdirs();
        ReactHost.JsCallback callback = js("getFileList");
        module.getFileList(folder.getPath(), callback);
        ReadableMap result = answer(callback);
        assertTrue(result.getBoolean("success"));
        ReadableArray data = result.getArray("data");
        // The sub folder is left out, since only files are listed, each with its name as id, its
        // absolute path and a date in yyyy-MM-dd HH:mm:ss form.
        assertEquals(1, data.size());
        assertEquals("a.txt", data.getMap(0).getString("id"));
        assertEquals(a.getAbsolutePath(), data.getMap(0).getString("path"));
        assertTrue(data.getMap(0).getString("date").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void getFileListOnAMissingPathOrAFileAnswersAnError() throws IOException {
        ReactHost.JsCallback missing = js("getFileList");
        module.getFileList(dir("nowhere").getPath(), missing);
        // A path that does not exist and a path that names a file give different error texts.
        assertEquals("filePath not exist", answer(missing).getString("error"));
        ReactHost.JsCallback onFile = js("getFileList");
        module.getFileList(file(dir("list"), "a.txt").getPath(), onFile);
        assertFalse(answer(onFile).getBoolean("success"));
        assertEquals("not have permission", answer(onFile).getString("error"));
    }

    @Test
    public void getWifiIpFormatsTheConnectionsAddress() throws IOException {
        WifiManager wifi = (WifiManager) host.application.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        // The address is set on the connection through the shadow, and the module must answer it
        // in dotted form, 192.168.1.23.
        shadowOf(wifi).setConnectionInfo(info);
        ReactHost.JsCallback callback = js("getWifiIp");
        module.getWifiIp(callback);
        assertEquals("192.168.1.23", answer(callback).getString("ip"));
    }

    @Test
    public void openFileViewsThroughTheFileProvider() throws IOException {
        File pdf = file(dir("open"), "doc.pdf");
        // With a null mime type the module finds the type itself, application/pdf for doc.pdf, and
        // shares the file through the app's FileProvider with read access granted.
        module.openFile(pdf.getPath(), null);
        Intent intent = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        assertEquals("com.velrilor.smc.FileProvider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void openFileOfAnApkGoesThroughTheUnknownSourcesScreen() throws IOException {
        File apk = file(dir("open"), "app.apk");
        // An apk, here with an empty mime type, first opens the screen for allowing installs from
        // this app.
        module.openFile(apk.getPath(), "");
        Intent settings = activity.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // back without allowing: nothing is opened
        activity.receiveResult(settings, Activity.RESULT_CANCELED, null);
        // A cancelled result starts nothing and shows a toast with the module's fixed message.
        assertNull(activity.getNextStartedActivity());
        assertEquals("未设置允许应用安装apk", ShadowToast.getTextOfLatestToast());
        // again, now allowing installs
        module.openFile(apk.getPath(), "application/vnd.android.package-archive");
        settings = activity.getNextStartedActivity();
        // Allowing installs before the result is returned lets the module go on to view the apk
        // with the package-archive type.
        shadowOf(host.application.getPackageManager()).setCanRequestPackageInstalls(true);
        activity.receiveResult(settings, Activity.RESULT_OK, null);
        Intent view = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
    }

    @Test
    public void shareFileSendsItWithItsMimeType() throws IOException {
        File png = file(dir("share"), "pic.PNG");
        module.shareFile(png.getPath(), "application/octet-stream");
        Intent intent = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/*", intent.getType());
        assertNotNull(intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setclipboardThenGetclipboardGivesTheText() {
        ReactHost.JsCallback set = js("setclipboard");
        // The text that was set must come back unchanged from getclipboard.
        module.setclipboard("hello smc", set);
        assertTrue(answer(set).getBoolean("success"));
        ReactHost.JsCallback get = js("getclipboard");
        module.getclipboard(get);
        assertEquals("hello smc", answer(get).getString("paste"));
    }

    @Test
    public void statusbarheightReadsTheFrameworkDimension() {
        ReactHost.JsCallback callback = js("statusbarheight");
        module.statusbarheight(callback);
        int id = host.application.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The answered height is the framework's status_bar_height dimension in pixels, and it
        // must be positive.
        assertEquals(host.application.getResources().getDimensionPixelSize(id), answer(callback).getInt("height"));
        assertTrue(answer(callback).getInt("height") > 0);
    }

    @Test
    public void pingIpConnectPingsLocalhost() {
        ReactHost.JsCallback callback = js("pingIpConnect");
        // Pings the loopback address; msg must hold the ping summary of five packets sent and five
        // received, and is shown if the check fails.
        module.pingIpConnect("127.0.0.1", callback);
        ReadableMap result = answer(callback);
        assertTrue(result.getBoolean("success"));
        assertTrue(result.getString("msg"), result.getString("msg").contains("5 packets transmitted, 5 received"));
    }

    @Test
    public void getGpsLocationAnswersTheLastKnownLocationOrTheError() {
        // Location permission is granted, so a missing fix is the only cause of the error answer.
        shadowOf(host.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ReactHost.JsCallback none = js("getGpsLocation");
        module.getGpsLocation(none);
        ReadableMap error = answer(none);
        // With no known location, the answer still carries zero coordinates and an empty location,
        // plus errInfo.
        assertEquals(0, error.getDouble("latitude"), 0);
        assertEquals("", error.getString("location"));
        assertEquals("no location known on this device", error.getString("errInfo"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        // After a simulated GPS fix, the answer carries its coordinates, the location stays empty
        // and errInfo is absent.
        shadowOf((LocationManager) host.application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ReactHost.JsCallback callback = js("getGpsLocation");
        module.getGpsLocation(callback);
        ReadableMap result = answer(callback);
        assertEquals(31.2304, result.getDouble("latitude"), 1e-9);
        assertEquals(121.4737, result.getDouble("longitude"), 1e-9);
        assertEquals("", result.getString("location"));
        assertFalse(result.hasKey("errInfo"));
    }

    @Test
    public void exitAppKeepsTheFlagAndFinishes() {
        module.exitApp();
        // The flag is stored as exitApp in the apiModule preferences, and the activity finishes.
        assertTrue(host.application.getSharedPreferences("apiModule", 0).getBoolean("exitApp", false));
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void clearCookiesAnswersSuccess() {
        ReactHost.JsCallback callback = js("clearCookies");
        module.clearCookies(callback);
        assertTrue(answer(callback).getBoolean("success"));
    }

    @Test
    public void setLockPatternEnabledAsksForWriteSettingsAndOnceAllowedNeverSleeps() {
        AppOpsManager appOps = (AppOpsManager) host.application.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED denies WRITE_SETTINGS, so the module asks for it through the settings
        // screen and leaves the screen-off timeout at 0.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), "com.velrilor.smc", AppOpsManager.MODE_ERRORED);
        module.setLockPatternEnabled();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, activity.getNextStartedActivityForResult().intent.getAction());
        assertEquals(0, Settings.System.getInt(host.application.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), "com.velrilor.smc", AppOpsManager.MODE_ALLOWED);
        // Once the permission is allowed, no screen is started and the timeout becomes
        // Integer.MAX_VALUE.
        module.setLockPatternEnabled();
        assertNull(activity.getNextStartedActivityForResult());
        assertEquals(Integer.MAX_VALUE, Settings.System.getInt(host.application.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    @Test
    public void getDeviceInfoAndExistFile() throws IOException {
        ReactHost.JsCallback info = js("getDeviceInfo");
        module.getDeviceInfo(info);
        assertEquals(android.os.Build.MANUFACTURER, answer(info).getString("deviceManufacturer"));
        // MIUIVersion is answered as an empty string on this device.
        assertEquals("", answer(info).getString("MIUIVersion"));
        ReactHost.JsCallback exists = js("existFile");
        module.existFile(file(dir("x"), "here.txt").getPath(), exists);
        assertTrue(answer(exists).getBoolean("exist"));
        ReactHost.JsCallback missing = js("existFile");
        // existFile answers false for a path that was never created.
        module.existFile(dir("x").getPath() + "/not-here.txt", missing);
        assertFalse(answer(missing).getBoolean("exist"));
    }

    @Test
    public void playSystemSoundPlaysAndStops() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // A 60-second duration keeps the sound playing until it is stopped; the listener collects
        // each player the module creates.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((AudioManager) host.application.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The ring volume is set to 5 beforehand, and alarm must start exactly one player.
        module.playSystemSound("alarm", 0);
        host.idle();
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // stop ends that same player, leaving it in END, the state after release().
        module.playSystemSound("stop", 0);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
