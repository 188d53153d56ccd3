// Stand-in for the chat-input widgets' RecordControllerView (not served by any registry here): the
// bar around the record button. It turns the finger's moves, told by RecordVoiceButton as the
// distance from where it went down, into zones: a quarter of its width to the left is preview, to
// the right is cancel.
package com.chatinput.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RecordControllerView extends View {

    static final int MIDDLE = 0, LEFT = 1, RIGHT = 2;

    public interface OnRecordActionListener {
        void onStart();

        void onMoving();

        void onMovedLeft();

        void onMovedRight();

        void onLeftUpTapped();

        void onRightUpTapped();
    }

    private OnRecordActionListener listener;
    private int width;

    public RecordControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnControllerListener(OnRecordActionListener listener) {
        this.listener = listener;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    void onActionDown() {
        listener.onStart();
    }

    int onActionMove(float dx) {
        if (dx < -width / 4f) {
            listener.onMovedLeft();
            return LEFT;
        }
        if (dx > width / 4f) {
            listener.onMovedRight();
            return RIGHT;
        }
        listener.onMoving();
        return MIDDLE;
    }

    void onActionUp(int zone) {
        if (zone == LEFT) {
            listener.onLeftUpTapped();
        } else if (zone == RIGHT) {
            listener.onRightUpTapped();
        }
    }
}
