package com.melrabex.backgroundremoverpro.bgeraser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import java.io.File;

/**
 * The start screen. It picks a photo for the gallery flow (CropView, Eraser, PositionActivity,
 * Potraint_activity) or opens SeasonActivity, and holds what those screens read.
 */
public class MainActivity extends Activity {

    static final int PICK_IMAGE = 1;

    /**
     * 1 is the gallery flow, 2 the season flow, in which CropView and Eraser return their results
     * to SeasonActivity.
     */
    public static int from_season_or_gallery = 1;

    /**
     * Set when this class loads, since Potraint_activity copies storage_folder when it loads.
     * CropView saves its cut-outs under storage_folder_temp, Potraint_activity its JPEGs under
     * storage_folder.
     */
    public static File storage_folder = new File(Environment.getExternalStorageDirectory(), "Background Photo Remover");
    public static File storage_folder_temp = new File(storage_folder, "temp");

    static {
        storage_folder_temp.mkdirs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
            }
        });
        findViewById(R.id.season).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SeasonActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            from_season_or_gallery = 1;
            Intent intent = new Intent(this, CropView.class);
            intent.putExtra("image_Uri", FileUtils.getPath(this, data.getData()));
            startActivity(intent);
        }
    }
}
