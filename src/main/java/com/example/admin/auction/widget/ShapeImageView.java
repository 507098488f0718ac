/*
 * Draws the picture as a circle by clipping the canvas to the largest circle centred in the view
 * before ImageView draws. The path object is reused on every draw.
 */
package com.example.admin.auction.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle (portraits).
 */
public class ShapeImageView extends ImageView {
    private final Path path = new Path();

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so size changes are followed. For example, a 100x60 view gets
        // radius 30 centred at (50, 30).
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
