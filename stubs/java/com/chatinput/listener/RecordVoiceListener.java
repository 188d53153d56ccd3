// Stand-in for the chat-input widgets' RecordVoiceListener (not served by any registry here): it
// hears RecordVoiceButton start, finish and cancel a recording.
package com.chatinput.listener;

import java.io.File;

public interface RecordVoiceListener {
    void onStartRecord();

    void onFinishRecord(File audioFile, int duration);

    void onCancelRecord();
}
