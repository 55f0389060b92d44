/*
 * Robolectric tests for the Eraser screen: each test starts Eraser with a photo file path in its
 * intent, taps the tool buttons and sends made-up touch strokes to its HoverView, then reads
 * pixels from that view's saved bitmap. The eraser and hover fields are rebuilt before every test,
 * and a test that needs another picture calls setUp(String) again. The strokes are given in view
 * coordinates, and the photo fills the view unscaled, so pixel checks can use the same numbers
 * until the zoom test scales it. Undo and redo are checked by reading the same pixels after each
 * click.
 */
package com.melrabex.backgroundremoverpro.bgeraser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {

    /**
     * Both fields are repointed by every call to setUp(String); hover is the first child of the
     * activity's rootLayout and owns the bitmap every pixel check reads.
     */
    Eraser eraser;
    HoverView hover;

    /**
     * A 320 x 360 photo fills the 320 x 360 editing area unscaled, so view and bitmap pixels agree
     * until a zoom. Its subject covers (80, 90) to (240, 270).
     */
    @Before
    public void setUp() throws Exception {
        setUp(Photos.write(320, 360));
    }

    /**
     * A test that needs its own picture calls this after the default setup, which starts a second
     * activity and repoints both fields at it.
     */
    void setUp(String photo) {
        // setup() carries the activity through create, start and resume, so its views exist before
        // any touch is sent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Eraser.class).putExtra("image_Uri", photo);
        eraser = Robolectric.buildActivity(Eraser.class, intent).setup().get();
        hover = (HoverView) eraser.rootLayout.getChildAt(0);
    }

    int pixel(int x, int y) {
        return hover.getSavedBitmap().getPixel(x, y);
    }

    /**
     * Needs at least one (x, y) pair: one pair sends a down and an up at one point, a tap; each
     * further pair becomes a move, and the up repeats the last point.
     */
    void stroke(float... xy) {
        Photos.touch(hover, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            Photos.touch(hover, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        Photos.touch(hover, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    @Test
    public void autoEraseClearsTheJoinedBackgroundAndUndoRedoStepThroughIt() {
        // A tap at (10, 10) clears the background joined to it as far as the corner (310, 350),
        // while the subject in the middle stays.
        eraser.auto_eraser.performClick();
        stroke(10, 10);
        assertEquals(0, pixel(10, 10));
        assertEquals(0, pixel(310, 350));
        assertEquals(Photos.SUBJECT, pixel(160, 180));

        eraser.undo.performClick();
        assertEquals(Photos.BACKGROUND, pixel(10, 10));
        eraser.redo.performClick();
        assertEquals(0, pixel(10, 10));
        // A second redo with no step left leaves the bitmap as it was.
        eraser.redo.performClick();
        assertEquals(0, pixel(10, 10));

        // A new step after an undo leaves nothing to redo.
        eraser.undo.performClick();
        // This tap in the subject is a new step, so the undone background step is dropped and the
        // redo below changes nothing.
        stroke(160, 180);
        eraser.redo.performClick();
        assertEquals(Photos.BACKGROUND, pixel(10, 10));
        assertEquals(0, pixel(160, 180));
        // Only the subject step is left to undo, so after two undos the subject is back.
        eraser.undo.performClick();
        eraser.undo.performClick();
        assertEquals(Photos.SUBJECT, pixel(160, 180));
    }

    @Test
    public void autoEraseTakesOnlyColoursWithinTheThreshold() throws Exception {
        // The right half differs from the left by 15 in blue.
        Bitmap photo = Bitmap.createBitmap(320, 360, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Photos.BACKGROUND);
        Paint paint = new Paint();
        // Adding 15 to the packed colour raises only the blue byte, 0xCC to 0xDB, since it carries
        // nothing into green.
        paint.setColor(Photos.BACKGROUND + 15);
        new Canvas(photo).drawRect(160, 0, 320, 360, paint);
        setUp(Photos.save(photo));
        eraser.auto_eraser.performClick();
        stroke(10, 10);
        // At the starting threshold a difference of 15 still counts as background, so the right
        // half is cleared as well.
        assertEquals(0, pixel(300, 10));
        eraser.undo.performClick();
        // At threshold 10 the fill stops at the border at x 160: (150, 10) is cleared, (170, 10)
        // keeps its colour.
        eraser.seek_threshold.setProgress(10);
        stroke(10, 10);
        assertEquals(0, pixel(150, 10));
        assertEquals(Photos.BACKGROUND + 15, pixel(170, 10));
    }

    @Test
    public void eraseClearsAlongTheStrokeAtTheOffsetAndRepairBringsItBack() {
        eraser.eraser.performClick();
        stroke(20, 30, 70, 30, 120, 30);
        assertEquals(0, pixel(70, 30));
        // A pixel 30 px below the stroke is untouched, so the brush does not reach that far.
        assertEquals(Photos.BACKGROUND, pixel(70, 60));

        eraser.repair.performClick();
        // Repair along the same line puts back the photo's colour.
        stroke(20, 30, 120, 30);
        assertEquals(Photos.BACKGROUND, pixel(70, 30));

        eraser.eraser.performClick();
        // At offset 150 the erased spot lands below the finger: a tap at (300, 100) clears (300,
        // 150) but not the touched pixel.
        eraser.seek_offset.setProgress(150);
        stroke(300, 100);
        assertEquals(0, pixel(300, 150));
        assertEquals(Photos.BACKGROUND, pixel(300, 100));
    }

    @Test
    public void erasingAfterAZoomAndADragHitsTheMappedPixels() {
        eraser.zoom.performClick();
        // Two fingers spread from 100 to 200 px apart about (160, 180): twice the size.
        Photos.touch(hover, MotionEvent.ACTION_DOWN, 110, 180);
        // The pointer index in the action's upper bits marks finger 1 as the one going down; the
        // event carries both fingers.
        Photos.touch(hover, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 110, 180, 210, 180);
        Photos.touch(hover, MotionEvent.ACTION_MOVE, 60, 180, 260, 180);
        Photos.touch(hover, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 180, 260, 180);
        Photos.touch(hover, MotionEvent.ACTION_UP, 60, 180);
        // Still in zoom mode, one finger drags 20 px left, which adds the -20 in the mapping
        // below.
        stroke(100, 100, 80, 100);

        // View x = 2 * bitmap x - 160 - 20, so view (200, 180) is bitmap (190, 180).
        eraser.eraser.performClick();
        eraser.seek_brush.setProgress(20);
        stroke(200, 180);
        // Bitmap (200, 180) is still subject, so the touch was mapped through the zoom and not
        // applied at the raw view point.
        assertEquals(0, pixel(190, 180));
        assertEquals(Photos.SUBJECT, pixel(200, 180));
    }

    @Test
    public void eachToolHighlightsItselfAndShowsItsSliders() {
        ImageButton[] tools = {eraser.auto_eraser, eraser.eraser, eraser.repair, eraser.zoom};
        View[] panels = {eraser.threshold_layout, eraser.brush_offset_layout, eraser.smoothness_layout};
        // One row per tool, in the order of tools, and one column per panel, in the order of
        // panels.
        boolean[][] shown = {{true, true, false}, {false, true, true}, {false, true, false}, {false, false, false}};
        for (int t = 0; t < tools.length; t++) {
            tools[t].performClick();
            for (int other = 0; other < tools.length; other++) {
                Drawable background = ((View) tools[other].getParent()).getBackground();
                // The message "t other" names the failing pair; only the clicked tool's parent has
                // a BitmapDrawable behind it.
                assertEquals(t + " " + other, t == other, background instanceof BitmapDrawable);
            }
            for (int p = 0; p < panels.length; p++) {
                assertEquals(t + " " + p, shown[t][p], panels[p].getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void theBackgroundButtonSwitchesBetweenTheTwoBackdrops() {
        eraser.bg_color.performClick();
        int first = ((BitmapDrawable) eraser.rootRelativeLayout.getBackground()).getBitmap().getPixel(0, 0);
        eraser.bg_color.performClick();
        int second = ((BitmapDrawable) eraser.rootRelativeLayout.getBackground()).getBitmap().getPixel(0, 0);
        assertNotEquals(first, second);
        // Either order is accepted, so the test does not depend on which backdrop comes first.
        assertTrue(first == 0xFFDDDDDD || first == 0xFF555555);
        assertTrue(second == 0xFFDDDDDD || second == 0xFF555555);
    }
}
