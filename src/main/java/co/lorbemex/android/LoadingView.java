package co.lorbemex.android;

/**
 * Loading indicator operations; setState selects the display through an UploadMedia.MediaType
 * value.
 */
public interface LoadingView {
    void showLoading();

    void hideLoading();

    void showText(String inputText);

    void setState(UploadMedia.MediaType state);
}
