/*
 * Exposes device, settings and file utilities to React Native JavaScript as one native module,
 * most methods answering through a callback map. Calls whose answer arrives later park their
 * callback in the shared mCallBack field, and the code that finishes the work invokes and then
 * clears it. Those calls are file picking, location, cookie clearing and error replies from the
 * file listing, and a new such call replaces one still pending. Activity results come back through
 * onActivityResult, which the constructor registers. There, picker results become a path string,
 * and the unknown-sources settings screen resumes an APK install through installApk and openFile,
 * using the path saved in mFilePath. openFile and shareFile classify paths by extension with
 * getFileType and use FileProvider content URIs from Android N on.
 */
package com.velrilor.smc;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.leon.lfilepickerlibrary.LFilePicker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Also acts as its own activity-result listener, so request codes below must not clash with other
 * codes delivered to the same listener.
 */
public class ApiModule extends ReactContextBaseJavaModule implements ActivityEventListener {
  private static final String TAG = "ApiModule";
  /**
   * Not referenced by any method here; the picker uses REQUESTCODE_FROM_ACTIVITY and the
   * install-permission screen uses REQUEST_CODE_UNKNOWN_APP.
   */
  private static final int SDCORD_FILE = 320;
  private static final int REQUESTCODE_FROM_ACTIVITY = 321;
  private static final int REQUEST_CODE_UNKNOWN_APP = 322;
  private static final int REQUEST_CODE_WRITE_SETTINGS = 1;
  /**
   * Static, so every instance shares the context last passed to a constructor.
   */
  private static ReactApplicationContext reactContext;

  /**
   * Single pending callback shared by gotoSdFiles, getFileList, getGpsLocation and clearCookies;
   * whoever completes a request invokes it and sets it back to null so it fires at most once.
   */
  private Callback mCallBack;
  /**
   * Kept between playSystemSound calls so the next call can stop the sound that is still playing.
   */
  private Ringtone mRingtone;
  /**
   * Holds the APK path across the round trip to the unknown-sources settings screen, read back by
   * installApk.
   */
  private String mFilePath = "";

  public AMapLocationClient mLocationClient = null;
  public AMapLocationClientOption mLocationOption = null;
  /**
   * Receives the one-shot fix requested in getGpsLocation; a null location is ignored and leaves
   * the callback pending.
   */
  public AMapLocationListener mAMapLocationListener = new AMapLocationListener(){
    @Override
    public void onLocationChanged(AMapLocation location) {
      if (null != location) {
        if (location.getErrorCode() == 0) {
          if (mCallBack != null) {
            // On success the reply carries latitude, longitude and the address string, then the
            // callback is dropped so a later fix does not call it again.
            WritableMap locationInfo = Arguments.createMap();
            locationInfo.putDouble("latitude", location.getLatitude());
            locationInfo.putDouble("longitude", location.getLongitude());
            locationInfo.putString("location", location.getAddress());
            mCallBack.invoke(locationInfo);
            mCallBack = null;
          }
        }
        else {
          //定位失败
          Log.e("ReactNativeJS", "location Error, ErrCode:"
                  + location.getErrorCode() + ", errInfo:"
                  + location.getErrorInfo());
          if (mCallBack != null) {
            // Failures still answer with the same keys, with 0/0 coordinates and an empty address,
            // plus errInfo from the library.
            WritableMap errorInfo = Arguments.createMap();
            errorInfo.putDouble("latitude", 0);
            errorInfo.putDouble("longitude", 0);
            errorInfo.putString("location", "");
            errorInfo.putString("errInfo", location.getErrorInfo());
            mCallBack.invoke(errorInfo);
            mCallBack = null;
          }
        }
      }
    }
  };

