// Stand-in for the chat-input widgets' RecordVoiceButton (not served by any registry here): while
// it is held it records with MediaRecorder to <dir>/<name>.aac, set by setVoiceFilePath from
// onStartRecord; it tells its RecordControllerView the finger's moves. Let go in the middle it
// finishes (the file and its length in seconds), on the right it cancels (the file is deleted), on
// the left it keeps the file for preview until finishRecord or cancelRecord.
package com.chatinput.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.chatinput.listener.RecordVoiceListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RecordVoiceButton extends Button {

    private RecordControllerView controller;
    private RecordVoiceListener listener;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private int duration;
    private float downX;
    private int zone;

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordController(RecordControllerView controller) {
        this.controller = controller;
    }

    public void setRecordVoiceListener(RecordVoiceListener listener) {
        this.listener = listener;
    }

    public void setVoiceFilePath(String dir, String name) {
        new File(dir).mkdirs();
        file = new File(dir, name + ".aac");
    }

    public File getRecordFile() {
        return file;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                zone = RecordControllerView.MIDDLE;
                listener.onStartRecord();
                startRecord();
                controller.onActionDown();
                return true;
            case MotionEvent.ACTION_MOVE:
                zone = controller.onActionMove(event.getRawX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
                if (zone == RecordControllerView.MIDDLE) {
                    finishRecord();
                } else if (zone == RecordControllerView.RIGHT) {
                    cancelRecord();
                } else {
                    stopRecord();
                }
                controller.onActionUp(zone);
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelRecord();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecord() {
        // MediaRecorder opens its output file on prepare; the descriptor form does that here
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(out.getFD());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void stopRecord() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
            duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        }
    }

    public void finishRecord() {
        stopRecord();
        listener.onFinishRecord(file, duration);
    }

    public void cancelRecord() {
        stopRecord();
        file.delete();
        listener.onCancelRecord();
    }
}
