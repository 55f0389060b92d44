/*
 * Runs the background-eraser screen: onCreate decodes the image at the path in the "image_Uri"
 * extra and scales it to fit the screen above a fixed bar area. It then hands the bitmap to a
 * HoverView added to rootLayout. The mode buttons switch the HoverView's mode, highlight the
 * chosen button and show only that mode's slider panels, while the four sliders pass their values
 * straight to the view. The done button stores the edited bitmap in static fields and then either
 * opens PositionActivity or returns RESULT_OK to its caller, depending on
 * MainActivity.from_season_or_gallery.
 */
package com.melrabex.backgroundremoverpro.bgeraser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Every listener below calls into mHoverView, which is only assigned near the end of onCreate, so
 * the listeners can only run safely once onCreate has returned.
 */
public class Eraser extends Activity {

    ImageButton auto_eraser, eraser, repair, zoom, bg_color, ad, undo, redo, done_eraser;
    TextView auto_erase_text, eraser_text, zoom_text, repair_text, bg_color_text, undo_text, redo_text, ad_text, done_eraser_text;
    /**
     * The two aspect ratios are height divided by width; mDensity converts the dp bar heights to
     * pixels.
     */
    double bmRatio, viewRatio, mDensity;
    /**
     * viewWidth and viewHeight give the HoverView's size, and bmWidth and bmHeight give the scaled
     * bitmap fitted inside it.
     */
    int viewWidth, viewHeight, bmWidth, bmHeight, actionBarHeight, bottombarHeight;
    HoverView mHoverView;
    /**
     * The parents of the mode buttons carry the highlight; each mode click sets its own parent to
     * gradient_selected and the other four to button_default.
     */
    public RelativeLayout auto_eraser_parent,eraser_parent,repair_parent,zoom_parent,bg_color_parent,undo_parent,mainLayout,rootLayout;
    RelativeLayout rootRelativeLayout;
    public LinearLayout brush_offset_layout;
    public RelativeLayout threshold_layout, smoothness_layout, redo_parent;
    public SeekBar seek_brush,seek_offset,seek_threshold,seek_smooth;
    int background_color = 1;
    /**
     * Static, so other activities can read them. mBitmap ends up holding the scaled copy, and
     * erasedBitamp holds the HoverView's saved result after done is pressed.
     */
    public static Bitmap mBitmap,erasedBitamp;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or Android refuses the feature
        // request at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_eraser);

