/*
 * Exposes a React Native method, `record`, that lays a full-screen voice-recording panel over the
 * current activity and reports one result map to a JavaScript callback. `record` first checks both
 * permissions. If either is missing it asks for them, and `onRequestPermissionsResult` calls
 * `record` again. Otherwise it builds the panel on the UI thread and makes this module the
 * listener for clicks and for the record controller's gestures. The controller callbacks switch
 * between the chronometer and the hint text. `onClick` handles preview playback, cancel and send.
 * The pending callback is cleared after its first use, so later results in the same session are
 * dropped. One `MediaPlayer` is shared across sessions, with `mPlaying` and `mSetData` tracking
 * play, pause and resume.
 */
package com.reactlibrary.sm_record;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chatinput.listener.RecordVoiceListener;
import com.chatinput.record.ProgressButton;
import com.chatinput.record.RecordControllerView;
import com.chatinput.record.RecordVoiceButton;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as the React module, the click listener, the record-controller listener and the permission
 * listener, so that every panel event comes back to this one object.
 */
public class SMOSmRecordModule extends ReactContextBaseJavaModule implements View.OnClickListener, RecordControllerView.OnRecordActionListener, PermissionListener {

    private final ReactApplicationContext reactContext;
    /**
     * Kept so the anonymous Runnable and listeners can pass the module itself, since `this` inside
     * them refers to the anonymous class.
     */
    private SMOSmRecordModule module;
    /**
     * Request code that `onRequestPermissionsResult` matches to recognise its own permission
     * request.
     */
    private static final int RECORD_PERSSION = 1020;
    private static Activity mCurrentActivety;
    /**
     * JavaScript callback still waiting for an answer, or null once `callbackWithNull` or
     * `callbackWithSuccess` has used it.
     */
    private Callback mCallBack;
    private View contentview;
    private ViewGroup decorView;
    /**
     * Set in `onStartRecord` and sent to JavaScript as `voicePath` on success.
     */
    private String mFilePath;
    /**
     * Kept so a granted permission request can call `record` again with the same arguments.
     */
    private ReadableMap mParams;

