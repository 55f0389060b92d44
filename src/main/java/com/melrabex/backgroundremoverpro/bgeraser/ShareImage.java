/*
 * Decodes the file at the path it is given into a preview and, on Share, wraps that same path in a
 * content Uri from the app's FileProvider so another app can read it.
 */
package com.melrabex.backgroundremoverpro.bgeraser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture that Potraint_activity saved (extra imageToShare_uri, a file path) and shares
 * it through a chooser.
 */
public class ShareImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        final String path = getIntent().getStringExtra("imageToShare_uri");
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority has to match a FileProvider declared for this package, here the
                // package name plus .fileprovider.
                Uri uri = FileProvider.getUriForFile(ShareImage.this,
                        getPackageName() + ".fileprovider", new File(path));
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this grant the chosen app cannot open the content Uri.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Share image"));
            }
        });
    }
}
