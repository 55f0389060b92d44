/*
 * Chains three activity results: a gallery pick starts CropView, CropView's result starts Eraser,
 * and Eraser's result puts the erased picture on screen. Only the image path travels by Intent;
 * the final bitmap comes through the static erasedBitmapSeason.
 */
package com.melrabex.backgroundremoverpro.bgeraser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * The season flow: a picked photo goes through CropView and Eraser, which return their results
 * here, and the erased picture is shown.
 */
public class SeasonActivity extends Activity {

    static final int PICK_IMAGE = 1, CROP_IMAGE = 2, ERASE_IMAGE = 3;

    /**
     * Set by Eraser's done in this flow.
     */
    public static Bitmap erasedBitmapSeason;

    ImageView season_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season);
        season_image = (ImageView) findViewById(R.id.season_image);
        findViewById(R.id.season_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled step ends the chain here and leaves the shown picture as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE && data != null) {
            // Set before CropView starts, so CropView and Eraser return their results here instead
            // of going on through the gallery flow.
            MainActivity.from_season_or_gallery = 2;
            Intent intent = new Intent(this, CropView.class);
            intent.putExtra("image_Uri", FileUtils.getPath(this, data.getData()));
            startActivityForResult(intent, CROP_IMAGE);
        } else if (requestCode == CROP_IMAGE && data != null) {
            Intent intent = new Intent(this, Eraser.class);
            // CropView returns the cut-out's path as erase_image; Eraser reads it as image_Uri.
            intent.putExtra("image_Uri", data.getStringExtra("erase_image"));
            startActivityForResult(intent, ERASE_IMAGE);
        } else if (requestCode == ERASE_IMAGE) {
            // This result's Intent is not read; the bitmap comes from the static field.
            season_image.setImageBitmap(erasedBitmapSeason);
        }
    }
}
