// Stand-in for the device's Honeywell OS service (IOSCommonService, bound with the action
// "com.honeywell.osservice.HOS"), which no registry serves. It parses each JSON-RPC 2.0 request
// itself and answers through the callback, keeping the device's state between calls: what a setter
// or enable/disable call keeps, the matching getter answers; watermarks are added, removed and
// cleared; system properties are Android's own. Serial number and IMEI are the device's identity
// (Build.getSerial(), TelephonyManager.getImei()). copyToIPSM copies into the folder that the
// system property "ipsm.dir" names (default: files/IPSM of the app), standing for /storage/IPSM.
// An unknown method gets a JSON-RPC error; an unknown service, a nonzero execute result.
package com.honeywell.osservice.stub;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.honeywell.osservice.IOSCallback;
import com.honeywell.osservice.IOSCommonService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OSCommonService extends IOSCommonService.Stub {
    private static final String IPSM = "/storage/IPSM";

    /**
     * The known methods: "get S" answers the state kept under subject S, "set S" keeps the params
     * under S, "on S KEY" and "off S KEY" switch KEY of S, "do" only acts; the rest are their own.
     */
    private static final String[] METHODS = {
            "DEVICE.getSerialNumber serial", "DEVICE.getIMEI imei", "DEVICE.getMacAddress get mac",
            "DEVICE.getAssetNumber get asset", "DEVICE.setAssetNumber set asset", "DEVICE.wipeDevice do",
            "DEVICE.getHallSensorStatus get hall", "DEVICE.getTouchscreenStatus get touch",
            "DEVICE.enableTouchscreen on touch touchscreenStatus",
            "DEVICE.disableTouchscreen off touch touchscreenStatus",
            "DEVICE.getButtonInputStatus get button", "DEVICE.enableButtonInput on button buttonInputStatus",
            "DEVICE.disableButtonInput off button buttonInputStatus", "DEVICE.getUSBInputStatus get usb",
            "DEVICE.enableUSBInput on usb USBInputStatus", "DEVICE.disableUSBInput off usb USBInputStatus",
            "DEVICE.getInternalTemperature get temperature", "DEVICE.getBluetoothAddress get bt",
            "DEVICE.getTouchProfiles get profiles", "DEVICE.getActiveTouchProfile get profile",
            "DEVICE.setActiveTouchProfile set profile", "DEVICE.setRGBLedNotification set led",
            "DEVICE.getReasonForDenial get denial", "DEVICE.getReasonForDataDenial get dataDenial",
            "DEVICE.getPreciseApnConnectionCause get apn", "DEVICE.setFaceDownSuspendEnable set faceDown",
            "DEVICE.setWakeOnMotionEnable set wakeOnMotion", "DEVICE.setKeepAwakeOnMotionEnable set keepAwake",
            "DEVICE.setWakeOnWristRaiseEnable set wristRaise",
            "BATTERY.getBatteryGaugeInfo get gauge", "BATTERY.checkAuthentication get auth",
            "BATTERY.niCheckAuthentication get niAuth", "BATTERY.discharge set discharge",
            "POWER.goToSleep do", "POWER.reboot do", "POWER.wakeUp do", "POWER.getLastShutdownReason get shutdown",
            "HEATER.heaterPowerOn set power", "HEATER.isHeaterPowerOn get power", "HEATER.heaterLcdEnable set lcd",
            "HEATER.isHeaterLcdEnable get lcd", "HEATER.heaterScanEnable set scan",
            "HEATER.isHeaterScanEnable get scan", "HEATER.getTemperature get heaterTemperature",
            "SYSTEMCONFIG.getSystemProperties getprop", "SYSTEMCONFIG.setSystemProperties setprop",
            "SYSTEMCONFIG.enableNITZ on nitz NITZ", "SYSTEMCONFIG.disableNITZ off nitz NITZ",
            "SYSTEMCONFIG.applyConfigByFile do", "SYSTEMCONFIG.applyConfigByEXM do",
            "SYSTEMCONFIG.setBatteryOptimizationsModesWhitelist whitelist", "SYSTEMCONFIG.getCounters get counters",
            "SYSTEMCONFIG.setWifiAPConfiguration set wifiAP", "SYSTEMCONFIG.setWifiAPEnable set wifiAPEnable",
            "SYSTEMCONFIG.setHdmiAudio set hdmi", "SYSTEMCONFIG.isLockScreenDisable get lock",
            "SYSTEMCONFIG.setFreezeRotation set rotation", "SYSTEMCONFIG.thawRotation do",
            "SYSTEMCONFIG.setForcedDisplaySize set size", "SYSTEMCONFIG.clearForcedDisplaySize do",
            "SYSTEMCONFIG.setForcedDisplayDensityForUser set density",
            "SYSTEMCONFIG.clearForcedDisplayDensityForUser do", "SYSTEMCONFIG.downloadFileToExternalStorage do",
            "SYSTEMCONFIG.setLanguages set languages", "SYSTEMCONFIG.setBluetoothEnable set bluetooth",
            "SYSTEMCONFIG.setNFCEnable set nfc", "SYSTEMCONFIG.setLocationEnable set location",
            "SYSTEMCONFIG.installPackage do", "SYSTEMCONFIG.deletePackage do", "SYSTEMCONFIG.forceStopPackage do",
            "SYSTEMCONFIG.setDefaultLauncher set launcher", "SYSTEMCONFIG.getDefaultLauncher get launcher",
            "SYSTEMCONFIG.setDefaultBrowser set browser", "SYSTEMCONFIG.getDefaultBrowser get browser",
            "SYSTEMCONFIG.clearRecentApps do", "SYSTEMCONFIG.installOTA do",
            "SYSTEMCONFIG.grantRunTimePermissions do", "SYSTEMCONFIG.disableWifiProfile do",
            "SYSTEMCONFIG.enableWifiProfile do", "SYSTEMCONFIG.copyToIPSM copy",
            "WATERMARK.addWaterMark add", "WATERMARK.removeWaterMark remove", "WATERMARK.clearWaterMark clear",
    };
    /** The ids of the SDK's calls made through executeMethodForAsyncResult: answered "inProgress", then finally. */
    private static final List<Integer> ASYNC_IDS = Arrays.asList(6029, 6030, 6031, 6032, 7007, 7008, 7013, 7021, 7022, 7027);

    private final Map<String, String[]> mMethods = new HashMap<>();
    private final Map<String, JSONObject> mState = new HashMap<>();
    /** The watermarks shown on the screen, by key. */
    public final Map<String, String> watermarks = new LinkedHashMap<>();
    private final Context mContext;

    public OSCommonService(Context context) {
        mContext = context;
        for (String method : METHODS) {
            String[] words = method.split(" ");
            mMethods.put(words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        try {
            // the device starts with its inputs on, a genuine battery and no modem denial
            mState.put("touch", new JSONObject().put("touchscreenStatus", true));
            mState.put("button", new JSONObject().put("buttonInputStatus", true));
            mState.put("usb", new JSONObject().put("USBInputStatus", true));
            mState.put("auth", new JSONObject().put("batteryCheckAuthentication", 1));
            mState.put("niAuth", new JSONObject().put("batteryNiCheckAuthentication", 1));
            mState.put("denial", new JSONObject().put("denial_cause", 0));
            mState.put("dataDenial", new JSONObject().put("data_denial_cause", 0));
            mState.put("lock", new JSONObject().put("isLockScreenDisable", false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized int execute(String request, IOSCallback callback) throws RemoteException {
        JSONObject req;
        String method;
        try {
            req = new JSONObject(request);
            method = req.getString("method");
        } catch (JSONException e) {
            return 10002;
        }
        if (!method.matches("(DEVICE|BATTERY|POWER|HEATER|SYSTEMCONFIG|WATERMARK)\\..*")) {
            return 10003;
        }
        Object id = req.opt("id");
        JSONObject params = req.optJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        try {
            String[] kind = mMethods.get(method);
            if (kind == null) {
                callback.onResult(error(id, -32601, "Method not found: " + method));
                return 0;
            }
            if (ASYNC_IDS.contains(id)) {
                callback.onResult(response(id, new JSONObject().put("status", "inProgress")));
            }
            JSONObject result;
            try {
                result = run(kind, params);
            } catch (IOException e) {
                callback.onResult(error(id, -32000, e.getMessage()));
                return 0;
            }
            callback.onResult(response(id, result.put("status", "success")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    private JSONObject run(String[] kind, JSONObject params) throws JSONException, IOException {
        JSONObject result = new JSONObject();
        switch (kind[0]) {
            case "serial":
                return result.put("serialNumber", Build.getSerial());
            case "imei":
                return result.put("imei", mContext.getSystemService(TelephonyManager.class).getImei());
            case "get":
                // A subject with nothing kept yet, such as temperature, gauge or mac, answers an
                // empty result here, where the device's service reports the device's own reading.
                return mState.containsKey(kind[1]) ? new JSONObject(mState.get(kind[1]).toString()) : result;
            case "set":
                mState.put(kind[1], params);
                return result;
            case "on":
            case "off":
                mState.put(kind[1], new JSONObject().put(kind[2], kind[0].equals("on")));
                return result;
            case "getprop":
                return result.put("systemProperties", SystemProperties.get(params.getString("systemPropertiesKey")));
            case "setprop":
                SystemProperties.set(params.getString("systemPropertiesKey"), params.getString("systemPropertiesValue"));
                return result;
            case "whitelist":
                // each package's mode is applied: true for every one
                JSONArray applied = new JSONArray();
                for (int i = 0; i < params.getJSONArray("batteryOptimizePackageNames").length(); i++) {
                    applied.put(true);
                }
                return result.put("batteryOptimizationWhitelistInfo", applied);
            case "add":
                watermarks.put(params.getString("watermarkKey"), params.optString("watermarkMsg"));
                return result;
            case "remove":
                watermarks.remove(params.getString("watermarkKey"));
                return result;
            case "clear":
                watermarks.clear();
                return result;
            case "copy":
                String dest = params.getString("filemanager_dest_file");
                if (!dest.startsWith(IPSM + "/")) {
                    throw new IOException("Not a file under " + IPSM + ": " + dest);
                }
                File target = new File(ipsmDir(), dest.substring(IPSM.length() + 1));
                target.getParentFile().mkdirs();
                Files.copy(new File(params.getString("filemanager_src_file")).toPath(), target.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                return result;
            // Only methods of kind do land here, such as DEVICE.wipeDevice, POWER.reboot or
            // SYSTEMCONFIG.installPackage; they change nothing and still answer success, whereas
            // the device's service carries them out.
            default:
                return result;
        }
    }

    /** The folder that stands for /storage/IPSM on this machine. */
    public File ipsmDir() {
        String dir = System.getProperty("ipsm.dir");
        return dir != null ? new File(dir) : new File(mContext.getFilesDir(), "IPSM");
    }

    private static String response(Object id, JSONObject result) throws JSONException {
        return new JSONObject().put("jsonrpc", "2.0").put("result", result).put("id", id).toString();
    }

    private static String error(Object id, int code, String message) throws JSONException {
        return new JSONObject().put("jsonrpc", "2.0")
                .put("error", new JSONObject().put("code", code).put("message", message)).put("id", id).toString();
    }
}
