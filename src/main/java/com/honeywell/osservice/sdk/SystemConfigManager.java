package com.honeywell.osservice.sdk;

import android.content.Context;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;

/**
 * Client for the "SYSTEMCONFIG" group of service calls. Each operation packs its arguments into a
 * Bundle under fixed keys and forwards them through OSSDKManager, together with an integer code
 * specific to that method. The operation methods are synchronized on the single shared instance,
 * so they run one at a time. isReady() and close() are not synchronized and can run during an
 * operation.
 */
public class SystemConfigManager {
    private static final String TAG = "SystemConfigManager";

    /**
     * Created lazily under the class lock and never cleared, not even by close(). Every later
     * getInstance or create call returns this same object.
     */
    private static SystemConfigManager sInstance;
    private OSSDKManager mOSSDKManager;

    /**
     * if SystemConfigManager instance has been ready, it will return directly.
     * Otherwise,it will return instance when ready.
     * @param context must not be null
     * @return SystemConfigManager
     * @throws IllegalArgumentException if <code>context</code> param is null
     */
    public static synchronized SystemConfigManager getInstance(Context context)
        throws IllegalArgumentException {
        // Binds with a null listener, so the caller gets no ready or error notice. Poll isReady()
        // or use create() to learn when the service is connected.
        return getInstance(context,null);
    }


