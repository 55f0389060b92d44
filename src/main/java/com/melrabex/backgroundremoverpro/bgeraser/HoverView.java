package com.melrabex.backgroundremoverpro.bgeraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Eraser's canvas: shows the picture centred in the view and edits it by touch. MOVING_MODE drags
 * and pinch-zooms it; the other modes act on the pixels under the finger, mapped through that
 * zoom and pan: ERASE_MODE clears them along a stroke, UNERASE_MODE brings back the original
 * ones, MAGIC_MODE clears the region of like colour around a tapped pixel. Each stroke or tap is
 * one step that undo and redo go back and forth over.
 */
public class HoverView extends View {

    public static final int MAGIC_MODE = 0, ERASE_MODE = 1, UNERASE_MODE = 2, MOVING_MODE = 3;

    Bitmap bitmap;
    Canvas bitmapCanvas;
    /**
     * The picture as it was given, for repair.
     */
    final Bitmap originalBitmap;
    /**
     * Maps bitmap pixels to view pixels.
     */
    final Matrix matrix = new Matrix();
    final ArrayList<Bitmap> undoSteps = new ArrayList<>(), redoSteps = new ArrayList<>();
    int mode = MOVING_MODE;
    // The start values of Eraser's sliders.
    int eraseSize = 30, eraseOffset = 100, magicThreshold = 20, smoothness = 15;
    /**
     * The last brush point of the stroke under way, in bitmap pixels.
     */
    float[] lastBrush;
    float lastX, lastY, lastSpan;

    public HoverView(Context context, Bitmap bm, int bmWidth, int bmHeight, int viewWidth, int viewHeight) {
        super(context);
        originalBitmap = bm.copy(Bitmap.Config.ARGB_8888, false);
        setBitmap(bm.copy(Bitmap.Config.ARGB_8888, true));
        matrix.setTranslate((viewWidth - bmWidth) / 2f, (viewHeight - bmHeight) / 2f);
    }

    public void switchMode(int mode) {
        this.mode = mode;
    }

    public void setEraseSize(int size) {
        eraseSize = size;
    }

    /**
     * The brush and the tap act (offset - 100) px below the finger, so 100 acts under it.
     */
    public void setEraseOffset(int offset) {
        eraseOffset = offset;
    }

    /**
     * How far each colour channel may lie from the tapped pixel's for auto-erase to take it.
     */
    public void setMagicThreshold(int threshold) {
        magicThreshold = threshold;
    }

    /**
     * Softens the brush edge; 0 gives a hard edge.
     */
    public void setSmoothness(int smoothness) {
        this.smoothness = smoothness;
    }

    public void undo() {
        if (!undoSteps.isEmpty()) {
            redoSteps.add(bitmap);
            setBitmap(undoSteps.remove(undoSteps.size() - 1));
        }
    }

    public void redo() {
        if (!redoSteps.isEmpty()) {
            undoSteps.add(bitmap);
            setBitmap(redoSteps.remove(redoSteps.size() - 1));
        }
    }

    public Bitmap getSavedBitmap() {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapCanvas = new Canvas(bitmap);
        invalidate();
    }

    private void saveStep() {
        undoSteps.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        redoSteps.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (mode == MOVING_MODE) {
            move(event, action);
        } else {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = {event.getX(), event.getY() + eraseOffset - 100};
            inverse.mapPoints(point);
            if (mode == MAGIC_MODE) {
                if (action == MotionEvent.ACTION_DOWN) {
                    magicErase((int) point[0], (int) point[1]);
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                saveStep();
                brush(point, point);
            } else if (action == MotionEvent.ACTION_MOVE && lastBrush != null) {
                brush(lastBrush, point);
            }
        }
        invalidate();
        return true;
    }

    /**
     * One finger drags the picture; two pan it by their midpoint and zoom it by their spread.
     */
    private void move(MotionEvent event, int action) {
        boolean pinch = event.getPointerCount() >= 2 && action != MotionEvent.ACTION_POINTER_UP;
        int first = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        float x = pinch ? (event.getX(0) + event.getX(1)) / 2 : event.getX(first);
        float y = pinch ? (event.getY(0) + event.getY(1)) / 2 : event.getY(first);
        float span = pinch ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            if (pinch && lastSpan > 0) {
                matrix.postScale(span / lastSpan, span / lastSpan, x, y);
            }
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
    }

    /**
     * Erases, or repairs from the original, a round-ended line of the brush's on-screen size.
     */
    private void brush(float[] from, float[] to) {
        float width = eraseSize / matrix.mapRadius(1);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        if (smoothness > 0 && eraseSize > 0) {
            paint.setMaskFilter(new BlurMaskFilter(width * smoothness / 200, BlurMaskFilter.Blur.NORMAL));
        }
        if (mode == ERASE_MODE) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        } else {
            paint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        bitmapCanvas.drawLine(from[0], from[1], to[0], to[1], paint);
        lastBrush = to;
    }

    /**
     * Clears the pixels joined to (x, y) whose channels each lie within magicThreshold of its own.
     */
    private void magicErase(int x, int y) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h || bitmap.getPixel(x, y) == Color.TRANSPARENT) {
            return;
        }
        saveStep();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        pixels[y * w + x] = Color.TRANSPARENT;
        while (top > 0) {
            int i = stack[--top];
            int[] neighbours = {i % w > 0 ? i - 1 : -1, i % w < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int n : neighbours) {
                if (n >= 0 && n < pixels.length && pixels[n] != Color.TRANSPARENT && isNear(pixels[n], seed)) {
                    pixels[n] = Color.TRANSPARENT;
                    stack[top++] = n;
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean isNear(int colour, int seed) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((colour >>> shift & 0xFF) - (seed >>> shift & 0xFF)) > magicThreshold) {
                return false;
            }
        }
        return true;
    }
}