    public SMOSmRecordModule(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
        this.module = this;
        // The `mMediaPlayer` field initializer runs before this constructor body, so the player
        // already exists here. Returning false from the error listener tells `MediaPlayer` the
        // error was not handled, which leads to the completion listener being called.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    @Override
    public String getName() {
        // Name under which JavaScript finds this module.
        return "SMOSmRecord";
    }

    @ReactMethod
    public void record(ReadableMap params, final Callback callback) {
        // Replaces any callback still pending from an earlier call, so only the latest caller can
        // be answered.
        mCallBack = callback;
        mParams = params;
        // A new session starts with the player stopped and no paused preview left to resume.
        mMediaPlayer.reset();
        mPlaying = false;
        mSetData = false;
        mCurrentActivety = getCurrentActivity();
        // With no foreground activity there is nowhere to show the panel, so the call fails at
        // once with "activity destroy".
        if (mCurrentActivety == null) {
            callbackWithNull("activity destroy");
            return;
        }
        // Runtime permissions exist only from API 23. If either permission is missing, both are
        // requested and this call ends, and the result comes back through
        // `onRequestPermissionsResult`. The cast requires the activity to implement
        // `PermissionAwareActivity`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkPermission("android.permission.RECORD_AUDIO") || this.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                String [] permissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};
                ((PermissionAwareActivity) mCurrentActivety).requestPermissions(permissions, RECORD_PERSSION, this);
                return;
            }
        }
        // Adding and finding views has to happen on the main thread, so all panel setup is posted
        // there.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                decorView = (ViewGroup) mCurrentActivety.getWindow().getDecorView().findViewById(android.R.id.content);
                LayoutInflater localInflater = (LayoutInflater) mCurrentActivety.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing `decorView` as the parent, with `attachToRoot` false, resolves layout
                // attributes against the content frame. The view is then given explicit
                // `MATCH_PARENT` params and added by hand so it covers the whole content area.
                contentview = localInflater.inflate(R.layout.layout_chatinput_recordvoice, decorView, false);
                contentview.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                decorView.addView(contentview);
                // These lookups go through the activity, which reaches into the panel just added
                // to its content view.
                mChronometer = (Chronometer) mCurrentActivety.findViewById(R.id.aurora_chronometer_recordvoice);
                mRecordVoiceRl = (RelativeLayout) mCurrentActivety.findViewById(R.id.aurora_rl_recordvoice_bg);
                mPreviewPlayLl = (LinearLayout) mCurrentActivety.findViewById(R.id.aurora_ll_recordvoice_preview_container);
                mPreviewPlayBtn = (ProgressButton) mCurrentActivety.findViewById(R.id.aurora_pb_recordvoice_play_audio);
                mRecordContentLl = (LinearLayout) mCurrentActivety.findViewById(R.id.aurora_ll_recordvoice_content_container);
                mRecordControllerView = (RecordControllerView) mCurrentActivety.findViewById(R.id.aurora_rcv_recordvoice_controller);
                mRecordHintTv = (TextView) mCurrentActivety.findViewById(R.id.aurora_tv_recordvoice_hint);
                mSendAudioBtn = (Button) mCurrentActivety.findViewById(R.id.aurora_btn_recordvoice_send);
                mCancelSendAudioBtn = (Button) mCurrentActivety.findViewById(R.id.aurora_btn_recordvoice_cancel);
                mRecordVoiceBtn = (RecordVoiceButton) mCurrentActivety.findViewById(R.id.aurora_rvb_recordvoice_record);
                // Links the record button to the controller. The controller reports to this
                // module's `onStart`, `onMoving`, `onMovedLeft`, `onMovedRight`, `onLeftUpTapped`
                // and `onRightUpTapped`.
                mRecordVoiceBtn.setRecordController(mRecordControllerView);
                mPreviewPlayBtn.setOnClickListener(module);
                mCancelSendAudioBtn.setOnClickListener(module);
                mSendAudioBtn.setOnClickListener(module);
                mRecordControllerView.setOnControllerListener(module);
                // Converts 300dp to pixels and rounds to the nearest whole pixel. At density 3.0
                // this gives 900.5, which truncates to 900.
                int controllerWidth = (int) (mCurrentActivety.getResources().getDisplayMetrics().density * 300 + 0.5f);
                mRecordControllerView.setWidth(controllerWidth);
                // Any touch on the backdrop closes the panel and reports "Cancel". Later events of
                // the same gesture call `callbackWithNull` again, but it does nothing because
                // `mCallBack` is already null.
                contentview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        decorView.removeView(contentview);
                        callbackWithNull("Cancel");
                        return true;
                    }
                });
                //防止点击recordView传递给点击事件
                mRecordVoiceRl.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                mRecordVoiceBtn.setRecordVoiceListener(new RecordVoiceListener() {
                    @Override
                    public void onStartRecord() {
                        // Recordings go under the app's internal files directory in `voice`. The
                        // name pattern uses `hh`, the 12-hour field, and has no AM/PM marker.
                        String directory = reactContext.getFilesDir().getAbsolutePath() + "/voice";
                        String fileName = DateFormat.format("yyyy_MMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + "";
                        // The path sent to JavaScript is built here with an `.aac` suffix, while
                        // the button receives the directory and base name separately.
                        mFilePath = directory + "/" + fileName + ".aac";
                        mRecordVoiceBtn.setVoiceFilePath(directory, fileName);
                    }

                    @Override
                    public void onFinishRecord(File audioFile, int duration) {
                        decorView.removeView(contentview);
                        callbackWithSuccess();
                    }


                    @Override
                    public void onCancelRecord() {
                        decorView.removeView(contentview);
                        callbackWithNull("Cancel");
                    }
                });
            }
        });
    }

    /**
     * Sends `{success: false, error}` and then clears `mCallBack`, because a React callback may be
     * invoked only once.
     */
    private void callbackWithNull(String errMsg) {
        if (null == mCallBack) {
            return;
        }
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("success", false);
        writableMap.putString("error", errMsg);
        mCallBack.invoke(writableMap);
        mCallBack = null;

    }

    /**
     * Sends `{success: true, voicePath}` and clears `mCallBack`, the same as the failure path.
     */
    private void callbackWithSuccess() {
        if (null == mCallBack) {
            return;
        }
        WritableMap writableMap = Arguments.createMap();
        writableMap.putBoolean("success", true);
        writableMap.putString("voicePath", mFilePath);
        mCallBack.invoke(writableMap);
        mCallBack = null;

    }

    private RecordVoiceButton mRecordVoiceBtn;
    private LinearLayout mRecordContentLl;
    private RecordControllerView mRecordControllerView;
    private Chronometer mChronometer;
    private LinearLayout mPreviewPlayLl;
    private TextView mRecordHintTv;
    private ProgressButton mPreviewPlayBtn;
    private Button mCancelSendAudioBtn;
    private Button mSendAudioBtn;
    private RelativeLayout mRecordVoiceRl;
    /**
     * `mPlaying` is true while the preview audio plays. `mSetData` is true after a pause, meaning
     * the player still holds prepared data that `start()` can resume without reloading the file.
     */
    private boolean mPlaying = false;
    private boolean mSetData;
    /**
     * Length of the recording in milliseconds, measured from the chronometer base set in
     * `onStart`.
     */
    private long mRecordTime;
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    @Override
    public void onStart() {
        // Setting the base to now makes the chronometer count from 00:00.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
        mChronometer.setVisibility(View.VISIBLE);
        mRecordHintTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMoving() {
        mChronometer.setVisibility(View.VISIBLE);
        mRecordHintTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMovedLeft() {
        // Sliding left shows the preview hint and sliding right shows the cancel hint, each
        // replacing the running time display.
        mChronometer.setVisibility(View.INVISIBLE);
        mRecordHintTv.setVisibility(View.VISIBLE);
        mRecordHintTv.setText(mCurrentActivety.getString(R.string.preview_play_audio_hint));
    }

    @Override
    public void onMovedRight() {
        mChronometer.setVisibility(View.INVISIBLE);
        mRecordHintTv.setVisibility(View.VISIBLE);
        mRecordHintTv.setText(mCurrentActivety.getString(R.string.cancel_record_voice_hint));
    }

    @Override
    public void onRightUpTapped() {
        // Stops the timer and restores the default hint. The panel stays open for another try.
        mChronometer.stop();
        mChronometer.setVisibility(View.INVISIBLE);
        mRecordHintTv.setText(mCurrentActivety.getString(R.string.record_voice_hint));
        mRecordHintTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLeftUpTapped() {
        mChronometer.stop();
        // Example: base 10000 ms and release at 17500 ms give 7500 ms, and integer division sets
        // the progress maximum to 7 seconds.
        mRecordTime = SystemClock.elapsedRealtime() - mChronometer.getBase();
        mPreviewPlayBtn.setMax((int) (mRecordTime / 1000));
        mChronometer.setVisibility(View.VISIBLE);
        mRecordHintTv.setVisibility(View.INVISIBLE);
        mPreviewPlayLl.setVisibility(View.VISIBLE);
        mRecordContentLl.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Play toggles between start or resume and pause. Cancel and send both close the panel.
        if (v.getId() == R.id.aurora_pb_recordvoice_play_audio) {
            if (!mPlaying) {
                if (mSetData) {
                    mPreviewPlayBtn.startPlay();
                    mMediaPlayer.start();
                    mPlaying = true;
                    // The chronometer still shows the time reached at the pause, such as "00:05".
                    // Rebuilding the base as now minus 5000 ms lets it continue from there.
                    mChronometer.setBase(convertStrTimeToLong(mChronometer.getText().toString()));
                    mChronometer.start();
                } else {
                    playVoice();
                }
            } else {
                // Marks the player as holding resumable data so the next click calls `start()`
                // instead of `playVoice`.
                mSetData = true;
                mMediaPlayer.pause();
                mChronometer.stop();
                mPlaying = false;
                mPreviewPlayBtn.stopPlay();
            }
        } else if (v.getId() == R.id.aurora_btn_recordvoice_cancel) {
            mPreviewPlayLl.setVisibility(View.GONE);
            mRecordContentLl.setVisibility(View.VISIBLE);
            mRecordVoiceBtn.cancelRecord();
            mChronometer.setText("00:00");
            decorView.removeView(contentview);
            callbackWithNull("Cancel");

        } else if (v.getId() == R.id.aurora_btn_recordvoice_send) {
            // If the button's listener also reports finishing, its `callbackWithSuccess` call does
            // nothing because `mCallBack` has already been cleared here.
            mPreviewPlayLl.setVisibility(View.GONE);
            mRecordVoiceBtn.finishRecord();
            mChronometer.setText("00:00");
            decorView.removeView(contentview);
            callbackWithSuccess();
        }
    }

    private FileInputStream mFIS;
    private FileDescriptor mFD;

    /**
     * Loads the recorded file into the reset player and prepares it synchronously. The chronometer
     * restart from zero and the playback start happen in the prepared listener.
     */
    private void playVoice() {
        try {
            mMediaPlayer.reset();
            // The stream is opened only to get its descriptor. The `finally` block closes it after
            // `setDataSource` has returned, which `MediaPlayer` permits.
            mFIS = new FileInputStream(mRecordVoiceBtn.getRecordFile());
            mFD = mFIS.getFD();
            mMediaPlayer.setDataSource(mFD);
            // Switches from the ring stream chosen in the constructor to the music stream for
            // preview playback.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    mPreviewPlayBtn.startPlay();
                    mChronometer.start();
                    mp.start();
                    mPlaying = true;
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A stopped player must be prepared again, so `mSetData` goes false and the
                    // next click reloads the file through `playVoice`.
                    mp.stop();
                    mSetData = false;
                    mChronometer.stop();
                    mPlaying = false;
                    mPreviewPlayBtn.finishPlay();
                }
            });

        } catch (Exception e) {
            // A missing file or a failed prepare is only printed, so `mPlaying` stays false and
            // the play button state is left unchanged.
            e.printStackTrace();
        } finally {
            try {
                if (mFIS != null) {
                    mFIS.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses the player only. It does not touch `mPlaying`, `mSetData` or the chronometer, and
     * prints any exception raised for a player in the wrong state.
     */
    public void pauseVoice() {
        try {
            mMediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the two-part mm:ss form is parsed. "01:30" gives 90000 ms, any other shape gives 0 so
     * the base becomes now, and non-numeric parts throw `NumberFormatException`.
     */
    private long convertStrTimeToLong(String strTime) {
        String[] timeArray = strTime.split(":");
        long longTime = 0;
        if (timeArray.length == 2) {
            longTime = Integer.parseInt(timeArray[0]) * 60 * 1000 + Integer.parseInt(timeArray[1]) * 1000;
        }
        //模拟 开始的时间 = SystemClock.elapsedRealtime() - 录制的总时间
        return SystemClock.elapsedRealtime() - longTime;
    }


    /**
     * Uses the current activity, which `record` has already checked is non-null before calling
     * this.
     */
    public boolean checkPermission(String permission) {
        // True here means the permission is missing.
        return ContextCompat.checkSelfPermission(getCurrentActivity(), permission) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RECORD_PERSSION) {
            // The flag starts as true so that only an explicit denial turns it off.
            boolean granted = true;
            // Any result other than PERMISSION_GRANTED is a denial. An empty result array counts
            // as granted.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                // Runs `record` again with the saved arguments. Its permission check now passes,
                // so it goes on to build the panel.
                record(mParams, mCallBack);
            } else {
                callbackWithNull("Permission error");
            }
            return true;
        }
        // Returns true for every request code, including codes not matched above.
        return true;
    }
}