    /**
     * context is only used when sInstance is first built; later calls just null-check it and
     * otherwise ignore it. bind runs on every call, including when the instance already exists.
     */
    private  static synchronized SystemConfigManager getInstance(Context context, StatusListener listener)
        throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        if (sInstance == null) {
            sInstance = new SystemConfigManager(context);
        }
        sInstance.bind(listener);
        return sInstance;
    }


    /**
    * Create a SystemConfigManager instance.
    * @param context must not be null
    * @param listener must not be null
     * @throws IllegalArgumentException if <code>context or listener</code> param is null
    */
    public static synchronized void create(Context context, final CreateListener<SystemConfigManager> listener)
        throws IllegalArgumentException {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener should not be null");
        }
        // An existing instance is reused, so this context is ignored after the first creation.
        if (sInstance == null) {
            sInstance = new SystemConfigManager(context);
        }
        // onReady hands out sInstance as read when the callback fires. Because the field is never
        // reset, that is the instance created or reused above.
        sInstance.bind(new StatusListener() {
            @Override
            public void onReady() {
                listener.onCreate(sInstance);
            }
            @Override
            public void onError(String errorMsg) {
                listener.onError(errorMsg);
            }
        });
    }


    /**
     * Private, so instances come only from getInstance or create.
     */
    private SystemConfigManager(Context context) {
        mOSSDKManager = OSSDKManager.getInstance(context);
    }
    private void bind(StatusListener listener)
    {
        mOSSDKManager.bindOSService(listener);
    }


    /**
     * check the instance is ready or not
     * @return true when is ready, or not false
     */
    public boolean isReady()
    {
        // Readiness is the connection state of OSSDKManager. This check is not synchronized, so
        // the state can change before the next call.
        return mOSSDKManager.isConnected();
    }


    /**
     * Close the instance, it will unbind the service.
     */
    public void close()
    {
        // sInstance survives close; a later getInstance or create binds the same object again.
        mOSSDKManager.unbindOSService();
    }


    /**
     * get the system property by key
     * @param key system property key.
     * @return system property value
     * @throws HonOSException when failed
     */
    public synchronized String getSystemProperty(String key) throws HonOSException {
        Bundle param = new Bundle();
        param.putString("systemPropertiesKey",key);
        // The service method is named in the plural, "getSystemProperties", while this method is
        // singular. The result is cast to String, so a value of another type throws
        // ClassCastException; a null result is returned as null.
        return (String)mOSSDKManager.executeMethodForSingleResult("SYSTEMCONFIG", "getSystemProperties",param,
                7002, "systemProperties");
    }


    /**
     * enable NITZ.
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void enableNITZ() throws HonOSException {
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "enableNITZ",
                null,7000);
    }


    /**
     * disable NITZ.
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void disableNITZ() throws HonOSException {
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "disableNITZ",
                null,7001);
    }


    /**
     * apply a config by file path.
     * @param configPath: file path of the config
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void applyConfigByFile(String configPath) throws HonOSException {
        Bundle param = new Bundle();
        param.putString("configPath",configPath);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "applyConfigByFile", param, 7003);
    }

    /**
     * apply a config by EXM
     * @param configEXM: the data/content of EXM, must be smaller than 1000000 bytes in UTF-8.
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void applyConfigByEXM(String configEXM) throws HonOSException {
        try {
            // The limit counts UTF-8 bytes, not chars. A 400,000-char string of 3-byte characters
            // is 1,200,000 bytes and is rejected. Exactly 1,000,000 bytes is also rejected;
            // 999,999 passes. A null configEXM throws NullPointerException here, before anything
            // is sent.
            int size = configEXM.getBytes("UTF-8").length;
            if (size >= 1000000) {
                // The catch below handles only UnsupportedEncodingException, so this
                // HonOSException reaches the caller and nothing is sent.
                throw new HonOSException(10002,"EXM content too large.");
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform is required to support UTF-8, so this branch is not expected to
            // run.
            e.printStackTrace();
        }

        Bundle param = new Bundle();
        param.putString("configEXM",configEXM);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "applyConfigByEXM", param, 7004);
    }

    /**
     * set exceptions to Battery optimization modes
     * @param pkgnames  packages to be changed.
     * @param enables   package optimize status.
     * @return bool  package get optimize result, false means fail.
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized boolean[] setBatteryOptimizationsModesWhitelist(String[] pkgnames, boolean[] enables) throws HonOSException {
        Bundle param = new Bundle();
        param.putStringArray("batteryOptimizePackageNames", pkgnames);
        // pkgnames and enables travel as two separate arrays; the doc comment implies they pair up
        // by index. Bundle keys must match what the service reads, so keep them exactly as
        // spelled.
        param.putBooleanArray("batteryOptimizeEnbale",enables);

        // Cast to boolean[]; per the doc comment there is one entry per package, with false
        // meaning that package failed.
        return (boolean[]) mOSSDKManager.executeMethodForSingleResult("SYSTEMCONFIG",
                "setBatteryOptimizationsModesWhitelist", param,
                7028, "batteryOptimizationWhitelistInfo");
    }

    /**
     * get the counters for a counter id.
     * @param couterId  counter id to query.
     * @return Bundle with the counter result.
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized Bundle getCounters(String couterId) throws HonOSException {
        Bundle param = new Bundle();
        param.putString("counterId", couterId);
        return mOSSDKManager.executeMethod("SYSTEMCONFIG", "getCounters", param, 7005);
    }

    /**
     * set wifi AP configuration
     * @param networkname  SSID of wifi .
     * @param networkkey   password of wifi.
     * @param security     security of wifi.
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void setWifiAPConfiguration(String networkname, String networkkey, String security) throws HonOSException {
        Bundle param = new Bundle();
        param.putString("wifiAPNetworkName", networkname);
        param.putString("wifiAPPassword", networkkey);
        param.putString("wifiAPSecurity", security);

        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setWifiAPConfiguration", param, 7006);
    }

    /**
     * set wifi AP enable(open or close)
     * @param enable    set open or close wifi.
     * @param callback  the callback to receive the callback result
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void setWifiAPEnable(boolean enable, OSSDKCallback callback) throws HonOSException {
        Bundle param = new Bundle();
        param.putBoolean("wifiAPEnable", enable);

        // The outcome of switching the AP reaches callback; nothing is returned here.
        mOSSDKManager.executeMethodForAsyncResult("SYSTEMCONFIG", "setWifiAPEnable", param, 7007, callback);
    }

    /**
     * enable or disable hdmi audio.
     * @param enable    set enable or close
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void setHdmiAudio(boolean enable) throws HonOSException {
        Bundle param = new Bundle();
        param.putBoolean("hdmiAudioEnable", enable);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setHdmiAudio", param, 7029);
    }

    /**
     * Check whether the lockscreen is disabled.
     * @param  displayId Display id
     * @return bool  result return.
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized boolean isLockScreenDisable(int displayId) throws HonOSException {
        Bundle param = new Bundle();
        // The display id is sent under the key "lockScreenDisable".
        param.putInt("lockScreenDisable",displayId);

        // Unboxing the Boolean result means a null result throws NullPointerException instead of
        // yielding false.
        return (Boolean)mOSSDKManager.executeMethodForSingleResult("SYSTEMCONFIG",
                "isLockScreenDisable",param,
                7030, "isLockScreenDisable");
    }

    /**
     * Disable autorotation.
     * @param  screenRotation Rotation
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void setFreezeRotation(int screenRotation) throws HonOSException {
        Bundle param = new Bundle();
        param.putInt("freezeRotation",screenRotation);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setFreezeRotation", param, 7031);
    }

    /**
     * Set Forced display size.
     * @param  id    Display id
     * @param  width Width
     * @param  height Height
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void setForcedDisplaySize(int id, int width, int height) throws HonOSException {
        Bundle param = new Bundle();
        param.putInt("forcedDisplaySizeDisplayID", id);
        param.putInt("forcedDisplaySizeWidth", width);
        param.putInt("forcedDisplaySizeHeight", height);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setForcedDisplaySize", param, 7033);
    }

    /**
     * Set display density for user.
     * @param  displayId Display id
     * @param  density Density
     * @param  userId  UserId
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void setForcedDisplayDensityForUser(int displayId, int density, int userId) throws HonOSException {
        Bundle param = new Bundle();
        param.putInt("forcedDisplayDensityForUserDisplayID", displayId);
        param.putInt("forcedDisplayDensityForUserDensity", density);
        param.putInt("forcedDisplayDensityForUserUserID",userId);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setForcedDisplayDensityForUser", param,
                7034);
    }

    /**
     * Clear the forced display size.
     * @param displayId Display id
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void clearForcedDisplaySize(int displayId) throws HonOSException {
        Bundle param = new Bundle();
        // Reuses the display-id key of setForcedDisplaySize, so both calls address a display the
        // same way.
        param.putInt("forcedDisplaySizeDisplayID",displayId);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "clearForcedDisplaySize", param,
                7035);
    }

    /**
     * Clear the forced display density for user.
     * @param displayId Display id
     * @param userId UserId
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void clearForcedDisplayDensityForUser(int displayId, int userId) throws HonOSException {
        Bundle param = new Bundle();
        // Reuses the display-id and user-id keys of setForcedDisplayDensityForUser.
        param.putInt("forcedDisplayDensityForUserDisplayID",displayId);
        param.putInt("forcedDisplayDensityForUserUserID",userId);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "clearForcedDisplayDensityForUser", param,
                7036);
    }

    /**
     * Thaw the rotation.
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void thawRotation() throws HonOSException {
        // No arguments, so a null Bundle is passed.
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "thawRotation", null,
                7032);
    }

    /**
     * download a file
     * @param url: url to download
     * @param fileHash hash to check integrity
     * @param filePath: where to place the downloaded file
     * @param fileName: file name to save
     * @param callback: to callback the download result
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void downloadFileToExternalStorage(String url, String fileHash, String filePath, String fileName,OSSDKCallback callback) throws HonOSException {
        Bundle param = new Bundle();
        param.putString("downloadUrl",url);
        param.putString("downloadFileHash",fileHash);
        param.putString("downloadFilePath",filePath);
        param.putString("downloadFileName",fileName);

        // The download result, including any hash mismatch, is reported through callback rather
        // than by this method.
        mOSSDKManager.executeMethodForAsyncResult("SYSTEMCONFIG", "downloadFileToExternalStorage", param,
                7008,callback);
    }


    /**
     * set languages
     * @param languages languages to set
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void setLanguages(String[] languages) throws HonOSException{
        Bundle param = new Bundle();
        param.putStringArray("languages", languages);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setLanguages", param, 7009);

    }

    /**
     * enable/disable Bluetooth
     * @param enable: true to enable/open BT; false to disable/close BT
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void setBluetoothEnable(boolean enable) throws HonOSException {
        Bundle param = new Bundle();
        param.putBoolean("bluetoothEnable", enable);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setBluetoothEnable", param, 7010);
    }

    /**
     *  enable/disable NFC
     * @param enable: true to enable/open NFC; false to disable/close NFC
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void setNFCEnable(boolean enable) throws HonOSException {
        Bundle param = new Bundle();
        param.putBoolean("nfcEnable", enable);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setNFCEnable", param, 7011);
    }

    /**
     *  enable/disable Location
     * @param enable: true to enable/open Location; false to disable/close Location
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void setLocationEnable(boolean enable) throws HonOSException {
        Bundle param = new Bundle();
        param.putBoolean("locationEnable", enable);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setLocationEnable", param, 7012);
    }

    /**
     * install an app
     * @param filePath: file path of the package
     * @param fileHash hash to check integrity
     * @param callback: to callback the result
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void installPackage(String filePath, String fileHash ,OSSDKCallback callback) throws HonOSException{
        Bundle param = new Bundle();
        param.putString("filePath", filePath);
        param.putString("fileHash",fileHash);
        // fileHash travels with the path; the install result arrives through callback.
        mOSSDKManager.executeMethodForAsyncResult("SYSTEMCONFIG", "installPackage", param, 7013, callback);
    }

    /**
     * delete an app
     * @param packageName: package name to delete
     * @param callback: to callback the result
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void deletePackage(String packageName ,OSSDKCallback callback) throws HonOSException{
        Bundle param = new Bundle();
        param.putString("packageName", packageName);
        mOSSDKManager.executeMethodForAsyncResult("SYSTEMCONFIG", "deletePackage", param, 7022, callback);
    }

    /**
     * force stop an App
     * @param packageName: package name to force stop
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void forceStopPackage(String packageName) throws HonOSException{
        Bundle param = new Bundle();
        param.putString("packageName", packageName);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "forceStopPackage", param, 7014);
    }

    /**
     * sets the given key to the given value in the system properties.
     * @param key: system property key
     * @param value: system property value
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void setSystemProperty(String key, String value) throws HonOSException {
        Bundle param = new Bundle();
        param.putString("systemPropertiesKey", key);
        param.putString("systemPropertiesValue", value);
        // Sent as the plural "setSystemProperties". The key goes under the same Bundle key that
        // getSystemProperty uses.
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setSystemProperties", param, 7015);
    }

    /**
     * set a default Launcher
     * @param packageName: package name
     * @param className: activity name
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void setDefaultLauncher(String packageName, String className) throws HonOSException{
        Bundle param = new Bundle();
        param.putString("packageName", packageName);
        param.putString("className", className);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setDefaultLauncher", param, 7016);
    }

    /**
     * get the default Launcher
     * @return Bundle describing the default launcher
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized Bundle getDefaultLauncher() throws HonOSException{
        return mOSSDKManager.executeMethod("SYSTEMCONFIG", "getDefaultLauncher", null, 7017);
    }

    /**
     * set a default Browser
     * @param packageName: package name
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void setDefaultBrowser(String packageName) throws HonOSException{
        Bundle param = new Bundle();
        param.putString("packageName", packageName);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "setDefaultBrowser", param, 7019);
    }

    /**
     * get the default Browser
     * @return Bundle describing the default browser
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized Bundle getDefaultBrowser() throws HonOSException{
        return mOSSDKManager.executeMethod("SYSTEMCONFIG", "getDefaultBrowser", null, 7020);
    }

    /**
     * Check the os-extension sdk version number
     * @return response versionName
     * @throws HonOSException
     */
    public synchronized String getOSExtensionSDKVersion() throws HonOSException {
        // Goes to OSSDKManager directly instead of through executeMethod, so no "SYSTEMCONFIG"
        // call or method code is involved.
        return mOSSDKManager.getOSExtensionSDKVersion();
    }

    /**
     * clear the recent apps in background
     * @throws HonOSException
     */
    public synchronized void clearRecentApps() throws HonOSException{
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "clearRecentApps", null, 7018);
    }

    /**
     * install an OTA upgrade package
     * @param otaPackagePath: path of ota package
     * @param otaPackageHash: hash value of ota package
     * @param callback: to callback the result
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void installOTA(String otaPackagePath, String otaPackageHash, OSSDKCallback callback) throws HonOSException{
        Bundle param = new Bundle();
        param.putString("otaPath", otaPackagePath);
        param.putString("otaHash", otaPackageHash);
        mOSSDKManager.executeMethodForAsyncResult("SYSTEMCONFIG", "installOTA", param, 7021,  callback);
    }

    /**
     * grant run time permissions of an app
     * @param packageName: which app to grant permissions to
     * @param permissions: what permissions to grant
     *      from android.Manifest.permission
     *      e.g. android.Manifest.permission.ACCESS_FINE_LOCATION
     * @return none
     * @throws HonOSException when failed, get an Integer type error code.
     */
    public synchronized void grantRunTimePermissions(String packageName, String[] permissions) throws HonOSException {
        Bundle param = new Bundle();
        param.putString("packageName", packageName);
        param.putStringArray("permissions",permissions);
        mOSSDKManager.executeMethod("SYSTEMCONFIG", "grantRunTimePermissions", param, 7023);
    }

    /**
     * disable the wifi network configuration
     * @param profileName name of the wifi profile
     * @throws HonOSException
     */
    public synchronized void disableWifiProfile(String profileName) throws HonOSException {
        Bundle param = new Bundle();
        param.putString("wifiProfileName",profileName);
        mOSSDKManager.executeMethod("SYSTEMCONFIG",
                "disableWifiProfile",
                param,
                7024);
    }

    /**
     *enable the wifi network configuration
     * @param profileName name of the wifi profile
     */
    public synchronized void enableWifiProfile(String profileName) throws HonOSException {
        Bundle param = new Bundle();
        param.putString("wifiProfileName",profileName);
        mOSSDKManager.executeMethod("SYSTEMCONFIG",
                "enableWifiProfile",
                param,
                7025);
    }
}
