/*
 * Exposes a phone-number login SDK to JavaScript. login opens the SDK's authorization page and
 * loginImp calls mobileAuth. Both store the JavaScript callback in mCallback and pass the shared
 * mListener, which turns the SDK's JSON reply into a map holding success plus either a token or an
 * error and resultCode. Each listener invokes mCallback once and then clears it, so a later reply
 * for the same call is dropped. A new call made before a reply arrives replaces the pending
 * callback. delectScrip calls delScrip and reports success immediately.
 */
package com.reactlibrary.sm_quicklogin;

import android.widget.Toast;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenBackPressedListener;
import com.cmic.gen.sdk.view.GenLoginPageInListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONObject;

public class SMOSmQuickloginModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;
  /**
   * The SDK passes these request codes back as requestCode, but mListener handles both the same
   * way.
   */
  private static final int CMCC_SDK_REQUEST_LOGIN_AUTH_CODE = 3333;
  private static final int CMCC_SDK_REQUEST_MOBILE_AUTH_CODE = 3334;
  private GenAuthnHelper mAuthnHelper;
  public GenAuthThemeConfig.Builder themeConfigBuilder;
  /**
   * Holds the callback of the call still waiting for a reply and is null when no call is waiting.
   */
  private Callback mCallback = null;

  public SMOSmQuickloginModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    mAuthnHelper = GenAuthnHelper.getInstance(reactContext);
    this.themeConfigBuilder = new GenAuthThemeConfig.Builder();
    mAuthnHelper.setPageInListener(new GenLoginPageInListener() {
      @Override
      public void onLoginPageInComplete(String resultCode, JSONObject jsonObj) {

        if (resultCode.equals("200087")){
        }
      }
    });

  }

  /**
   * For example, a reply {"token":"abc"} becomes {token:"abc", success:true}, while a reply
   * without "token" copies desc into error and resultCode into resultCode, with success false.
   */
  public GenTokenListener mListener = new GenTokenListener() {

    @Override
    public void onGetTokenComplete(int requestCode, JSONObject jObj) {


      //处理返回的 requestCode 和 jObj
        if (jObj != null){
          WritableMap data = Arguments.createMap();
          if (jObj.has("token")) {
            data.putString("token",jObj.optString("token"));
            data.putBoolean("success", true);
          }else  {
            data.putString("error",jObj.optString("desc"));
            data.putString("resultCode",jObj.optString("resultCode"));
            data.putBoolean("success", false);
          }
          if (mCallback != null) {
            mCallback.invoke(data);
            mCallback = null;
          }
      }
      // This runs even when jObj is null, so every reply closes the authorization page.
      mAuthnHelper.quitAuthActivity(); //结束授权页面
    }
  };
  @ReactMethod
  public void login(ReadableMap readableMap,Callback callback){
    mCallback = callback;
    // Each login call installs a new back-press listener, which answers the pending callback with
    // error "cancel" and success false.
    themeConfigBuilder.setGenBackPressedListener(new GenBackPressedListener() {
      @Override
      public void onBackPressed() {
        Toast.makeText(reactContext, "返回键回调", Toast.LENGTH_SHORT).show();

        if (mCallback != null) {
          WritableMap data = Arguments.createMap();
          data.putString("error", "cancel");
          data.putBoolean("success", false);
          mCallback.invoke(data);
          mCallback = null;
        }
      }
    });

    // The config is rebuilt here so the new back-press listener is in place before loginAuth opens
    // the page.
    mAuthnHelper.setAuthThemeConfig(themeConfigBuilder.build());
    mAuthnHelper.loginAuth(readableMap.getString("appid"), readableMap.getString("appkey"), mListener, CMCC_SDK_REQUEST_LOGIN_AUTH_CODE);

  }
  @ReactMethod
  public void loginImp(ReadableMap readableMap,Callback callback){
    mCallback = callback;
    // No theme or back-press listener is set on this path, so the result arrives only through
    // mListener.
    mAuthnHelper.mobileAuth(readableMap.getString("appid"), readableMap.getString("appkey"), mListener, CMCC_SDK_REQUEST_MOBILE_AUTH_CODE);

  }
  @ReactMethod
  public void delectScrip(ReadableMap readableMap,Callback callback){
    mAuthnHelper.delScrip();
    WritableMap data = Arguments.createMap();
    data.putBoolean("success", true);
    // The callback is invoked synchronously with success true once delScrip returns.
    callback.invoke(data);
  }
  @Override
  public String getName() {
    return "SMOSmQuicklogin";
  }
}
