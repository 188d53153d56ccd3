// Stand-in for the app's ReactActivity: a PermissionAwareActivity that forwards permission and
// activity results to React Native, as ReactActivity does on a device.
package com.velrilor.host;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

public class HostActivity extends Activity implements PermissionAwareActivity {

    ReactContext reactContext;
    private PermissionListener permissionListener;

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        permissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This stub passes the result to the listener at once, while React Native's ReactActivity
        // holds it and passes it on only when the activity next resumes.
        if (permissionListener != null
                && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (reactContext != null) {
            reactContext.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