        MobileAds.initialize(this, getString(R.string.Admob_app_id));
        // Builds the first interstitial early so it has time to load before the eraser button is
        // first tapped.
        Loadadds();
        rootRelativeLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        auto_eraser = (ImageButton) findViewById(R.id.auto_eraser);
        eraser = (ImageButton) findViewById(R.id.eraser);
        repair = (ImageButton) findViewById(R.id.repair);
        zoom = (ImageButton) findViewById(R.id.zoom);
        bg_color = (ImageButton) findViewById(R.id.bg_color);
        ad = (ImageButton) findViewById(R.id.ad);
        undo = (ImageButton) findViewById(R.id.undo);
        redo = (ImageButton) findViewById(R.id.redo);
        done_eraser = (ImageButton) findViewById(R.id.done_eraser);
        auto_erase_text = (TextView) findViewById(R.id.auto_erase_text);
        eraser_text = (TextView) findViewById(R.id.eraser_text);
        zoom_text = (TextView) findViewById(R.id.zoom_text);
        repair_text = (TextView) findViewById(R.id.repair_text);
        bg_color_text = (TextView) findViewById(R.id.bg_color_text);
        undo_text = (TextView) findViewById(R.id.undo_text);
        redo_text = (TextView) findViewById(R.id.redo_text);
        ad_text = (TextView) findViewById(R.id.ad_text);
        done_eraser_text = (TextView) findViewById(R.id.done_eraser_text);
        brush_offset_layout = (LinearLayout) findViewById(R.id.brush_offset_layout);
        threshold_layout = (RelativeLayout) findViewById(R.id.threshold_layout);
        smoothness_layout = (RelativeLayout) findViewById(R.id.smoothness_layout);
        seek_brush = (SeekBar) findViewById(R.id.seek_brush);
        seek_offset = (SeekBar) findViewById(R.id.seek_offset);
        seek_threshold = (SeekBar)findViewById( R.id.seek_threshold );
        seek_smooth=(SeekBar)findViewById(R.id.seek_smoothness);
        auto_eraser_parent = (RelativeLayout) auto_eraser.getParent();
        eraser_parent = (RelativeLayout) eraser.getParent();
        repair_parent = (RelativeLayout) repair.getParent();
        zoom_parent = (RelativeLayout) zoom.getParent();
        bg_color_parent = (RelativeLayout) bg_color.getParent();
        // The starting checkerboard matches background_color's initial value of 1, and the zoom
        // button starts highlighted because onCreate ends in MOVING_MODE.
        rootRelativeLayout.setBackgroundResource(R.drawable.transparent_1);
        zoom_parent.setBackgroundResource(R.drawable.gradient_selected);
        undo_parent = (RelativeLayout) undo.getParent();
        // Only undo's parent gets a background here; redo_parent is never assigned in this class.
        undo_parent.setBackgroundResource(R.color.button_default);

        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHoverView.undo();
            }
        });

        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mHoverView.redo();
            }
        });

        done_eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the current edited result from the view before deciding where it goes.
                erasedBitamp=mHoverView.getSavedBitmap();
                // A value of 1 moves on to PositionActivity and leaves this activity on the back
                // stack; any other value puts the bitmap in SeasonActivity's static field and
                // closes with RESULT_OK and an empty Intent.
                if (MainActivity.from_season_or_gallery == 1) {
                    Intent intent = new Intent(Eraser.this, PositionActivity.class);
                    startActivity(intent);
                } else {
                    SeasonActivity.erasedBitmapSeason =erasedBitamp;
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        auto_eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auto_eraser_parent.setBackgroundResource(R.drawable.gradient_selected);
                eraser_parent.setBackgroundResource(R.color.button_default);
                repair_parent.setBackgroundResource(R.color.button_default);
                zoom_parent.setBackgroundResource(R.color.button_default);
                bg_color_parent.setBackgroundResource(R.color.button_default);
                // Auto mode shows the threshold and brush/offset panels but hides smoothness.
                threshold_layout.setVisibility(View.VISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
                mHoverView.switchMode(HoverView.MAGIC_MODE);
                // The threshold follows the slider's position.
                mHoverView.setMagicThreshold(seek_threshold.getProgress());
            }
        });



        eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad is shown only if one has finished loading; otherwise the tap just switches
                // mode. After a show, Loadadds replaces mInterstitialAd with a new one, because a
                // shown interstitial cannot be shown again.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    Loadadds();
                }
                eraser_parent.setBackgroundResource(R.drawable.gradient_selected);
                auto_eraser_parent.setBackgroundResource(R.color.button_default);
                repair_parent.setBackgroundResource(R.color.button_default);
                zoom_parent.setBackgroundResource(R.color.button_default);
                bg_color_parent.setBackgroundResource(R.color.button_default);
                // Manual erase is the only mode that shows both the brush/offset and smoothness
                // panels.
                mHoverView.switchMode(HoverView.ERASE_MODE);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.VISIBLE);
            }
        });

        repair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repair_parent.setBackgroundResource(R.drawable.gradient_selected);
                auto_eraser_parent.setBackgroundResource(R.color.button_default);
                eraser_parent.setBackgroundResource(R.color.button_default);
                zoom_parent.setBackgroundResource(R.color.button_default);
                bg_color_parent.setBackgroundResource(R.color.button_default);
                // Repair shows only the brush/offset panel.
                mHoverView.switchMode(HoverView.UNERASE_MODE);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoom_parent.setBackgroundResource(R.drawable.gradient_selected);
                auto_eraser_parent.setBackgroundResource(R.color.button_default);
                eraser_parent.setBackgroundResource(R.color.button_default);
                repair_parent.setBackgroundResource(R.color.button_default);
                bg_color_parent.setBackgroundResource(R.color.button_default);
                // Moving mode hides all three slider panels, as at startup.
                mHoverView.switchMode(HoverView.MOVING_MODE);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.INVISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });


        bg_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bg_color_parent.setBackgroundResource(R.drawable.gradient_selected);
                auto_eraser_parent.setBackgroundResource(R.color.button_default);
                eraser_parent.setBackgroundResource(R.color.button_default);
                repair_parent.setBackgroundResource(R.color.button_default);
                zoom_parent.setBackgroundResource(R.color.button_default);
                // background_color starts at 1 with each screen, as transparent_1 does. It only
                // ever switches between 1 and 2.
                if (background_color == 1) {
                    background_color = 2;
                    rootRelativeLayout.setBackgroundResource(R.drawable.transparent_2);
                } else {
                    background_color = 1;
                    rootRelativeLayout.setBackgroundResource(R.drawable.transparent_1);
                }
            }
        });

        // All panels start hidden to match the initial MOVING_MODE set on the HoverView below.
        threshold_layout.setVisibility(View.INVISIBLE);
        brush_offset_layout.setVisibility(View.INVISIBLE);
        smoothness_layout.setVisibility(View.INVISIBLE);
        // Each slider gets its max and starting progress before its listener is attached. The
        // listener therefore does not fire for the initial value, which keeps it from reaching the
        // still-null mHoverView. It also means the HoverView does not get these starting values
        // until the user moves the slider.
        seek_brush.setMax(100);
        seek_brush.setProgress(30);
        seek_brush.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_brush.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);

        seek_brush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek_brush, int progress, boolean is_true) {
                // The slider value is passed on as-is, in the range 0 to 100.
                mHoverView.setEraseSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek_brush) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seek_brush) {

            }
        });

        // The offset range runs 0 to 200, with 100 as the starting midpoint, and is passed on
        // unchanged.
        seek_offset.setMax(200);
        seek_offset.setProgress(100);
        seek_offset.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_offset.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);

        seek_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek_offset, int progress, boolean is_true) {
                mHoverView.setEraseOffset(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek_offset) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seek_offset) {

            }
        });

        // The threshold runs 0 to 50 and starts at 20. Because of the ordering above, 20 first
        // reaches the view only when auto mode is selected.
        seek_threshold.setMax(50);
        seek_threshold.setProgress(20);
        seek_threshold.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_threshold.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);

        seek_threshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek_threshold, int progress, boolean is_true) {
                mHoverView.setMagicThreshold(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek_threshold) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seek_threshold) {

            }
        });

        // Smoothness runs 0 to 100 and starts at 15.
        seek_smooth.setMax(100);
        seek_smooth.setProgress(15);
        seek_smooth.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_smooth.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);

        seek_smooth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek_smooth, int progress, boolean is_true) {
                mHoverView.setSmoothness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek_smooth) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seek_smooth) {

            }
        });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mDensity = getResources().getDisplayMetrics().density;
        // Reserves 110 dp for the bars, so on a density-3 screen actionBarHeight is 330 px.
        actionBarHeight = (int) (110 * mDensity);
        bottombarHeight = (int) (60 * mDensity);
        // The extra must name a file BitmapFactory can decode; decodeFile returns null otherwise,
        // and the getHeight call below then throws.
        String path1 = getIntent().getStringExtra("image_Uri");
        mBitmap = BitmapFactory.decodeFile(path1);
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        // Continuing the example, a 1080 by 1920 screen gives viewHeight 1590 and viewRatio about
        // 1.472.
        viewHeight = getResources().getDisplayMetrics().heightPixels - actionBarHeight;
        viewRatio = (double) viewHeight / (double) viewWidth;
        bmRatio = (double) mBitmap.getHeight() / (double) mBitmap.getWidth();

        // Fit the bitmap inside the view area while keeping its aspect ratio
        if (bmRatio < viewRatio) {
            bmWidth = viewWidth;
            bmHeight = (int) (bmWidth * ((double) mBitmap.getHeight() / (double) mBitmap.getWidth()));
        } else {
            bmHeight = viewHeight;
            bmWidth = (int) (bmHeight * ((double) mBitmap.getWidth() / (double) mBitmap.getHeight()));
        }

        // Scaling uses filter false, so pixels are sampled without smoothing. The static mBitmap
        // is replaced by this scaled copy.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, bmWidth, bmHeight, false);
        // The view is given both the bitmap size and its own size, so the fitted bitmap can be
        // placed within the full area.
        mHoverView = new HoverView(this, mBitmap, bmWidth, bmHeight, viewWidth, viewHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        params.setMargins(0, 0, 0, 0);
        mHoverView.setLayoutParams(params);
        // Starts in moving mode, which matches the zoom highlight and the hidden panels set
        // earlier.
        mHoverView.switchMode(HoverView.MOVING_MODE);
        rootLayout.addView(mHoverView);

    }

    /**
     * Each call makes a brand-new InterstitialAd, sets its unit id from resources and starts an
     * asynchronous load. The eraser click only checks isLoaded, so a tap before loading finishes
     * shows nothing.
     */
    private void Loadadds() {
        mInterstitialAd = new InterstitialAd(Eraser.this);
        mInterstitialAd.setAdUnitId(getString(R.string.Admob_intertesial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * This method and the two after it have empty bodies, so calling them leaves the sliders and
     * buttons unchanged.
     */
    public void resetSeekBar() {
    }

    public void updateRedoButton() {
    }

    public void updateUndoButton() {
    }

}
