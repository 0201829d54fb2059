package co.lorbemex.android;

import java.util.Date;

/**
 * Call Screen view interface
 */
public interface CallActivityView extends BaseCallView {

    /**
     * Shows the call info
     *
     * @param info      the call info
     * @param timestamp the call timestamp
     */
    void showCallInfo(CallCreateType info, Date timestamp);

    /**
     * Request the specified permissions
     *
     * @param permissions  the array of permissions
     * @param requestCode  the request code
     */
    void showItems(String[] items, int selectedIndex);

    /**
     * Shows the call ended
     */
    void showCallEnded();

    /**
     * Shows the error message
     */
    void showCallError();

    /**
     * Shows the call UI
     */
    void showCallUi();

    /**
     * Hides the call UI
     */
    void hideCallUi();

    /**
     * Shows call waiting
     */
    void showCallWaiting();

}
