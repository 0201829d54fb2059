/*
 * Loading indicator drawable that can be hidden without being removed: drawing is skipped while it
 * is hidden, and setShown invalidates only when the state actually changes, which avoids redundant
 * redraws. It starts out visible.
 */
package co.lorbemex.android;

import android.content.Context;
import android.graphics.Canvas;

public class ToggleDrawable extends LoadingIndicatorDrawable implements VisibilityToggle {
    public boolean visible = true;

    public ToggleDrawable(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.visible) {
            super.draw(canvas);
        }
    }

    @Override
    public boolean isShown() {
        return this.visible;
    }

    @Override
    public void setShown(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            invalidateSelf();
        }
    }
}
