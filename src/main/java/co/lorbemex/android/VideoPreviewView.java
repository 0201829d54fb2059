package co.lorbemex.android;

/**
 * The video preview dialog (VideoPreviewDialogFragment) as VideoRequestController drives it.
 */
public interface VideoPreviewView extends Enableable {
    @Override
    default boolean isEnabled() {
        return isViewAttached();
    }

    void showVideoSource();

    void showCancelButton();

    void close();

    boolean isViewAttached();

    void dismissView();

    void showPreview(String path);
}
