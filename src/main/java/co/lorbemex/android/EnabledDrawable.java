/*
 * Drawable whose mute state is the enabled field; setMuted redraws only when the value actually
 * changes.
 */
package co.lorbemex.android;

public abstract class EnabledDrawable extends PaintedDrawable implements MuteControl {

    public boolean enabled = true;

    @Override
    public boolean isMuted() {
        return this.enabled;
    }

    @Override
    public void setMuted(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            invalidateSelf();
        }
    }
}
