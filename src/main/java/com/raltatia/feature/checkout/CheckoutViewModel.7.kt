package com.raltatia.feature.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.UserPaymentCard
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.feature.checkout.model.CheckoutStartModel

import app.autocomplete.GADialogTemplate
import checkout.ui.AvailabilityCalendarModel
import app.checkout.model.CarDetailsModel
import app.checkout.model.CarFeatureItem
import app.checkout.model.ProtectionPlanModel
import app.checkout.model.NavigationEvent
import app.checkout.screens.CheckoutTab
import app.checkout.state.CheckoutUiState
import app.domain.OutstandingInvoiceCountUseCase
import app.domain.IxneVoUseCase
import app.events.AuthEventBus
import app.identity2.VerificationStatus
import app.network.LogoutProvider
import app.network2.ConnectivityChecker
import app.network2.NetworkResult2
import app.network2.UserSession
import checkout.DialogAction
import checkout.ErrorDialogMapper
import checkout.TripQuoteStatusMapper
import checkout.IxneVoState
import checkout.usecase.CarDetailUseCase
import checkout.usecase.CreateTripUseCase
import checkout.usecase.GetUserPaymentCardsUseCase
import checkout.usecase.TripQuoteResult
import checkout.usecase.TripQuoteUseCase
import checkout2.CheckoutAnalytics
import checkout2.CheckoutAnalytics.CheckoutScreen
import checkout2.CheckoutStep

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Holds checkout state: car, booking times, payment cards, promo codes and trip confirmation.
 * Blocking progress is shown by setting tripResultCodeFlow to Show.Loading and hidden with
 * Dismiss.
 */
