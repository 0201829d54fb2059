/*
 * Picasso transformation that crops an image to its centred square and paints it as a circle with
 * two colored rings. Colors and widths are resolved from resources once in the constructor and
 * also make up the cache key, so different stylings are cached separately.
 */
package com.raltatia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {

    private final int borderColor;
    private final int innerBorderColor;
    private final float borderWidth;
    private final float innerBorderWidth;

    public CircleTransformation(
            Context context,
            int border,
            int borderWidth,
            int innerBorder,
            int innerBorderWidth) {

        borderColor = ContextCompat.getColor(context, border);
        this.borderWidth = context.getResources().getDimension(borderWidth);
        innerBorderColor = ContextCompat.getColor(context, innerBorder);
        this.innerBorderWidth = context.getResources().getDimension(innerBorderWidth);
    }

    @Override
    public String key() {
        return "circle(" + borderColor + "," + borderWidth + ","
                + innerBorderColor + "," + innerBorderWidth + ")";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // Takes the centre square; for a 200x100 source, size is 100 and the crop starts at x=50,
        // y=0.
        Bitmap squaredBitmap = Bitmap.createBitmap(source,
                (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2,
                size,
                size);

        // The config is read before the source can be recycled, and the source is recycled only
        // when the crop is a distinct bitmap, since squaredBitmap is still drawn from below.
        Bitmap.Config config = source.getConfig();
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, config);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap,
                BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        // Shrinks the image circle by half the two border widths combined; the outer ring is
        // stroked on this same radius, so it straddles the image edge.
        float radius = r - ( borderWidth + innerBorderWidth ) / 2;
        canvas.drawCircle(r, r, radius, paint);

        // outer border
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        canvas.drawCircle(r, r, radius, paint);

        // inner border
        paint.setStrokeWidth(innerBorderWidth);
        paint.setColor(innerBorderColor);
        // With radius r - innerBorderWidth/2, this ring's outer edge touches the bitmap edge.
        canvas.drawCircle(r, r, r - innerBorderWidth/2, paint);

        squaredBitmap.recycle();
        return bitmap;
    }
}
