/*
 * Drives the cancel-trip reason screen. loadQuote fills the reasons list from a server quote,
 * selectReason leaves exactly one valid option checked and tells the view which rows changed, and
 * submitCancellation sends the chosen code and the quote's refund percent through the session
 * manager. The presenter is its own network callback, so success and failure update the view when
 * the request returns. The reasons list is shared with the adapter, so any change to it needs a
 * matching view notification. loadQuote must run before submitCancellation, which needs both a
 * quote and a checked option.
 */
package com.raltatia.ui.trip.cancel.reason;

import retrofit2.Call;

import com.raltatia.api_old.getaround3.model.data.CancelRentalQuoteMessage;
import com.raltatia.api_old.getaround3.model.data.CancelRentalQuoteMessageCancellationReasonMap;
import com.raltatia.api_old.getaround3.model.data.SmallRental;
import com.raltatia.core.network.error.ErrorBody;
import com.raltatia.core.network.error.RetrofitError;

import java.util.ArrayList;
import java.util.List;

import app.di2.SessionManager;

import app.network2.RetrofitCallback;

public class CancelTripReasonPresenter implements RetrofitCallback<SmallRental> {
    public List<CancelReasonOption> reasons = new ArrayList<>();
    private String rentalId;
    private String rentalStatus;
    private CancelRentalQuoteMessage quote;
    /**
     * Kept so cancelPendingCall can stop the request that is in flight.
     */
    private Call<SmallRental> pendingCall;
    /**
     * Captured at submit time so success reports the code that was actually sent.
     */
    private String selectedReasonCode;
    private final SessionManager api;
    private final CancelTripReasonView view;

    CancelTripReasonPresenter(
            final SessionManager api,
            final CancelTripReasonView view) {
        this.api = api;
        this.view = view;
    }

    private String getSelectedReason() {
        // Returns the first checked option's code, or null when none is checked.
        if (reasons == null) return null;
        for (CancelReasonOption option : reasons) {
            if (option.checked) {
                return option.reason;
            }
        }
        return null;
    }

    private void handleReasonSideEffects(final CancelReasonOption option) {
        // Only these two codes show an extra hint; any other code has no side effect.
        if ("CANNOT_UNLOCK_CAR".equals(option.reason)) {
            view.showUnlockError();
        }

        if ("CAR_NOT_STARTING".equals(option.reason)) {
            view.showStartingError();
        }
    }

    public void cancelPendingCall() {
        // A null or already canceled call is skipped.
        if (pendingCall != null && !pendingCall.isCanceled()) {
            pendingCall.cancel();
        }
    }

    public void submitCancellation() {
        selectedReasonCode = getSelectedReason();
        // Without a checked reason or a loaded quote nothing is sent and the button state stays as
        // it was.
        if (selectedReasonCode == null || quote == null) {
            return;
        }
        // Disabled before sending so repeated taps cannot send a second request; failure enables
        // it again.
        view.setSubmitEnabled(false);
        view.showLoading();
        pendingCall = api.cancelRental(rentalId, selectedReasonCode, quote.refund_percent, this);
    }

    void confirmCancellation() {
        view.showCancelConfirmation(rentalId, rentalStatus);
    }

    void loadQuote(String rentalId, String rentalStatus, CancelRentalQuoteMessage quote) {
        this.rentalId = rentalId;
        this.rentalStatus = rentalStatus;
        this.quote = quote;
        // A null quote or null reason list adds nothing; options are appended to whatever the list
        // already holds.
        if (quote != null && quote.reasons != null) {
            for(CancelRentalQuoteMessageCancellationReasonMap reason: quote.reasons) {
                reasons.add(new CancelReasonOption(reason.message, reason.reason));
            }
        }
        if (reasons.size() > 0) {
            // Reached only when the list holds at least one option.
            view.showReasons();
        }
    }

    @Override
    public void success(final SmallRental smallRental) {
        view.hideLoading();
        view.showCancelSuccess(smallRental, selectedReasonCode);
    }

    @Override
    public void failure(RetrofitError e) {
        view.hideLoading();
        view.setSubmitEnabled(true);
        // Known cancel error types show their own message and return early; a null type or any
        // other type falls through to the generic message built by the view.
        final ErrorBody.Type type = ErrorBody.getErrorType(e);
        if (type != null) {
            switch (type) {
                case CANCEL_RENTAL_ALREADY_STARTED_ERROR:
                    view.showAlreadyStartedError();
                    return;
                case CANCEL_RENTAL_ALREADY_CANCELED_ERROR:
                    view.showAlreadyCanceledError();
                    return;
                case CANCEL_RENTAL_ERROR_STATUS_ERROR:
                    view.showStatusError();
                    return;
                case CANCEL_RENTAL_REFUND_QUOTE_EXPIRED_ERROR:
                    view.showQuoteExpiredError();
                    return;
                default:
            }
        }
        String message = view.getErrorMessage(e);
        view.showError(message);
    }

    void selectReason(int index) {
        // Out-of-range indices, including -1 from a row without a position, are ignored.
        if (reasons == null || index < 0 || index >= reasons.size()) {
            return;
        }

        // update the selection model
        for(int i = 0; i < reasons.size(); i++) {
            // Only rows whose checked state changes are notified: moving the choice from row 0 to
            // row 2 of three notifies rows 0 and 2 and leaves row 1 alone.
            boolean previous = reasons.get(i).checked;
            boolean now = index == i;
            if (previous != now) {
                reasons.get(i).checked = now;
                view.notifyReasonChanged(i);
            }
        }

        // enable the cancel button
        view.setSubmitEnabled(true);

        // side effects
        CancelReasonOption selectedOption = reasons.get(index);
        // Runs after the model update, so the hint matches the newly checked reason.
        handleReasonSideEffects(selectedOption);
    }
}
