package co.lorbemex.android;

/**
 * The satisfaction survey's screen, as its presenter drives it.
 */
public interface RateView {
    boolean isViewActive();

    void setLoading(boolean loading);

    void close();

    void onRatingDismissed();

    void showSuccessDialog();
}
