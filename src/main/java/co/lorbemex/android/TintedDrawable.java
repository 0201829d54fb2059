/*
 * Base drawable that keeps alpha, an explicit color filter and a tint (a list plus a Porter-Duff
 * mode). It draws by delegating to PaintedDrawable's draw(canvas, width, height, paint). Setters
 * update these fields and call invalidateSelf when a redraw is needed, and onStateChange rebuilds
 * the tint filter from the current state. At draw time one lazily created Paint receives the alpha
 * and the color filter, which wins over the tint filter when both are set.
 */
package co.lorbemex.android;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Concrete subclasses must be PaintedDrawable, because draw casts this.
 */
public abstract class TintedDrawable extends Drawable implements Tintable {

    public ColorFilter colorFilter;
    public ColorStateList tintList;
    public PorterDuffColorFilter tintFilter;
    public int alpha = 255;
    public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    public TintConstantState constantState = new TintConstantState();

    /**
     * Reports true whenever a tint list and mode exist, even if the color is unchanged; otherwise
     * it reports true only when it cleared a previous filter. A state with no matching color falls
     * back to transparent.
     */
    public final boolean updateTintFilter() {
        boolean changed;

        if (tintList != null && tintMode != null) {
            int tintColor = tintList.getColorForState(getState(), Color.TRANSPARENT);
            tintFilter = new PorterDuffColorFilter(tintColor, tintMode);
            changed = true;
        } else {
            changed = tintFilter != null ? true : false;
            tintFilter = null;
        }

        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Zero width or height returns before the canvas is saved, so there is no save to restore.
        if (bounds.width() == 0 || bounds.height() == 0) {
            // No need to draw anything.
            return;
        }

        // Saved before translating so that restoreToCount undoes the translation. The painted
        // draw draws in local coordinates from 0,0 to width,height.
        int count = canvas.save();

        canvas.translate(bounds.left, bounds.top);

        int width = bounds.width();
        int height = bounds.height();

        PaintedDrawable paintDrawable = (PaintedDrawable) this;
        // The Paint is created once, with anti-aliasing and black as defaults that setupPaint may
        // then override; later draws reuse it.
        if (paintDrawable.paint == null) {
            paintDrawable.paint = new Paint();
            paintDrawable.paint.setAntiAlias(true);
            paintDrawable.paint.setColor(Color.BLACK);
            paintDrawable.setupPaint(paintDrawable.paint);
        }
        // Alpha and filter are applied on every draw, so setter changes take effect on the next
        // draw without rebuilding the Paint.
        paintDrawable.paint.setAlpha(paintDrawable.alpha);
        paintDrawable.paint.setColorFilter(paintDrawable.colorFilter == null ? paintDrawable.tintFilter : paintDrawable.colorFilter);

        paintDrawable.draw(canvas, width, height, paintDrawable.paint);

        canvas.restoreToCount(count);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public ConstantState getConstantState() {
        return constantState;
    }

    @Override
    public int getOpacity() {
        // Always translucent, regardless of alpha or content.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // True only for a non-null tint list whose colors vary with state; a single color from
        // setTint gives false.
        return tintList != null && tintList.isStateful();
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        return updateTintFilter();
    }

    @Override
    public void setAlpha(int alpha) {
        // A redraw is requested only when the value changes.
        if (this.alpha != alpha) {
            this.alpha = alpha;

            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Unlike setAlpha, this invalidates even when the same filter is set again.
        this.colorFilter = colorFilter;

        invalidateSelf();
    }

    @Override
    public void setTint(int color) {
        setTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void setTintList(ColorStateList tint) {
        tintList = tint;

        if (updateTintFilter()) {
            invalidateSelf();
        }
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;

        if (updateTintFilter()) {
            invalidateSelf();
        }
    }

    public class TintConstantState extends ConstantState {

        public TintConstantState() {
        }

        @Override
        public int getChangingConfigurations() {
            // No configuration changes are declared.
            return 0;
        }

        @Override
        public Drawable newDrawable() {
            // Returns this same instance, so every drawable obtained from this state shares its
            // fields with the original.
            return TintedDrawable.this;
        }
    }
}
