// Stand-in for the CMIC quick-login SDK's GenAuthnHelper (a carrier's sign-in service, not served by
// any registry here): loginAuth shows the login page, whose "Log in" button answers the token
// listener with a token made for the appid and appkey (kept until delScrip); mobileAuth shows the
// page and answers on the main thread without waiting. Either answers at once with a resultCode
// and desc when the appid or appkey is empty. quitAuthActivity closes the page, also one that comes
// up after it.
package com.cmic.gen.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.cmic.gen.sdk.view.GenLoginPageInListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GenAuthnHelper {

    static GenAuthnHelper instance;
    final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Map<String, String> tokens = new HashMap<>();
    private GenLoginPageInListener pageInListener;
    GenAuthThemeConfig themeConfig;
    Activity page;
    Runnable login;
    boolean quit;

    private GenAuthnHelper(Context context) {
        this.context = context;
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new GenAuthnHelper(context);
        }
        return instance;
    }

    public void setPageInListener(GenLoginPageInListener listener) {
        pageInListener = listener;
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
        themeConfig = config;
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        JSONObject result = auth(appId, appKey, listener, requestCode);
        if (result != null) {
            login = () -> listener.onGetTokenComplete(requestCode, result);
        }
    }

    public void mobileAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        JSONObject result = auth(appId, appKey, listener, requestCode);
        if (result != null) {
            main.post(() -> listener.onGetTokenComplete(requestCode, result));
        }
    }

    /** Shows the login page and returns the token's result, or answers the error and returns null. */
    private JSONObject auth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        JSONObject result = new JSONObject();
        try {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                result.put("resultCode", "400");
                result.put("desc", "appid and appkey are required");
                listener.onGetTokenComplete(requestCode, result);
                return null;
            }
            quit = false;
            context.startActivity(new Intent(context, GenLoginAuthActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            if (pageInListener != null) {
                pageInListener.onLoginPageInComplete("200087", new JSONObject().put("desc", "login page shown"));
            }
            String key = appId + "\n" + appKey;
            if (!tokens.containsKey(key)) {
                tokens.put(key, appId + "-" + UUID.randomUUID());
            }
            result.put("resultCode", "200");
            result.put("token", tokens.get(key));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public void delScrip() {
        tokens.clear();
    }

    public void quitAuthActivity() {
        quit = true;
        if (page != null) {
            page.finish();
        }
    }
}
