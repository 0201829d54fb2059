/*
 * Picasso transformation that draws a light gray rectangular stroke just inside an image's edges,
 * returning a mutable ARGB_8888 copy and recycling the input; the key includes the width, so
 * different widths are cached apart.
 */
package com.raltatia.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class BorderTransformation implements Transformation {

    private final Paint borderPaint = new Paint();
    private final float borderWidth;

    public BorderTransformation(float width) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(Color.LTGRAY);

        this.borderWidth = width;
    }

    @Override
    public String key() {
        return "border" + borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        source.recycle();
        Canvas canvas = new Canvas(bitmap);
        // A stroke is centred on its path, so insetting by half the width keeps it inside the
        // bitmap; with width 4 the rectangle runs from 2 to width-2.
        float half = borderWidth/2;
        canvas.drawRect(half, half, bitmap.getWidth()-half, bitmap.getHeight()-half, borderPaint);
        return bitmap;
    }
}
