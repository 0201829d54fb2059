package co.lorbemex.android;

/**
 * Something that can be shown or hidden (ToggleDrawable).
 */
public interface VisibilityToggle {
    boolean isShown();

    void setShown(boolean shown);
}
