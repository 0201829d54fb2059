/*
 * Picasso transformation that turns an image gray. It copies the image to a mutable ARGB_8888
 * bitmap, recycles the input, and redraws the copy through a zero-saturation color filter.
 */
package com.raltatia.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class GrayscaleTransformation implements Transformation {

    private final Paint paint = new Paint();

    @Override
    public String key() {
        return "grayscale";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        source.recycle();
        Canvas canvas = new Canvas(bitmap);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixColorFilter);
        // The copy is drawn onto its own canvas, so the filtered pixels replace the originals in
        // place.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }
}
