// Stand-in for Android-Image-Cropper's CropImageView, which no registry here serves: the app only
// finds it in its layout, so a plain ImageView that inflates from XML is enough.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
