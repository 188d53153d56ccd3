/*
 * Drives the voice-record module's panel with touch events on its record button. record() grants
 * the two permissions, opens the panel and checks that it exists; a gesture then ends the session.
 * Holding and sliding left gives a preview whose send button answers an .aac path under
 * files/voice, and a short slide right answers the path at once. A long slide right, a touch
 * outside or the preview's cancel answers "Cancel", and denied permissions answer "Permission
 * error". Each ending removes the panel, and answer() checks that the shared callback was called
 * once.
 */
package com.reactlibrary.sm_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.velrilor.host.ReactHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SMOSmRecordModuleTest {
    /**
     * The module asks for these with request code 1020; answerPermissions gives its results in
     * this same order.
     */
    private static final String[] PERMISSIONS = {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private ShadowMediaPlayer player;
    {
        // The instance initializer runs before the host field below is set, so each media player
        // the module creates is caught, and player holds the latest one.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = shadow);
    }
    private final ReactHost host = ReactHost.start();
    private final SMOSmRecordModule module = (SMOSmRecordModule) host.module("SMOSmRecord");
    private final ReactHost.JsCallback callback = new ReactHost.JsCallback("record");

    @After
    public void stop() {
        host.destroy();
    }

    private View view(int id) {
        return host.activity.findViewById(id);
    }

    private ReadableMap answer() {
        assertEquals(1, callback.calls.size());
        return (ReadableMap) callback.last()[0];
    }

    private void record() {
        record(callback);
    }

    private void record(ReactHost.JsCallback callback) {
        shadowOf(host.application).grantPermissions(PERMISSIONS);
        module.record(new JavaOnlyMap(), callback);
        host.idle();
        // Granting first lets the module show the panel without asking; after idling, the panel's
        // background view must be in the activity.
        assertNotNull(view(R.id.aurora_rl_recordvoice_bg));
    }

    /** Android's answer to the activity's permission request, as its permission screen gives it. */
    private void answerPermissions(int... results) {
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The who string and code 1020 route the result to the activity's permission callback, as
        // a real permission screen does; results[i] answers PERMISSIONS[i].
        shadowOf(host.activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1020, Activity.RESULT_OK, data);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Only x changes between events and y stays at 40, so each gesture is a horizontal slide.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 40, 0));
    }

    /** Holds the record button for three seconds, slides to the left and lets go: the preview. */
    private void recordToPreview() {
        View button = view(R.id.aurora_rvb_recordvoice_record);
        touch(button, MotionEvent.ACTION_DOWN, 200);
        // Moving the main looper's clock on by three seconds holds the button that long before the
        // slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // From the press at x 200 to x 20 is a slide of 180 pixels to the left, which ends in the
        // preview instead of sending.
        touch(button, MotionEvent.ACTION_MOVE, 20);
        touch(button, MotionEvent.ACTION_UP, 20);
        assertEquals(View.VISIBLE, view(R.id.aurora_ll_recordvoice_preview_container).getVisibility());
        assertEquals(View.GONE, view(R.id.aurora_ll_recordvoice_content_container).getVisibility());
    }

    @Test
    public void recordShowsThePanelAndSendAnswersTheVoicePath() {
        record();
        recordToPreview();
        view(R.id.aurora_btn_recordvoice_send).performClick();
        ReadableMap result = answer();
        assertTrue(result.getBoolean("success"));
        String path = result.getString("voicePath");
        // The recording must exist on disk as an .aac file inside files/voice.
        assertTrue(path.startsWith(host.context.getFilesDir() + "/voice/") && path.endsWith(".aac"));
        assertTrue(new File(path).isFile());
        assertNull(view(R.id.aurora_rl_recordvoice_bg));
    }

    @Test
    public void lettingGoInTheMiddleAnswersTheVoicePathAndOnTheRightCancels() {
        record();
        View button = view(R.id.aurora_rvb_recordvoice_record);
        touch(button, MotionEvent.ACTION_DOWN, 200);
        // A slide of only 30 pixels to the right, from 200 to 230, sends the recording at once,
        // without a preview.
        touch(button, MotionEvent.ACTION_MOVE, 230);
        touch(button, MotionEvent.ACTION_UP, 230);
        assertTrue(new File(answer().getString("voicePath")).isFile());
        assertNull(view(R.id.aurora_rl_recordvoice_bg));

        ReactHost.JsCallback second = new ReactHost.JsCallback("record");
        record(second);
        button = view(R.id.aurora_rvb_recordvoice_record);
        // The second press moves 180 pixels to the right, from 20 to 200, and cancels instead of
        // sending.
        touch(button, MotionEvent.ACTION_DOWN, 20);
        touch(button, MotionEvent.ACTION_MOVE, 200);
        touch(button, MotionEvent.ACTION_UP, 200);
        assertEquals("Cancel", ((ReadableMap) second.last()[0]).getString("error"));
        assertNull(view(R.id.aurora_rl_recordvoice_bg));
    }

    @Test
    public void aTouchOutsideThePanelCancels() {
        record();
        View panel = view(R.id.aurora_rl_recordvoice_bg);
        // A press on the panel's parent at x 0 lands outside the panel and cancels the session.
        touch((View) panel.getParent(), MotionEvent.ACTION_DOWN, 0);
        assertEquals("Cancel", answer().getString("error"));
        assertNull(view(R.id.aurora_rl_recordvoice_bg));
    }

    @Test
    public void deniedPermissionsAnswerAnErrorAndGrantedOnesShowThePanel() {
        module.record(new JavaOnlyMap(), callback);
        // Without granted permissions the module asks the activity for them with request code 1020
        // and does not answer yet.
        assertEquals(1020, shadowOf(host.activity).getLastRequestedPermission().requestCode);
        // One denied result out of the two is enough for the error answer.
        answerPermissions(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertEquals("Permission error", answer().getString("error"));
        assertNull(view(R.id.aurora_rl_recordvoice_bg));

        ReactHost.JsCallback second = new ReactHost.JsCallback("record");
        module.record(new JavaOnlyMap(), second);
        shadowOf(host.application).grantPermissions(PERMISSIONS);
        answerPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        host.idle();
        assertNotNull(view(R.id.aurora_rl_recordvoice_bg));
        // Granted results show the panel but leave the callback waiting on the user.
        assertEquals(0, second.calls.size());
    }

    @Test
    public void previewPlaysThenPausesAndCancelDeletesTheRecording() {
        // Each shadow player reports a 3000 ms duration, so the preview has something to play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        record();
        recordToPreview();
        View play = view(R.id.aurora_pb_recordvoice_play_audio);
        play.performClick();
        host.idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        DataSource first = player.getDataSource();
        // A second click on the same button pauses playback rather than restarting it.
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());

        view(R.id.aurora_btn_recordvoice_cancel).performClick();
        assertEquals("Cancel", answer().getString("error"));
        // Cancelling from the preview deletes the recording, leaving files/voice empty.
        assertEquals(0, new File(host.context.getFilesDir(), "voice").list().length);

        // the next session's play plays its own recording, not the paused one
        record(new ReactHost.JsCallback("record"));
        recordToPreview();
        view(R.id.aurora_pb_recordvoice_play_audio).performClick();
        host.idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertNotEquals(first, player.getDataSource());
    }
}
