/*
 * Derives a device identifier and a JSON description of the device for the app. getDeviceId first
 * tries the telephony chain in getIMEI. Only when that yields nothing usable does it fall back, in
 * order, to a DeviceManager IMEI, a system property read through GetSystemProperty, a serial
 * number from UtilsModule.mDeviceManager, a value cached in the "imeicache" preferences, and
 * finally a UUID. getDeviceInfo wraps that identifier with OS, model, screen and app version data.
 * The two static path fields are filled on first use and reused afterwards.
 */
package com.velrilor.smc;

import android.bld.DeviceManager;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects device identity and display data. getIMEI and the private helpers read
 * com.velrilor.smc.Context.reactContext, which the JscBridge constructor sets.
 */
public class DeviceInfo {

    // 获取设备ID
    public static String getDeviceId(android.content.Context context) {

        // The result counts as missing when it is empty, "unknown", "null" or only zeros; for
        // example "000000000000000" is empty once its zeros are removed, so it takes the fallback
        // branch.
        String imeistr = "";
        imeistr += getIMEI();
        String imeiStrCache = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("imeicache", context.MODE_PRIVATE);
        if (imeistr.length() == 0 || "unknown".equalsIgnoreCase(imeistr) || "null".equalsIgnoreCase(imeistr)
                || imeistr.replaceAll("0", "").length() == 0) {

            // Each source below has its own try, so a throw moves on to the next one. Every early
            // return skips the character stripping and the cache write at the end of this method.
            try {
                DeviceManager dm = new DeviceManager();
                imeistr = dm.getIMEI(0);
                if (imeistr != null && imeistr.length() > 0 && !"unknown".equalsIgnoreCase(imeistr)) {
                    return imeistr;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                String propertyImei = GetSystemProperty("persist.sys.deviceinfo.imei");
                if (!propertyImei.equals("unknown")) {
                    return propertyImei;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                // This source is used only after UtilsModule has set its static device manager.
                if (UtilsModule.mDeviceManager != null) {
                    return UtilsModule.mDeviceManager.getSerialNumber();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The cached value is the one written at the end of an earlier call that did not
            // return early.
            if (sharedPreferences.contains("imei")) {
                imeiStrCache = sharedPreferences.getString("imei", "");
                if (imeiStrCache != null && imeiStrCache.length() > 0 && !"unknown".equalsIgnoreCase(imeiStrCache)) {
                    return imeiStrCache;
                }
            }
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            try {
                String serial = null;
                // From API 26 on, the Android ID takes the place of Build.SERIAL as the seed.
                if (Build.VERSION.SDK_INT >= 26) {
                    serial = android_id;
                } else {
                    serial = android.os.Build.SERIAL;
                }
                // A missing, all-zero or "unknown" serial, or one particular Android ID value,
                // gives a random UUID. That UUID changes on every call and stays stable only
                // through the preference cache read above.
                if (serial == null ||
                        serial.replaceAll("0", "").length() == 0 ||
                        serial.replaceAll("0", "").trim().length() == 0 ||
                        serial.equals("unknown") ||
                        "9774d56d682e549c".equals(android_id)) {
                    UUID deviceUUID = UUID.randomUUID();
                    imeistr = deviceUUID.toString();
                } else {
                    // nameUUIDFromBytes builds an MD5-based UUID, so the same serial always gives
                    // the same id.
                    UUID deviceUUID = UUID.nameUUIDFromBytes(serial.getBytes("utf8"));
                    imeistr = deviceUUID.toString();

                }

            } catch (Exception e) {
                // getBytes with a named charset can throw, which also ends in a random id.
                UUID deviceUUID = UUID.randomUUID();
                imeistr = deviceUUID.toString();
            }
        }
        // On this one model the id is always replaced with a random UUID, even when a valid IMEI
        // was found.
        if (android.os.Build.MODEL.equals("Konka Android TV 551")) {
            UUID deviceUUID = UUID.randomUUID();
            imeistr = deviceUUID.toString();
        }
        // A last check on whichever branch ran; a random UUID is the final resort.
        if ("unknown".equalsIgnoreCase(imeistr) || imeistr.replaceAll("0", "").length() == 0 ||
                imeistr.replaceAll("0", "").trim().length() == 0) {
            UUID deviceUUID = UUID.randomUUID();
            imeistr = deviceUUID.toString();
        }
        // Only ASCII letters and digits are kept. A UUID such as
        // 123e4567-e89b-12d3-a456-426614174000 loses its four hyphens and becomes 32 characters.
        imeistr = imeistr.replaceAll("[^a-zA-Z0-9]", "");
        SharedPreferences.Editor sharedata = sharedPreferences.edit();
        sharedata.putString("imei", imeistr);
        // commit writes synchronously, so the value is stored before the method returns.
        sharedata.commit();
        return imeistr;
    }

    //获取手机IMEI
    private static String getIMEI() {
        // The sources are getImei(0), or getMeid(0) on API 26+ when that fails, then getDeviceId,
        // then getSimSerialNumber. The method moves on whenever the text is "null", empty or all
        // zeros.
        TelephonyManager phoneMgr = null;
        String imeiStr = "";
        try {
            phoneMgr = (TelephonyManager) Context.reactContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                // Appending to an empty string turns a null result into the text "null", which the
                // checks below treat as missing.
                imeiStr += phoneMgr.getImei(0);
                if ("null".equals(imeiStr) || imeiStr.length() == 0 || imeiStr.replaceAll("0", "").length() == 0) {
                    imeiStr = "";
                    imeiStr += phoneMgr.getMeid(0);
                }
            } else {
                try {
                    // Below API 26, getImei(int) is looked up by reflection.
                    java.lang.reflect.Method getImei = phoneMgr.getClass().getDeclaredMethod("getImei", int.class);
                    imeiStr += (String) getImei.invoke(phoneMgr, 0);
                } catch (Throwable e) {
                    imeiStr = "";
                    e.printStackTrace();
                }
            }
            if ("null".equals(imeiStr) || imeiStr.length() == 0 || imeiStr.replaceAll("0", "").length() == 0) {
                imeiStr = "";
                imeiStr += phoneMgr.getDeviceId();
            }
            if ("null".equals(imeiStr) || imeiStr.length() == 0 || imeiStr.replaceAll("0", "").length() == 0) {
                imeiStr = "";
                imeiStr += phoneMgr.getSimSerialNumber();
            }
            return imeiStr;
        } catch (Exception e) {

        }
        // Any exception, such as a SecurityException without phone permission, gives an empty
        // string.
        return "";
    }

    //获取App版本号
    private static String getVersionInfo() {
        String Version = new String();
        // Returns this app's versionName, or an empty string when the package lookup throws.
        PackageManager pm = Context.reactContext.getPackageManager();
        String pkgName = Context.reactContext.getPackageName();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            Version = info.versionName;
        }
        return Version;
    }

    // 得到设备属性

    private static String GetSystemProperty(String propName) {
        String line = "unknown";
        try {
            // SystemProperties is hidden API, reached by reflection. This returns "unknown" when
            // the property is unset or reflection fails.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method method = clz.getMethod("get",
                    new Class<?>[]{String.class, String.class});
            Object[] args = new Object[]{propName, "unknown"};
            line = (String) method.invoke(clz, args);
        } catch (Exception e) {
        }
        return line;
    }
    /**
     * These hold the cached results of getWritablePath and getSharedPath and are null until first
     * computed.
     */
    public static String writeableFilepath = null;
    public static String velrilorPath = null;
    private static String getDeviceInfo() {
        // Computing the id here can also rewrite the "imeicache" preference.
        String deviceid = getDeviceId(Context.reactContext);
        if (deviceid.isEmpty()) {
            deviceid = "UNKNOWN";
        }
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("deviceOS", "Android");
            deviceInfo.put("deviceOSVersion", android.os.Build.VERSION.RELEASE);
            deviceInfo.put("deviceModel", android.os.Build.MODEL);
            deviceInfo.put("deviceId", deviceid);
            WindowManager w = (WindowManager) Context.reactContext.getSystemService(android.content.Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            // density is the display scale factor, for example 2.0 on a 320 dpi screen. getSize
            // reports the display size in pixels.
            w.getDefaultDisplay().getMetrics(metrics);
            final float scaleFactor = metrics.density;
            final Point screensize = new Point();
            w.getDefaultDisplay().getSize(screensize);
            final JSONObject jsscreensize = new JSONObject();
            jsscreensize.put("width", screensize.x);
            jsscreensize.put("height", screensize.y);
            deviceInfo.put("screenSize", jsscreensize);
            deviceInfo.put("density", scaleFactor);
            deviceInfo.put("version", getVersionInfo());
        } catch (JSONException e) {
            // A JSONException leaves only the fields already put in the result.
            e.printStackTrace();
        }
        return deviceInfo.toString();
    }


    /// 当前APP 读写地址
    private static String getWritablePath(){

        if (writeableFilepath==null||writeableFilepath.isEmpty())
        {
            // The internal files directory, which is computed once and then returned from the
            // field.
            writeableFilepath = Context.reactContext.getFilesDir().getAbsolutePath();
        }
        return writeableFilepath;
    }
    /// 当前APP共享目录
    private static String getSharedPath() {
        if (velrilorPath==null||velrilorPath.isEmpty())
        {
            try {
            // labelRes is 0 when the label is a literal string, so getString throws and
            // velrilorPath stays null. The lookup is then retried on the next call.
            PackageInfo packageInfo = Context.reactContext.getPackageManager().getPackageInfo(Context.reactContext.getPackageName(), 0);
            int lableRes = packageInfo.applicationInfo.labelRes;
            String appname = Context.reactContext.getResources().getString(lableRes);
            // The path is the external storage root plus the app label, for example
            // "/storage/emulated/0/" followed by the label text.
            velrilorPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appname;
            } catch (Exception e) {
            e.printStackTrace();
            }
        }
        return velrilorPath;
    }
}
