package com.honeywell.osservice.sdk;

import android.content.Context;
import android.os.Bundle;

import java.io.File;

/**
 * This class helps manage basic file systems of the device.
 *
 * <p>
 * To verify that the context of a FileManager object exists on the device, use either
 * {@link #getInstance(Context)} or {@link #create(Context, CreateListener)}. After the
 * FileManager object is created successfully, you can verify that the service is usable by the
 * FileManager object using the {@link #isReady()} method.
 * </p>
 *
 * <p>
 * When you are finished using a FileManager object, release the object with the {@link #close()}
 * method.
 * </p>
 */
public class FileManager {
    private static final String TAG = "FileManager";

    /**
     * Final, so it is set once in the constructor and never replaced.
     */
    private final OSSDKManager mOSSDKManager;
    private static FileManager sInstance;

    /**
     * Returns the FileManager object, creating it if needed.
     *
     * @param context
     *            The context for which the manager object is created. Cannot be null.
     * @return The FileManager object.
     * @throws IllegalArgumentException
     *             If the context given is null.
     * @see FileManager#create(Context, CreateListener)
     */
    public synchronized static FileManager getInstance(Context context)
            throws IllegalArgumentException {

        return getInstance(context, null);
    }

    /**
     * The context is used only when the instance is first built; later calls only check it for
     * null. Every call binds again, even when the instance already exists, and the public overload
     * passes a null listener.
     */
    private synchronized static FileManager getInstance(final Context context,
                                                        StatusListener listener) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }

        if (sInstance == null) {
            sInstance = new FileManager(context);
        }
        sInstance.bind(listener);

        return sInstance;
    }

    /**
     * Returns the FileManager object asynchronously, creating it if needed.
     *
     * @param context
     *            The context for which the manager object is created. Cannot be null.
     * @param listener
     *            Used to check if the FileManager object has been created, error message is not
     *            null if the FileManager object is not created.
     * @throws IllegalArgumentException
     *             If either the context or listener given is null.
     */
    public synchronized static void create(final Context context,
                                           final CreateListener<FileManager> listener) throws IllegalArgumentException {
        if (context == null || listener == null) {
            throw new IllegalArgumentException("context and listener should not be null");
        }

        if (sInstance == null) {
            sInstance = new FileManager(context);
        }
        // onReady reads sInstance when the callback fires, not when bind is called.
        sInstance.bind(new StatusListener() {
            public void onReady() {
                listener.onCreate(sInstance);
            }

            public void onError(String message) {
                listener.onError(message);
            }
        });
    }

    private FileManager(Context context) {
        mOSSDKManager = OSSDKManager.getInstance(context);
    }

    private void bind(StatusListener listener) {
        mOSSDKManager.bindOSService(listener);
    }

    /**
     * Allows to check if the service is usable by the FileManager object.
     *
     * @return True if the service is usable by the FileManager object.<br>
     *         False otherwise.
     */
    public boolean isReady() {
        return mOSSDKManager.isConnected();
    }

    /**
     * Closes the service used by the FileManager object.
     */
    public void close() {
        mOSSDKManager.unbindOSService();
    }

    /**
     * Copies a file from the device to a destination under the path /storage/IPSM.
     *
     * @param sourceFile
     *            source file.
     * @param destFile
     *            destination file name with full path, starting with /storage/IPSM.
     * @param callback
     *            callback to report the result of method execution. If this parameter is not
     *            null, the API will operate in asynchronous mode and an empty Bundle is returned.
     *            <p>
     *            Refer to: {@link OSSDKCallback}
     *            </p>
     * @return Bundle holding the result of the copy.
     * @throws HonOSException
     *             If the copying process has failed.
     * @throws IllegalArgumentException
     *             If the source file given is null, <br>
     *             the source file does not exist or is a directory, <br>
     *             the destination file is null or empty, <br>
     *             the destination file does not start with /storage/IPSM path, <br>
     *             or the source file and destination file are the same.
     */

    public synchronized Bundle copyToIPSM(File sourceFile, String destFile, OSSDKCallback callback)
            throws HonOSException, IllegalArgumentException {

        // The checks run in this order so that each one can rely on the earlier ones. A null
        // source never reaches exists(), and destFile is known to be non-null before isEmpty and
        // startsWith.
        if (sourceFile == null) {
            throw new IllegalArgumentException("Source file cannot be null");
        } else if (!sourceFile.exists()) {
            throw new IllegalArgumentException("Source file doesn't exist in the path");
        } else if (sourceFile.isDirectory()) {
            throw new IllegalArgumentException("Source file should not be a directory");
        } else if (destFile == null || destFile.isEmpty()) {
            throw new IllegalArgumentException("Destination file is null or empty string");
        } else if (!destFile.startsWith("/storage/IPSM")) {
            // This is a plain string prefix test on destFile as given; no path normalization is
            // done.
            throw new IllegalArgumentException("Destination file does not start with /storage/IPSM");
        } else if (sourceFile.toString().equals(destFile)) {
            // Reached when the source path equals destFile. The source is compared as the File was
            // built, not in its absolute form.
            throw new IllegalArgumentException("File already exists");
        }

        Bundle requestParam = new Bundle();
        // The source is sent as an absolute path and the destination exactly as the caller gave
        // it.
        requestParam.putString("filemanager_src_file", sourceFile.getAbsolutePath());
        requestParam.putString("filemanager_dest_file", destFile);

        // A non-null callback selects asynchronous mode. That mode uses code 7027 and returns an
        // empty Bundle at once, with the outcome delivered only through callback. The synchronous
        // path uses 7026 and returns the service Bundle.
        if (callback != null) {
            mOSSDKManager.executeMethodForAsyncResult("SYSTEMCONFIG", "copyToIPSM", requestParam,
                    7027, callback);
            return new Bundle();
        } else {
            return (mOSSDKManager.executeMethod("SYSTEMCONFIG", "copyToIPSM", requestParam, 7026));
        }
    }
}
