/*
 * Operations the presenter calls on the cancel-reason screen: loading state, submit button state,
 * reason list refreshes, cancel outcome, and one method for each known cancel error.
 */
package com.raltatia.ui.trip.cancel.reason;

import com.raltatia.api_old.getaround3.model.data.SmallRental;
import com.raltatia.core.network.error.RetrofitError;

public interface CancelTripReasonView {
    void hideLoading();

    void setSubmitEnabled(boolean b);

    void showAlreadyCanceledError();
    void showAlreadyStartedError();
    void showQuoteExpiredError();
    void showStatusError();

    void showReasons();
    void showUnlockError();
    void showStartingError();

    void showCancelSuccess(SmallRental smallRental, String selectedReasonCode);
    void showCancelConfirmation(String id, String status);


    void showLoading();
    void showError(String message);
    /**
     * index is the row whose checked state just changed.
     */
    void notifyReasonChanged(int index);

    String getErrorMessage(RetrofitError e);
}
