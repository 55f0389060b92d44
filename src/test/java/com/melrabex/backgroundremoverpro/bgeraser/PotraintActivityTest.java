/*
 * Robolectric tests for Potraint_activity: setUp places a half-transparent cut-out in
 * PositionActivity.headBitmap and then starts the screen. Touch tests send fingers to erase_image
 * and read its image matrix; button tests click and then check the bitmaps, colours and
 * visibilities that are shown. The picker, save and share tests follow the intents the screen
 * starts into ImagePicGrid and ShareImage through AppFlowTest, returning a result where the flow
 * needs one. Each test gets a fresh bitmap and activity from setUp.
 */
package com.melrabex.backgroundremoverpro.bgeraser;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PotraintActivityTest {

    Bitmap head;
    Potraint_activity screen;

    /**
     * The cut-out is red on its left half and transparent on its right, so a flip shows.
     */
    @Before
    public void setUp() {
        head = Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888);
        head.eraseColor(Color.RED);
        // Writes 50 x 150 zeros from x 50 with stride 50, so columns 50 to 99 become fully
        // transparent and columns 0 to 49 stay red.
        head.setPixels(new int[50 * 150], 0, 50, 50, 0, 50, 150);
        // Must be set before the activity starts, because the screen shows this very bitmap, as
        // the flip test's assertSame proves.
        PositionActivity.headBitmap = head;
        screen = Robolectric.setupActivity(Potraint_activity.class);
    }

    float[] overlayMatrix() {
        float[] values = new float[9];
        screen.erase_image.getImageMatrix().getValues(values);
        return values;
    }

    float overlayDegrees() {
        float[] m = overlayMatrix();
        // m[0] is scale times cos and m[3] scale times sin, so atan2 gives the turn; with y
        // pointing down, a positive angle is clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(m[3], m[0]));
    }

    Bitmap shown(View image) {
        return ((BitmapDrawable) ((android.widget.ImageView) image).getDrawable()).getBitmap();
    }

    @Test
    public void oneFingerDragsTheOverlay() {
        float[] before = overlayMatrix();
        Photos.touch(screen.erase_image, MotionEvent.ACTION_DOWN, 50, 50);
        Photos.touch(screen.erase_image, MotionEvent.ACTION_MOVE, 80, 90);
        Photos.touch(screen.erase_image, MotionEvent.ACTION_UP, 80, 90);
        float[] after = overlayMatrix();
        // Index 2 and index 5 are the x and y translation; they follow the finger's (30, 40) move
        // exactly.
        assertEquals(30, after[2] - before[2], 0.01);
        assertEquals(40, after[5] - before[5], 0.01);
    }

    @Test
    public void twoFingersTurnTheOverlay() {
        Photos.touch(screen.erase_image, MotionEvent.ACTION_DOWN, 100, 100);
        Photos.touch(screen.erase_image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100);
        // The line between the fingers turns 30 degrees clockwise about its middle.
        Photos.touch(screen.erase_image, MotionEvent.ACTION_MOVE, 106.70f, 75, 193.30f, 125);
        // The finger gap goes from (100, 0) to (86.6, 50): its length stays 100, its angle is
        // atan(50 / 86.6) = 30 degrees, and its middle stays at (150, 100).
        assertEquals(30, overlayDegrees(), 0.1);
        // With the gap unchanged there is no zoom; dividing m[0] by cos 30 removes the turn and
        // leaves the scale, expected 0.4.
        assertEquals(0.4f, overlayMatrix()[0] / (float) Math.cos(Math.toRadians(30)), 0.01);

        // Lifting one finger does not make the overlay jump; the other one drags it on.
        float[] before = overlayMatrix();
        Photos.touch(screen.erase_image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 106.70f, 75, 193.30f, 125);
        // Finger 0, still down at (106.70, 75), moves 10 px right, and the translation follows by
        // 10 in x and 0 in y.
        Photos.touch(screen.erase_image, MotionEvent.ACTION_MOVE, 116.70f, 75);
        assertEquals(10, overlayMatrix()[2] - before[2], 0.01);
        assertEquals(0, overlayMatrix()[5] - before[5], 0.01);
    }

    @Test
    public void aBackgroundChosenInTheGridIsShown() {
        screen.gridview.performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Potraint_activity.IMAGE_PICKER, request.requestCode);
        // The request intent is replayed to start the picker grid, which must offer three items.
        ImagePicGrid grid = AppFlowTest.start(ImagePicGrid.class, request.intent);
        GridView view = (GridView) grid.findViewById(R.id.grid);
        assertEquals(3, view.getAdapter().getCount());
        // Tapping the item at position 1 closes the grid.
        view.performItemClick(null, 1, 1);
        assertTrue(grid.isFinishing());

        // The result comes back under the request's code with no data intent; the screen then
        // shows 0xFF2196F3 at (10, 10).
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(0xFF2196F3, shown(screen.background_image).getPixel(10, 10));
    }

    @Test
    public void saveWritesThePictureAndShareSendsIt() {
        // External storage stays where it was when the app's classes loaded, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(MainActivity.storage_folder.getParentFile().toPath());
        screen.save.performClick();
        // Save starts an activity whose intent names the written file under imageToShare_uri.
        Intent toShare = shadowOf(screen).getNextStartedActivity();
        File saved = new File(toShare.getStringExtra("imageToShare_uri"));
        assertTrue(saved.exists() && saved.getParentFile().equals(MainActivity.storage_folder));
        // The folder must hold a file named image, then digits, then .png.
        assertTrue(java.util.Arrays.asList(MainActivity.storage_folder.list()).toString().matches(".*image\\d+\\.png.*"));

        ShareImage share = AppFlowTest.start(ShareImage.class, toShare);
        // The shared picture is as wide as the rootRelative layout.
        assertEquals(screen.rootRelative.getWidth(), shown(share.findViewById(R.id.share_image)).getWidth());
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The chooser wraps the send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theColourPanelGivesTransparentPortraitOrSquareBackgroundsWithAColourBehind() {
        screen.colour.performClick();
        assertEquals(View.VISIBLE, screen.Photo_Size_ColorPic.getVisibility());
        // The transparent bitmap_trans is shown with the colour 0xFFEEEEEE behind it.
        assertEquals(0xFFEEEEEE, ((ColorDrawable) screen.background_image.getBackground()).getColor());
        assertSame(screen.bitmap_trans, shown(screen.background_image));

        screen.landscape_photo.performClick();
        // The square choice gives a 318 x 318 bitmap and narrows rootRelative to match; portrait
        // brings back bitmap_trans at width 320.
        assertEquals(318, shown(screen.background_image).getWidth());
        assertEquals(318, shown(screen.background_image).getHeight());
        assertEquals(318, screen.rootRelative.getLayoutParams().width);
        screen.portrait.performClick();
        assertSame(screen.bitmap_trans, shown(screen.background_image));
        assertEquals(320, screen.rootRelative.getLayoutParams().width);

        screen.colour_pic.performClick();
        // Running the main looper's queued tasks commits the dialog fragment, so the lookup by tag
        // finds it.
        Photos.idle(0);
        DialogFragment picker = (DialogFragment) screen.getFragmentManager().findFragmentByTag("color-picker-dialog");
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Photos.idle(0);
        // Confirming without choosing leaves black behind the picture once the looper has run
        // again.
        assertEquals(Color.BLACK, ((ColorDrawable) screen.background_image.getBackground()).getColor());

        screen.colour.performClick();
        assertEquals(View.INVISIBLE, screen.Photo_Size_ColorPic.getVisibility());
    }

    @Test
    public void flipMirrorsTheOverlayAndASecondTapRestoresIt() {
        screen.flip.performClick();
        // After a flip the transparent half is on the left and the red half on the right.
        assertEquals(0, shown(screen.erase_image).getPixel(0, 0));
        assertEquals(Color.RED, shown(screen.erase_image).getPixel(99, 0));
        // The flip button's icon turns 0xFFFFC107 while flipped and white again after the second
        // tap.
        assertEquals(0xFFFFC107, shown(screen.flip).getPixel(16, 16));
        screen.flip.performClick();
        // The second tap shows the same bitmap object as before, not a second mirrored copy.
        assertSame(head, shown(screen.erase_image));
        assertEquals(Color.WHITE, shown(screen.flip).getPixel(16, 16));
    }

    @Test
    public void theAdjustButtonShowsFadeAndRotationWhichChangeTheOverlay() {
        screen.eraser.performClick();
        assertEquals(View.VISIBLE, screen.Fade_Layout.getVisibility());
        assertEquals(View.VISIBLE, screen.Rotation_Layout.getVisibility());
        screen.fade_seek.setProgress(100);
        // Fade progress 100 sets the overlay alpha to 175.
        assertEquals(175, screen.erase_image.getImageAlpha());
        screen.seek_rotation.setProgress(180);
        // Rotation progress 180 turns the overlay 90 degrees.
        assertEquals(90, overlayDegrees(), 0.1);
        screen.eraser.performClick();
        assertEquals(View.INVISIBLE, screen.Fade_Layout.getVisibility());
    }

    @Test
    public void aGalleryPictureBecomesTheBackground() throws Exception {
        screen.gallery.performClick();
        // The gallery request goes out with request code 20.
        assertEquals(20, shadowOf(screen).peekNextStartedActivityForResult().requestCode);
        AppFlowTest.pick(screen, Uri.fromFile(new File(Photos.write(123, 77))));
        // The background keeps the picked picture's width of 123, so it is shown unscaled.
        assertEquals(123, shown(screen.background_image).getWidth());
    }
}
