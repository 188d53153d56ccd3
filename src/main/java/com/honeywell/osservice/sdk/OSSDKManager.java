/*
 * Binds once per process to the OS service package and turns its JSON-RPC execute interface into
 * blocking calls and callback-style calls. bindOSService stores a StatusListener under its hash
 * code, and connection events post ready or error messages to the main looper, where each listener
 * is told once and then dropped. executeMethod formats a request with JsonRpcUtil, blocks in an
 * OSSDKTask until the service's IOSCallback answers, then turns return values and JSON-RPC errors
 * into HonOSException. executeMethodForAsyncResult instead keeps the caller's callback in a map
 * and delivers each response on the main thread. Calls must wait for the connection, since both
 * execute paths throw code 10001 while isConnected is false.
 */
package com.honeywell.osservice.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.honeywell.osservice.IOSCallback;
import com.honeywell.osservice.IOSCommonService;
import com.honeywell.osservice.data.ErrorCode;
import com.honeywell.osservice.utils.JsonRpcUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class OSSDKManager {
    private static final String TAG = "OSSDKManager";

    /**
     * The single process-wide instance, created by the first getInstance call.
     */
    private static OSSDKManager sInstance;
    private Context mContext;
    private ServiceConnection mServiceConnection;
    /**
     * Written by the connection callbacks and by unbindOSService, and checked before any request
     * is sent.
     */
    private boolean isConnected;
    /**
     * Holds the result of the last bindService call; unbindOSService acts only while it is true.
     */
    private boolean isBound;

    private static final String ACTION_OS_SERVICE = "com.honeywell.osservice.HOS";
    private static final String PACKAGE_NAME_OS_SERVICE = "com.honeywell.osservice";
    private static final String KEY_LISTENER = "keyListener";
    private static final String KEY_MESSAGE = "keyMessage";
    private static final String KEY_OSSDK_CALLBACK = "keyOSSDKCallback";
    private static final int MSG_TYPE_READY = 0;
    private static final int MSG_TYPE_ERROR = 1;

    private IOSCommonService mOSCommonService;
    /**
     * Listeners waiting for the outcome of a bind, keyed by the string form of their hash code, so
     * registering the same listener twice leaves one entry.
     */
    private Map<String, StatusListener> mStatusListenerMap = new ConcurrentHashMap<>();
    /**
     * Async result callbacks, keyed the same way; a synchronized HashMap accepts the null key used
     * when no callback is given.
     */
    private Map<String, OSSDKCallback> mOSSDKCallbackMap = Collections.synchronizedMap(new HashMap<>());

    private final Handler.Callback mCallback = new Handler.Callback() {
        // Runs on the main looper. A listener is removed after its first ready or error message,
        // so later connection events do not reach it; a message whose key has no entry is left
        // unhandled and false is returned.
        @Override
        public synchronized boolean handleMessage(Message msg) {
            Bundle data = (Bundle) msg.obj;
            String key = data.getString(KEY_LISTENER);
            String message = data.getString(KEY_MESSAGE);
            StatusListener statusListener = mStatusListenerMap.get(key);
            if (statusListener != null) {
                switch (msg.what) {
                    case MSG_TYPE_READY:
                        statusListener.onReady();
                        break;
                    case MSG_TYPE_ERROR:
                        statusListener.onError(message);
                        break;
                }
                mStatusListenerMap.remove(key);
                return true;
            }
            return false;
        }
    };
    /**
     * Both handlers use the main looper, so listener and callback methods run on the main thread
     * whatever thread posted the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), mCallback);

    /**
     * The message's what field selects ready or error handling, and the Bundle carries the
     * listener key and the optional error text.
     */
    private void sendHandlerMessage(int messageFlag, String key, String message) {
        Message msg = mHandler.obtainMessage(messageFlag);
        Bundle data = new Bundle();
        data.putString(KEY_LISTENER, key);
        data.putString(KEY_MESSAGE, message);
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    /**
     * Delivers an async result to the callback stored under the key carried in the Bundle,
     * removing that key first so the callback sees only the service's fields.
     */
    private final Handler mOSSDKCallbackHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = (Bundle) msg.obj;
            String key = data.getString(KEY_OSSDK_CALLBACK);
            data.remove(KEY_OSSDK_CALLBACK);
            OSSDKCallback callback = mOSSDKCallbackMap.get(key);
            if (callback != null) {
                Log.d("OSSDK_" + TAG, "handleMessage callback: " + data.getString("status"));
                callback.onResult(data);
                // A status of "inProgress" keeps the callback registered for later results; any
                // other status, or none, removes it.
                if (!"inProgress".equals(data.getString("status"))) {
                    mOSSDKCallbackMap.remove(key);
                }
                return true;
            }
            return false;
        }
    });

    private OSSDKManager(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized OSSDKManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OSSDKManager(context);
        }
        return sInstance;
    }

    public synchronized void bindOSService(StatusListener statusListener) {
        if (statusListener != null) {
            // The listener is stored before binding so that the connection callbacks, which notify
            // every stored key, include it.
            mStatusListenerMap.put(String.valueOf(statusListener.hashCode()), statusListener);
        }
        // One ServiceConnection is created and reused, so unbindService is always given the object
        // that was bound.
        if (mServiceConnection == null) {
            mServiceConnection = new ServiceConnection() {
                // Only listeners still in the map, those not yet told the outcome of a bind,
                // receive the disconnect error.
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.d("OSSDK_" + TAG, "os service disconnected");
                    mOSCommonService = null;
                    isConnected = false;
                    Set<String> keys = mStatusListenerMap.keySet();
                    for (String key : keys) {
                        sendHandlerMessage(MSG_TYPE_ERROR, key, "HoneywellOSService disconnected");
                    }
                }

                // Wraps the binder, marks the manager connected and posts ready to every pending
                // listener.
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.d("OSSDK_" + TAG, "os service connected");
                    mOSCommonService = IOSCommonService.Stub.asInterface(service);
                    isConnected = true;
                    Set<String> keys = mStatusListenerMap.keySet();
                    for (String key : keys) {
                        sendHandlerMessage(MSG_TYPE_READY, key, null);
                    }
                }
            };
        }
        // When already connected no new bind is made, and the listener still gets ready
        // asynchronously through the handler.
        if (!isConnected) {
            Intent intent = new Intent(ACTION_OS_SERVICE);
            intent.setPackage(PACKAGE_NAME_OS_SERVICE);
            isBound = mContext.bindService(intent, mServiceConnection,
                    Context.BIND_AUTO_CREATE);
            // If bindService returns false the connection is released and only this call's
            // listener gets the error; other pending listeners stay in the map.
            if (!isBound) {
                mContext.unbindService(mServiceConnection);
                if (statusListener != null) {
                    sendHandlerMessage(MSG_TYPE_ERROR, String.valueOf(statusListener.hashCode()), "HoneywellOSService not connected");
                }
            }
        } else {
            if (statusListener != null) {
                sendHandlerMessage(MSG_TYPE_READY, String.valueOf(statusListener.hashCode()), null);
            }
        }
    }

    public void unbindOSService() {
        // Has no effect unless bound, so a second call, or a call before any bind, does nothing.
        // A binding that is still pending or was disconnected is released too.
        if (mServiceConnection != null && isBound) {
            Log.d("OSSDK_" + TAG, "unbindOSService");
            mContext.unbindService(mServiceConnection);
            mOSCommonService = null;
            isConnected = false;
            isBound = false;
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * Runs executeMethod and returns one value from its result Bundle; a key that is absent yields
     * null.
     */
    public Object executeMethodForSingleResult(String serviceName, String methodName, Bundle params,
                                               int jsonRpcVersion, String key) throws HonOSException {
        Bundle result = executeMethod(serviceName, methodName, params, jsonRpcVersion);
        return result.get(key);
    }

    public Bundle executeMethod(String serviceName, String methodName, Bundle params, int jsonRpcVersion)
            throws HonOSException {
        // Code 10001 marks every connection-level failure in this class, and 10004 a malformed
        // response.
        if (!isConnected || mOSCommonService == null) {
            throw new HonOSException(10001, "HoneywellOSService not connected");
        }
        String request = JsonRpcUtil.formatJsonRpcRequest(serviceName, methodName, params, jsonRpcVersion);
        // Blocks the calling thread until the service answers or the call fails.
        Bundle respBundle = execute(request);
        // A nonzero returnValue comes from the service's own execute return value, which the task
        // stores before any callback arrives.
        int returnValue = respBundle.getInt("returnValue");
        if (returnValue != 0) {
            String errorMsg = ErrorCode.gerDefaultErrorMessage(returnValue);
            throw new HonOSException(returnValue, errorMsg);
        }

        String jsonRpcResp = respBundle.getString("jsonRPCResponse");
        if (TextUtils.isEmpty(jsonRpcResp)) {
            throw new HonOSException(10004, "Response format error");
        }
        JsonRpcUtil respJsonRpc = JsonRpcUtil.parseRespJsonRPC(jsonRpcResp);
        if (!respJsonRpc.isRespSuccess()) {
            Bundle errorBundle = respJsonRpc.getError();
            // A JSON-RPC error is passed through only if it carries both code and message;
            // otherwise it is reported as 10004.
            if (errorBundle == null || !errorBundle.containsKey("code")
                    || !errorBundle.containsKey("message")) {
                throw new HonOSException(10004, "Response format error");
            }
            throw new HonOSException(errorBundle.getInt("code"), errorBundle.getString("message"));
        } else {
            Bundle returnBundle = respJsonRpc.getResult();
            if (returnBundle == null) {
                throw new HonOSException(10004, "Response format error");
            }
            // The status field is dropped so that callers see only result data.
            returnBundle.remove("status");
            return returnBundle;
        }
    }

    /**
     * Calls the service with the task's callback and waits on the task. A zero return means the
     * answer arrives later through OSCallbackImpl and set(); a nonzero return completes the task
     * at once with only returnValue, which executeMethod turns into an exception.
     */
    private Bundle execute(final String request) throws HonOSException {
        Log.d("OSSDK_" + TAG, "execute");
        return new OSSDKTask(mOSCommonService) {
            @Override
            public void dowork() throws HonOSException {
                try {
                    int result = mInterface.execute(request, callback);
                    Log.d("OSSDK_" + TAG, "get execute result: " + result);
                    if (result != 0) {
                        Bundle errorBundle = new Bundle();
                        errorBundle.putInt("returnValue", result);
                        set(errorBundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure of the remote call, RemoteException included, is reported as
                    // 10001 with the original message.
                    throw new HonOSException(10001, e.getMessage());
                }
            }
        }.start().getResult();
    }

    public void executeMethodForAsyncResult(String serviceName, String methodName, Bundle params, int jsonRpcVersion,
                                            OSSDKCallback callback) throws HonOSException {
        // The callback is stored before the request is sent, so a response arriving before execute
        // returns still finds it. Without a callback the key is null, and responses are posted but
        // find no entry.
        if (!isConnected || mOSCommonService == null) {
            throw new HonOSException(10001, "HoneywellOSService not connected");
        }
        String callbackKey = null;
        if (callback != null) {
            callbackKey = String.valueOf(callback.hashCode());
        }
        if (callback != null) {
            mOSSDKCallbackMap.put(callbackKey, callback);
        }
        String jsonRpcRequest = JsonRpcUtil.formatJsonRpcRequest(serviceName, methodName, params, jsonRpcVersion);
        try {
            final String finalCallbackKey = callbackKey;
            int ret = mOSCommonService.execute(jsonRpcRequest, new IOSCallback.Stub() {
                @Override
                public void onResult(String response) throws RemoteException {
                    Bundle respBundle;
                    // Runs on a binder thread; the parsed Bundle is handed to the main looper for
                    // delivery.
                    JsonRpcUtil rpcUtil = JsonRpcUtil.parseRespJsonRPC(response);
                    // Error responses are reshaped so the callback sees errorCode, message and
                    // status "error"; a missing error object becomes code 10004 with "Response
                    // format error".
                    if (!rpcUtil.isRespSuccess()) {
                        respBundle = rpcUtil.getError();
                        if (respBundle == null) {
                            respBundle = new Bundle();
                            respBundle.putInt("code", 10004);
                            respBundle.putString("message", "Response format error");
                        }
                        respBundle.putInt("errorCode", respBundle.getInt("code"));
                        respBundle.remove("code");
                        respBundle.putString("status", "error");
                    } else {
                        respBundle = rpcUtil.getResult();
                    }
                    if (mOSSDKCallbackHandler != null) {
                        Message msg = mOSSDKCallbackHandler.obtainMessage();
                        respBundle.putString(KEY_OSSDK_CALLBACK, finalCallbackKey);
                        msg.obj = respBundle;
                        mOSSDKCallbackHandler.sendMessage(msg);
                    }
                }
            });
            Log.d("OSSDK_" + TAG, "get execute result: " + ret);
            // A nonzero return means the request was refused; the catch block below removes the
            // stored callback and rethrows the code with its default message.
            if (ret != 0) {
                String errorMsg = ErrorCode.gerDefaultErrorMessage(ret);
                throw new HonOSException(ret, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mOSSDKCallbackMap.remove(callbackKey);
            // HonOSException is rethrown unchanged; any other exception is wrapped as 10001.
            if (e instanceof HonOSException) {
                throw (HonOSException) e;
            }
            throw new HonOSException(10001, e.getMessage());
        }
    }

    /**
     * Returns the versionName of the installed OS service package, or throws 10001 when the
     * package is not installed.
     */
    public String getOSExtensionSDKVersion() throws HonOSException {
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(PACKAGE_NAME_OS_SERVICE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new HonOSException(10001, "HoneywellOSService not installed");
        }
        return packageInfo.versionName;
    }

    /**
     * Future completed only through set(): start() runs dowork() on the calling thread instead of
     * run(), and the Callable given to the super constructor throws if run() is ever called.
     */
    public abstract class OSSDKTask extends FutureTask<Bundle> implements OSSDKFuture<Bundle> {
        public IOSCommonService mInterface;
        public IOSCallback callback;

        public OSSDKTask(IOSCommonService mInterface) {
            super(new Callable<Bundle>() {
                @Override
                public Bundle call() throws Exception {
                    throw new IllegalStateException("this should never be called");
                }
            });
            // Each task gets its own callback object, so concurrent execute calls complete their
            // own futures.
            this.callback = new OSCallbackImpl();
            this.mInterface = mInterface;
        }

        public abstract void dowork() throws HonOSException;

        public OSSDKFuture<Bundle> start() throws HonOSException {
            dowork();
            return this;
        }

        public Bundle getResult() throws HonOSException {
            return internalGetResult(null, null);
        }

        public Bundle getResult(long timeout, TimeUnit unit) throws HonOSException {
            return internalGetResult(timeout, unit);
        }

        /**
         * A null unit means waiting without limit. After a timeout the TimeoutException becomes
         * HonOSException 10001, and cancel(true) in finally makes any later set() from the
         * callback be ignored; after normal completion the cancel has no effect.
         */
        private Bundle internalGetResult(Long timeout, TimeUnit unit) throws HonOSException {
            try {
                if (unit == null) {
                    return get();
                }
                return get(timeout, unit);
            } catch (Exception e) {
                e.printStackTrace();
                throw new HonOSException(10001, e.getMessage());
            } finally {
                cancel(true);
            }
        }

        /**
         * This no-argument form is separate from FutureTask.cancel(boolean), which
         * internalGetResult relies on.
         */
        @Override
        public boolean cancel() {
            // not impl now
            return false;
        }

        @Override
        public boolean isCanceled() {
            // not impl now
            return false;
        }

        public class OSCallbackImpl extends IOSCallback.Stub {
            private OSCallbackImpl() {
            }

            /**
             * Wraps the raw JSON-RPC text with returnValue 0, the shape executeMethod checks
             * before it parses jsonRPCResponse.
             */
            @Override
            public void onResult(String resultJsonRpcResp) throws RemoteException {
                Bundle returnBundle = new Bundle();
                returnBundle.putInt("returnValue", 0);
                returnBundle.putString("jsonRPCResponse", resultJsonRpcResp);
                set(returnBundle);
            }
        };
    }
}
