/*
 * Shows and hides a spinner progress HUD for JavaScript callers, driving it from its own looper
 * thread. The constructor starts MyHandlerThread, which creates mHandler and re-posts INIT every
 * 200 ms until an activity exists to build mHud. Until both exist, the show methods return with no
 * effect. Each show posts SHOW_DIALOG plus a DISMISS_BACK 5 s later that lets the user cancel the
 * HUD, and showLoading also schedules a dismiss after 30 s. dismissLoading drops pending shows and
 * posts DISMISS_DIALOG, and destroy also quits the looper.
 */
package com.velrilor.smc;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.kaopiz.kprogresshud.KProgressHUD;

public class LoadingModule extends ReactContextBaseJavaModule {

    private static final String TAG = "LoadingModule";
    /**
     * These message codes are matched against msg.what in handleMessage.
     */
    private static final int DISMISS_DIALOG = 100;
    //加载用户操作提示
    private static final int SHOW_DIALOG = 101;
//加载手视图过度提示
    private static final int SHOW_DIALOG2 = 103;
    //init
    private static final int INIT = 102;

    /**
     * Posted 5 s after a show, this attaches the cancel listener that reports back through
     * mCallBack.
     */
    private static final int DISMISS_BACK = 104;
    /**
     * mHud and mHandler are assigned on the HUD thread and read from the JS call thread. mCallBack
     * holds only the latest showLoading callback.
     */
    private KProgressHUD mHud = null;
    private Handler mHandler = null;
    private Callback mCallBack = null;

    public LoadingModule(ReactApplicationContext reactContext) {
        super(reactContext);

        MyHandlerThread thread = new MyHandlerThread();
        thread.start();
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void showLoading(String txt, Callback callback) {
        if (getCurrentActivity() == null) {
            return;
        }
        if (mHud == null || mHandler == null) {
            return;
        }
        // A second showLoading replaces the earlier callback, so the earlier one is never invoked.
        mCallBack = callback;
        Message msg = new Message();
        msg.what = SHOW_DIALOG;
        // handleMessage never reads arg1; only what selects the action.
        msg.arg1 = SHOW_DIALOG;
        msg.obj = txt;
        // Removing pending dismisses first restarts both timers, so a dismiss queued but not yet
        // handled does not undo this show.
        mHandler.removeMessages(DISMISS_DIALOG);
        mHandler.removeMessages(DISMISS_BACK);
        // The HUD is dismissed automatically after 30000 ms, and it becomes cancellable after 5000
        // ms.
        mHandler.sendEmptyMessageDelayed(DISMISS_DIALOG, 30000);
        mHandler.sendEmptyMessageDelayed(DISMISS_BACK, 5000);
        mHandler.sendMessage(msg);
    }

    @ReactMethod
    public void openLoading(String txt) {
        Log.d(TAG, "java openLoading ....");
        if (getCurrentActivity() == null) {
            return;
        }
        if (mHud == null || mHandler == null) {
            return;
        }
        setLoadingState(txt);

    }
    @ReactMethod
    public void openViewLoading(String txt) {
        Log.d(TAG, "java openViewLoading ....");
        if (getCurrentActivity() == null) {
            return;
        }
        if (mHud == null || mHandler == null) {
            return;
        }
        // Sets the grace time to 2000 ms, so the HUD waits that long before it appears.
        // DISMISS_DIALOG sets it back to 500 ms.
        mHud.setGraceTime(2000);
        setLoadingState(txt);

    }

    /**
     * Unlike showLoading, this schedules no 30 s dismiss, so the HUD stays until dismissLoading
     * runs.
     */
    public void setLoadingState(String txt) {
        Message msg = new Message();
        msg.what = SHOW_DIALOG;
        msg.arg1 = SHOW_DIALOG2;
        msg.obj = txt;
        mHandler.removeMessages(DISMISS_DIALOG);
        mHandler.removeMessages(DISMISS_BACK);
        mHandler.sendEmptyMessageDelayed(DISMISS_BACK, 5000);
        mHandler.sendMessage(msg);
    }

    @ReactMethod
    public void dismissLoading() {
        Log.d(TAG, "java dismissLoading ....");
        if (null == mHandler) {
            return;
        }
        mHandler.removeMessages(DISMISS_BACK);
        // Dropping a queued SHOW_DIALOG stops a show posted but not yet handled from reopening the
        // HUD after this dismiss.
        mHandler.removeMessages(SHOW_DIALOG);
        mHandler.sendEmptyMessage(DISMISS_DIALOG);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        dismissLoading();
        // The dismiss already queued is handled before the HUD thread ends.
        if (mHandler != null) {
            mHandler.getLooper().quitSafely();
        }
    }

    public class MyHandlerThread extends Thread {
        @Override
        public void run() {
            // prepare must run before the Handler below is bound to this thread's looper.
            Looper.prepare();


            mHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case SHOW_DIALOG:
                            if (mHud != null) {
                                String text = null;
                                // An empty or null text shows the HUD with no label.
                                if (msg.obj != null && msg.obj.toString().length() > 0)
                                    text = msg.obj.toString();
                                // setCancellable(false) removes any cancel listener set by an
                                // earlier DISMISS_BACK until the next one is handled.
                                mHud.setLabel(text).setCancellable(false);
                                if (!mHud.isShowing())
                                    mHud.show();
                            }
                            break;
                        case DISMISS_DIALOG:
                            if (mHud != null) {
                                mHud.dismiss();
                                mHud.setGraceTime(500);
                            }
                            break;
                        // There is no break here. After the listener is attached, control falls
                        // into INIT, which does nothing once mHud exists.
                        case DISMISS_BACK:
                            if (mHud != null) {
                                mHud.setCancellable(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (mCallBack != null) {
                                            WritableMap map = Arguments.createMap();
                                            map.putBoolean("cancel", true);
                                            mCallBack.invoke(map);
                                        }
                                        // The callback is cleared because a React Native callback
                                        // may be invoked only once.
                                        mCallBack = null;
                                    }
                                });
                            }
                        case INIT:
                            // Building the HUD needs an activity. Without one, INIT posts itself
                            // again after 200 ms.
                            if (mHud == null)
                                if (getCurrentActivity() != null)
                                    mHud = KProgressHUD.create(getCurrentActivity())
                                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                            .setAnimationSpeed(1)
                                            .setDimAmount(0.5f).setGraceTime(500).setCancellable(false);
                                else
                                    mHandler.sendEmptyMessageDelayed(INIT, 200);
                            break;
                        default:
                            break;
                    }
                }
            };

            mHandler.sendEmptyMessageDelayed(INIT, 200);

            try {
                // If a handler throws, the loop ends. The catch clears the handler and HUD and
                // starts a fresh thread, whose INIT builds a new HUD.
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                mHandler = null;
                mHud = null;
                MyHandlerThread thread = new MyHandlerThread();
                thread.start();
            }
        }
    }
}
