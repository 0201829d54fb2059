/*
 * Drawable for a horizontal loading bar whose intrinsic height is 16dp when enabled and 4dp
 * otherwise; it always draws the same thin rectangle, scaled into the given size.
 */
package co.lorbemex.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class LoadingIndicatorDrawable extends EnabledDrawable {

    public static final RectF thinBounds = new RectF(-180, -1, 180, 1);
    public static final RectF thickBounds = new RectF(-180, -4, 180, 4);

    public int collapsedHeight;
    public int expandedHeight;

    public LoadingIndicatorDrawable(Context ctx) {
        float density = ctx.getResources().getDisplayMetrics().density;
        collapsedHeight = Math.round(4 * density);
        expandedHeight = Math.round(16 * density);
    }

    @Override
    public void setupPaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public int getIntrinsicHeight() {
        return enabled ? expandedHeight : collapsedHeight;
    }

    @Override
    public void draw(Canvas canvas, int width, int height, Paint paint) {
        // Scale the canvas to the given width and height.
        if (enabled) {
            RectF bounds = thickBounds;
            // With thickBounds the thin rectangle fills only the middle quarter: at 16dp height, y
            // runs from 3/8 to 5/8, a 4dp band. The translate by half the width and height moves
            // the left and top edges to zero, so x spans the full width.
            canvas.scale(width / bounds.width(), height / bounds.height());
            canvas.translate(bounds.width() / 2, bounds.height() / 2);
        } else {
            RectF bounds = thinBounds;
            // Here the thin rectangle's 2-unit height maps onto the whole height.
            canvas.scale(width / bounds.width(), height / bounds.height());
            canvas.translate(bounds.width() / 2, bounds.height() / 2);
        }
        drawRectangle(canvas, paint);
    }

    public void drawRectangle(Canvas canvas, Paint paint) {
        canvas.drawRect(thinBounds, paint);
    }
}
