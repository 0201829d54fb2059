/*
 * View contract for the photo attachment dialog; enablement is defined as being attached, so the
 * default isEnabled simply returns isAttached.
 */
package co.lorbemex.android;

public interface PhotoAttachmentView extends Enableable {
    @Override
    default boolean isEnabled() {
        return isAttached();
    }

    boolean isAttached();
    void showPhotoSourceDialog();
    void closeDialog();
    void updateSendMode(boolean isEnabled);
    void onPhotosChanged();
    void onCancel();
    void setSendEnabled(boolean isEnabled);
}
