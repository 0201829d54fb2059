package co.lorbemex.android;

/**
 * Form screen view. setProgress takes the current page index together with the total page count.
 */
public interface FormView extends BaseCallView {

    /**
     * Shows form with field list
     */
    void showForm();

    /**
     * Shows form load errors with retry action button
     */
    void showRetry();

    /**
     * Shows error message toast
     * @param message the message
     */
    void showError(String message);

    /**
     * Shows warning with message
     * @param message the message
     */
    void showWarning(String message);

    /**
     * Shows/hides progress view
     * @param isLoading the boolean value
     */
    void setLoading(boolean isLoading);

    /**
     * Updates progress on view
     * @param currentPage   the current page index
     * @param totalPages    the current total pages
     */
    void setProgress(int currentPage, int totalPages);

}
