/*
 * Composes a cut-out foreground bitmap taken from PositionActivity.headBitmap over a replaceable
 * background. The user can move, pinch-scale and rotate the foreground, fade it, mirror it, and
 * pick a background from a grid screen, the gallery, a transparent portrait or square canvas, or a
 * colour. Placement lives in shared fields: mFocusX/mFocusY, mScaleFactor, mRotationDegrees and
 * mAlpha. The gesture listeners and the rotation slider change these fields, and mMatrix is then
 * rebuilt from them in a fixed order: scale, rotate about the scaled centre, translate. Saving
 * draws rootRelative to image files and opens ShareImage with the JPEG path.
 */
package com.melrabex.backgroundremoverpro.bgeraser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class Potraint_activity extends Activity implements View.OnTouchListener,ColorPickerDialogListener {

    final Context activityContext = this;

    /**
     * Read once when the class is initialised, so a later change to MainActivity.storage_folder
     * does not move where saveBitmap writes.
     */
    private static final String FOLDER_NAME = MainActivity.storage_folder.toString();

    /**
     * Current background bitmap. onCreate, SquarePhoto and the gallery result replace it, and
     * request code 1 redisplays whatever it holds when the result arrives.
     */
    public static Bitmap bgBitmap ;
    /**
     * Must match the case 1 label in onActivityResult, which handles the grid picker's result.
     */
    public static int IMAGE_PICKER =1;

    SeekBar seek_rotation;
    RelativeLayout layout_arrange ;
    Button landscape_photo;
    RelativeLayout  rootRelative , Photo_Size_ColorPic ,Fade_Layout ,Rotation_Layout ,Crop_Activity ;
    SeekBar fade_seek ;
    ImageView background_image , erase_image ;

    /**
     * Unscaled transparent canvases: the portrait one goes straight to ResizeBitmap, and the
     * square one is first fitted to the screen width by SquarePhoto.
     */
    Bitmap bitmap_trans ;
    Bitmap bitmap_trans_square;

    /**
     * Original foreground. Flipping only displays mirrored copies of it, so this field always
     * keeps the unmirrored pixels.
     */
    Bitmap bitmap ;

    /**
     * Pixel size of the current background; ScreenOut uses it as the bounds for the focus point.
     */
    int bgWidth ,bgHeight;


    CropImageView cropImageView;

    ImageButton company_ad_icon,gridview , gallery , colour , flip , eraser , save;
    TextView company_ad_name , app_them, bg_text, gallery_text, colour_text, flip_text,  eraser_text  ,save_text;
    Button yesButton , noButton,portrait, colour_pic ;

    int offset=0;


    RelativeLayout exitLayout;

    int heightPixels;
    int widthPixels;

    ProgressDialog progressDialog;

    InterstitialAd mInterstitialAd;

    /**
     * Default colour, without the leading '#'. It is painted behind the background the first time
     * the colour panel opens.
     */
    String colourHex = "EEEEEE";

    Handler uiHandler = new Handler();


    float density ;


    /**
     * Keeps the default colour and portrait highlight from being reapplied each time the colour
     * panel reopens, which would wipe a colour picked later.
     */
    boolean colourApplied = false ;


    //Scale ,Rotate Initialisation

    private int mImageHeight;

    /**
     * Unscaled size used to find the centre of the scaled foreground in every matrix rebuild. It
     * is set from the foreground bitmap in RotatePanZoomHair, and later from the background or
     * screen size in ResizeBitmap.
     */
    private int mImageWidth;

    /**
     * Null until RotatePanZoomHair creates them; onTouch feeds every event to all four.
     */
    private MoveGestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;
    private ShoveGestureDetector mShoveDetector;

    /**
     * Applied with setAlpha on each matrix rebuild. The fade slider sets it to progress/2+125.
     */
    private int mAlpha = 255;
    /**
     * Point in erase_image where the centre of the scaled foreground is placed. Drags add to it,
     * and ScreenOut clamps it.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;

    private Handler mHandler = new Handler();
    private int mInterval = 2200;


    /**
     * Rebuilt from reset on touch, on slider rotation and in ResetImageView. Only
     * RotatePanZoomHair concatenates onto its existing contents.
     */
    private Matrix mMatrix = new Matrix();
    private float mRotationDegrees = 0.f;
    /**
     * 0.4 is the starting zoom. Pinch zoom is clamped to 0.1..10, and minScaleFactor is checked
     * only in RotatePanZoomHair.
     */
    private float mScaleFactor = 0.4f , minScaleFactor = 0.1f;
    private Animation mShakeAnimation;

    /**
     * Reads fade_seek itself rather than the progress argument. It updates mAlpha, so later matrix
     * rebuilds keep the fade, and also sets the image alpha directly so the change shows
     * immediately.
     */
    SeekBar.OnSeekBarChangeListener fadeSeekListener=new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress ,
                                      boolean fromUser) {
            // Integer division halves the progress before the offset, e.g. progress 101 gives
            // 50+125 = 175 and progress 0 gives 125.
            int val = (fade_seek.getProgress()/2)+125;
            mAlpha = val;
            // setImageAlpha exists only from API 16 (Jelly Bean), hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                erase_image.setImageAlpha(val);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * The foreground is read from PositionActivity.headBitmap, so that field must be set before
     * this activity starts. bitmap.getWidth is called on it below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_potraint_activity);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
         widthPixels = displayMetrics.widthPixels;
        heightPixels = displayMetrics.heightPixels;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Ads are initialised before Loadadds so that the first interstitial request can be made
        // here.
        MobileAds.initialize(this, getString(R.string.Admob_app_id));

        Loadadds();

        density = this.getResources().getDisplayMetrics().density;

        rootRelative = (RelativeLayout) findViewById(R.id.rootRelative) ;

        layout_arrange =(RelativeLayout)findViewById(R.id.layout_arrange);
        Fade_Layout =(RelativeLayout) findViewById(R.id.Fade_Layout);
        Photo_Size_ColorPic =(RelativeLayout) findViewById(R.id.Photo_Size_ColorPic);

        // Option panels start hidden; the colour and eraser buttons toggle them.
        Photo_Size_ColorPic.setVisibility(View.INVISIBLE);
        Fade_Layout.setVisibility(View.INVISIBLE);

        background_image = (ImageView) findViewById(R.id.background_image);
        erase_image = (ImageView) findViewById(R.id.erase_image);
        fade_seek = (SeekBar) findViewById(R.id.fade_seek);
        portrait = (Button) findViewById(R.id.portrait);
        landscape_photo = (Button) findViewById(R.id.landscape_photo);
        colour_pic= (Button) findViewById(R.id.colour_pic);
        Crop_Activity =(RelativeLayout) findViewById(R.id.Crop_Activity);
        Crop_Activity.setVisibility(View.INVISIBLE);

        company_ad_icon = (ImageButton) findViewById(R.id.company_ad_icon);
        company_ad_name = (TextView) findViewById(R.id.company_ad_name);

        app_them = (TextView) findViewById(R.id.app_them);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/MAIAN.TTF");
        app_them.setTypeface(typeface);


        //main buttons
        gridview = (ImageButton) findViewById(R.id.gridview);
        gallery = (ImageButton) findViewById(R.id.gallery);
        colour = (ImageButton) findViewById(R.id.colour);
        flip = (ImageButton) findViewById(R.id.flip);
        eraser = (ImageButton) findViewById(R.id.eraser);
        save = (ImageButton) findViewById(R.id.save);

        //text
        bg_text = (TextView) findViewById(R.id.bg_text);
        gallery_text = (TextView) findViewById(R.id.gallery_text);
        colour_text = (TextView) findViewById(R.id.colour_text);
        flip_text = (TextView) findViewById(R.id.flip_text);
        eraser_text = (TextView) findViewById(R.id.eraser_text);
        save_text = (TextView) findViewById(R.id.save_text);

        seek_rotation = (SeekBar)findViewById(R.id.seek_rotation);

        Rotation_Layout =(RelativeLayout) findViewById(R.id.Rotation_Layout);
        Rotation_Layout.setVisibility(View.INVISIBLE);

        bitmap_trans = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
        bitmap_trans_square = BitmapFactory.decodeResource(getResources(), R.drawable.trans_square);




        // Plain reference handoff: flips and saves read this same object.
        bitmap = PositionActivity.headBitmap;

        erase_image.setImageBitmap(bitmap);


        // The initial ScreenOut bounds come from this bitmap's pixel size, not from the screen.
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nature0);

        // These layout-param edits are made in onCreate, so they are in place for the first layout
        // pass.
        layout_arrange.getLayoutParams().width = widthPixels;
        layout_arrange.getLayoutParams().height = heightPixels;


        bgWidth = bgBitmap.getWidth();
        bgHeight = bgBitmap.getHeight();

        System.out.println("image_width"+ bgWidth +"image_height"+bgHeight);

        rootRelative.getLayoutParams().width=widthPixels;
        rootRelative.getLayoutParams().height=heightPixels;

        background_image.getLayoutParams().width = widthPixels;
        background_image.getLayoutParams().height = heightPixels;

        background_image.setVisibility(View.VISIBLE);

        erase_image.getLayoutParams().width = widthPixels;
        erase_image.getLayoutParams().height = heightPixels;

        background_image.setImageBitmap(bgBitmap);
        erase_image.setImageBitmap(bitmap);

        // The focus starts at the centre of the foreground bitmap's own size, e.g. (500, 400) for
        // a 1000x800 cut-out, rather than at the screen centre.
        RotatePanZoomHair(bitmap.getWidth(),bitmap.getHeight());


        // Hides the other panels and opens the grid picker. Its result is handled by case 1 of
        // onActivityResult.
        gridview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setoriginalColour();
                Fade_Layout.setVisibility(View.INVISIBLE);

                Rotation_Layout.setVisibility(View.INVISIBLE);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 500);


                  Photo_Size_ColorPic.setVisibility(View.INVISIBLE);

                startActivityForResult(new Intent(Potraint_activity.this,ImagePicGrid.class), IMAGE_PICKER);

            }

        });

        flip.setOnClickListener(new FlipClickListener());

        colour.setOnClickListener(new ColourClickListener());

        eraser.setOnClickListener(new EraserClickListener());

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A save writes two files: captureImage stores a PNG of rootRelative, and
                // saveBitmap stores a JPEG under FOLDER_NAME. Only the JPEG path is passed on; it
                // is null if that write failed, and then the share screen is not opened.
                captureImage();

                // Renders rootRelative as it currently appears, so the JPEG contains the
                // background, the colour and the transformed foreground together.
                Bitmap bmp = getScreenShot();

                final  String str = saveBitmap(bmp);

                if (str == null) {
                    Toast.makeText(Potraint_activity.this, "Image could not be saved",
                            Toast.LENGTH_SHORT).show();
                } else if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed() ;
                            Intent in = new Intent(Potraint_activity.this, ShareImage.class);
                            in.putExtra("imageToShare_uri", str);
                            startActivity(in);
                        }
                    });
                }else
                {
                    Intent in = new Intent(Potraint_activity.this, ShareImage.class);
                    in.putExtra("imageToShare_uri", str);
                    startActivity(in);
                }
                // Replaces mInterstitialAd with a fresh instance and request after every save. The
                // listener set above stays on the old instance, which is the one being shown.
                Loadadds();
            }
        });

        // Until the slider first moves, the image alpha equals the raw progress and mAlpha stays
        // 255. The /2+125 mapping applies only after a change.
        int progress =  fade_seek.getProgress();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            erase_image.setImageAlpha(progress);
        }

        fade_seek.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        fade_seek.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        fade_seek.setOnSeekBarChangeListener(fadeSeekListener);
        fade_seek.setVisibility(View.VISIBLE);
        //Rotation Seek bar
        seek_rotation.setMax(360);
        seek_rotation.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seek_rotation.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seek_rotation.setProgress(90);
        seek_rotation.setOnSeekBarChangeListener(new RotationSeekListener());

        noButton = (Button) findViewById(R.id.no);

        yesButton = (Button) findViewById(R.id.yes);


        exitLayout = (RelativeLayout) findViewById(R.id.exit_layout);

        exitLayout.setVisibility(View.INVISIBLE);

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        Button rotatebutton =(Button) findViewById(R.id.rotate);
        Button done = (Button) findViewById(R.id.done);


    }

    /**
     * Sets the focus to the centre of width x height, attaches this activity as erase_image's
     * touch listener and applies the first transform. It then creates the four detectors, so it
     * must run before any touch reaches onTouch.
     */
    public void RotatePanZoomHair(int width,int height) {

        mFocusX = width / 2.0f;
        mFocusY = height / 2.0f;

        mImageHeight = height;
        mImageWidth = width;


        System.out.println("### mImageWidth"+mImageWidth+"mImageHeight"+mImageHeight);

        System.out.println("###  mFocusX : ++++ " + mFocusX + " mFocusY : ++++ " + mFocusY);

        final ImageView view = (ImageView) findViewById(R.id.erase_image);

        // Set the OnTouchListener
        view.setOnTouchListener(this);

        // Calculate the center of the image
        float px = mImageWidth * mScaleFactor;
        float py = mImageHeight * mScaleFactor;
        float focusX = (px / 2);
        float focusY = (py / 2);

        // Set Scale of the image
        mMatrix.postScale(mScaleFactor, mScaleFactor);

        // Check if the current Scale is too small
        if (mScaleFactor <= minScaleFactor) {
            mScaleFactor = 0.2f;
            mMatrix.postScale(mScaleFactor, mScaleFactor);
        }

        // Translate the image to a new position
        mMatrix.postTranslate(mFocusX - focusX, mFocusY - focusY);

        // Assign the matrix to the image view
        view.setImageMatrix(mMatrix);
        System.out.println("###  MFocus x:"+mFocusX+"MFocus y:"+mFocusY+"Nex x"+(mFocusX-focusX)+"New Y:"+(mFocusY-focusY));

        // Each listener holds this activity and writes straight into its placement fields.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(),new ScaleListener(this));
        mRotateDetector = new RotateGestureDetector(getApplicationContext(),new RotateListener(this));
        mMoveDetector = new MoveGestureDetector(getApplicationContext(),new MoveListener(this));
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(),new ShoveListener(this));
    }

    /**
     * Runs every detector first so their listeners can update focus, scale and rotation. It then
     * rebuilds the matrix from scratch using those values. Returning true consumes the gesture, so
     * the view keeps receiving the rest of it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {


        System.out.println("****"+view);

        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);

        ImageView view1 =(ImageView) view;
        System.out.println("################################");
        float px = mImageWidth*mScaleFactor;
        float py = mImageHeight*mScaleFactor;
        float focusX = (px/2);
        float focusY = (py/2);
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor,mScaleFactor);
        // Translate the object
        mMatrix.postRotate(mRotationDegrees, focusX, focusY);
        mMatrix.postTranslate(mFocusX-focusX,mFocusY-focusY);
        float x_position = (mFocusX-focusX);
        float y_position = (mFocusY-focusY);
        System.out.println("### x_position"+x_position+"y_position"+y_position);
        view1.setImageMatrix(mMatrix);
        view1.setAlpha(mAlpha);


        return true;
    }

    /**
     * Sets the view background, which is drawn beneath the bitmap and so shows through transparent
     * parts of the background image such as the trans canvases.
     */
    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {

        background_image.setBackgroundColor(color);
    }

    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Fits bm inside newWidth x newHeight while keeping its aspect ratio. A height/width ratio
     * below the target's means the image is wider, so it is fitted by width. For example, a
     * 1000x500 image (ratio 0.5) into 1080x1920 (about 1.78) becomes 1080x540. Filtering is off,
     * so scaling uses nearest-neighbour sampling.
     */
    private Bitmap resizeImageToNewSize(Bitmap bm, int newWidth, int newHeight) {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        double ratio_dev = (double) newHeight / (double) newWidth;
        double ratio_img = (double) bm.getHeight() / (double) bm.getWidth();

        Bitmap resizedBitmap=null;

        if (ratio_img < ratio_dev){
          resizedBitmap = Bitmap.createScaledBitmap(
                  bm,
                  newWidth,
                  (int) (newWidth * ((double)bm.getHeight() / bm.getWidth())),
                  false);
        }
        else{
            resizedBitmap = Bitmap.createScaledBitmap(
                    bm,
                    (int) (newHeight * ((double)bm.getWidth() / bm.getHeight())),
                    newHeight,
                    false);
        }

        return resizedBitmap;
    }


    /**
     * Highlights the portrait option and lays out the unscaled transparent canvas through
     * ResizeBitmap.
     */
    public void portraitPhoto(View view) {

        portrait.setTextColor(getResources().getColor(R.color.colourBackground));
        landscape_photo.setTextColor(getResources().getColor(R.color.unselected));

        ResizeBitmap(bitmap_trans);

    }

    public void SquarePhoto(View view) {

        landscape_photo.setTextColor(getResources().getColor(R.color.colourBackground));
        portrait.setTextColor(getResources().getColor(R.color.unselected));

          // The target is two pixels shorter than it is wide. On
          // a 1080-wide screen the target is 1080x1078, ratio_dev is about 0.998, so a 500x500
          // source is fitted by height to 1078x1078.
          bgBitmap = resizeImageToNewSize(bitmap_trans_square,widthPixels,widthPixels-2);

        ResizeBitmap(bgBitmap);

    }


    /**
     * Flashes the button's text colour for 300 ms, then shows a custom colour picker that has no
     * presets, an alpha slider, dialog id 0 and black as its start colour.
     */
    public void ColourPic(View view) {

        colour_pic.setTextColor(getResources().getColor(R.color.colourBackground));

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                colour_pic.setTextColor(getResources().getColor(R.color.unselected));

            }
        }, 300);

        ColorPickerDialog dialog = new ColorPickerDialog();
        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                .setAllowPresets(false)
                .setDialogId(0)
                .setColor(Color.BLACK)
                .setShowAlphaSlider(true).show(Potraint_activity.this);

        dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
            @Override
            public void onColorSelected(int dialogId, final int color) {

                background_image.setBackgroundColor(color);

            }

            @Override
            public void onDialogDismissed(int dialogId) {

            }
        });


    }

    public void setoriginalColour() {

    }

    /**
     * Resizes the stacked views and re-centres the focus to match the new background, then
     * redisplays both images. A bitmap at least as wide as it is tall sets the layout to its own
     * pixel size and resets the foreground to 0.4 scale, keeping the rotation. A taller one uses
     * the full screen and leaves mMatrix untouched until the next touch or slider change.
     */
    public void ResizeBitmap(Bitmap bitmap){

        bgWidth = bitmap.getWidth();
        bgHeight = bitmap.getHeight();

        System.out.println("################ image_width "+bgWidth+" image_height "+bgHeight);

        if (bgWidth >= bgHeight) {

            mImageHeight = bgHeight;
            mImageWidth = bgWidth;
            mFocusX = mImageWidth / 2.0f;
            mFocusY = mImageHeight / 2.0f;

            rootRelative.getLayoutParams().width=bgWidth;
            rootRelative.getLayoutParams().height=bgHeight;


            background_image.getLayoutParams().width = bgWidth;
            background_image.getLayoutParams().height = bgHeight;

            erase_image.getLayoutParams().width = bgWidth;
            erase_image.getLayoutParams().height = bgHeight;
            System.out.println("################ image_width > root "+rootRelative.getWidth()+" image_height "+rootRelative.getHeight());
            ResetImageView(erase_image,0.4f);


        }
        else {
            // Only bgWidth/bgHeight come from the bitmap in this branch. For a 500x900 bitmap on a
            // 1080x1920 screen, ScreenOut below clamps the focus (540, 960) to (500, 900).
            mImageHeight = heightPixels;
            mImageWidth = widthPixels;
            mFocusX = mImageWidth / 2.0f;
            mFocusY = mImageHeight / 2.0f;

            rootRelative.getLayoutParams().width=widthPixels;
            rootRelative.getLayoutParams().height=heightPixels;

            background_image.getLayoutParams().width = widthPixels;
            background_image.getLayoutParams().height = heightPixels;

            erase_image.getLayoutParams().width = widthPixels;
            erase_image.getLayoutParams().height = heightPixels;

            System.out.println("################ image_width < root "+rootRelative.getWidth()+" image_height "+rootRelative.getHeight());

        }


        background_image.setVisibility(View.VISIBLE);
        background_image.setImageBitmap(null);
        erase_image.setImageBitmap(null);
        background_image.setImageBitmap(bitmap);
        // this.bitmap is the foreground field; the parameter named bitmap shadows it. This shows
        // the original, unmirrored foreground.
        erase_image.setImageBitmap(this.bitmap);


        // Re-clamps the focus against the new bgWidth/bgHeight set at the top.
        ScreenOut();

    }

    /**
     * Sets an absolute angle that replaces any gesture rotation, then rebuilds the matrix in the
     * same order as onTouch. Progress 135 gives 45 degrees, and progress 0 gives -90.
     */
    class RotationSeekListener implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
            mRotationDegrees = progress-90;
            System.out.println("mRotationDegrees :--------"+mRotationDegrees);
            float px = mImageWidth*mScaleFactor;
            float py = mImageHeight*mScaleFactor;
            float focusX = (px/2);
            float focusY = (py/2);
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor,mScaleFactor);
            mMatrix.postRotate(mRotationDegrees, focusX, focusY);
            mMatrix.postTranslate(mFocusX-focusX,mFocusY-focusY);
            erase_image.setImageMatrix(mMatrix);
            erase_image.setAlpha(mAlpha);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * When this function is called, it scrapes an image and returns a bitmap
     * **/

    public Bitmap getScreenShot(){


        // GET YOUR ACTIVITY VIEW OBJECT
        View view = this.findViewById(R.id.rootRelative);
        view.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        // CREATE A NEW BITMAP
        Bitmap bmOverlay = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                Bitmap.Config.ARGB_8888);

        // CREATE A NEW CANVAS
        Canvas canvas = new Canvas(bmOverlay);

        // DRAW THE VIEW ONTO THE NEW BITMAP
        view.draw(canvas);

        return bmOverlay;
    };



    /**
     * Returns a new mirrored bitmap and leaves src unchanged. Type 1 mirrors top to bottom, type 2
     * left to right, and any other value returns null.
     */
    public static Bitmap flip(Bitmap src, final int type)
    {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
        // if vertical
        if(type == 1)
        {
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if(type == 2)
        {
            matrix.preScale(-1.0f, 1.0f);
        }
        // unknown type
        else
        {
            return null;
        }

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
    }


/**
 * * Reset image to the given scale\
 */
    public void ResetImageView(ImageView img,float Scale){
        mScaleFactor = Scale;
        float px = mImageWidth*mScaleFactor;
        float py = mImageHeight*mScaleFactor;
        float focusX = (px/2);
        float focusY = (py/2);
        mMatrix.reset();

        mMatrix.postScale(mScaleFactor,mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, focusX, focusY);
        mMatrix.postTranslate(mFocusX-focusX,mFocusY-focusY);
        img.setImageMatrix(mMatrix);
        img.setAlpha(mAlpha);
    }

    /**
     * Prevent moving image out of screen.
     */
    public void ScreenOut(){
        // Clamps the focus to 0..bgWidth and 0..bgHeight, each axis on its own.
        if (mFocusX <= 0) {
            mFocusX = 0f;
        } else if (mFocusX > bgWidth) {
            mFocusX = bgWidth;
        }
        if (mFocusY <= 0) {
            mFocusY = 0f;
        } else if (mFocusY > bgHeight) {
            mFocusY = bgHeight;
        }
    }


    /**
     * Opens an ACTION_PICK chooser for any image type, with the public Pictures directory as data.
     * The result returns under request code 20.
     */
    public void openGallery(View view) {

        setoriginalColour();

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);

        Photo_Size_ColorPic.setVisibility(View.INVISIBLE);


        Intent intent = new Intent(Intent.ACTION_PICK);

        File pictureDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String pictureDirectoryPath = pictureDirectory.getPath();

        Uri data = Uri.parse(pictureDirectoryPath);

        // set the data and type.Get all image types.
        intent.setDataAndType(data, "image/*");

        // Starting new intent
        startActivityForResult(intent, 20);
    }

    /**
     * Case 1 ignores the result code and just redisplays bgBitmap. Case 20 acts only on RESULT_OK
     * and decodes the file at the path FileUtils.getPath resolves. If anything throws, the trace
     * is printed and the background is left unchanged. bgWidth/bgHeight are not updated here, so
     * ScreenOut keeps the old bounds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultcode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultcode, data);

        switch (requestCode){
            case 1:

                background_image.setImageBitmap(bgBitmap);
                break;

            case 20:

                if(resultcode == RESULT_OK){
                    try{
                        // BitmapFactory.decodeFile returns null for an unreadable image, which
                        // would leave background_image empty.
                        bgBitmap = BitmapFactory
                                .decodeFile(FileUtils.getPath(this, data.getData()));

                        background_image.setImageBitmap(bgBitmap);
                        return;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

        }

    }


    /**
     * Toggles between a left-right mirror and the original. Each flip starts from the unmirrored
     * field bitmap, so repeated clicks never accumulate. The flag belongs to this listener
     * instance, and true means the next click mirrors.
     */
    class FlipClickListener implements View.OnClickListener{

        Boolean flipped = true;

        @Override
        public void onClick(View view) {

            System.out.println(" val first "+ flipped );


            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 200);

            // Nothing happens while the foreground view has no drawable.
            if(erase_image.getDrawable() != null) {

                if (flipped == true) {

                    flipped = false;

                    erase_image.setImageBitmap(flip(bitmap,2));
                    flip.setImageResource(R.drawable.flip_2);
                    System.out.println(" val flip_2 "+ flipped );

                } else {

                    flipped = true;

                    erase_image.setImageBitmap(bitmap);
                    flip.setImageResource(R.drawable.flip);
                    System.out.println(" val flip  "+ flipped );

                }
            }

        }


    }

    /**
     * Toggles the size and colour panel. Opening it hides the fade and rotation panels, applies
     * the default colour once, and lays out the portrait canvas again on every opening.
     */
    class ColourClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {


            setoriginalColour();

            Rotation_Layout.setVisibility(View.INVISIBLE);

            Fade_Layout.setVisibility(View.INVISIBLE);

            if(Photo_Size_ColorPic.getVisibility() == View.INVISIBLE)
            {
                Photo_Size_ColorPic.setVisibility(View.VISIBLE);

                if(!colourApplied){
                    background_image.setBackgroundColor(Color.parseColor("#"+colourHex));
                    portrait.setTextColor(getResources().getColor(R.color.colourBackground));
                    colourApplied =true;
                }

                ResizeBitmap(bitmap_trans);


            }

            else
            {
                setoriginalColour();
                Photo_Size_ColorPic.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * The fade and rotation panels open and close together, driven by Fade_Layout's visibility. If
     * that panel is GONE, neither branch runs.
     */
    class EraserClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {


            setoriginalColour();

            Photo_Size_ColorPic.setVisibility(View.INVISIBLE);

            if (Fade_Layout.getVisibility() == View.INVISIBLE) {

                Rotation_Layout.setVisibility(View.VISIBLE);
                Fade_Layout.setVisibility(View.VISIBLE);
                Photo_Size_ColorPic.setVisibility(View.INVISIBLE);

            } else if (Fade_Layout.getVisibility() == View.VISIBLE) {

                Fade_Layout.setVisibility(View.INVISIBLE);
                Rotation_Layout.setVisibility(View.INVISIBLE);

            }
        }
    }

    /**
     * Names the file after the current millisecond, so two saves within the same millisecond write
     * to the same file.
     */
    public static String saveBitmap(Bitmap bitmap) {
        return saveBitmap(bitmap, FOLDER_NAME + "/" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Save a {@link Bitmap} as JPEG to the given {@code file}.
     *
     */

    public static String saveBitmap(Bitmap bitmap, String file) {
        try (BufferedOutputStream bos = new BufferedOutputStream(new
                    FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Each call creates a new interstitial instance and starts an asynchronous load, so isLoaded
     * stays false until that load finishes.
     */
    private void Loadadds() {

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.Admob_intertesial_id));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Draws rootRelative into a PNG in a "Background Photo Remover" folder on external storage,
     * creating the folder if needed. The file is named with the current timestamp and passed to
     * the media scanner so galleries list it. Returns the file, or null if the write failed.
     */
    private File captureImage() {
        Long tsLong = Calendar.getInstance().getTimeInMillis();


        RelativeLayout z = (RelativeLayout) findViewById(R.id.rootRelative);
        Bitmap b = Bitmap.createBitmap(z.getWidth(), z
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Background Image and eraser1 View Capture
        z.draw(c);

        File getpath = Environment.getExternalStorageDirectory();
        File picfile = new File(getpath.getAbsolutePath()
                + "/Background Photo Remover/");
        picfile.mkdirs();
        String pictureName = "image" + tsLong + ".png";

        picfile = new File(picfile, pictureName);
        // saving captured image to the SD Card
        try (FileOutputStream fos = new FileOutputStream(picfile)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Scanning the SD Card files for the newly saved captured image
        MediaScannerConnection.scanFile(Potraint_activity.this,
                new String[]{picfile.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

        Toast.makeText(Potraint_activity.this, "Image Saved to SD Card",
                Toast.LENGTH_SHORT).show();

        return picfile;
    }


    /**
     * Subtracts each step's delta from the shared angle, so rotation accumulates across the
     * gesture until the slider sets an absolute value.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        final Potraint_activity activity;

        private RotateListener( Potraint_activity activity) {
            this.activity = activity;
        }

        public boolean onRotate(RotateGestureDetector detector) {

            activity.mRotationDegrees = (activity.mRotationDegrees -
                    detector.getRotationDegreesDelta());

            return true;

        }
    }

    /**
     * Adds each drag step to the focus and clamps it straight away, so the point never leaves the
     * background bounds between touch events.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        final Potraint_activity activity;

        private MoveListener( Potraint_activity activity) {
            this.activity = activity;
        }

        public boolean onMove(MoveGestureDetector detector) {

            PointF focusDelta = detector.getFocusDelta();

            activity.mFocusX = activity.mFocusX + focusDelta.x;
            activity.mFocusY = activity.mFocusY + focusDelta.y;
            activity.ScreenOut();
            return true;

        }
    }

    /**
     * Compounds each pinch step onto the current scale and then clamps it to 0.1..10. For example,
     * 0.4 times 1.5 gives 0.6, and 8 times 2 is capped at 10.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        final Potraint_activity activity;

        private ScaleListener(Potraint_activity activity) {
            this.activity = activity;
        }

        public boolean onScale(ScaleGestureDetector detector) {

            activity.mScaleFactor = activity.mScaleFactor * detector.getScaleFactor();

                   activity.mScaleFactor = Math.max(0.1f, Math.min(activity.mScaleFactor, 10.0f));

            return true;
        }

    }

    /**
     * Accepts shove gestures but changes no field, so they do not affect the matrix.
     */
    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        final Potraint_activity activity;

        private ShoveListener( Potraint_activity activity) {

            this.activity = activity;

        }

        public boolean onShove(ShoveGestureDetector detector) {

            return true;
        }
    }


}
