package com.example.admin.auction.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.squareup.picasso.Transformation;

/**
 * Scales a picture, keeping its proportions, to the width of one cell of a grid with the given
 * number of columns across the screen the view is shown on.
 */
public class PicassoTransformation implements Transformation {
    private final int targetWidth;

    public PicassoTransformation(View view, int columns) {
        targetWidth = view.getResources().getDisplayMetrics().widthPixels / columns;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source.getWidth() == targetWidth) {
            return source;
        }
        int targetHeight = Math.max(1, (int) ((long) source.getHeight() * targetWidth / source.getWidth()));
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "width" + targetWidth;
    }
}
