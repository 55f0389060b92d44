/*
 * A freehand crop tracer that draws a bitmap under a pinch zoom factor and records each touch, in
 * bitmap pixels, into the static points list. Each touch calls invalidate, and onDraw then redraws
 * the bitmap with a dashed, shadowed path through the points and sets drawn. The next touch event
 * sees drawn and copies a square around the finger from a render of the crop_it view into the
 * magnifier ImageView, so the magnifier refreshes at most once per frame. Tracing stops, and
 * GetValue is called, once the start point is appended to close the outline.
 */
package com.melrabex.backgroundremoverpro.bgeraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FreeCropView extends View implements View.OnTouchListener
{
	/**
	 * point1 is the outline's first touch, reused as its closing point; point2 holds the last
	 * point reached.
	 */
	Point point1 = null;
	Point point2 = null;
	/**
	 * Static, so every instance shares one list, and each constructor replaces it with an empty
	 * one.
	 */
	public static List<Point> points;

	private Paint paint;
	Bitmap bitmap;
	Bitmap bitmap_image;
	ImageView image_magnifier;
	RelativeLayout layout_main;
	Canvas canvas;
	Context context;
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Zoom applied in onDraw and divided out of touch coordinates; ScaleListener keeps it in 0.1
	 * to 5.
	 */
	private float mScaleFactor = 1.f;
	Bitmap magnifier_bitmap;
	Matrix matrix_m = new Matrix();
	ViewGroup.LayoutParams layout_param;
	int bitmap_width;
	int bitmap_height;

	int width,height;
	Canvas canvas_draw;

	/**
	 * margin_left is the side of the square magnifier window in bitmap pixels, and margin_top is
	 * the shift from the finger to the window's corner; each screen tier sets margin_top to half
	 * of margin_left, so the window is centred on the finger.
	 */
	int margin_left=300;
	int margin_top=150;
	float x_cordinate,y_cordinate;

	public FreeCropView(Context context, Bitmap originalBitmap,
			ImageView imageview_result,RelativeLayout layout_main) {

		super(context);
		this.bitmap=originalBitmap;
		this.image_magnifier=imageview_result;
		this.layout_main=layout_main;
		image_magnifier.setImageBitmap(bitmap);
		image_magnifier.setVisibility(INVISIBLE);

		canvas_draw=new Canvas();
		bitmap_width=bitmap.getWidth();
		bitmap_height=bitmap.getHeight();

		System.out.println("img_width"+bitmap_width+"img_height"+bitmap_height);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;

		// For example, a 1080-pixel-wide screen falls in the third tier, giving a 300-pixel window
		// shifted by 150.
		if(width<500){
			margin_left=100;
			margin_top=50;
		}else if(width<800){
			margin_left=200;
			margin_top=100;
		}else if(width<1100){
			margin_left=300;
			margin_top=150;
		}else{
			margin_left=400;
			margin_top=200;
		}
		// The window is no larger than the bitmap, so it always fits inside it.
		margin_left=Math.min(margin_left, Math.min(bitmap_width, bitmap_height));

		this.context = context;
		setFocusable(true);
		setFocusableInTouchMode(true);

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[] {5,10,}, 3));
		paint.setStrokeWidth(5);
		paint.setColor(Color.WHITE);
		// drop shadow for the border
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The shadow set below is drawn on a path, so the view is rendered with a software
			// layer.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
		}

		paint.setShadowLayer(5.5f, 6.0f, 6.0f, Integer.MIN_VALUE);

		layout_param=new ViewGroup.LayoutParams(originalBitmap.getWidth(), originalBitmap.getHeight());
		setOnTouchListener(this);

		this.points = new ArrayList<Point>();
		hasLastPoint = false;
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

		// Render target for getBitmapFromView, the size of the original bitmap so magnifier crops
		// use the same coordinates.
		bitmap_image = Bitmap.createBitmap(originalBitmap.getWidth(),
				originalBitmap.getHeight(), Bitmap.Config.RGB_565);
		canvas = new Canvas(bitmap_image);

	}

	private class ScaleListener extends
	ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// For example, 4.8 times a gesture factor of 1.1 gives 5.28, which is clamped to 5.
			mScaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

			invalidate();
			return true;
		}
	}

	/**
	 * Sets up only the paint, touch listener and points list; the bitmap, magnifier, scale
	 * detector and render canvas are created only by the other constructor.
	 */
	public FreeCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setFocusable(true);
		setFocusableInTouchMode(true);

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);

		setOnTouchListener(this);

		this.points = new ArrayList<Point>();
		hasLastPoint = false;
	}

	boolean hasLastPoint = false;

	/**
	 * True when p1 is null, or when t2 lies strictly within 3 pixels of p1 on both axes and at
	 * least 10 points exist; with p1 at (100,100), (102,98) matches but (103,100) does not.
	 */
	private boolean comparepoint(Point p1, Point t2) {
		if (p1 == null)
			return true;

		int left2 = t2.x - 3;
		int top2 = t2.y - 3;
		int right2 = t2.x + 3;
		int bottom2 = t2.y + 3;

		if (left2 < p1.x && p1.x < right2 &&
				top2 < p1.y && p1.y < bottom2) {
			return points.size() >= 10;
		}
		return false;
	}


	/**
	 * Draws the view into the one shared bitmap_image and returns it, so each call overwrites the
	 * previous render.
	 */
	public Bitmap getBitmapFromView(View view) {

		view.draw(canvas);
		return bitmap_image;
	}

	boolean drawn=false;


	/**
	 * Cleared once the outline closes, after which touches no longer add points.
	 */
	boolean acceptingPoints = true;
	public void onDraw(Canvas canvas) {
		// scale the canvas
		canvas.scale(mScaleFactor, mScaleFactor);
		canvas.drawBitmap(bitmap, 0, 0, null);
		Path p = new Path();
		boolean firstPoint = true;
		// Even indices drive the path: index 0 is moveTo, each later even index is a quadratic
		// control point ending at the next point, and a trailing even index is a straight line.
		// With five points: moveTo p0, quadTo(p2,p3), lineTo p4, and p1 is not used.
		for (int i = 0; i < points.size(); i += 2) {

			Point pt = points.get(i);
			if (firstPoint) {
				p.moveTo(pt.x, pt.y);
				firstPoint = false;
			}
			else if (i < points.size() - 1) {
				Point pt2 = points.get(i + 1);

				p.quadTo(pt.x, pt.y, pt2.x, pt2.y);
			}
			else {
				point2=points.get(i);
				p.lineTo(pt.x, pt.y);
			}

		}
		canvas.drawPath(p, paint);
		// Tells onTouch a frame has been drawn since the last magnifier update.
		drawn=true;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		mScaleDetector.onTouchEvent(event);
		// The canvas is drawn scaled, so the finger's point is scaled back to bitmap pixels.
		Point point_p = new Point();
		// At zoom 2, a touch at (400,300) becomes bitmap point (200,150).
		point_p.x = (int) (event.getX() / mScaleFactor);
		point_p.y = (int) (event.getY() / mScaleFactor);

		image_magnifier.setVisibility(VISIBLE);

		// The magnifier uses the raw, unscaled coordinates, clamped to the range 1 to the bitmap's
		// width or height.
		x_cordinate = event.getX();
		y_cordinate = event.getY();

		if(x_cordinate<0)
			x_cordinate=1;

		if(y_cordinate<0)
			y_cordinate=1;

		if(x_cordinate>=bitmap_width)
			x_cordinate=bitmap_width;
		if(y_cordinate>=bitmap_height)
			y_cordinate=bitmap_height;

		if (acceptingPoints) {
			if (hasLastPoint) {
				// Closes the outline when the finger comes back near the start after at least 10
				// points.
				if (comparepoint(point1, point_p)) {
					points.add(point1);
					acceptingPoints = false;
					GetValue();
				}
				if (!hasLastPoint) {
					point1 = point_p;
					hasLastPoint = true;
				}

				if(drawn){
					if(x_cordinate>0 && y_cordinate>=0 && x_cordinate<=bitmap_width && y_cordinate<=bitmap_height){
						// A touch at (500,400) with a 300 window and a 150 shift gives corner
						// (350,250), so the square spans 350 to 650 and 250 to 550.
						x_cordinate = x_cordinate-margin_top;
						y_cordinate = y_cordinate-margin_top;

						if(x_cordinate<=0)
							x_cordinate=0;
						if(y_cordinate<=0)
							y_cordinate=0;

						// Pulls the corner back so the square stays inside the bitmap; on a
						// 1000-wide bitmap, x 800 becomes 700. This relies on margin_left being
						// capped at the bitmap's smaller side.
						if(x_cordinate+margin_left>=bitmap_width)
							x_cordinate=bitmap_width-margin_left;

						if(y_cordinate+margin_left>=bitmap_height)
							y_cordinate=bitmap_height-margin_left;

						// show the area around the touch in the magnifier
						Bitmap viewBitmap=getBitmapFromView(getRootView().findViewById(R.id.crop_it));
						// The identity matrix makes this a plain copy of the square region.
						magnifier_bitmap = Bitmap.createBitmap(viewBitmap, (int)x_cordinate, (int)y_cordinate, margin_left, margin_left,matrix_m, true);

						image_magnifier.setImageBitmap(magnifier_bitmap);
						// When the window sits in the top-left corner, the panel moves down to the
						// screen height minus 130 minus margin_top times density, for example 1920
						// - 130 - 150*3 = 1340; otherwise it returns to the top-left.
						if(x_cordinate>=0 && x_cordinate<=margin_left && y_cordinate<=margin_left){

							RelativeLayout.LayoutParams params
							= (RelativeLayout.LayoutParams) layout_main.getLayoutParams();
							params.leftMargin = 1;
							params.topMargin = (int) (height-130-margin_top*getResources().getDisplayMetrics().density);
							layout_main.setLayoutParams(params);

						} else {
							RelativeLayout.LayoutParams params
							= (RelativeLayout.LayoutParams) layout_main.getLayoutParams();
							params.leftMargin = 1;
							params.topMargin = 1;
							layout_main.setLayoutParams(params);
						}

					}
				}
				drawn=false;
			} else {
				// First touch: it becomes the start point of the outline.
				if (!hasLastPoint) {
					point1 = point_p;
					hasLastPoint = true;
				}

				if(drawn){
					if(x_cordinate>0){
						x_cordinate = x_cordinate-margin_top;
						y_cordinate = y_cordinate-margin_top;

						if(x_cordinate<=0)
							x_cordinate=0;
						if(y_cordinate<=0)
							y_cordinate=0;

						if(x_cordinate+margin_left>=bitmap_width)
							x_cordinate=bitmap_width-margin_left;

						if(y_cordinate+margin_left>=bitmap_height)
							y_cordinate=bitmap_height-margin_left;

						Bitmap viewBitmap=getBitmapFromView(getRootView().findViewById(R.id.crop_it));
						magnifier_bitmap = Bitmap.createBitmap(viewBitmap, (int)x_cordinate, (int)y_cordinate, margin_left, margin_left,matrix_m, true);

						image_magnifier.setImageBitmap(magnifier_bitmap);
						if(x_cordinate>=0){
							RelativeLayout.LayoutParams params
							= (RelativeLayout.LayoutParams) layout_main.getLayoutParams();
							params.leftMargin = 1;
							params.topMargin = (int) (height-130 -margin_top*getResources().getDisplayMetrics().density);
							layout_main.setLayoutParams(params);
						}

						// These final parameters leave the panel at left 1, top 1 whatever was set
						// just before.
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_main.getLayoutParams();
						params.leftMargin = 1;
						params.topMargin = 1;
						layout_main.setLayoutParams(params);
					}
				}
				drawn=false;
			}
			// Every accepted touch, including the one that starts the outline, is appended.
			points.add(point_p);

			if (!hasLastPoint) {
				point1 = point_p;
				hasLastPoint = true;
			}

			if(drawn){
				if(x_cordinate>0){
					x_cordinate = x_cordinate-margin_top;
					y_cordinate = y_cordinate-margin_top;

					if(x_cordinate<=0)
						x_cordinate=0;
					if(y_cordinate<=0)
						y_cordinate=0;

					if(x_cordinate+margin_left>=bitmap_width)
						x_cordinate=bitmap_width-margin_left;

					if(y_cordinate+margin_left>=bitmap_height)
						y_cordinate=bitmap_height-margin_left;

					Bitmap viewBitmap=getBitmapFromView(getRootView().findViewById(R.id.crop_it));
					magnifier_bitmap = Bitmap.createBitmap(viewBitmap, (int)x_cordinate, (int)y_cordinate, margin_left, margin_left,matrix_m, true);

					image_magnifier.setImageBitmap(magnifier_bitmap);
					if(x_cordinate>=0){
						RelativeLayout.LayoutParams params
						= (RelativeLayout.LayoutParams) layout_main.getLayoutParams();
						params.leftMargin = 1;
						params.topMargin = (int) (height-130 -margin_top*getResources().getDisplayMetrics().density);
						layout_main.setLayoutParams(params);
					}

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_main.getLayoutParams();
					params.leftMargin = 1;
					params.topMargin = 1;
					layout_main.setLayoutParams(params);
				}
			}
			drawn=false;
		}

		invalidate();

		if (event.getAction() == MotionEvent.ACTION_UP) {
			point2 = point_p;
			if (acceptingPoints) {
				// On release, if more than 12 points exist and comparepoint is false for the start
				// and release points, the start point is appended to close the outline and tracing
				// stops.
				if (points.size() > 12 && !comparepoint(point1, point2)) {
					acceptingPoints = false;
					points.add(point1);
					GetValue();
				}
			}
			image_magnifier.setVisibility(INVISIBLE);

		}

		if (event.getAction() == MotionEvent.ACTION_CANCEL) {

			// From here onDraw draws the render of crop_it in place of the original bitmap.
			bitmap=getBitmapFromView(getRootView().findViewById(R.id.crop_it));

		}
		return true;
	}

	/**
	 * Called at each place where the outline closes; callers ignore its result.
	 */
	public boolean GetValue() {
		return true;

	}

}
