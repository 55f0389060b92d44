package com.melrabex.backgroundremoverpro.bgeraser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Hands Eraser's result on to Potraint_activity, which reads headBitmap as the cut-out to place.
 */
public class PositionActivity extends Activity {

    public static Bitmap headBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headBitmap = Eraser.erasedBitamp;
        startActivity(new Intent(this, Potraint_activity.class));
        finish();
    }
}
