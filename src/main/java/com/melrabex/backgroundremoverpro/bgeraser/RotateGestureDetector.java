package com.melrabex.backgroundremoverpro.bgeraser;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line between the first two fingers and reports, on each move, how many degrees it
 * turned since the last event.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener listener;
    /**
     * The line's angle at the last event, NaN while fewer than two fingers are down.
     */
    private float angle = Float.NaN;
    private float delta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            angle = Float.NaN;
            return true;
        }
        float current = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(angle)) {
            delta = angle - current;
            if (delta > 180) {
                delta -= 360;
            } else if (delta < -180) {
                delta += 360;
            }
            listener.onRotate(this);
        }
        angle = current;
        return true;
    }

    /**
     * Positive when the line turned anticlockwise on the screen, negative when clockwise.
     */
    public float getRotationDegreesDelta() {
        return delta;
    }
}