  /**
   * Registers for activity results and marks the location library's privacy notice as shown and
   * agreed before any client is created in getGpsLocation.
   */
  public ApiModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
    reactContext.addActivityEventListener(this);
    AMapLocationClient.updatePrivacyShow(reactContext,true,true);
    AMapLocationClient.updatePrivacyAgree(reactContext,true);
  }

  @ReactMethod
  public void checkMemory(Callback callback) {
    Runtime rt = Runtime.getRuntime();
    WritableMap resultData = Arguments.createMap();
    // Maximum heap in whole megabytes, e.g. 268435456 bytes gives 256.
    int maxHeap = (int) (rt.maxMemory() / (1024 * 1024));
    // On releases below API 19 any heap under 256 MB is treated as 128 MB, which always counts as
    // low below.
    if (Build.VERSION.SDK_INT < 19 && maxHeap < 256) {
      maxHeap = 128;
    }

    // Threshold is 192 MB: a 128 MB heap reports lowMemory true, 256 MB reports false.
    if(maxHeap < 192) {
      resultData.putBoolean("lowMemory", true);
    } else {
      resultData.putBoolean("lowMemory", false);
    }

    resultData.putBoolean("harmony", isHarmonyOs());
    callback.invoke(resultData);
  }

  /**
   * Looks up a vendor build class by reflection and compares its reported brand; any Throwable,
   * such as the class being absent on other devices, yields false.
   */
  public static boolean isHarmonyOs() {
    try {
      Class buildExClass = Class.forName("com.huawei.system.BuildEx");
      Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
      return "Harmony".equalsIgnoreCase(osBrand.toString());
    } catch (Throwable e) {
    }
    return false;
  }

  @ReactMethod
  public void gotoBluetooth() {
    Activity activity = getCurrentActivity();
    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
    activity.startActivity(intent);
  }

  @ReactMethod
  public void isOpenBlueTooth(Callback callback) {
    // A null default adapter means the device has no Bluetooth, which is reported the same as
    // disabled.
    BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
    WritableMap enable = Arguments.createMap();
    if(blueadapter == null || !blueadapter.isEnabled()) {
      enable.putBoolean("enable", false);
    }
    else {
      enable.putBoolean("enable", true);
    }
    callback.invoke(enable);
  }

  @ReactMethod
  public void gotoNotification() {
    Activity activity = getCurrentActivity();
    Intent localIntent = new Intent();
    // Picks the settings screen by release: 26+ passes the package through EXTRA_APP_PACKAGE, 21
    // to 25 use the app_package and app_uid extras, and older releases fall back to the app
    // details page.
    int sdk = android.os.Build.VERSION.SDK_INT;
    //直接跳转到应用通知设置的代码：
    if (sdk >= 26) {
      localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
    }
    else if (sdk >= 21) {
      localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      localIntent.putExtra("app_package", activity.getPackageName());
      localIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
    }
    else {
      localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
    }
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(localIntent);
  }

  @ReactMethod
  public void isNotification(Callback callback) {
    WritableMap resultMap = Arguments.createMap();
    NotificationManagerCompat manager = NotificationManagerCompat.from(reactContext);
    boolean isOpen = manager.areNotificationsEnabled();
    if(isOpen) {
      // Reported as 1 or 0 rather than a boolean, unlike isOpenBlueTooth.
      resultMap.putInt("enable", 1);
    }
    else {
      resultMap.putInt("enable", 0);
    }
    callback.invoke(resultMap);
  }

  @ReactMethod
  public void clearCache() {
    // Empties only the image pipeline's main and small-image disk caches.
    ImagePipelineFactory.getInstance().getMainFileCache().clearAll();
    ImagePipelineFactory.getInstance().getSmallImageFileCache().clearAll();
  }

  @ReactMethod
  public void gotoSdFiles(String Path, Callback callBack) {
    // Stored before the activity check, so with no activity the method returns and the callback
    // stays pending until a later request replaces it.
    mCallBack = callBack;
    final Activity activity = getCurrentActivity();
    if(null == activity) {
      return;
    }

    if (Path != null && Path.length() > 0){
      // Multi-select picker; the chosen paths return through onActivityResult under
      // REQUESTCODE_FROM_ACTIVITY, and a non-empty Path only sets the starting folder.
      new LFilePicker()
              .withActivity(activity)
              .withRequestCode(REQUESTCODE_FROM_ACTIVITY)
              .withStartPath(Path)//指定初始显示路径
              .withTitle("文件选择")
              .withMutilyMode(true)
              .withNotFoundBooks("至少选择一个文件")
              .start();
    }
    else {
      new LFilePicker()
              .withActivity(activity)
              .withRequestCode(REQUESTCODE_FROM_ACTIVITY)
              .withTitle("文件选择")
              .withMutilyMode(true)
              .withNotFoundBooks("至少选择一个文件")
              .start();
    }
  }

  @ReactMethod
  public void takeScreenShot(Callback callback) {
    final Activity activity = getCurrentActivity();
    if(null == activity) {
      return;
    }

    // Capture runs on the UI thread because it reads the decor view's drawing cache.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame equals the status bar height, which is cropped off.
        int statusBarHeight = frame.top;
        System.out.println(statusBarHeight);

        // Crops from y = statusBarHeight to the display height; e.g. a 1080x2340 display with an
        // 80 px bar gives a 1080x2260 image.
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, statusBarHeight, activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight);
        view.destroyDrawingCache();

        // mkdir creates only this last folder, inside the external cache directory.
        File tempDir = new File(activity.getExternalCacheDir() + "/UploadImage/");
        if (!tempDir.exists()) {
          tempDir.mkdir();
        }

        // The same file name is used on every call; it is saved with quality 80.
        String uploadPath = activity.getExternalCacheDir() + "/UploadImage/shotpicture.png";
        FileUtils.saveBitmapToSD(bitmap2, uploadPath, 80);

        WritableMap result = Arguments.createMap();
        // Success is judged only by whether the file exists after saving.
        if (new File(uploadPath).exists() == true) {
          result.putBoolean("success", true);
          result.putString("path", "file://" + uploadPath);
        } else {
          result.putString("path", "");
          result.putBoolean("success", false);
          result.putString("error", "save image faild");
        }

        callback.invoke(result);
      }
    });
  }

  @ReactMethod
  public void removeFile(String filePath, Callback callBack) {
    boolean success = false;
    String errInfo = "";
    File file = new File(filePath);
    // Distinguishes a missing file from a delete that returned false, each with its own error
    // text.
    if(file.exists()) {
      if(file.delete()) {
        success = true;
      } else {
        errInfo = "error to remove file";
      }
    } else {
      errInfo = "file not exist";
    }
    WritableMap result = Arguments.createMap();
    result.putBoolean("success", success);
    result.putString("error", errInfo);

    // The caller is answered before the media scan requests go out.
    callBack.invoke(result);
    Intent intent_del = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    intent_del.setData(Uri.fromFile(new File("file://" + filePath)));
    reactContext.sendBroadcast(intent_del);

    Intent intent_delete = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    intent_delete.setData(Uri.fromFile(new File(filePath)));
    reactContext.sendBroadcast(intent_delete);
  }

  @ReactMethod
  public void getFileList(String filePath, Callback callBack) {
    // Kept only so callBackWithError can answer; the success reply uses callBack directly and then
    // clears the field.
    mCallBack = callBack;
    File f = new File(filePath);
    if (!f.exists()) {
      callBackWithError("filePath not exist");
      return;
    }

    File[] files = f.listFiles();
    // listFiles returns null when the folder cannot be read, reported here as a permission error.
    if (files == null) {
      callBackWithError("not have permission");
      return;
    }

    WritableArray params = new WritableNativeArray();
    for(File currentFile : files) {
      // Only regular files are listed; subfolders are skipped.
      if(currentFile.isFile()) {
        String currentpath = currentFile.getAbsolutePath();
        String name = currentFile.getName();

        WritableMap temp = new WritableNativeMap();
        temp.putString("id", name);
        temp.putString("path", currentpath);
        Long time = currentFile.lastModified();
        Date date = new Date(time);
        // Formats lastModified in the device's default time zone, e.g. 2024-01-05 09:30:00 style.
        SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String mtime = simpledate.format(date);
        temp.putString("date", mtime);

        params.pushMap(temp);
      }
    }

    WritableMap result = Arguments.createMap();
    result.putArray("data", params);
    result.putBoolean("success", true);
    callBack.invoke(result);
    mCallBack = null;
  }

  @ReactMethod
  public void getWifiIp(Callback callback) {
    WritableMap result = Arguments.createMap();
    result.putString("ip", getWIFILocalIpAdress());
    callback.invoke(result);
  }

  public String getWIFILocalIpAdress() {
    WifiManager wifiManager = (WifiManager) reactContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (wifiManager == null) {
      // Returns the literal string "null", not a null reference, when Wi-Fi is unavailable or off.
      return "null";
    }
    if (!wifiManager.isWifiEnabled()) {
      return "null";
    }

    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    int ipAddress = wifiInfo.getIpAddress();
    return formatIpAddress(ipAddress);
  }

  /**
   * The int holds the first octet in its lowest byte, e.g. 0x0100A8C0 becomes 192.168.0.1.
   */
  private static String formatIpAddress(int ipAdress) {
    return (ipAdress & 0xFF) + "." +
            ((ipAdress >> 8) & 0xFF) + "." +
            ((ipAdress >> 16) & 0xFF) + "." +
            (ipAdress >> 24 & 0xFF);
  }

  /**
   * No-op when no callback is pending; otherwise answers once with success false and clears it.
   */
  private void callBackWithError(String errorMessage) {
    if (mCallBack == null) {
      return;
    }
    WritableMap result = Arguments.createMap();
    result.putBoolean("success", false);
    result.putString("error", errorMessage);
    mCallBack.invoke(result);
    mCallBack = null;
  }

  @ReactMethod
  public void openFile(String filePath, String mimeType) {
    final Activity activity = getCurrentActivity();
    if(null == activity) {
      return;
    }
    Intent intent = null;
    // Empty, generic binary or APK MIME types fall back to extension-based detection.
    if(mimeType == null || mimeType.length() == 0 || mimeType.equals("application/octet-stream") || mimeType.equals("application/vnd.android.package-archive")) {
      final int fileType = getFileType(filePath);
      // 26 is the APK file type
      if(fileType == 26 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()){
        // Without install permission on Android O+, the path is saved and the settings screen is
        // opened; onActivityResult then calls installApk, which re-enters this method with a null
        // MIME type.
        mFilePath = filePath;
        Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        activity.startActivityForResult(settingsIntent, REQUEST_CODE_UNKNOWN_APP);
        return;
      }
      else {
        intent = APIFileUtils.getIntentByFileType(activity, fileType, filePath);
      }
    }
    else {
      intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction(Intent.ACTION_VIEW);
      File file = new File(filePath);
      Uri uri = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // The authority must match a FileProvider declared as package name plus .FileProvider, and
        // the read grant lets the viewer open the content URI.
        uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } else {
        uri = Uri.fromFile(file);
      }
      intent.setDataAndType(uri, mimeType);
    }
    try{
      activity.startActivity(intent);
    } catch(Exception e) {
      // Any failure to start the viewer shows a toast instead of answering the caller, since
      // openFile has no callback.
      Toast.makeText(activity, "找不到打开此文件的应用！", Toast.LENGTH_SHORT).show();
    }
  }

  @ReactMethod
  public void shareFile(String filePath, String mimeType) {
    final Activity activity = getCurrentActivity();
    if(null == activity) {
      return;
    }

    // Only empty or generic binary types are replaced, using the MIME string APIFileUtils returns
    // for the extension-derived type code.
    if(mimeType == null || mimeType.length() == 0 || mimeType.equals("application/octet-stream")) {
      final int fileType = getFileType(filePath);
      mimeType = APIFileUtils.getFileType(fileType);
    }
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    File file = new File(filePath);
    Uri uri = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      uri = Uri.fromFile(file);
    }
    // The file travels as EXTRA_STREAM with the same URI choice as openFile.
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.setType(mimeType);
    try{
      activity.startActivity(intent);
    } catch(Exception e) {
      Toast.makeText(activity, "找不到分享此文件的应用！", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if(resultCode == Activity.RESULT_OK){
      switch(requestCode) {
        case REQUESTCODE_FROM_ACTIVITY :
          List<String> list = data.getStringArrayListExtra("paths");
          String paths = "";
          if(list.size() != 0) {
            for(String path : list){
              paths += (path + ",*");
            }
          }
          WritableMap result = Arguments.createMap();
          if(list.size() == 0) {
            result.putBoolean("success", false);
            result.putString("paths", "");
            result.putString("error", "get path faild");
          }
          else {
            result.putString("paths", paths);
            result.putBoolean("success", true);
            result.putInt("number", list.size());
          }
          if (mCallBack != null) {
            mCallBack.invoke(result);
            mCallBack = null;
          }
          break;
        case REQUEST_CODE_UNKNOWN_APP:
          // Both outcomes of the settings screen lead here, since installApk rechecks the
          // permission itself.
          installApk(activity);
          break;
      }
    }
    else {
      switch(requestCode) {
        case REQUESTCODE_FROM_ACTIVITY :
          WritableMap result = Arguments.createMap();
          result.putBoolean("success", false);
          result.putString("paths", "");
          // Any non-OK picker result is reported as Cancel with empty paths.
          result.putString("error", "Cancel");
          if (mCallBack != null) {
            mCallBack.invoke(result);
            mCallBack = null;
          }
          break;
        case REQUEST_CODE_UNKNOWN_APP:
          installApk(activity);
          break;
      }
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
  }

  /**
   * Does nothing below Android O; otherwise retries openFile with the saved path or tells the user
   * installs are still not allowed.
   */
  private void installApk(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
      if(hasInstallPermission){
        openFile(mFilePath, null);
      }
      else{
        Toast.makeText(activity, "未设置允许应用安装apk", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Uses the text from the last dot in the whole path, so "/d/Report.PDF" gives ".PDF" and 24.
   * Documents are checked first, then the photo, video and music lists, and the first match wins;
   * no dot or no match gives 1.
   */
  public static int getFileType(String filepath) {
    if(filepath.contains(".")) {
      String tailname = filepath.substring(filepath.lastIndexOf("."));
      //文档
      if(tailname.equalsIgnoreCase(".doc") || tailname.equalsIgnoreCase(".docx")) {
        return 21;
      } else if(tailname.equalsIgnoreCase(".xls") || tailname.equalsIgnoreCase(".xlsx")) {
        return 22;
      } else if(tailname.equalsIgnoreCase(".ppt") || tailname.equalsIgnoreCase(".pptx")) {
        return 23;
      } else if(tailname.equalsIgnoreCase(".pdf")) {
        return 24;
      } else if(tailname.equalsIgnoreCase(".txt")) {
        return 25;
      } else if(tailname.equalsIgnoreCase(".apk")) {
        return 26;
      } else {
        //图片
        for(String type: APIFileUtils.MIME_TYPE_PHOTO) {
          if(type.equalsIgnoreCase(tailname)) {
            return 14;
          }
        }
        //视频
        for(String type : APIFileUtils.MIME_TYPE_VIDEO_ALL) {
          if(type.equalsIgnoreCase(tailname)) {
            return 2;
          }
        }
        //音频
        for(String type : APIFileUtils.MIME_TYPE_MUSIC) {
          if(type.equalsIgnoreCase(tailname)) {
            return 13;
          }
        }
      }
    }
    return 1;
  }

  @Override
  public String getName() {
    // The module name JavaScript uses to reach these methods.
    return TAG;
  }

  @ReactMethod
  public void setclipboard(String copy, Callback callback) {
    ClipboardManager clipboardManager = getClipManger();
    ClipData clipData = ClipData.newPlainText("Label", copy);
    clipboardManager.setPrimaryClip(clipData);
    WritableMap result = Arguments.createMap();
    result.putBoolean("success", true);
    callback.invoke(result);
  }

  @ReactMethod
  public void getclipboard(Callback callback) {
    ClipboardManager cmb = getClipManger();
    WritableMap result = Arguments.createMap();
    ClipData clipData = cmb.getPrimaryClip();
    String pasteText = "";
    if (clipData != null){
      // Only the first clip item is read; a non-text item leaves the paste value empty.
      ClipData.Item item = clipData.getItemAt(0);
      if(item.getText() != null) {
        pasteText = item.getText().toString();
      }
    }
    result.putString("paste", pasteText);
    result.putBoolean("success", true);
    callback.invoke(result);
  }

  @ReactMethod
  public void statusbarheight(Callback callback) {
    WritableMap result = Arguments.createMap();

    int height=0;
    // Looks up the platform's status_bar_height dimension by name; if the id is not found the
    // height stays 0.
    int resourceId = reactContext.getResources().getIdentifier("status_bar_height","dimen", "android");                              //获取status_bar_height资源的ID
    if (resourceId > 0) {
      height = reactContext.getResources().getDimensionPixelSize(resourceId);   //根据资源ID获取响应的尺寸值
    }
    Log.d("ReactNativeJS", "高度："+height);
    result.putInt("height", height);

    callback.invoke(result);
  }

  public ClipboardManager getClipManger() {
    Activity activity = getCurrentActivity();
    if(null == activity) {
      return null;
    }
    return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
  }

  @ReactMethod
  public void pingIpConnect(String Ip, Callback callback) {
    try {
      // pass the address as a single argument so it cannot add further options
      String[] cmd = new String[] {"/system/bin/ping", "-c", "5", "-t", "6", Ip};
      Process p = Runtime.getRuntime().exec(cmd);
      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
      StringBuilder outList = new StringBuilder();

      // read the output from the command
      String s = "";
      while ((s = bufferedReader.readLine()) != null) {
        outList.append(s + "\n");
        // Lets an interrupt stop the ping early, keeping the output read so far.
        if (Thread.currentThread().isInterrupted()) {
          p.destroy();
          break;
        }
      }
      p.waitFor();
      p.destroy();
      WritableMap resultMap = Arguments.createMap();
      resultMap.putString("msg", outList.toString());
      // success only means the command ran and its output was read; ping's exit status is not
      // examined.
      resultMap.putBoolean("success", true);
      callback.invoke(resultMap);
    }
    catch (InterruptedException e) {
      e.printStackTrace();
      if(null != callback) {
        WritableMap resultMap = Arguments.createMap();
        resultMap.putString("msg", e.getMessage());
        resultMap.putBoolean("success", false);
        callback.invoke(resultMap);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      if(null != callback) {
        WritableMap resultMap = Arguments.createMap();
        resultMap.putString("msg", e.getMessage());
        resultMap.putBoolean("success", false);
        callback.invoke(resultMap);
      }
    }
  }

  @ReactMethod
  public void getGpsLocation(Callback callback) {
    // Stored for the location listener, which answers once when the single fix arrives.
    mCallBack = callback;
    if (mLocationClient == null) {
      try {
        // If client creation throws, the client stays null, no location is started and the
        // callback remains pending.
        mLocationClient = new AMapLocationClient(getCurrentActivity());
      } catch(Exception e) {
        e.printStackTrace();
      }
    }

    //初始化定位参数
    if (mLocationOption == null) {
      // Options are built once and reused: high accuracy, a single fix and the most recent result.
      mLocationOption = new AMapLocationClientOption();
      //设置定位模式为Hight_Accuracy高精度模式
      mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      //设置单次精确定位
      mLocationOption.setOnceLocation(true);
      //设置是否返回最新地址信息
      mLocationOption.setOnceLocationLatest(true);
    }
    //设置定位监听
    if(null != mLocationClient){
      mLocationClient.setLocationListener(mAMapLocationListener);
      //设置定位参数
      mLocationClient.setLocationOption(mLocationOption);
      mLocationClient.startLocation();
    }
  }

  @ReactMethod
  public void exitApp() {
    SharedPreferences preferenceManager = reactContext.getSharedPreferences("apiModule", 0);
    SharedPreferences.Editor editor = preferenceManager.edit();
    editor.putBoolean("exitApp", true);
    // commit writes the exitApp flag synchronously, so it is stored before the activity finishes.
    editor.commit();

    reactContext.getCurrentActivity().finish();
  }

  @ReactMethod
  public void clearCookies(Callback callback) {
    mCallBack = callback;
    ForwardingCookieHandler cookieHanlder = new ForwardingCookieHandler(reactContext);
    // The completion callback always answers success true, whatever arguments the cookie handler
    // passes.
    cookieHanlder.clearCookies(new Callback() {
      @Override
      public void invoke(Object... args) {
        if(null != mCallBack) {
          WritableMap result = Arguments.createMap();
          result.putBoolean("success", true);
          mCallBack.invoke(result);
          mCallBack = null;
        }
      }
    });
  }

  @ReactMethod
  public void setLockPatternEnabled() {
    // From API 23 writing system settings needs the user's grant, so without it the grant screen
    // is opened instead.
    if (Build.VERSION.SDK_INT >= 23) {
      if (Settings.System.canWrite(reactContext.getApplicationContext()) == false) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + reactContext.getPackageName()));
        reactContext.startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS, null);
        // The setting is written on a later call, once the user has allowed it.
        return;
      }
    }

    // 设置永不休眠
    Settings.System.putInt(reactContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, Integer.MAX_VALUE);
  }

  @ReactMethod
  public void getDeviceInfo(Callback callback) {
    WritableMap resultMap = Arguments.createMap();
    resultMap.putBoolean("success", true);
    resultMap.putString("deviceManufacturer", Build.MANUFACTURER);
    resultMap.putString("MIUIVersion", checkMIUI());
    callback.invoke(resultMap);
  }

  private String checkMIUI(){
    String deviceManufacturer = android.os.Build.MANUFACTURER;
    String MIUIVersion = "";
    // The property is only read when the manufacturer string matches exactly, case-sensitive;
    // otherwise an empty string is returned.
    if(!TextUtils.isEmpty(deviceManufacturer) && deviceManufacturer.equals("Xiaomi")) {
      MIUIVersion = getSystemProperty("ro.miui.ui.version.name");
    }
    return MIUIVersion;
  }

  /**
   * Runs getprop and returns its first output line, or null if starting or reading the process
   * fails.
   */
  private String getSystemProperty(String key) {
    String value = null;
    BufferedReader reader = null;
    try {
      Process process = Runtime.getRuntime().exec("getprop " + key);
      reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
      value = reader.readLine();
    } catch (IOException ex) {
    } finally {
      try {
        if(null != reader) {
          reader.close();
        }
      }
      catch (IOException ex) {}
    }
    return value;
  }

  @ReactMethod
  public void existFile(String path, Callback callback) {
    File f = new File(path);

    WritableMap result = Arguments.createMap();
    result.putBoolean("exist", f.exists());
    callback.invoke(result);
  }

  @ReactMethod
  public void playSystemSound(String type, int soundid) {
    // Any sound started by an earlier call is stopped first, so at most one plays at a time.
    if(null != mRingtone && mRingtone.isPlaying()) {
      mRingtone.stop();
    }
    //直接停止
    if(type.equals("stop")) {
      return;
    }
    Uri notification = null;
    //闹钟
    if(type.equals("alarm")) {
      notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }
    //电话
    else if(type.equals("phone")) {
      notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
    }
    //默认为通知音
    else {
      notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
    mRingtone = RingtoneManager.getRingtone(reactContext, notification);
    mRingtone.play();
  }
}
