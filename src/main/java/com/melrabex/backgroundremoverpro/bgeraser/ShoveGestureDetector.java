/*
 * Compares the first two pointers' heights between move events and calls the listener when both
 * moved the same way. A lift, a cancel or fewer than two fingers resets lastY0 to NaN, so the next
 * move only records heights and no comparison spans a change of fingers.
 */
package com.melrabex.backgroundremoverpro.bgeraser;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports a shove: the first two fingers moving up, or down, together.
 */
public class ShoveGestureDetector {

    public interface OnShoveGestureListener {
        boolean onShove(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final OnShoveGestureListener listener;
    /**
     * The two fingers' heights at the last event, NaN while fewer than two fingers are down.
     */
    private float lastY0 = Float.NaN, lastY1;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastY0 = Float.NaN;
            return true;
        }
        float y0 = event.getY(0), y1 = event.getY(1);
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(lastY0)) {
            float delta0 = y0 - lastY0, delta1 = y1 - lastY1;
            // delta0 != 0 keeps two still fingers, whose signs are both 0, from counting: deltas
            // +3 and +5 shove, while +3 and -2 or +3 and 0 do not.
            if (delta0 != 0 && Math.signum(delta0) == Math.signum(delta1)) {
                listener.onShove(this);
            }
        }
        lastY0 = y0;
        lastY1 = y1;
        return true;
    }
}
