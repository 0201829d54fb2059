package co.lorbemex.android;

/**
 * Describes main loading state for screens that based on Mvp pattern.
 */
public interface LoadingStateView extends Enableable {
    /**
     * Shows loading content view
     */
    void showLoading();

    /**
     * Shows main content view. Call it when loading is finished
     */
    void showContent();

    /**
     * Shows error view
     */
    void showError(String errorMessage);

    /**
     * Empty view
     */
    void showEmpty();

    /**
     * Shows retry
     */
    void close();

    void requestCallPermissions();

    /**
     * Hides loading view
     */
    void hideLoading();

    /**
     * Shows cancelled view
     */
    void showCancelled();
}
