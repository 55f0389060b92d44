/*
 * Runs the screens end to end under Robolectric, building each next activity by hand from the
 * Intent the previous one started: the gallery flow from MainActivity to Potraint_activity, the
 * season flow that returns through CropView and Eraser, and a content Uri with no file behind it.
 * Results are passed back with receiveResult, as the system does when an activity finishes with
 * one.
 */
package com.melrabex.backgroundremoverpro.bgeraser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Asserts the Intent names the class about to be built, so each step checks that the
        // previous screen started the right one.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Picks the photo at path in answer to the screen's ACTION_PICK.
     */
    static void pick(Activity screen, Uri photo) {
        ShadowActivity shadow = shadowOf(screen);
        // Takes the pick request off the screen's started queue, so the next
        // getNextStartedActivity sees what the screen starts in answer.
        Intent request = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        // Returning the Uri as the request's result runs the screen's onActivityResult.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /**
     * Done with no trace, then Yes: the whole photo goes on.
     */
    static void cropWhole(CropView crop) {
        crop.done.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Photos.idle(600);
    }

    @Test
    public void galleryFlowRunsFromThePickedPhotoToTheBackgroundScreen() throws Exception {
        String photo = Photos.write(200, 240);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.pick_photo).performClick();
        pick(main, Uri.fromFile(new File(photo)));
        Intent toCrop = shadowOf(main).getNextStartedActivity();
        // A file Uri's path passes through getPath unchanged.
        assertEquals(photo, toCrop.getStringExtra("image_Uri"));

        CropView crop = start(CropView.class, toCrop);
        cropWhole(crop);
        Eraser eraser = start(Eraser.class, shadowOf(crop).getNextStartedActivity());
        eraser.done_eraser.performClick();
        PositionActivity position = start(PositionActivity.class, shadowOf(eraser).getNextStartedActivity());
        // The same object, not a copy, goes from Eraser to PositionActivity.
        assertSame(Eraser.erasedBitamp, PositionActivity.headBitmap);

        Potraint_activity potraint = start(Potraint_activity.class, shadowOf(position).getNextStartedActivity());
        assertSame(Eraser.erasedBitamp, ((BitmapDrawable) potraint.erase_image.getDrawable()).getBitmap());
        // With the whole photo kept and no stroke made, the centre still holds the subject colour.
        assertEquals(Photos.SUBJECT, Eraser.erasedBitamp.getPixel(Eraser.erasedBitamp.getWidth() / 2,
                Eraser.erasedBitamp.getHeight() / 2));
    }

    @Test
    public void seasonFlowReturnsThroughCropViewAndEraserToShowTheErasedPicture() throws Exception {
        SeasonActivity season = Robolectric.setupActivity(SeasonActivity.class);
        season.findViewById(R.id.season_pick).performClick();
        pick(season, Uri.fromFile(new File(Photos.write(200, 240))));
        // The flag is already 2 after the pick, before CropView is built.
        assertEquals(2, MainActivity.from_season_or_gallery);

        Intent toCrop = shadowOf(season).getNextStartedActivity();
        CropView crop = start(CropView.class, toCrop);
        cropWhole(crop);
        // In this flow CropView finishes with a result rather than starting Eraser; its code and
        // Intent are handed to the season screen by hand.
        assertTrue(crop.isFinishing());
        shadowOf(season).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Intent toEraser = shadowOf(season).getNextStartedActivity();
        Eraser eraser = start(Eraser.class, toEraser);
        eraser.done_eraser.performClick();
        assertTrue(eraser.isFinishing());
        shadowOf(season).receiveResult(toEraser, shadowOf(eraser).getResultCode(), shadowOf(eraser).getResultIntent());

        ImageView shown = (ImageView) season.findViewById(R.id.season_image);
        assertNotNull(SeasonActivity.erasedBitmapSeason);
        // Identity check: the ImageView shows the very bitmap held in the static field.
        assertSame(SeasonActivity.erasedBitmapSeason, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void aPickedContentUriWithNoFileBehindItIsCopiedForCropView() throws Exception {
        // No file path is found for this Uri, so getPath falls back to copying its stream into the
        // cache.
        Uri content = Uri.parse("content://media/external/images/media/7");
        byte[] png = Files.readAllBytes(new File(Photos.write(120, 120)).toPath());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Registering the PNG bytes is what lets openInputStream read this Uri.
        shadowOf(main.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(png));
        main.findViewById(R.id.pick_photo).performClick();
        pick(main, content);

        String path = shadowOf(main).getNextStartedActivity().getStringExtra("image_Uri");
        // The copy is in the cache dir and decodes back to the 120 px width.
        assertTrue(path.startsWith(main.getCacheDir().getPath()));
        assertEquals(120, BitmapFactory.decodeFile(path).getWidth());
    }
}
