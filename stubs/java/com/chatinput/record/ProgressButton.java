// Stand-in for the chat-input widgets' ProgressButton (not served by any registry here): the
// preview's play button; it shows the play progress in seconds of the maximum set by setMax.
package com.chatinput.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ProgressButton extends Button {

    private int max;
    private int progress;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            progress = Math.min(progress + 1, max);
            show("Pause");
            postDelayed(this, 1000);
        }
    };

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        progress = 0;
        show("Play");
    }

    public void startPlay() {
        show("Pause");
        postDelayed(tick, 1000);
    }

    public void stopPlay() {
        removeCallbacks(tick);
        show("Play");
    }

    public void finishPlay() {
        removeCallbacks(tick);
        progress = 0;
        show("Play");
    }

    private void show(String word) {
        setText(word + " " + progress + "/" + max + " s");
    }
}
