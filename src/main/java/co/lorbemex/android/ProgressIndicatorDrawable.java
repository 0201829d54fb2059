/*
 * Turns the Drawable level into a horizontal scale on the inherited thin bounds and redraws
 * whenever the level changes.
 */
package co.lorbemex.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the indicator bar scaled horizontally by the current level.
 */
public class ProgressIndicatorDrawable extends LoadingIndicatorDrawable {

    public ProgressIndicatorDrawable(Context context) {
        super(context);
    }

    @Override
    public void drawRectangle(Canvas canvas, Paint paint) {
        int level = getLevel();
        if (level == 0) {
            return;
        }
        // Saving and restoring the canvas keeps the scale from affecting later drawing on it.
        int restoreToCount = canvas.save();
        // The level runs from 0 to 10000, so level 2500 gives scaleX 0.25: a bar a quarter as
        // wide, anchored at bounds.left.
        final float scaleX = (float) level / 10000.0F;
        RectF bounds = thinBounds;
        canvas.scale(scaleX, 1, bounds.left, 0);
        canvas.drawRect(bounds, paint);
        canvas.restoreToCount(restoreToCount);
    }

    @Override
    public boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }
}
