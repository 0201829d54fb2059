package com.raltatia.feature.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.UserPaymentCard
import com.raltatia.api_getaround.model.response.IxneVoResponse
import app.autocomplete.GADialogTemplate
import app.checkout.model.CarFeatureItem
import app.checkout.model.NavigationEvent
import app.checkout.model.ReceiptModel2
import app.domain.OutstandingInvoiceCountUseCase
import app.domain.IxneVoUseCase
import app.events.AuthEventBus
import app.network2.ConnectivityChecker
import availability.TripUse
import checkout.DialogAction
import checkout.ErrorDialogMapper
import checkout.TripQuoteStatusMapper
import checkout.ui.AvailabilityCalendarModel
import checkout.usecase.CreateTripStatus
import checkout.usecase.GetUserPaymentCardsUseCase
import checkout.usecase.TripQuoteUseCase
import checkout2.CheckoutAnalytics
import com.raltatia.composable.model.search.BookingTimes
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CheckoutViewModel(
    private val getUserPaymentCardsUseCase: GetUserPaymentCardsUseCase,
    private val tripQuoteUseCase: TripQuoteUseCase,
    private val paymentRepository: TripQuoteStatusMapper,
    private val accountRepository: ErrorDialogMapper,
    private val authEventBus: AuthEventBus,
    private val handleDetailUseCase: IxneVoUseCase,
    private val outstandingInvoiceCountUseCase: OutstandingInvoiceCountUseCase,
    private val connectivityChecker: ConnectivityChecker
) : ViewModel() {

    private val availabilityCalendarState: MutableStateFlow<AvailabilityCalendarModel>
    private val dialogLiveData: MutableLiveData<GADialogTemplate>
    private val getAvailabilityState: MutableStateFlow<DialogAction>
    private val policyRuleLiveData: MutableLiveData<PolicyRule>
    private val placeLiveData: MutableLiveData<Place>
    private val receiptState: MutableStateFlow<ReceiptModel2>
    private val userState: MutableStateFlow<User>
    private val tripUseFlow: MutableSharedFlow<TripUse>
    private val carLiveData: LiveData<Car>
    private val bookingTimesLiveData: LiveData<BookingTimes>
    private val availabilityState: StateFlow<DialogAction>
    private val creditCardsLiveData: LiveData<List<UserPaymentCard>>
    private val bookingItemsLiveData: LiveData<List<CarFeatureItem>>
    private val availabilityCalendarFlow: Flow<AvailabilityCalendarModel>
    private val receipt: StateFlow<ReceiptModel2>
    private val refreshFlow: Flow<Unit>
    private val processingState: MutableStateFlow<Boolean>
    private val paymentRequiredState: MutableStateFlow<Boolean>
    private val loadingState: MutableStateFlow<Boolean>

    /**
     * Returns the launched Job so a caller can cancel or await the quote request.
     */
    private fun getTripQuoteWithSelectedPlan(protectionPlan: String): Job = viewModelScope.launch {
        try {
            // Read before the Cancel emit below overwrites the state, so a previous Failure is
            // what routes this request to the protection-plan quote.
            val requiresProtectionPlan = getAvailabilityState.value == DialogAction.Failure

            // Cancel marks the request as loading; the finally block uses it to tell whether
            // anything else replaced the state meanwhile.
            getAvailabilityState.emit(DialogAction.LoadState.Cancel)

            val tripQuote = if (requiresProtectionPlan) {
                // Every !! here throws NullPointerException when booking times or the quote
                // request are unset; the finally block still resets the state.
                tripRepository.createQuoteWithProtectionPlan(
                    startTime = getBookingTimes.value?.startTime!!,
                    endTime = getBookingTimes.value?.endTime!!,
                    carId = getQuoteRequest?.car!!.id!!,
                    tripUse = getQuoteRequest?.use!!,
                    selectedPlanProtection = protectionPlan,
                    promoCode = getPrimaryText.value,
                )
            } else {
                tripRepository.createQuote(
                    startTime = getBookingTimes.value?.startTime!!,
                    endTime = getBookingTimes.value?.endTime!!,
                    carId = getQuoteRequest?.car!!.id!!,
                    tripUse = getQuoteRequest?.use!!,
                    selectedPlanProtection = protectionPlan,
                    promoCode = getPrimaryText.value
                )
            }
            paymentRepository.map(
                tripQuote,
                {
                    // The plan is stored in this branch only when the earlier state was Failure.
                    if (requiresProtectionPlan) {
                        storeCarId(protectionPlan)
                    }
                },
                { status ->
                    applyPlanSelection(status, protectionPlan)
                }
            )
        } finally {
            // leave the loading state even when the quote request fails
            if (getAvailabilityState.value == DialogAction.LoadState.Cancel) {
                // Runs only if nothing replaced Cancel during the request, so a state set by the
                // mapping callbacks is kept. This also covers an exception from a missing booking
                // time, quote request or car id.
                getAvailabilityState.emit(DialogAction.Success)
            }
        }
    }

    /**
     * The plan is stored before the alert built from the terminal status is emitted.
     */
    private fun applyPlanSelection(tripQuote: CreateTripStatus.Terminal, protectionPlan: String) {
        storeCarId(protectionPlan)
        emitAlert(accountRepository.map(tripQuote))
    }

    /**
     * Each merge outcome leads to exactly one step: the email confirmation screen, a retry, or
     * navigating back.
     */
    private fun handleMergeAction(ixneVoResponse: IxneVoResponse) {
        viewModelScope.launch {
            when (val result = handleDetailUseCase.merge(ixneVoResponse)) {
                is IxneVoUseCase.MergeResult.EmailSent -> {
                    analytics2.trackScreenLoaded(CheckoutAnalytics.CheckoutScreen.EMAIL_SENT_CONFIRMATION)
                    navigationFlow.emit(NavigationEvent.OpenSeldaNor(result.response))
                }
                IxneVoUseCase.MergeResult.NotAuthorized -> {
                    handleMergeRetry()
                }
                IxneVoUseCase.MergeResult.UsersMerged -> {
                    navigationFlow.emit(NavigationEvent.Back)
                }
            }
        }
    }
}
