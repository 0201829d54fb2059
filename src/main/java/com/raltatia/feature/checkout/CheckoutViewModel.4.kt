package com.raltatia.feature.checkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.api_getaround.model.request.CreateTripRequest
import com.raltatia.api_getaround.model.request.PaymentMethod
import com.raltatia.composable.model.search.BookingTimes
import org.joda.time.DateTimeZone
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import app.checkout.model.NavigationEvent
import checkout.usecase.CreateTripStatus
import checkout.DialogAction
import core.ApiResult
import app.statement.R
import app.autocomplete.GADialogTemplate
import checkout2.CheckoutAnalytics
import app.identity.FraudErrorCodes
import app.crashreport.CrashReporter
import app.identity2.VerificationStatus

class CheckoutViewModel : ViewModel() {

    /**
     * Moves the booking times forward for the car, waits for the next quote and hands it,
     * together with the formatted new start time, to [newQuote].
     */
    private suspend fun adjustTimeAndRequote(newQuote: suspend (TripStatementTotals, String) -> Unit) {
        searchCheckoutStartModel()?.let {
            // Prefers the times already chosen on this screen over the search model's, then moves
            // them forward with the clock.
            val bookingTimes = (_bookingTimes.value ?: it.bookingTimes).adjustedToNow(clock)
            updateBookingTimes(bookingTimes)
            // Uses only the first quote emitted after the update; if the flow completes empty,
            // newQuote is never called.
            val totals = quoteTotals.firstOrNull()
            if (totals != null) {
                // Falls back to the device zone when the car has no zone, so the shown start time
                // may differ from the car's local time.
                val timeZone = if (it.car.timeZone != null) {
                    DateTimeZone.forID(it.car.timeZone)
                } else {
                    DateTimeZone.getDefault()
                }
                val formattedStartTime = bookingTimes.formatStartTime(
                    application,
                    timeZone,
                    BookingTimes.Format.TIME_ONLY
                )
                newQuote(totals, formattedStartTime)
            }
        }
    }

    private fun showErrorDialog(result: Any) {
        // Any result other than a Failure gets the generic error dialog.
        if (result is ApiResult.Failure) {
            val error = result.error
            showDialog(
                GADialogTemplate(
                    title = R.string.error_title,
                    icon = R.drawable.ic_error,
                    message = remoteStringResources.stringForErrorId(error.error_id)
                )
            )
        } else {
            showDialog(GADialogTemplate.defaultError())
        }
    }

    private fun continueBooking() {
        // Without a car id nothing is launched, so the availability dialog is neither dismissed
        // nor reset.
        val carId = car.value?.id ?: return
        viewModelScope.launch {
            try {
                availabilityState.emit(DialogAction.Dialog2.Dismiss)

                // Throws if no booking times are set; the catch below turns that into the
                // unexpected-error dialog.
                val bookingTime = _bookingTimes.value!!

                // Only the first card flagged primary is used; with none, the card id sent is
                // null.
                val primaryCard = paymentCards.value?.firstOrNull { it.primaryCard == true }
                val tripRequest = CreateTripRequest(
                    carId = carId,
                    startTime = bookingTime.startTime,
                    endTime = bookingTime.endTime,
                    renterId = userSession.userId!!,
                    protectionPlan = protectionPlanLiveData().value?.protectionPlanOption?.type,
                    averageHours = quoteHash,
                    promoCode = couponCodeLiveData().value,
                    source = tripUse.value.getaroundApiValue,
                    paymentMethod = PaymentMethod(primaryCard?.cardId, userSession.userId!!),
                    cardId = primaryCard?.cardId,
                )
                when (val status = CreateTripStatus.terminalStatusOf(
                    tripRepository.createTrip(tripRequest)
                )) {
                    is CreateTripStatus.Success -> {
                        handleTripLoaded(status.trip)
                        checkoutAnalytics.trackOrderCompleted(
                            checkoutStartModel!!,
                            carLiveData().value!!, status.trip, renterStatement, couponCodeLiveData().value
                        )
                        checkoutAnalytics.track(CheckoutAnalytics.CheckoutScreen.TRIP_BOOKED_SUCCESS)
                        navigationEvents2.emit(NavigationEvent.Done)
                    }

                    is CreateTripStatus.RequoteRequired -> adjustTimeAndRequote { totals, formattedStartTime ->
                        navigationEvents2.emit(NavigationEvent.StartTimeAdjusted(totals, formattedStartTime))
                    }

                    is CreateTripStatus.ApiError -> {
                        checkoutAnalytics.trackOrderFailed(
                            checkoutStartModel!!,
                            carLiveData().value!!, status.trip, renterStatement, couponCodeLiveData().value,
                            status.message ?: "Missing Error", status.errorId
                        )
                        // Fraud failures go to manual identity verification instead of an error
                        // dialog.
                        if (FraudErrorCodes.isFraudFailure(status.errorId)) {
                            navigationEvents2.emit(
                                NavigationEvent.OpenIdentityVerification(
                                    VerificationStatus.MANUAL_VERIFICATION_REQUIRED
                                )
                            )
                        } else {
                            showDialog(errorDialogMapper.toDialog(status))
                        }
                    }

                    // Treated as an auth failure: the option change is recorded before the session
                    // is logged out.
                    CreateTripStatus.Dismissed -> {
                        handleOptionChange(status, "auth_error")
                        logoutProvider.logout()
                    }

                    is CreateTripStatus.DefaultApiError -> handleOptionChange(status, status.error.message)
                    CreateTripStatus.Cancelled -> handleOptionChange(status, "no_network_error")
                }
            } catch (error: Throwable) {
                CrashReporter.logException(error)
                showDialog(GADialogTemplate.unexpectedError())
            } finally {
                // Runs on every exit path, including failures, requotes and caught exceptions, so
                // the availability dialog state is always released.
                availabilityState.emit(DialogAction.Success)
            }
        }
    }
}
