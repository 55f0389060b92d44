/*
 * Loads an image from a file path passed in the launching intent, places it in a FreeCropView the
 * user traces an outline on, and turns that outline into a cut-out. Pressing Done sends the traced
 * point count from the static FreeCropView.points list through CropAction. No points offers to
 * save the whole image, ten or fewer resets the view, and more builds a blurred mask, composites,
 * trims and captures the preview. Either way the saved file goes to Eraser or back to the caller,
 * as MainActivity.from_season_or_gallery decides. Each heavy step is posted to the main-thread
 * handler with a 500 ms delay after a progress dialog appears.
 */
package com.melrabex.backgroundremoverpro.bgeraser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropView extends Activity {

    /**
     * bitmap is the decoded source. bitmap2 is the full-screen composite built in FinalImage, and
     * trimBitamp is its trimmed copy shown in our_image. All three are recycled in onDestroy.
     */
    Bitmap bitmap, bitmap2, trimBitamp;
    int SelectedCat;
    RelativeLayout crop_it;
    ImageButton reset, done, CloseView, draw_on_image;
    RelativeLayout closeView;
    RelativeLayout exit_layout;
    Button yes, no;
    ImageView show, our_image;
    TextView reset_text, done_text;
    RelativeLayout rootRelative;
    ImageView imageview_magnifire;
    RelativeLayout magnifire_layout;
    String image_Uri;
    ProgressDialog progressDialog;
    FreeCropView freeCropView;
    /**
     * Screen size in pixels, not image size; FinalImage uses it as the size of the composite
     * canvas.
     */
    int height, width;
    Uri cropUri;
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted to it
     * runs on the UI thread.
     */
    Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it reveals the confirmation layout, whose Yes
        // button calls finish.
        exit_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        no = (Button) findViewById(R.id.no);
        yes = (Button) findViewById(R.id.yes);
        exit_layout = (RelativeLayout) findViewById(R.id.exit_layout);
        exit_layout.setVisibility(View.INVISIBLE);
        yes.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        no.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                exit_layout.setVisibility(View.INVISIBLE);

            }
        });

        crop_it = (RelativeLayout) findViewById(R.id.crop_it);
        reset = (ImageButton) findViewById(R.id.reset);
        done = (ImageButton) findViewById(R.id.done);
        closeView = (RelativeLayout) findViewById(R.id.closeView);
        CloseView = (ImageButton) findViewById(R.id.CloseView);
        show = (ImageView) findViewById(R.id.show);

        our_image = (ImageView) findViewById(R.id.our_image);
        reset_text = (TextView) findViewById(R.id.reset_text);
        done_text = (TextView) findViewById(R.id.done_text);

        rootRelative = (RelativeLayout) findViewById(R.id.rootRelative);
        // Kept hidden until CropAction runs; this container is what getScreenShot captures.
        rootRelative.setVisibility(View.INVISIBLE);

        imageview_magnifire = (ImageView) findViewById(R.id.imageview_magnifire);
        magnifire_layout = (RelativeLayout) findViewById(R.id.magnifire_layout);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        float density = getResources().getDisplayMetrics().density;
        System.out.println("************" + density);
        // Defaults to 0 when absent. Value 2 blocks continuing without a traced outline in
        // CropAction, and the value is passed on to Eraser unchanged.
        SelectedCat = getIntent().getIntExtra("SelectedCategory", 0);
        image_Uri = getIntent().getStringExtra("image_Uri");

        Log.e("selectedpathuri", " " + image_Uri);
        // The extra is decoded as a plain file path at full resolution; the crop area and every
        // later step work in this bitmap's pixel size.
        bitmap = BitmapFactory.decodeFile(image_Uri);

        // An undecodable path ends the activity here, before any listener or view depends on
        // bitmap.
        if (bitmap == null) {
            super.finish();
            return;
        }

        // The crop area takes the bitmap's exact pixel dimensions. FinalImage draws the traced
        // points and the bitmap at the origin of one canvas, so both must share this coordinate
        // space.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) crop_it.getLayoutParams();
        params.height = bitmap.getHeight();
        params.width = bitmap.getWidth();
        crop_it.setLayoutParams(params);
        freeCropView = new FreeCropView(this, bitmap, imageview_magnifire, magnifire_layout);
        crop_it.addView(freeCropView);

        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetView();
            }
        });

        CloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView.setVisibility(RelativeLayout.INVISIBLE);
            }
        });

        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done is tinted active at once; the branches in CropAction, the dialogs and
                // saveImage set it back to unselected when they stop or finish.
                done.setColorFilter(getResources().getColor(R.color.colourBackground));
                done_text.setTextColor(getResources().getColor(R.color.colourBackground));

                CropAction();

            }
        });


        draw_on_image = (ImageButton) findViewById(R.id.draw_on_image);
        draw_on_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CropView.this, "Draw on Image ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Chooses a path from the size of the shared FreeCropView.points list. For example, 0 points
     * with category 2 shows a toast; 0 points otherwise opens the confirm dialog; 8 points rejects
     * the trace and rebuilds the view; 11 or more starts processing.
     */
    public void CropAction() {
        // Made visible before any branch so that the later capture of this container draws real
        // content.
        rootRelative.setVisibility(View.VISIBLE);
        if (FreeCropView.points.size() == 0) {
            if (SelectedCat == 2) {
                Toast.makeText(CropView.this, "Please crop it", Toast.LENGTH_SHORT).show();
                done.setColorFilter(getResources().getColor(R.color.unselected));
                done_text.setTextColor(getResources().getColor(R.color.unselected));

            } else {
                SendImageWithoutCrop();
                done.setColorFilter(getResources().getColor(R.color.colourBackground));
                done_text.setTextColor(getResources().getColor(R.color.colourBackground));

            }
        } else if (FreeCropView.points.size() <= 10) {
            Toast.makeText(CropView.this, "Please crop it properly", Toast.LENGTH_SHORT).show();
            ResetView();
            done.setColorFilter(getResources().getColor(R.color.unselected));
            done_text.setTextColor(getResources().getColor(R.color.unselected));

        } else {

            // The 500 ms delay lets the progress dialog show before the bitmap work blocks the UI
            // thread.
            progressDialog = ProgressDialog.show(CropView.this, "Please Wait",
                    "Image is processing");
            handler.postDelayed(new ImageProcess(), 500);
        }

    }

    /**
     * Runs on the main thread: builds the composite in FinalImage, then saveImage schedules the
     * capture and write after a further delay.
     */
    class ImageProcess implements Runnable {
        @Override
        public void run() {

            // save the cut out image from the crope view
            boolean boolean_value = freeCropView.GetValue();
            System.out.println("boolean_value" + boolean_value);
            // The flag from FreeCropView only selects the blend mode used in FinalImage.
            if (boolean_value) {
                FinalImage(true);
            } else {
                FinalImage(false);

            }

            saveImage();
        }

    }

    /**
     * Fills the traced path with a paint blurred at radius 25, which gives soft edges, then draws
     * the source bitmap over it. SRC_IN keeps source pixels only where the mask is, so the inside
     * of the outline survives; SRC_OUT keeps only the area outside. Because the canvas is screen
     * sized, any part of the source beyond the screen is lost.
     */
    public void FinalImage(boolean boolean_value) {
        System.out.println("ImageCrop=-=-=-=-=-");
        bitmap2 = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvasImageCrop = new Canvas(bitmap2);
        final Paint paintImageCrop = new Paint();
        paintImageCrop.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.NORMAL));
        paintImageCrop.setAntiAlias(true);

        Path path = new Path();
        // Reading index 0 needs a non-empty list; CropAction only reaches here with more than ten
        // points.
        path.moveTo(FreeCropView.points.get(0).x, FreeCropView.points.get(0).y);
        for (int i = 0; i < FreeCropView.points.size(); i++) {
            path.lineTo(FreeCropView.points.get(i).x, FreeCropView.points.get(i).y);

        }
        System.out.println("points" + FreeCropView.points.size());

        // The default fill style closes the path implicitly. The transfer mode is set after this
        // draw, so it affects only the bitmap draw below.
        canvasImageCrop.drawPath(path, paintImageCrop);
        if (boolean_value) {
            paintImageCrop.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paintImageCrop.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvasImageCrop.drawBitmap(bitmap, 0, 0, paintImageCrop);

        // Cuts away the transparent margin left around the mask before the result is shown in the
        // preview.
        trimBitamp = TrimBitmap(bitmap2);
        our_image.setImageBitmap(trimBitamp);

    }

    /**
     * Schedules the capture 500 ms later on a new Handler bound to the calling thread, which is
     * the UI thread here, giving the preview a chance to draw the new bitmap first.
     */
    public void saveImage() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // The saved image is a capture of the whole rootRelative container, not
                        // trimBitamp itself, so it has the container's size and includes whatever
                        // else that container draws.
                        Bitmap bitmap1 = getScreenShot();
                        Uri first_saveImage = saveBitmap(bitmap1);


                        // Value 1 opens Eraser and keeps this screen on the back stack. Value 2
                        // returns the saved path to the caller and closes. Only these two values
                        // are handled. A failed write stays on this screen.
                        if (first_saveImage == null) {
                            Toast.makeText(CropView.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        } else if (MainActivity.from_season_or_gallery == 1) {


                            Intent intent = new Intent(CropView.this, Eraser.class);
                            intent.putExtra("image_Uri", first_saveImage.toString());
                            intent.putExtra("SelectedCategory", SelectedCat);
                            startActivity(intent);

                            done.setColorFilter(getResources().getColor(R.color.unselected));
                            done_text.setTextColor(getResources().getColor(R.color.unselected));

                            // Clears the preview so the previous cut-out is not shown if the user
                            // comes back from Eraser.
                            our_image.setImageBitmap(null);

                            progressDialog.dismiss();
                        } else if (MainActivity.from_season_or_gallery == 2) {


                            Intent intent = new Intent();
                            intent.putExtra("erase_image", first_saveImage.toString());
                            setResult(Activity.RESULT_OK, intent);
                            progressDialog.dismiss();
                            finish();
                        }

                    }

                }, 500);

    }

    /**
     * Scans inward from each edge for the first pixel that is not fully transparent. This gives
     * the bounding box of the visible content. For content spanning columns 10..59, smallX is 10,
     * largeX is 59, and the width passed on is 50.
     */
    public Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        // These zeros remain when no pixel is found. A fully transparent input therefore trims to
        // a 1x1 bitmap at the top-left corner, since width is 0 - 0 + 1.
        int smallX = 0;
        int largeX = 0;
        int smallY = 0;
        int largeY = 0;

        // For getting Smalled X coordinate of cropped bitmap.
        boolean mapChanged = false;
        // Once a non-transparent pixel is found, the next outer pass breaks, so each scan stops at
        // the first edge column or row.
        for (int x = 0; x < imgWidth; x++) {
            if (mapChanged == false) {
                for (int y = 0; y < imgHeight; y++) {
                    // Color.TRANSPARENT is 0, so any non-zero ARGB value counts as content. With
                    // getPixel called per pixel, a mostly empty bitmap can be scanned up to four
                    // times.
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        smallX = x;
                        mapChanged = true;
                        break;
                    }
                }
            } else
                break;
        }

        // For getting Largest X coordinate of cropped bitmap.
        mapChanged = false;
        for (int x = imgWidth - 1; x >= 0; x--) {
            if (mapChanged == false) {
                for (int y = 0; y < imgHeight; y++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        largeX = x;
                        mapChanged = true;
                        break;
                    }
                }
            } else
                break;
        }

        // For getting Smalled Y coordinate of cropped bitmap.
        mapChanged = false;
        for (int y = 0; y < imgHeight; y++) {
            if (mapChanged == false) {
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        smallY = y;
                        mapChanged = true;
                        break;
                    }
                }
            } else
                break;
        }

        // For getting Largest Y coordinate of cropped bitmap.
        mapChanged = false;
        for (int y = imgHeight - 1; y >= 0; y--) {
            if (mapChanged == false) {
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        largeY = y;
                        mapChanged = true;
                        break;
                    }
                }
            } else
                break;
        }
        // The width and height count the found edges themselves.
        Bitmap bmpnew = Bitmap.createBitmap(bmp, smallX, smallY, largeX
                - smallX + 1, largeY - smallY + 1);

        return bmpnew;
    }

    /**
     * The drawing cache copy is used only for its width and height; the returned image comes from
     * drawing the view again into a fresh ARGB_8888 bitmap.
     */
    public Bitmap getScreenShot() {
        View view = CropView.this.findViewById(R.id.rootRelative);
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap3 = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        Bitmap finalbitmap = Bitmap.createBitmap(bitmap3.getWidth(), bitmap3.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(finalbitmap));

        return finalbitmap;

    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside: Yes goes to DialogPositive, No
     * goes to DialogNegative.
     */
    public void SendImageWithoutCrop() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Alert");
        dialogBuilder
                .setMessage("Do you want to continue without cutting image ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogPositive())
                .setNegativeButton("No", new DialogNegative());

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Saves the untouched source bitmap without masking, trimming or capture, then branches on
     * MainActivity.from_season_or_gallery just as saveImage does. In the Eraser branch this screen
     * stays on the back stack and the dialog is cancelled.
     */
    class DialogPositive implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, int which) {
            progressDialog = ProgressDialog.show(CropView.this, "Please Wait",
                    "Image is processing");
            handler.postDelayed(new Runnable() {
                public void run() {
                    Uri first_saveImage = saveBitmap(bitmap);

                    if (first_saveImage == null) {
                        Toast.makeText(CropView.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    } else if (MainActivity.from_season_or_gallery == 1) {

                        Intent intent = new Intent(CropView.this, Eraser.class);
                        intent.putExtra("image_Uri", first_saveImage.toString());
                        intent.putExtra("SelectedCategory", SelectedCat);
                        startActivity(intent);

                        done.setColorFilter(getResources().getColor(R.color.unselected));
                        done_text.setTextColor(getResources().getColor(R.color.unselected));

                        progressDialog.dismiss();
                        dialog.cancel();
                    } else if (MainActivity.from_season_or_gallery == 2) {

                        Intent intent = new Intent();
                        intent.putExtra("erase_image", first_saveImage.toString());
                        setResult(Activity.RESULT_OK, intent);
                        progressDialog.dismiss();
                        finish();
                    }
                }
            }, 500);
        }
    }
    /**
     * The file name comes from the current time in milliseconds under
     * MainActivity.storage_folder_temp. The returned Uri is parsed from that path alone. It is
     * returned even when bitmap is null, and null is returned when writing throws.
     */
    public Uri saveBitmap(Bitmap bitmap)
    {
        String fileNam = MainActivity.storage_folder_temp.toString()
                + "/" + System.currentTimeMillis() + ".jpg";
        FileOutputStream stream = null;
        try {
            if (bitmap != null) {
                try {
                    stream = new FileOutputStream(fileNam);
                    // The data is PNG even though the name ends in .jpg; PNG is lossless, so the
                    // quality value 100 has no effect on it.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uri.parse of a bare path yields a Uri whose toString() is the same path text, and that
        // text is what both receivers are given.
        return Uri.parse(fileNam);
    }

    class DialogNegative implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Declining leaves the traced state as it is and only restores the unselected Done
            // tint.
            dialog.cancel();
            done.setColorFilter(getResources().getColor(R.color.unselected));
            done_text.setTextColor(getResources().getColor(R.color.unselected));
        }
    }

    /**
     * Swaps in a fresh FreeCropView sized to the source bitmap and clears the preview; this method
     * does not touch FreeCropView.points itself.
     */
    public void ResetView() {

        crop_it.removeAllViews();
        our_image.setImageBitmap(null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) crop_it.getLayoutParams();
        params.height = bitmap.getHeight();
        params.width = bitmap.getWidth();
        crop_it.setLayoutParams(params);
        freeCropView = new FreeCropView(this, bitmap, imageview_magnifire, magnifire_layout);
        crop_it.addView(freeCropView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks matter because onCreate can finish early with bitmap null, leaving
        // bitmap2 and trimBitamp never created.
        if (bitmap != null) {

            bitmap.recycle();
            bitmap = null;
        }
        if (bitmap2 != null) {
            bitmap2.recycle();
            bitmap2 = null;
        }
        if (trimBitamp != null) {
            trimBitamp.recycle();
            trimBitamp = null;
        }

        // The layout was set before any early return in onCreate, so this lookup runs on every
        // path that reaches onDestroy.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_crop_view);
        layout.removeAllViews();

        // Both calls only request finalization and collection from the runtime; neither forces the
        // recycled memory to be freed right away.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }
}
