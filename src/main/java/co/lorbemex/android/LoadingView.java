package co.lorbemex.android;

/**
 * Loading indicator operations; setState selects the display through an UploadMedia.MediaType2
 * value.
 */
public interface LoadingView {
    void showLoading();

    void hideLoading();

    void showText(String inputText);

    void setState(UploadMedia.MediaType2 state);
}