class CheckoutViewModel(
    private val checkoutApi: TripQuoteUseCase,
    private val checkoutRepository: GetUserPaymentCardsUseCase,
    private val tripRepository: CreateTripUseCase,
    private val paymentRepository: TripQuoteStatusMapper,
    private val accountRepository: ErrorDialogMapper,
    private val tripRepository2: ConnectivityChecker,
    private val bookingTimesRepository: UserSession,
    private val analytics: CheckoutAnalytics,
    private val ixneVoUseCase: IxneVoUseCase,
    private val dateFormatter: OutstandingInvoiceCountUseCase,
    private val carDetailUseCase: CarDetailUseCase,
    private val cardRepository: LogoutProvider,
    private val analytics2: AuthEventBus,
) : ViewModel() {

    private var startModel: CheckoutStartModel? = null
    private var defaultPromoCode: String? = null

    private val car: MutableLiveData<Car>
    private val carDetails: MutableStateFlow<CarDetailsModel>
    private val bookingTimes: MutableLiveData<BookingTimes>
    private val paymentCards: MutableLiveData<List<UserPaymentCard>>
    private val carFeatures: MutableLiveData<List<CarFeatureItem>>
    private val tripResultCodeFlow: MutableStateFlow<DialogAction>

    private val _pickupEnPlace: MutableLiveData<Place>

    private val eventChannel: Channel<Unit>

    private val dialogOnEvents: MutableSharedFlow<NavigationEvent>

    private val promoCodesApplied: MutableLiveData<Float>

    val carData: LiveData<Car>

    val tripResultCode: StateFlow<DialogAction>

    val policy: LiveData<PolicyRule>

    val pickupEnPlace: LiveData<Place>

    val items: LiveData<List<ProtectionPlanModel>>

    val uiState: Flow<CheckoutUiState>

    private val checkoutStartModel: MutableSharedFlow<AvailabilityCalendarModel>

    private val confirmTripClickable: MutableStateFlow<Boolean>
    val isConfirmTripClickable: Flow<Boolean>
    val isLoading: Flow<Boolean>

    fun onPhoneVerificationComplete() {
        // Set synchronously, so loading shows before the coroutine starts. The status fetch begins
        // after an initial delay of 1000 ms.
        tripResultCodeFlow.value = DialogAction.Show.Loading
        viewModelScope.launch {
            identityVerificationUseCase.fetchStatusFlow(
                initialDelay = 1000L,
                verificationStatus = VerificationStatus.PHONE_VERIFICATION_REQUIRED
            ).collect {
                logPretty(msg = "Received Verification Status: ${it.body}")
            }
        }
    }

    fun onInvoiceSuccess() {
        handleCheckoutEvent(GADialogTemplate.delete)
    }

    fun addPromoCode(promoCode: String?) {
        viewModelScope.launch {
            // Checked before Loading is emitted, so no loading dialog is left showing while
            // offline.
            if (tripRepository2.isOnline().not()) {
                handleCheckoutEvent(GADialogTemplate.confirm)
                return@launch
            }

            tripResultCodeFlow.emit(DialogAction.Show.Loading)

            // Booking times, the start model's car id and its use are force-unwrapped, so calling
            // this before they are set throws inside the coroutine. The default promo code goes
            // with every quote, even when promoCode is null.
            checkoutApi.createQuote(
                    scheduledTime = bookingTimes.value?.startTime!!,
                    endTime = bookingTimes.value?.endTime!!,
                    car = startModel?.car!!.id!!,
                    use = startModel?.use!!,
                    defaultPromoCode = defaultPromoCode,
                    newPromoCode = promoCode
                ).let {
                    // Tracked for every entered code before the result is known. Applied or denied
                    // is tracked separately below.
                    if (promoCode != null) {
                        analytics.trackCouponEntered(car.value, promoCode)
                    }

                    // Dismissed before branching, so the loading dialog is hidden for every
                    // result, including errors.
                    tripResultCodeFlow.emit(DialogAction.Dismiss)

                    when (it) {

                        is TripQuoteResult.Success -> {
                            // On success, a null promoCode means the coupon was removed, so the
                            // promo state is cleared with no amount or discount.
                            if (promoCode == null) {
                                // Analytics for coupon removed
                                analytics.trackCouponRemoved(
                                    car.value,
                                    primaryText.value ?: "",
                                    secondaryText.value ?: ""
                                )
                                updatePromoCode(null, null, it, null)
                            } else {
                                // Searches every line item's children for a discount whose
                                // promoCode equals the entered code, and takes the first match.
                                // Missing lists count as empty. If nothing matches, the quote
                                // succeeded but neither analytics nor updatePromoCode runs.
                                val discount = it.data.renterStatement?.lineItems
                                    ?.flatMap { item -> item.children ?: emptyList() }
                                    ?.flatMap { item ->
                                        item.discounts
                                            ?: emptyList()
                                    }?.firstOrNull { discount -> discount.promoCode == promoCode }

                                // Analytics for coupon applied
                                if (discount != null) {
                                    analytics.trackCouponApplied(
                                        car.value,
                                        promoCode,
                                        discount.amount.orEmpty()
                                    )
                                    updatePromoCode(promoCode, discount.amount, it, discount)
                                }
                            }
                        }

                        is TripQuoteResult.ApiError -> {
                            // Analytics for coupon denied
                            if (promoCode != null) {
                                analytics.trackCouponDenied(
                                    car.value,
                                    promoCode,
                                    it.code.orEmpty()
                                )
                            }

                            // The API message feeds the promo code error state.
                            // onEnterPromoCodeScreen resets it to null.
                            promoCodeErrorState.emit(it.message)
                        }

                        else -> {
                            handleCheckoutEvent(GADialogTemplate.genericError)
                        }
                    }
                }
        }
    }

    fun onEnterPromoCodeScreen() {
        viewModelScope.launch {
            // Clears any earlier error so it does not show again when the promo code screen is
            // reopened.
            promoCodeErrorState.emit(null)
        }
    }

    fun onMergeDialogResult(dialog: IxneVoState) {
        when (dialog) {
            is IxneVoState.EmailCollision -> {
                // carData must already hold a car when a merge result arrives, or this throws.
                analytics.trackCheckoutStepCompleted(carData.value!!, CheckoutStep.MERGE_REQUIRED_EMAIL, checkoutId = startModel?.checkoutId)
                handleMergeAction(dialog.response)
            }

            is IxneVoState.DriverLicenseCollision -> {
                analytics.trackCheckoutStepCompleted(carData.value!!, CheckoutStep.MERGE_REQUIRED_DRIVER_LICENSE, checkoutId = startModel?.checkoutId)
                handleMergeAction(dialog.response)
            }
        }
    }

    fun onCurrentTabChanged(currentTab: CheckoutTab) {
        // Tab analytics fire only once a car is loaded. Tabs other than car detail and payment log
        // nothing.
        car.value?.let { car ->
            when (currentTab) {
                CheckoutTab.CAR_DETAIL -> {
                    analytics.trackScreenLoaded(checkoutScreen = CheckoutScreen.CAR_DETAILS)
                    analytics.trackCheckoutStepViewed(car, CheckoutStep.CAR_DETAILS, checkoutId = startModel?.checkoutId)
                }
                CheckoutTab.PAYMENT -> {
                    analytics.trackScreenLoaded(checkoutScreen = CheckoutScreen.CONFIRM_TRIP)
                    analytics.trackCheckoutStepViewed(car, CheckoutStep.CONFIRM_TRIP, checkoutId = startModel?.checkoutId)
                }
                else -> {}
            }
        }
    }

    fun acceptTermsOfService(accept: Boolean) {
        viewModelScope.launch {
                // Disabled at the start of every call, including when accept is false. Nothing in
                // this method enables it again.
                confirmTripClickable.emit(false)
                if (accept) {
                    if (tripRepository2.isOnline().not()) {
                        handleCheckoutEvent(GADialogTemplate.confirm)
                        return@launch
                    }

                    tripResultCodeFlow.emit(DialogAction.Show.Loading)

                    // If user is null silently return
                    val user = bookingTimesRepository.user ?: return@launch

                    // Make the call to accept the terms of use
                    when (val response = acceptTosUseCase.acceptTos(user)) {

                        // If the call fails, hand the failed result on
                        !is NetworkResult2.Success -> {
                            // Dismissed before the failed result is passed on, so any dialog it
                            // triggers is not hidden behind the loading one.
                            tripResultCodeFlow.emit(DialogAction.Dismiss)
                            onValueUpdate(response)
                        }

                        // If the call succeeds, accept the guidelines
                        else -> {
                            // Dismissed before accepting guidelines for the same reason as the
                            // failure branch.
                            tripResultCodeFlow.emit(DialogAction.Dismiss)
                            acceptGuidelines()
                        }
                    }
                }
        }
    }
}
