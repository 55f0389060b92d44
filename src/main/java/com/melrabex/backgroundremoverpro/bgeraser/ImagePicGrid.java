/*
 * Fills a grid with a fixed list of drawable backgrounds and, on a tap, decodes the chosen one
 * into the static Potraint_activity.bgBitmap and closes with RESULT_OK. The adapter and the click
 * listener index the same BACKGROUNDS array by grid position, so the cell tapped is the picture
 * decoded.
 */
package com.melrabex.backgroundremoverpro.bgeraser;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * A grid of background pictures. A tap sets Potraint_activity.bgBitmap to that picture and
 * returns to Potraint_activity, which shows it.
 */
public class ImagePicGrid extends Activity {

    /**
     * Array order is grid order; adding a drawable here adds a cell.
     */
    static final int[] BACKGROUNDS = {R.drawable.nature0, R.drawable.nature1, R.drawable.nature2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pic_grid);
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return BACKGROUNDS.length;
            }

            @Override
            public Object getItem(int position) {
                return BACKGROUNDS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell gets its size, scale type and image set again below, so nothing
                // from its last position lingers.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(ImagePicGrid.this);
                image.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
                        (int) (160 * getResources().getDisplayMetrics().density)));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(BACKGROUNDS[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result carries no Intent; the picture travels only through the static field.
                Potraint_activity.bgBitmap = BitmapFactory.decodeResource(getResources(), BACKGROUNDS[position]);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
