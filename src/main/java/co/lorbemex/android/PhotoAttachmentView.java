package co.lorbemex.android;

/**
 * PhotoAction checks isEnabled() from Enableable before it calls any of these.
 */
public interface PhotoAttachmentView extends Enableable {
    void showCamera();
    void hide();
    void setPhotoButtonEnabled(boolean isEnabled);
    void showPhotoLimit();
    void setSendEnabled(boolean isEnabled);
}
