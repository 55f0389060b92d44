package com.melrabex.backgroundremoverpro.bgeraser;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus of the fingers on the screen (the mean of their positions) and reports, on
 * each move, how far it went since the last event.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    /**
     * The focus at the last event, or null while no finger is down.
     */
    private PointF focus;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A finger that is lifting no longer counts, so the focus does not jump on the next move.
        int lifting = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifting) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        if (action == MotionEvent.ACTION_MOVE && focus != null) {
            focusDelta.set(x / count - focus.x, y / count - focus.y);
            listener.onMove(this);
        }
        boolean ended = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        focus = ended ? null : new PointF(x / count, y / count);
        return true;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
