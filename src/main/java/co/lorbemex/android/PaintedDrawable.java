/*
 * Abstract drawable holding a Paint that leaves paint setup and sized drawing to subclasses.
 */
package co.lorbemex.android;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class PaintedDrawable extends TintedDrawable {
    public Paint paint;
    public abstract void draw(Canvas canvas, int width, int height, Paint paint);
    public abstract void setupPaint(Paint paint);
}
