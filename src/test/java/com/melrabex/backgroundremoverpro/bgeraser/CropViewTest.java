/*
 * Drives CropView under Robolectric with synthetic touches and clicks: a traced outline cut out on
 * done, the outline closing at its start, the magnifier for a small photo, the prompts for no
 * trace or a short one, reset, the exit prompt and an unreadable file. Each test builds CropView
 * from an Intent with the photo path and a category, and checks the static FreeCropView.points,
 * which persists across views.
 */
package com.melrabex.backgroundremoverpro.bgeraser;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    String photo;

    @Before
    public void setUp() throws Exception {
        // The static flag can be left at 2 by another test, so it is set back to the gallery flow,
        // in which done starts Eraser.
        MainActivity.from_season_or_gallery = 1;
        photo = Photos.write(300, 300);
    }

    /**
     * Tests use category 0, and 2 to see that done with no trace gives a toast instead of the
     * dialog.
     */
    CropView start(int category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropView.class)
                .putExtra("image_Uri", photo).putExtra("SelectedCategory", category);
        return Robolectric.buildActivity(CropView.class, intent).setup().get();
    }

    /**
     * Traces three sides of the square from (from, from) to (to, to), as a user leaves the outline
     * open: the top, the right and the bottom side.
     */
    static void trace(View view, int from, int to, int points) {
        int side = to - from;
        for (int i = 0; i <= points; i++) {
            // edge picks the side and along the distance on it. With from 100, to 200 and points
            // 30, side is 100; i = 15 gives edge 1, along 50, the point (200,150); i = 30 gives
            // edge 2, along 100, the point (100,200).
            int edge = Math.min(i * 3 / points, 2), along = i * 3 * side / points - edge * side;
            float x = edge == 0 ? from + along : edge == 1 ? to : to - along;
            float y = edge == 0 ? from : edge == 1 ? from + along : to;
            // The first point is a down, the last an up, the rest moves.
            Photos.touch(view, i == 0 ? MotionEvent.ACTION_DOWN : i < points ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y);
        }
    }

    @Test
    public void doneCutsOutTheTracedSubjectTrimmedToTheOutlineAndOpensEraser() {
        CropView crop = start(0);
        trace(crop.freeCropView, 100, 200, 30);
        // Lifting the finger away from the start closes the outline back to its first point.
        assertEquals(FreeCropView.points.get(0), FreeCropView.points.get(FreeCropView.points.size() - 1));
        crop.done.performClick();
        Photos.idle(600);

        Bitmap cut = crop.trimBitamp;
        // The mask's feather widens the 100 px outline by under 50 px a side, but no longer to (0,0).
        assertTrue(cut.getWidth() + " x " + cut.getHeight(), cut.getWidth() < 200 && cut.getHeight() < 200);
        assertTrue(cut.getWidth() > 100 && cut.getHeight() > 100);
        // The subject colour at the cut's centre shows the cut-out comes from inside the traced
        // square.
        assertEquals(Photos.SUBJECT, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        Photos.idle(600);

        // The started Eraser gets the path of a file that exists.
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(Eraser.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("image_Uri")).exists());
    }

    @Test
    public void returningToTheStartClosesTheOutlineAndLaterTouchesAddNothing() {
        FreeCropView view = start(0).freeCropView;
        Photos.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // A slow step, (100,140) to (100,139), is not the start and must not close the outline.
        float[] outline = {200, 100, 200, 150, 200, 200, 150, 200, 100, 200, 100, 180, 100, 160,
                100, 150, 100, 140, 100, 139, 100, 120, 100, 110, 101, 101};
        for (int i = 0; i < outline.length; i += 2) {
            Photos.touch(view, MotionEvent.ACTION_MOVE, outline[i], outline[i + 1]);
        }
        // One down and 13 moves are 14 touches, and the list holds one point more, with the start
        // second from the end; the later move and lift add nothing.
        assertEquals(outline.length / 2 + 2, FreeCropView.points.size());
        assertEquals(new Point(100, 100), FreeCropView.points.get(FreeCropView.points.size() - 2));
        Photos.touch(view, MotionEvent.ACTION_MOVE, 150, 150);
        Photos.touch(view, MotionEvent.ACTION_UP, 150, 150);
        assertEquals(outline.length / 2 + 2, FreeCropView.points.size());
    }

    @Test
    public void aPhotoSmallerThanTheMagnifierIsShownWholeInIt() throws Exception {
        photo = Photos.write(60, 60);
        CropView crop = start(0);
        Photos.touch(crop.freeCropView, MotionEvent.ACTION_DOWN, 30, 30);
        // A frame is drawn between the two touches.
        crop.freeCropView.draw(new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        Photos.touch(crop.freeCropView, MotionEvent.ACTION_MOVE, 40, 40);
        Bitmap shown = ((BitmapDrawable) crop.imageview_magnifire.getDrawable()).getBitmap();
        // The 60 x 60 photo appears whole, 60 px wide, in the magnifier.
        assertEquals(60, shown.getWidth());
    }

    @Test
    public void doneWithoutTraceAsksAndNoStays() {
        CropView crop = start(0);
        crop.done.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to continue without cutting image ?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // No closes the dialog and CropView stays open.
        Photos.idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(crop.isFinishing());

        // Category 2 answers a traceless done with a toast instead of the dialog.
        crop = start(2);
        crop.done.performClick();
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortTraceAndResetStartAFreshTrace() {
        CropView crop = start(0);
        FreeCropView first = crop.freeCropView;
        // Six steps over three sides is too short for done, which swaps in a fresh view and
        // empties the shared points.
        trace(first, 100, 200, 6);
        crop.done.performClick();
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, crop.crop_it.getChildAt(0));
        assertEquals(0, FreeCropView.points.size());

        FreeCropView second = crop.freeCropView;
        crop.reset.performClick();
        assertNotSame(second, crop.crop_it.getChildAt(0));
        // Reset replaces the view rather than adding one, so the container keeps a single child.
        assertEquals(1, crop.crop_it.getChildCount());
    }

    @Test
    public void backAsksBeforeLeavingAndTheHintCloses() {
        CropView crop = start(0);
        crop.CloseView.performClick();
        assertEquals(View.INVISIBLE, crop.closeView.getVisibility());

        // Back shows exit_layout instead of finishing; no hides it and stays, yes finishes.
        crop.onBackPressed();
        assertEquals(View.VISIBLE, crop.exit_layout.getVisibility());
        crop.no.performClick();
        assertEquals(View.INVISIBLE, crop.exit_layout.getVisibility());
        assertFalse(crop.isFinishing());
        crop.onBackPressed();
        crop.yes.performClick();
        assertTrue(crop.isFinishing());
    }

    @Test
    public void anUnreadableImageEndsTheScreen() {
        // A cache path with no file written to it; CropView is finishing right after setup.
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png").getPath();
        assertTrue(start(0).isFinishing());
    }
}
