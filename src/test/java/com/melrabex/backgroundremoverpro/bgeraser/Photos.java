package com.melrabex.backgroundremoverpro.bgeraser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test photos and touches.
 */
final class Photos {

    static final int BACKGROUND = 0xFF3366CC, SUBJECT = 0xFFCC3333;

    /**
     * A BACKGROUND photo with a SUBJECT rectangle over its middle half, written as a PNG file.
     */
    static String write(int width, int height) throws IOException {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(BACKGROUND);
        Paint paint = new Paint();
        paint.setColor(SUBJECT);
        new Canvas(photo).drawRect(width / 4, height / 4, width * 3 / 4, height * 3 / 4, paint);
        return save(photo);
    }

    /**
     * Writes the photo to a PNG file and gives its path.
     */
    static String save(Bitmap photo) throws IOException {
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Sends a touch with one finger at each (x, y) pair of xy.
     */
    static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
