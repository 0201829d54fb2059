/*
 * Runs a car checkout: it loads the car, the user and payment cards, requests trip quotes, keeps
 * the resulting receipt, totals, policy items and protection plans, and sends the trip-creation
 * request. State reaches the UI through LiveData and StateFlow fields, and one-off events leave
 * through navigationFlow and collisionChannel. availabilityState is the shared progress signal:
 * requests set DialogChoice.Cancel, which isDialogLoading reports as loading. Failure, or Retry
 * for booking-time changes, switches quotes to the protection-plan variant. initModel must run
 * first, because later calls force-unwrap startModel, the booking times and the car. A booking
 * runs onRequestBookingClick, verifyUser, checkOutstandingBalance, and then continueBooking once
 * onGuidelinesComplete(true) arrives.
 */
package com.raltatia.feature.checkout

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import antitheft.AntiTheftMarkets
import app.autocomplete.GADialogState
import app.autocomplete.GADialogTemplate
import app.checkout.model.CarDetailsModel
import app.checkout.model.CarFeatureItem
import app.checkout.model.NavigationEvent
import app.checkout.model.NegativePill
import app.checkout.model.PositivePill
import app.checkout.model.ProtectionPlanModel
import app.checkout.model.ReceiptModel
import app.checkout.screens.CheckoutTab
import app.crashreport.CrashReporter
import app.domain.IxneVoUseCase
import app.domain.GetOutstandingInvoiceCountUseCase as OutstandingInvoiceCountUseCase
import app.events.AuthEventBus
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.gson.JsonConfig
import app.identity.isFraudFailure
import app.identity2.IdentityVerificationUseCase
import app.identity2.VerificationStatus
import app.model.CarFeatureType
import app.network.LogoutProvider
import app.network2.ConnectivityChecker
import app.network2.NetworkResult
import app.network2.UserSession
import availability.TripUse
import checkout.DialogAction
import checkout.ErrorDialogMapper
import checkout.IxneVoState
import checkout.PlanProvider
import checkout.PriceLineItemMapper
import checkout.TripQuoteStatusMapper
import checkout.ui.AvailabilityCalendarModel
import checkout.usecase.CarDetailUseCase
import checkout.usecase.CreateTripStatus
import checkout.usecase.CreateTripUseCase
import checkout.usecase.GetCarAvailabilityDayUseCase
import checkout.usecase.GetUserPaymentCardsUseCase
import checkout.usecase.GetUserUseCase
import checkout.usecase.TripQuoteResult
import checkout.usecase.TripQuoteUseCase
import checkout2.CheckoutAnalytics
import checkout2.CheckoutAnalytics.CheckoutScreen
import checkout2.CheckoutStep
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarEquipmentDrivenWheels
import com.raltatia.api_getaround.model.CarEquipmentTransmission
import com.raltatia.api_getaround.model.DisplayOrderPolicyRule
import com.raltatia.api_getaround.model.Market
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripDiscounts
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.UserPaymentCard
import com.raltatia.api_getaround.model.extensions.isMergeRequired
import com.raltatia.api_getaround.model.extensions.isPhoneVerificationRequired
import com.raltatia.api_getaround.model.extensions.isRestricted
import com.raltatia.api_getaround.model.request.CreateTripRequest
import com.raltatia.api_getaround.model.request.PaymentMethod
import com.raltatia.api_getaround.model.response.IxneVoResponse
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.feature.checkout.model.CheckoutStartModel
import com.raltatia.feature.checkout.model.SearchCheckoutStartModel
import com.raltatia.util.Clock
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import javax.inject.Inject
import org.joda.time.DateTimeZone
import strings.sync.RemoteStringResources

/**
 * Built by injection. defaultProtectionPlanStore is read once, only to take its defaultPlan, so it
 * is not kept as a property.
 */
class CheckoutViewModel @Inject constructor(
    defaultProtectionPlanStore: PlanProvider,
    private val tripQuoteUseCase: TripQuoteUseCase,
    private val stringsResourceManager: RemoteStringResources,
    private val getUserUseCase: GetUserUseCase,
    internal val userPaymentCardsUseCase: GetUserPaymentCardsUseCase,
    private val createTripUseCase: CreateTripUseCase,
    private val tripQuoteStatusMapper: TripQuoteStatusMapper,
    private val createTripErrorMapper: ErrorDialogMapper,
    private val networkMonitor: ConnectivityChecker,
    internal val userProvider: UserSession,
    private val checkoutInstrumentation: CheckoutAnalytics,
    private val identityVerificationUseCase: IdentityVerificationUseCase,
    private val ixneVoUseCase: IxneVoUseCase,
    private val getOutstandingInvoiceCountUseCase: OutstandingInvoiceCountUseCase,
    private val carDetailUseCase: CarDetailUseCase,
    internal val getCarAvailabilityDayUseCase: GetCarAvailabilityDayUseCase,
    private val logoutProvider: LogoutProvider,
    private val eventBus: AuthEventBus,
    private val savedStateHandle: SavedStateHandle,
    private val receiptCreator: PriceLineItemMapper,
    private val clock: Clock,
    private val application: Application,
    private val launchDarklyManager: LaunchDarklyManager
) : ViewModel() {

    // Holder of the currently selected protection plan
    data class SelectedProtectionPlan(
        val protectionPlanOption: ProtectionPlanModel,
        val saveAsDefault: Boolean
    )

    /**
     * Starts as CARSHARE and is replaced in initModel by TripUse.fromApiValue(startModel.use); its
     * API value is the use sent with createTrip in continueBooking.
     */
    private val checkoutState = MutableStateFlow(TripUse.CARSHARE)
    private val car = MutableLiveData<Car>()
    /**
     * Holds the CarDetailsModel that initCar builds; applyPolicyRules later copies its policy
     * items into it, and it stays null until initCar succeeds.
     */
    private val paymentState = MutableStateFlow<CarDetailsModel?>(null)
    /**
     * Posted from the search start model in initModel; quote requests and continueBooking
     * force-unwrap its value, so they need it to be set first.
     */
    internal val bookingTimesData = MutableLiveData<BookingTimes>()
    internal val alertState = MutableLiveData<GADialogTemplate>()
    /**
     * The primary card is found here by primaryCard == true, both in canProceedToBooking and when
     * the trip request is built.
     */
    internal val paymentCards = MutableLiveData<List<UserPaymentCard>>()
    private val paymentOptionsData = MutableLiveData<List<CarFeatureItem>>()

    /**
     * Protection plan options from the latest successful quote; updateSelectedPlan looks plans up
     * here by type.
     */
    private val itemsData = MutableLiveData<List<ProtectionPlanModel>>()

    /**
     * Fed only from the grouped RESERVATION line item of a renter statement, and exposed as total,
     * tripTotals and statementTotals.
     */
    private val totals = MutableLiveData<TripStatementTotals>()

    /**
     * The progress state for the whole screen. It starts as Confirm; Cancel means a request is
     * running; Success, Dismiss, Failure and Retry are the values that follow.
     */
    internal val availabilityState = MutableStateFlow<DialogAction>(DialogAction.DialogChoice.Confirm)

    private val policyRule = MutableLiveData<PolicyRule>()
    private val placeData = MutableLiveData<Place>()
    /**
     * Holds the receipt built from the latest renter statement, exposed both as paymentEvents and
     * as receipt.
     */
    private val mergeResultState = MutableStateFlow<ReceiptModel?>(null)

    /**
     * Seeded with the session's user at construction and replaced by each successful detailedMe
     * result. Many checks still read userProvider.user directly.
     */
    private val currentUser = MutableStateFlow(userProvider.user)

    /**
     * Each Unit sent here is delivered to only one collector of refreshFlow, because receiveAsFlow
     * shares a channel's elements and does not copy them.
     */
    internal val refreshEvents = Channel<Unit>(Channel.BUFFERED)
    /**
     * No replay and no buffer: emit waits until every current subscriber has taken the totals, and
     * with no subscriber the value is dropped. adjustTimeAndRequote therefore subscribes before it
     * starts the re-quote.
     */
    private val totalsEvents = MutableSharedFlow<TripStatementTotals>()
    /**
     * Replays the last availability model to each new collector, so a late screen still sees it.
     */
    internal val bookingFlow = MutableSharedFlow<AvailabilityCalendarModel>(1)
    private val discountData = MutableLiveData<Float>()
    private val isLoading = MutableStateFlow(false)

    /**
     * Set by initModel and loadStartModelDetails; reportCheckoutError and the analytics calls in
     * continueBooking force-unwrap it.
     */
    internal var startModel: CheckoutStartModel? = null

    /**
     * Sent as the quote hash with createTrip. setBookingTimes clears it before re-quoting, so a
     * booking never carries the hash of earlier times, and applyQuoteResponse sets it to null when
     * the response is null.
     */
    private var quoteHash: String? = null
    /**
     * Set only by handleTripQuoteSuccess and passed to the order analytics calls.
     */
    private var renterStatement: TripRenterStatement? = null

    /**
     * Written only in applyPolicyRules, and then only when a UI state already exists.
     */
    private var latestUiState: CarDetailsModel? = null
    /**
     * The policy feature items from the last applyPolicyRules call; initCar passes them to
     * createCarDetails so that they appear even if the rules arrived before the car detail.
     */
    private var optionList: List<CarFeatureItem>? = null

    /**
     * Set from the saved state at construction and by setTrip once a trip is booked.
     */
    var trip: Trip? = null
        private set

    /**
     * The applied promo code. addPromoCode sets it only when the quote holds a discount with that
     * code and clears it when the code is removed; it goes with setBookingTimes quotes, the
     * initial quote and createTrip.
     */
    private var promoCode: String? = null
    private var defaultPromoCode: String? = null

    val carLiveData: LiveData<Car> = car
    val selectedOptionFlow = paymentState.asStateFlow()
    val bookingTimesLiveData: LiveData<BookingTimes> = bookingTimesData
    val bookingTimes: LiveData<BookingTimes> = bookingTimesData
    val alert: LiveData<GADialogTemplate> = alertState
    val availabilityFlow: StateFlow<DialogAction> = availabilityState
    val policy: LiveData<PolicyRule> = policyRule
    val pickupPlace: LiveData<Place> = placeData
    val items: LiveData<List<ProtectionPlanModel>> = itemsData
    val paymentCards2: LiveData<List<UserPaymentCard>> = paymentCards
    val paymentCardsLiveData: LiveData<List<UserPaymentCard>> = paymentCards
    val bookingItems: LiveData<List<CarFeatureItem>> = paymentOptionsData
    val productTypeFlow: Flow<TripUse> = checkoutState
    val tripUse: Flow<TripUse> = checkoutState
    val paymentEvents: StateFlow<ReceiptModel?> = mergeResultState.asStateFlow()
    val receipt: StateFlow<ReceiptModel?> = mergeResultState.asStateFlow()
    val userFlow: StateFlow<User?> = currentUser.asStateFlow()
    val user: StateFlow<User?> = currentUser.asStateFlow()
    val refreshFlow: Flow<Unit> = refreshEvents.receiveAsFlow()
    val bookingStateFlow: Flow<AvailabilityCalendarModel> = bookingFlow
    val discountLive: LiveData<Float> = discountData
    val loadingFlow = isLoading.asStateFlow()
    /**
     * Holds the API error message of a rejected promo code, or null; onEnterPromoCodeScreen and
     * onChangePromoCodeValue reset it.
     */
    internal val couponCodeFlow = MutableStateFlow<String?>(null)
    val errorFlow: Flow<String?> = couponCodeFlow
    /**
     * True exactly while couponCodeFlow holds a message.
     */
    val hasPromoCode: Flow<Boolean> = couponCodeFlow.map { it != null }
    val total: LiveData<TripStatementTotals> = totals
    val tripTotals: LiveData<TripStatementTotals> = totals

    /**
     * The feature flag's JSON, read once at construction; isMarketSupported passes it to
     * AntiTheftMarkets.containsMarket.
     */
    private val gson = launchDarklyManager.getJsonFlag(FeatureFlag.ANTI_THEFT_BY_MARKET)

    /**
     * With one extra slot and DROP_OLDEST, tryEmit never fails and emit never suspends. If two
     * events arrive before the collector takes one, only the newer is kept, and events emitted
     * while nothing collects are lost.
     */
    internal val navigationFlow =
        MutableSharedFlow<NavigationEvent>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val actionEvents = navigationFlow.asSharedFlow()

    /**
     * Buffered, so collision states wait until the UI collects dialogState. send suspends only
     * when the buffer is full, and each state reaches only one collector.
     */
    private val collisionChannel = Channel<IxneVoState>(Channel.BUFFERED)
    val dialogState = collisionChannel.receiveAsFlow()

    /**
     * canProceedToBooking sets this to true instead of proceeding; acceptTermsOfService sets it
     * back to false.
     */
    private val termsOfServiceDialogState = MutableStateFlow(false)

    val termsOfServiceDialogVisible: Flow<Boolean> = termsOfServiceDialogState

    /**
     * Set to true only after acceptTos succeeds.
     */
    private val guidelinesShownState = MutableStateFlow(false)
    val guidelinesAccepted: Flow<Boolean> = guidelinesShownState

    private val isReadyState = MutableStateFlow(true)

    val isReadyToConfirm = isReadyState.asStateFlow()

    val statementTotals: LiveData<TripStatementTotals> = totals

    /**
     * Posted by showQuoteResult with the applied promo code, or null on removal.
     * getTripQuoteWithSelectedPlan sends its value as the quote's promoCode, and the UI sees it as
     * primaryTextLive.
     */
    private val errorMessageLiveData = MutableLiveData<String>()

    val primaryTextLive: LiveData<String> = errorMessageLiveData

    /**
     * Receives the second text of showQuoteResult, which addPromoCode fills with the matched
     * discount amount.
     */
    private val promoCodeError = MutableLiveData<String>()
    val promoCodeErrorLiveData: LiveData<String> = promoCodeError

    /**
     * Null means that no plan is chosen. Updates use postValue, so a read made right after a post
     * still returns the previous value.
     */
    internal val selectedPlan = MutableLiveData<SelectedProtectionPlan?>()

    /**
     * Its current value is read in two places: handleTripQuoteSuccess compares the first element
     * with each plan's type, and selectProtectionPlan captures it before the change.
     */
    internal val defaultProtectionPlan = defaultProtectionPlanStore.defaultPlan

    // Whether the guest reviews section is shown; set from its feature flag in initModel
    internal val paymentRequiredState = MutableStateFlow(true)

    // Whether the fee schedule dialog is shown
    private val _feeScheduleVisible = MutableStateFlow(false)

    /**
     * Switched on by onFeeScheduleClick and off by closeFeeScheduleDialog.
     */
    val feeScheduleVisible: StateFlow<Boolean> = _feeScheduleVisible.asStateFlow()

    /**
     * True while a request is in flight (DialogChoice.Cancel); the state starts as Confirm.
     */
    val isDialogLoading: Flow<Boolean> = availabilityState.map { it == DialogAction.DialogChoice.Cancel }

    /**
     * EXTRA_TRIP is the key that setTrip writes, so a view model rebuilt from saved state gets the
     * booked trip back.
     */
    init {
        val trip = savedStateHandle.get<Trip>("EXTRA_TRIP")
        onTripLoaded(trip)

        // Reloads the payment cards on the auth events published on the event bus
        viewModelScope.launch {
            // The collection lasts as long as viewModelScope, so it stops when the view model is
            // cleared.
            FilteredPaymentFlow(eventBus.event).collect(PaymentCardsCollector(this@CheckoutViewModel))
        }
    }

    private fun onTripLoaded(trip: Trip?) {
        this.trip = trip
    }

    /**
     * A null template shows nothing. tryEmit always succeeds here because navigationFlow drops its
     * oldest event when full.
     */
    internal fun showDialog(template: GADialogTemplate?) {
        if (template != null) {
            navigationFlow.tryEmit(NavigationEvent.OpenDialog(GADialogState.create(template)))
        }
    }

    /**
     * Success ends the loading state before the Dismiss navigation event is sent.
     */
    private fun showGuidelinesBeforeBooking() {
        viewModelScope.launch {
            availabilityState.emit(DialogAction.Success)
            navigationFlow.emit(NavigationEvent.Dismiss)
        }
    }

    /**
     * Turns the failed result into a log message: Loading gives a fixed text, an API error is
     * serialised with Gson, and results not listed give no message. The IllegalStateException
     * holding the given text is logged in every case, after the message.
     */
    private fun reportError(result: NetworkResult<out Any?>, error: String) {
        val message = when (result) {
            is NetworkResult.UnknownError -> result.throwable.message ?: "Unknown error"
            NetworkResult.Loading -> "Network error"
            is NetworkResult.Error -> JsonConfig.gson.toJson(result.error)
            is NetworkResult.AuthError -> "Auth error"
            else -> null
        }

        if (message != null) {
            CrashReporter.logMessage(message)
        }

        // Logged even when message is null, so each failure leaves an exception record.
        CrashReporter.logException(
            IllegalStateException(error)
        )
    }

    /**
     * Force-unwraps startModel and the loaded car, so it is only reachable once both are set. A
     * null error is reported as "Missing Error".
     */
    private fun reportCheckoutError(error: String?) {
        checkoutInstrumentation.trackOrderFailed(
            startModel!!,
            carLiveData.value!!,
            statement = renterStatement,
            coupon = promoCode,
            errorMessage = error ?: "Missing Error"
        )
    }

    /**
     * Unlike handleTripQuoteSuccess, this leaves renterStatement, the plans and the policies
     * unchanged.
     */
    internal fun applyQuoteResponse(
        response: TripQuotesResponse?,
        discounts: TripDiscounts? = null
    ) {
        // A null response sets quoteHash to null.
        this.quoteHash = response?.quoteHash

        val statement = response?.renterStatement

        statement?.let {
            // tryEmit on a StateFlow always succeeds, so the receipt is replaced at once.
            mergeResultState.tryEmit(ReceiptModel.buildReceipt(it, discounts, receiptCreator, stringsResourceManager))
        }

        // With no grouped RESERVATION item, the method returns and the old totals stay in place.
        val rentalLineItem = statement?.lineItems?.find {
            it.category == "RESERVATION" && it.isGroupLineItem()
        } ?: return

        rentalLineItem.totals?.let {
            totals.postValue(it)
        }
    }

    /**
     * Posts both texts, navigates Back, then applies the quote. addPromoCode is the only caller in
     * this class, and it passes null discounts.
     */
    private fun showQuoteResult(
        primaryStringResId: String?,
        secondaryStringId: String?,
        result: TripQuoteResult.Success,
        discounts: TripDiscounts?
    ) {
        errorMessageLiveData.postValue(primaryStringResId)
        promoCodeError.postValue(secondaryStringId)
        navigationFlow.tryEmit(NavigationEvent.Back)
        applyQuoteResponse(result.value, discounts)
    }

    /**
     * The checks run in order (plan, licence, primary card, terms), and the first failing check
     * shows its dialog and stops. For example, with no plan selected, no plans listed and a state
     * other than Failure, the plan check passes and the licence is checked next.
     */
    private fun canProceedToBooking(): Boolean {
        // Check for Protection Plan
        if (selectedPlan.value == null) {
            // The plan check fails if any plans are listed, or if the initial quote failed.
            val intersect = items.value.orEmpty().isNotEmpty()
            val checkoutError = availabilityState.value == DialogAction.Failure
            if (intersect || checkoutError) {
                showDialog(GADialogTemplate.errorDialogTemplate)
                return false
            }
        }

        // Check for Driver's License
        if (userProvider.user?.driver_license == null) {
            // Reads the session user's driver_license; a null user also lands here.
            showDialog(GADialogTemplate.infoDialogTemplate)
            return false
        }

        // Check for Payment Card
        val card = paymentCards.value?.firstOrNull { it.primaryCard == true }
        // A card list that is empty or null, or that has no card marked primary, blocks the
        // booking.
        if (card == null) {
            showDialog(GADialogTemplate.warningDialogTemplate)
            return false
        }

        // Agreement to Terms of Service
        if (userProvider.user?.tos_accepted != true) {
            // The terms dialog replaces the alert; acceptTermsOfService handles the answer, and
            // booking does not resume by itself.
            termsOfServiceDialogState.value = true
            return false
        }

        return true
    }

    /**
     * Null for start models that aren't search models; those skip the booking times, the initial
     * quote and adjustTimeAndRequote.
     */
    private fun findSearchStartModel() = startModel as? SearchCheckoutStartModel

    /**
     * Selects the listed plan of the given type, keeping the save-as-default choice. A type that
     * no listed plan has clears the selection.
     */
    internal fun updateSelectedPlan(planId: String?) {
        // For example, with listed types "basic" and "premium", planId "premium" selects premium
        // with the current saveAsDefault, or false if nothing was selected; planId null or unknown
        // posts null.
        val plan = items.value?.firstOrNull { it.type == planId }
        selectedPlan.postValue(plan?.let { SelectedProtectionPlan(it, selectedPlan.value?.saveAsDefault ?: false) })
    }

    /**
     * Returns the quote job without waiting, so callers continue while the request runs.
     */
    private fun getTripQuoteWithSelectedPlan(protectionPlan: String?): Job = viewModelScope.launch {
        try {
            // Read before Cancel is emitted, because after that emit the check would always see
            // Cancel.
            val requiresProtectionPlan = availabilityState.value == DialogAction.Failure

            availabilityState.emit(DialogAction.DialogChoice.Cancel)

            // Failure from the initial quote picks createQuoteWithProtectionPlan; any other
            // earlier state picks createQuote.
            val tripQuote = if (requiresProtectionPlan) {
                // Every !! here throws NullPointerException when booking times or the start model
                // are unset; the finally block still resets the state.
                tripQuoteUseCase.createQuoteWithProtectionPlan(
                    startTime = bookingTimesData.value?.startTime!!,
                    endTime = bookingTimesData.value?.endTime!!,
                    carId = startModel?.car!!.id!!,
                    use = startModel?.use!!,
                    protectionPlanType = protectionPlan,
                    promoCode = errorMessageLiveData.value,
                )
            } else {
                tripQuoteUseCase.createQuote(
                    start = bookingTimesData.value?.startTime!!,
                    end = bookingTimesData.value?.endTime!!,
                    carId = startModel?.car!!.id!!,
                    use = startModel?.use!!,
                    protectionPlanType = protectionPlan,
                    promoCode = errorMessageLiveData.value
                )
            }
            // The plan is stored on success and, for an invalid start time, before the totals
            // dialog; Failure is emitted again only when the earlier state was Failure.
            tripQuoteStatusMapper.map(
                tripQuote,
                { TripQuoteResponseHandler(this@CheckoutViewModel, protectionPlan, requiresProtectionPlan)(it) },
                { SelectedPlanQuoteCollector(tripQuote, this@CheckoutViewModel, protectionPlan, requiresProtectionPlan)(it) }
            )
        } finally {
            // leave the loading state even when the quote request fails
            if (availabilityState.value == DialogAction.DialogChoice.Cancel) {
                // Runs only if nothing replaced Cancel during the request, so a state set by the
                // mapping callbacks is kept. This also covers an exception from a missing booking
                // time, start model or car id.
                availabilityState.emit(DialogAction.Success)
            }
        }
    }

    /**
     * The plan is selected through updateSelectedPlan, so it must be one of the listed plans.
     * showDialog ignores a null mapping.
     */
    private fun applyPlanSelection(tripQuote: CreateTripStatus.Terminal, protectionPlan: String) {
        updateSelectedPlan(protectionPlan)
        showDialog(createTripErrorMapper.map(tripQuote))
    }

    /**
     * EmailSent tracks the confirmation screen and opens SeldaNor with the response. NotAuthorized
     * runs createMerge again, which can send a new collision state. UsersMerged navigates Back,
     * and other results do nothing.
     */
    private fun handleMergeAction(ixneVoResponse: IxneVoResponse) {
        viewModelScope.launch {
            when (val result = ixneVoUseCase.merge(ixneVoResponse)) {
                is IxneVoUseCase.MergeResult.EmailSent -> {
                    checkoutInstrumentation.trackScreenLoaded(CheckoutAnalytics.CheckoutScreen.EMAIL_SENT_CONFIRMATION)
                    navigationFlow.emit(NavigationEvent.OpenSeldaNor(result.response))
                }
                IxneVoUseCase.MergeResult.NotAuthorized -> {
                    createMerge()
                }
                IxneVoUseCase.MergeResult.UsersMerged -> {
                    navigationFlow.emit(NavigationEvent.Back)
                }
                else -> {}
            }
        }
    }

    /**
     * Applies a successful trip quote response to the checkout state.
     *
     * @param tripQuoteResponse TripQuotes response
     */
    internal suspend fun handleTripQuoteSuccess(tripQuoteResponse: TripQuotesResponse) {
        // Unlike applyQuoteResponse, this also stores renterStatement, policies, plans and the
        // pickup place. It builds the receipt without discounts.
        quoteHash = tripQuoteResponse.quoteHash
        renterStatement = tripQuoteResponse.renterStatement
        tripQuoteResponse.renterStatement?.let {
            mergeResultState.emit(
                ReceiptModel.buildReceipt(
                    statement = it,
                    receiptCreator = receiptCreator,
                    appStringsResourceManager = stringsResourceManager
                )
            )
        }
        // Only the grouped RESERVATION line item supplies the totals.
        val reservationLineItem = tripQuoteResponse.renterStatement?.lineItems?.firstOrNull {
            it.category == "RESERVATION" && it.isGroupLineItem()
        }
        val totalsModel = reservationLineItem?.totals
        if (totalsModel != null) {
            totals.postValue(totalsModel)
            // emit suspends until each subscriber of totalsEvents takes the value, and
            // adjustTimeAndRequote waits on exactly this value.
            totalsEvents.emit(totalsModel)
        }
        tripQuoteResponse.policyRules?.let { applyPolicyRules(it) }
        tripQuoteResponse.sortedPolicyRulesForAcknowledgement(DisplayOrderPolicyRule.DisplayOrderUse.ON_CHECKOUT)
            .map { CarFeatureItem.fromPolicyRule(it, stringsResourceManager) }
            .apply { paymentOptionsData.postValue(this) }
        // Absent plan options leave itemsData and the selection unchanged.
        tripQuoteResponse.protectionPlanOptions?.map {
            ProtectionPlanModel.fromOption(it, stringsResourceManager)
        }?.apply {
            itemsData.postValue(this)
            // For example, with options "A" and "B" and a default whose first element is "B", plan
            // B is selected, which also starts a new quote for B through selectProtectionPlan.
            filter { it.type == defaultProtectionPlan.value.first() }
                .takeIf { it.isNotEmpty() }
                ?.also {
                    val model = it.first()
                    selectProtectionPlan(model)
                }
        }
        tripQuoteResponse.startLocation?.let { placeData.postValue(it) }
    }

    /**
     * initWithStartModel depends on this alone: it sets startModel and loads the car, but it
     * fetches no user, cards or quote.
     */
    private fun loadStartModelDetails(checkoutStartModel: CheckoutStartModel) {
        viewModelScope.launch {
            startModel = checkoutStartModel
            initCar()
        }
    }

    /**
     * Replaces the start model's car, which initModel posted, with the fetched detail.
     */
    private suspend fun initCar() {
        try {
            // Any exception, including one from a missing start model or car id, goes to the catch
            // below; the car, UI state and isLoading then keep their earlier values.
            val carDetail = carDetailUseCase.getDetail(startModel!!.car.id!!)
            car.postValue(carDetail)
            paymentState.emit(
                createCarDetails(carDetail, stringsResourceManager, optionList)
            )
            // isLoading receives whether the car's market is in the flag's list, judged again with
            // the fetched car.
            isLoading.emit(isMarketSupported(carDetail.zone?.group?.market))
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    /**
     * Updates the carFeatures section with a list of features built from the given list of PolicyRule.
     *
     * @param policyRules list of policy rules to parse
     */
    private fun applyPolicyRules(policyRules: List<PolicyRule>) {
        // Every rule is mapped first; the steps below keep at most one fuel item, one parking item
        // and one pets item, in that order.
        val policies = policyRules.map { CarFeatureItem.fromPolicyRule(it, stringsResourceManager) }
        val itemList = mutableListOf<CarFeatureItem>()
        // For example, rules mapped to PETS_ALLOWED, DIESEL, FLOATING_PARKING and ELECTRIC give
        // DIESEL, FLOATING_PARKING and PETS_ALLOWED; ELECTRIC is dropped because only the first
        // fuel item is kept.
        policies.firstOrNull { carFeature ->
            carFeature.carIcon == CarFeatureType.DIESEL || carFeature.carIcon == CarFeatureType.PREMIUM_UNLEADED ||
                carFeature.carIcon == CarFeatureType.ELECTRIC || carFeature.carIcon == CarFeatureType.REGULAR_UNLEADED
        }?.let {
            itemList.add(it)
        }
        policies.firstOrNull { carFeature ->
            carFeature.carIcon == CarFeatureType.DEDICATED_PARKING ||
                carFeature.carIcon == CarFeatureType.FLOATING_PARKING
        }?.let {
            itemList.add(it)
        }
        policies.firstOrNull { carFeature ->
            carFeature.carIcon == CarFeatureType.PETS_ALLOWED || carFeature.carIcon == CarFeatureType.PETS_NOT_ALLOWED
        }?.let {
            itemList.add(it)
        }
        // Stored for initCar, which passes it to createCarDetails when the car detail arrives
        // later.
        optionList = itemList
        // The copy happens only if initCar has already emitted a UI state. Otherwise the features
        // wait in optionList and are passed to createCarDetails when the car detail arrives, so
        // either order ends with the features shown.
        paymentState.value?.copy(policyItems = itemList)?.also {
            paymentState.value = it
            latestUiState = it
        }
        // With no MILEAGE rule, the previously posted policy stays.
        policyRules.firstOrNull { it.policyName == "MILEAGE" }.apply {
            if (this != null) {
                policyRule.postValue(this)
            }
        }
    }

    /**
     * A null market or a null abbreviation gives false without reading the flag.
     */
    private fun isMarketSupported(mkt: Market?): Boolean = mkt != null && mkt.abbreviation != null &&
        AntiTheftMarkets.containsMarket(mkt.abbreviation!!, gson)

    /**
     * Moves the booking times forward for the car, waits for the next quote and hands it,
     * together with the formatted new start time, to [newQuote].
     */
    internal suspend fun adjustTimeAndRequote(newQuote: suspend (TripStatementTotals, String) -> Unit) {
        // Does nothing for start models that aren't search models. The current booking times are
        // used, or the start model's when none were posted.
        findSearchStartModel()?.let {
            val bookingTimes = (bookingTimesData.value ?: it.bookingTimes).toAtTimes(clock)
            // Uses only the first quote emitted by the update; if the update ends without one,
            // newQuote is never called.
            val totals = coroutineScope {
                // UNDISPATCHED makes the async subscribe to totalsEvents before setBookingTimes
                // starts; otherwise a totals emission made during the re-quote could arrive while
                // nothing is subscribed and be lost.
                val next = async(start = CoroutineStart.UNDISPATCHED) { totalsEvents.firstOrNull() }
                setBookingTimes(bookingTimes).join()
                if (next.isCompleted) next.await() else {
                    next.cancel()
                    null
                }
            }
            if (totals != null) {
                // The car's own time zone is preferred; without one, the device default formats
                // the start time.
                val timeZone = if (it.car.timeZone != null) {
                    DateTimeZone.forID(it.car.timeZone)
                } else {
                    DateTimeZone.getDefault()
                }
                val formattedStartTime = bookingTimes.formattedStartTime(
                    application,
                    timeZone,
                    BookingTimes.FormatType.TIME_ONLY
                )
                newQuote(totals, formattedStartTime)
            }
        }
    }

    /**
     * An API error gives a dialog whose message is the remote string found by the error's
     * error_id; anything else gives the default dialog.
     */
    private fun showErrorDialog(result: Any) {
        if (result is NetworkResult.Error) {
            val error = result.error
            showDialog(
                GADialogTemplate(
                    title = R.string.error_title,
                    icon = R.drawable.ic_error,
                    stringMessage = stringsResourceManager.getStringResourceByKey(error.error_id)
                )
            )
        } else {
            showDialog(GADialogTemplate.defaultDialogTemplate)
        }
    }

    /**
     * Shows the dialog for a failed booking and reports the error with the given text.
     */
    private fun handleOptionChange(status: CreateTripStatus.Terminal, error: String?) {
        // The dialog is shown first; reportCheckoutError then force-unwraps startModel and the
        // car.
        showDialog(createTripErrorMapper.map(status))
        reportCheckoutError(error)
    }

    /**
     * Does nothing until the car has loaded.
     */
    internal fun continueBooking() {
        val carId = car.value?.id ?: return
        viewModelScope.launch {
            try {
                // Dismiss holds while the request runs; the finally block always sets Success,
                // whatever the outcome.
                availabilityState.emit(DialogAction.DialogChoice.Dismiss)

                // Missing booking times or a missing user id throw here; the catch logs the error
                // and shows the default dialog.
                val bookingTime = bookingTimesData.value!!

                // With no primary card, both card id fields are sent as null.
                val primaryCard = paymentCards.value?.firstOrNull { it.primaryCard == true }
                val tripRequest = CreateTripRequest(
                    carId = carId,
                    startsAt = bookingTime.startTime,
                    endsAt = bookingTime.endTime,
                    renterId = userProvider.userId!!,
                    protectionPlanType = selectedPlan.value?.protectionPlanOption?.type,
                    quoteHash = quoteHash,
                    promoCode = promoCode,
                    use = checkoutState.value.getaroundApiValue,
                    paymentMethod = PaymentMethod(primaryCard?.cardId, userProvider.userId!!),
                    payment_card_id = primaryCard?.cardId,
                )
                // Success stores the trip and navigates Done. OtherApiError re-quotes with
                // adjusted times, so the user sees nothing if no new totals come back. ApiError
                // opens identity verification on fraud and otherwise shows a dialog. Dismissed,
                // UnknownError and Cancelled show the mapped dialog and report a text; Dismissed
                // also logs out.
                when (val status = with(CreateTripStatus) {
                    createTripUseCase.createTrip(tripRequest).terminalStatusOf()
                }) {
                    is CreateTripStatus.Success -> {
                        setTrip(status.trip)
                        checkoutInstrumentation.trackOrderCompleted(
                            startModel!!,
                            carLiveData.value!!, status.trip, renterStatement, promoCode
                        )
                        checkoutInstrumentation.trackScreenLoaded(CheckoutAnalytics.CheckoutScreen.TRIP_BOOKED_SUCCESS)
                        navigationFlow.emit(NavigationEvent.Done)
                    }

                    is CreateTripStatus.OtherApiError -> adjustTimeAndRequote { totals, formattedStartTime ->
                        ContinueBookingTotalsHandler(this@CheckoutViewModel)(totals, formattedStartTime)
                    }

                    is CreateTripStatus.ApiError -> {
                        checkoutInstrumentation.trackOrderFailed(
                            startModel!!,
                            carLiveData.value!!, status.trip, renterStatement, promoCode,
                            status.message ?: "Missing Error", status.errorId
                        )
                        // A fraud error id sends the user to manual identity verification instead
                        // of showing a dialog.
                        if (isFraudFailure(status.errorId)) {
                            navigationFlow.emit(
                                NavigationEvent.OpenIdentityVerification(
                                    VerificationStatus.MANUAL_VERIFICATION_REQUIRED
                                )
                            )
                        } else {
                            showDialog(createTripErrorMapper.map(status))
                        }
                    }

                    // Reports "auth_error" before logging the user out, so that the failure is
                    // recorded.
                    CreateTripStatus.Dismissed -> {
                        handleOptionChange(status, "auth_error")
                        logoutProvider.logout()
                    }

                    is CreateTripStatus.UnknownError -> handleOptionChange(status, status.error.message)
                    // A cancelled request is reported as "no_network_error".
                    CreateTripStatus.Cancelled -> handleOptionChange(status, "no_network_error")
                }
            } catch (error: Throwable) {
                // Catches every Throwable from the request and the result handling, so the
                // coroutine shows the default dialog instead of failing.
                CrashReporter.logException(error)
                showDialog(GADialogTemplate.defaultDialogTemplate)
            } finally {
                availabilityState.emit(DialogAction.Success)
            }
        }
    }

    // Reports a driver licence or e-mail collision found while merging the user's accounts.
    private suspend fun createMerge() {
        // Success ends the loading state before any collision dialog is sent.
        availabilityState.emit(DialogAction.Success)
        // Only licence and e-mail collisions send a state; other results send nothing and track
        // nothing.
        when (val create = ixneVoUseCase.create()) {
            is IxneVoUseCase.CreateResult.DriverLicenseCollision -> {
                collisionChannel.send(
                    IxneVoState.IxneVoDriverLicenseCollision(
                        create.driverLicense,
                        create.email,
                        create.response
                    )
                )
                checkoutInstrumentation.trackScreenLoaded(CheckoutAnalytics.CheckoutScreen.LICENSE_COLLISION_DIALOG)
            }

            is IxneVoUseCase.CreateResult.EmailCollision -> {
                collisionChannel.send(
                    IxneVoState.IxneVoEmailCollision(
                        create.email,
                        create.response
                    )
                )
                checkoutInstrumentation.trackScreenLoaded(CheckoutAnalytics.CheckoutScreen.EMAIL_COLLISION_DIALOG)
            }

            else -> {}
        }
    }

    /**
     * Called only for search start models; the quote uses their booking times.
     */
    private suspend fun doInitialQuote(startModel: SearchCheckoutStartModel) {
        // Offline sets Failure, which later makes getTripQuoteWithSelectedPlan and setBookingTimes
        // use the protection-plan quote.
        if (!networkMonitor.isOnline()) {
            availabilityState.emit(DialogAction.Failure)
            showDialog(GADialogTemplate.confirmDialogTemplate)
            return
        }
        // Confirm, not Cancel, marks this request, so isDialogLoading stays false during the
        // initial quote.
        availabilityState.emit(DialogAction.DialogChoice.Confirm)
        val response = tripQuoteUseCase.createQuoteWithProtectionPlan(
            startTime = startModel.bookingTimes.startTime,
            endTime = startModel.bookingTimes.endTime,
            carId = startModel.car.id!!,
            use = startModel.use,
            promoCode = promoCode,
            protectionPlanType = selectedPlan.value?.protectionPlanOption?.type
        )
        // On success only the hash is kept; the receipt, totals and plans aren't applied here. The
        // failure callback ends loading and shows the default dialog.
        tripQuoteStatusMapper.map(response,
            success = { hash ->
                quoteHash = hash.quoteHash
            },
            showDialog = {
                availabilityState.emit(DialogAction.Success)
                showDialog(GADialogTemplate.defaultDialogTemplate)
            }
        )
    }

    /**
     * Tracks the start and loads the car, but skips the booking times, the user, the cards and the
     * initial quote that initModel handles.
     */
    fun initWithStartModel(startModel: CheckoutStartModel) {
        checkoutInstrumentation.trackCheckoutStarted(startModel)
        loadStartModelDetails(startModel)
    }

    /**
     * A null plan still requests a quote, with no plan type, and skips the click analytics.
     */
    fun selectProtectionPlan(plan: ProtectionPlanModel?) {
        getTripQuoteWithSelectedPlan(plan?.type)
        // The default is captured before the launched coroutine can change it, so
        // SelectedProtectionCoroutine receives the earlier value.
        val previousId = defaultProtectionPlan.value
        viewModelScope.launch { SelectedProtectionCoroutine(previousId, this@CheckoutViewModel, plan)() }
        car.value?.let { car ->
            plan?.run {
                checkoutInstrumentation.trackProtectionButtonClicked(car, plan)
            }
        }
    }

    // Sends the user on to checkout, account merge, phone or identity verification depending on the account status.
    fun verifyUser() {
        // Any user status other than ACTIVE goes to the else branch, including when the response
        // holds no user.
        viewModelScope.launch {
            when (val user = getUserUseCase.detailedMe()) {
                is NetworkResult.Success -> {
                    currentUser.emit(user.value)
                    if (user.value?.status == User.Status.ACTIVE.name) {
                        checkOutstandingBalance()
                    } else {
                        // checkNotNull throws IllegalStateException when the response carries no
                        // user.
                        checkNotNull(user.value)
                        // The merge check comes first and returns, so phone and identity states
                        // are checked only for accounts that need no merge.
                        if (user.value.isMergeRequired()) {
                            createMerge()
                            return@launch
                        }

                        // Phone verification sends Idle on collisionChannel. If none of the status
                        // reasons below match, the state is left as it was, which is Cancel when
                        // the call came from onRequestBookingClick.
                        if (user.value.isPhoneVerificationRequired()) {
                            availabilityState.emit(DialogAction.Success)
                            collisionChannel.send(IxneVoState.Idle)
                        } else if (user.value.isRestricted() || user.value.status_reasons?.contains(User.StatusReason.MANUAL_VERIFICATION_REQUIRED.name) == true) {
                            availabilityState.emit(DialogAction.Success)
                            navigationFlow.emit(
                                NavigationEvent.OpenIdentityVerification(VerificationStatus.MANUAL_VERIFICATION_REQUIRED)
                            )
                        } else if (user.value.status_reasons?.contains(User.StatusReason.INTEGRITY_VERIFICATION_AWAITING_DECISION.name) == true) {
                            availabilityState.emit(DialogAction.Success)
                            navigationFlow.emit(
                                NavigationEvent.OpenIdentityVerification(VerificationStatus.INTEGRITY_VERIFICATION_AWAITING_DECISION)
                            )
                        } else if (user.value.status_reasons?.contains(User.StatusReason.INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED.name) == true) {
                            availabilityState.emit(DialogAction.Success)
                            navigationFlow.emit(
                                NavigationEvent.OpenIdentityVerification(VerificationStatus.INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED)
                            )
                        }
                    }
                }

                else -> {
                    // A failed fetch logs, ends loading and shows the default dialog.
                    CrashReporter.logException(IllegalAccessException("Failed to get user"))
                    availabilityState.emit(DialogAction.Success)
                    showDialog(GADialogTemplate.defaultDialogTemplate)
                }
            }

        }
    }

    private fun setTrip(trip: Trip) {
        this.trip = trip
        // The same key that init reads, so the booked trip is restored with the saved state.
        savedStateHandle["EXTRA_TRIP"] = this.trip
    }

    /**
     * The synchronous part sets startModel, the trip use, the car and, for search models, the
     * booking times. The launched coroutine then quotes, loads the user and cards, and reads the
     * flag, while loadStartModelDetails fetches the car detail in a second coroutine.
     */
    fun initModel(startModel: CheckoutStartModel) {
        this.startModel = startModel
        checkoutState.value = TripUse.fromApiValue(startModel.use)
        car.postValue(startModel.car)
        val market = startModel.car.zone?.group?.market

        // Uses the market of the start model's car; initCar overwrites this once the detail
        // arrives.
        isLoading.value = isMarketSupported(market)
        val searchStartModel = findSearchStartModel()
        if (searchStartModel != null) {
            bookingTimesData.postValue(searchStartModel.bookingTimes)
            // discountData receives the search model's distance.
            discountData.postValue(searchStartModel.distance)
        }

        // Loads the user and payment cards; user checks and cards are skipped when the user can't be fetched.
        viewModelScope.launch {
            val quoteStartModel = findSearchStartModel()

            if (quoteStartModel != null) {
                doInitialQuote(quoteStartModel)
            } else {
                // Retry marks that no initial quote was made, so setBookingTimes later uses the
                // protection-plan quote.
                availabilityState.emit(DialogAction.Retry)
            }

            val userContainer = getUserUseCase.detailedMe()
            if (userContainer is NetworkResult.Success) {
                currentUser.emit(userContainer.value)

                // Failure and Retry are kept so that later quotes still know that the initial
                // quote failed or was skipped; any other state ends loading.
                if (
                    availabilityState.value != DialogAction.Failure &&
                    availabilityState.value != DialogAction.Retry
                ) {
                    availabilityState.emit(DialogAction.Success)
                }

                // The restriction check reads the session's user.
                val user = userProvider.user
                if (user?.isRestricted() == true) {
                    navigationFlow.emit(
                        NavigationEvent.OpenIdentityVerification(VerificationStatus.MANUAL_VERIFICATION_REQUIRED)
                    )
                }

                // Cards are loaded only with a session user id; a failed fetch keeps the previous
                // cards.
                userProvider.userId?.let {
                    val cardRepositoryResult = userPaymentCardsUseCase.getPaymentCards(it)
                    if (cardRepositoryResult is NetworkResult.Success) {
                        val cards = cardRepositoryResult.value?.items
                        paymentCards.postValue(cards)
                    }
                }
            } else {
                // A failed user fetch sets Failure, which also switches
                // getTripQuoteWithSelectedPlan to the protection-plan quote.
                availabilityState.emit(DialogAction.Failure)

                reportError(userContainer, "Failed to get user")
            }

            // Runs after the user branch in both outcomes, so the availability task never runs
            // before the user fetch ends.
            with(InitAvailabilityTask(startModel, this@CheckoutViewModel)) { invoke() }
            paymentRequiredState.emit(
                launchDarklyManager.isFlagEnabled(
                    FeatureFlag.GUEST_REVIEWS_CAR_DETAILS
                )
            )
        }
        loadStartModelDetails(startModel)
    }

    /**
     * Only emits the Retry navigation event.
     */
    fun onBookingComplete() {
        viewModelScope.launch { navigationFlow.emit(NavigationEvent.Retry) }
    }

    /**
     * The screen is tracked before the Cancel navigation event is sent.
     */
    fun onCancellationPolicyClick() {
        viewModelScope.launch {
            checkoutInstrumentation.trackScreenLoaded(CheckoutAnalytics.CheckoutScreen.CANCELLATION_POLICY)
            navigationFlow.emit(NavigationEvent.Cancel)
        }
    }

    /**
     * Nothing happens without a loaded car or a photo list.
     */
    fun onPhotosClick() {
        car.value?.let { car ->
            car.photos?.let { photos ->
                if (photos.isNotEmpty()) {
                    // Only the first photo, at position 0, is tracked.
                    checkoutInstrumentation.trackProductImageClicked(carLiveData.value, imageUrl = photos.first(), position = 0)
                }
                // Navigates even when the list is empty; the start model's car id is
                // force-unwrapped.
                navigationFlow.tryEmit(NavigationEvent.OpenPhotoViewer(startModel?.car?.id!!, photos))
            }
        }
    }

    /**
     * The coroutine is started only when there is an error to clear.
     */
    fun onChangePromoCodeValue() {
        if (couponCodeFlow.value != null) {
            this.viewModelScope.launch {
                couponCodeFlow.emit(null)
            }
        }
    }

    fun onPhoneVerificationComplete() {
        // Set synchronously, so loading shows before the status fetch starts.
        availabilityState.value = DialogAction.DialogChoice.Cancel
        // The status flow is collected until it ends or viewModelScope is cleared.
        viewModelScope.launch {
            identityVerificationUseCase.fetchStatus(
                1000L,
                VerificationStatus.PHONE_VERIFICATION_REQUIRED
            ).collect(PhoneVerificationCollector(this@CheckoutViewModel))
        }
    }

    /**
     * Only shows deleteDialogTemplate.
     */
    fun onInvoiceSuccess() {
        showDialog(GADialogTemplate.deleteDialogTemplate)
    }

    /**
     * A null code removes the applied code, and the quote then uses defaultPromoCode. Offline
     * shows the confirm dialog and leaves the state unchanged.
     */
    fun addPromoCode(promoCode: String?) {
        viewModelScope.launch {
            if (networkMonitor.isOnline().not()) {
                showDialog(GADialogTemplate.confirmDialogTemplate)
                return@launch
            }

            // Cancel shows loading during the quote; Dismiss follows as soon as it returns,
            // whatever the result.
            availabilityState.emit(DialogAction.DialogChoice.Cancel)

            // Booking times, the start model's car id and its use are force-unwrapped, so calling
            // this before they are set throws inside the coroutine. The default promo code goes
            // with a quote that has no entered promoCode.
            tripQuoteUseCase.createQuote(
                    start = bookingTimesData.value?.startTime!!,
                    end = bookingTimesData.value?.endTime!!,
                    carId = startModel?.car!!.id!!,
                    use = startModel?.use!!,
                    promoCode = promoCode ?: defaultPromoCode
                ).let {
                    // Entry is tracked for any returned result, before the result is known.
                    if (promoCode != null) {
                        checkoutInstrumentation.trackCouponEntered(car.value, promoCode)
                    }

                    availabilityState.emit(DialogAction.DialogChoice.Dismiss)

                    when (it) {

                        is TripQuoteResult.Success -> {
                            // Removal tracks the previous code and discount texts, clears
                            // promoCode, and then clears both texts through showQuoteResult.
                            if (promoCode == null) {
                                // Analytics for coupon removed
                                checkoutInstrumentation.trackCouponRemoved(
                                    car.value,
                                    errorMessageLiveData.value ?: "",
                                    promoCodeError.value ?: ""
                                )
                                this@CheckoutViewModel.promoCode = null
                                showQuoteResult(null, null, it, null)
                            } else {
                                // Searches every line item's children for a discount whose
                                // promoCode equals the entered code, and takes the first match.
                                // Missing lists count as empty. If nothing matches, the quote
                                // succeeded but neither analytics nor the promo state update runs.
                                val discount = it.value.renterStatement?.lineItems
                                    ?.flatMap { item -> item.children ?: emptyList() }
                                    ?.flatMap { item ->
                                        item.discounts
                                            ?: emptyList()
                                    }?.firstOrNull { discount -> discount.promoCode == promoCode }

                                // Analytics for coupon applied
                                if (discount != null) {
                                    checkoutInstrumentation.trackCouponApplied(
                                        car.value,
                                        promoCode,
                                        discount.amount.orEmpty()
                                    )
                                    this@CheckoutViewModel.promoCode = promoCode
                                    // For example, code "SAVE10" matching a child discount with
                                    // amount "5.00" sets promoCode to "SAVE10", posts "SAVE10" and
                                    // "5.00" as the two texts, and navigates Back.
                                    showQuoteResult(promoCode, discount.amount, it, null)
                                }
                            }
                        }

                        is TripQuoteResult.ApiError -> {
                            // Analytics for coupon denied
                            if (promoCode != null) {
                                checkoutInstrumentation.trackCouponDenied(
                                    car.value,
                                    promoCode,
                                    it.errorId.orEmpty()
                                )
                            }

                            // The API message goes to couponCodeFlow, where errorFlow and
                            // hasPromoCode show it.
                            couponCodeFlow.emit(it.message)
                        }

                        else -> {
                            // Any other result shows the default dialog and changes no promo
                            // state.
                            showDialog(GADialogTemplate.defaultDialogTemplate)
                        }
                    }
                }
        }
    }

    /**
     * Clears any error left from an earlier attempt.
     */
    fun onEnterPromoCodeScreen() {
        viewModelScope.launch {
            couponCodeFlow.emit(null)
        }
    }

    /**
     * Both collision kinds track their step and then start the merge with the response they carry;
     * Idle does nothing.
     */
    fun onMergeDialogResult(dialog: IxneVoState) {
        when (dialog) {
            is IxneVoState.IxneVoEmailCollision -> {
                // carLiveData must already hold a car when a merge result arrives, or this throws.
                checkoutInstrumentation.trackCheckoutStepCompleted(carLiveData.value!!, CheckoutStep.MERGE_REQUIRED_EMAIL, checkoutId = startModel?.checkoutId)
                handleMergeAction(dialog.response)
            }

            is IxneVoState.IxneVoDriverLicenseCollision -> {
                checkoutInstrumentation.trackCheckoutStepCompleted(carLiveData.value!!, CheckoutStep.MERGE_REQUIRED_DRIVER_LICENSE, checkoutId = startModel?.checkoutId)
                handleMergeAction(dialog.response)
            }

            IxneVoState.Idle -> {}
        }
    }

    /**
     * Only the car detail and payment tabs are tracked, and only once the car has loaded.
     */
    fun onCurrentTabChanged(currentTab: CheckoutTab) {
        car.value?.let { car ->
            when (currentTab) {
                CheckoutTab.CAR_DETAIL -> {
                    checkoutInstrumentation.trackScreenLoaded(CheckoutScreen.CAR_DETAILS)
                    checkoutInstrumentation.trackCheckoutStepViewed(car, CheckoutStep.CAR_DETAILS, checkoutId = startModel?.checkoutId)
                }
                CheckoutTab.PAYMENT -> {
                    checkoutInstrumentation.trackScreenLoaded(CheckoutScreen.CONFIRM_TRIP)
                    checkoutInstrumentation.trackCheckoutStepViewed(car, CheckoutStep.CONFIRM_TRIP, checkoutId = startModel?.checkoutId)
                }
                else -> {}
            }
        }
    }

    fun acceptTermsOfService(accept: Boolean) {
        viewModelScope.launch {
                // The dialog closes whatever the answer; declining does nothing more.
                termsOfServiceDialogState.emit(false)
                if (accept) {
                    if (networkMonitor.isOnline().not()) {
                        showDialog(GADialogTemplate.confirmDialogTemplate)
                        return@launch
                    }

                    // Cancel is set only after the online check, so an offline attempt doesn't
                    // leave loading shown.
                    availabilityState.emit(DialogAction.DialogChoice.Cancel)

                    // If user is null silently return
                    val user = userProvider.user ?: return@launch

                    // Make the call to accept the terms of use
                    when (val response = getUserUseCase.acceptTos(user)) {

                        // If the call fails, hand the failed result on
                        !is NetworkResult.Success -> {
                            // Both outcomes end loading with Dismiss; a failure is only logged and
                            // guidelinesShownState stays false.
                            availabilityState.emit(DialogAction.DialogChoice.Dismiss)
                            reportError(response, "Failed to accept terms of service")
                        }

                        // If the call succeeds, accept the guidelines
                        else -> {
                            availabilityState.emit(DialogAction.DialogChoice.Dismiss)
                            // Marks the guidelines as accepted only; the booking doesn't resume
                            // here.
                            guidelinesShownState.value = true
                        }
                    }
                }
        }
    }

    fun onFeeScheduleClick() {
        viewModelScope.launch {
            _feeScheduleVisible.emit(true)
        }
    }

    /**
     * The given title is passed with the fixed guest policy page.
     */
    fun onGuestPolicyClick(title: String) {
        viewModelScope.launch {
            checkoutInstrumentation.trackScreenLoaded(CheckoutScreen.GUEST_POLICY)
            navigationFlow.emit(
                NavigationEvent.OpenWebPage("https://legacy.www.example/terms/guest-policy", title)
            )
        }
    }

    /**
     * Nothing happens when a check fails, because canProceedToBooking has already shown its own
     * dialog or the terms.
     */
    fun onRequestBookingClick() {
        if (!canProceedToBooking()) {
            return
        }
        // The request is marked as in flight before it runs.
        availabilityState.value = DialogAction.DialogChoice.Cancel
        // The Cancel set above is already in place when verifyUser's coroutine starts.
        verifyUser()
    }

    /**
     * Close is emitted in its own coroutine, and continueBooking starts its own, so both run
     * independently.
     */
    fun onGuidelinesComplete(shouldContinue: Boolean) {
        viewModelScope.launch {
            navigationFlow.emit(NavigationEvent.Close)
        }
        if (shouldContinue) {
            continueBooking()
        }
    }

    /**
     * A missing user id or a failed count check logs the user out; a count of zero or less, or no
     * result, continues to the guidelines.
     */
    fun checkOutstandingBalance() {
        viewModelScope.launch {
            // Without a user id the session is unusable, so the user is logged out
            val userId = userProvider.userId
            if (userId == null) {
                // The state becomes Failure so that loading stops before the logout.
                availabilityState.emit(DialogAction.Failure)
                CrashReporter.logException(IllegalStateException("Forced logout"))
                logoutProvider.logout()
                return@launch
            }
            when (val result = getOutstandingInvoiceCountUseCase.fetch(userId)) {
                is OutstandingInvoiceCountUseCase.OutstandingCountResult.Success -> {
                    // Negative counts are treated like zero.
                    if (result.count <= 0) {
                        showGuidelinesBeforeBooking()
                    } else {
                        // Failure is set before the dialog so that isDialogLoading is already false
                        // when it appears.
                        availabilityState.emit(DialogAction.Failure)
                        // The dialog's action opens the outstanding balance (the invoices page),
                        // whose success comes back as onInvoiceSuccess.
                        navigationFlow.emit(
                            NavigationEvent.OpenDialog(
                                GADialogState.create(
                                    GADialogTemplate.confirmWithTextDialogTemplate,
                                    OutstandingBalanceLauncher(this@CheckoutViewModel)
                                )
                            )
                        )
                        // For example, a count of 2 sets Failure, opens the balance dialog and
                        // reports "outstanding_balance_error".
                        reportCheckoutError("outstanding_balance_error")
                    }
                }
                // A failed check does not block the booking
                OutstandingInvoiceCountUseCase.OutstandingCountResult.Empty -> showGuidelinesBeforeBooking()
                // A failed count check sets Failure and logs the user out, the same as a missing
                // user id.
                OutstandingInvoiceCountUseCase.OutstandingCountResult.Error -> {
                    availabilityState.emit(DialogAction.Failure)
                    CrashReporter.logException(IllegalStateException("Forced logout"))
                    logoutProvider.logout()
                }
            }
        }
    }

    /**
     * The user id is force-unwrapped; the phone number may be null.
     */
    fun onVerifyPhoneClick() {
        val userId = userProvider.userId!!
        val phoneNumber = userProvider.user?.phone_number
        navigationFlow.tryEmit(NavigationEvent.OpenPhoneVerification(userId, phoneNumber))
    }

    fun closeFeeScheduleDialog() {
        viewModelScope.launch {
            _feeScheduleVisible.emit(false)
        }
    }

    fun refreshPayments(): Job = viewModelScope.launch {
        // Without a user id the returned job ends at once; a failed fetch is reported and the old
        // cards stay.
        val userId = userProvider.userId ?: return@launch
        when (val resp = userPaymentCardsUseCase.getPaymentCards(userId = userId)) {
            is NetworkResult.Success -> paymentCards.postValue(resp.value?.items)
            else -> reportError(resp, "Failed to refresh payments")
        }
    }

    fun refreshUser() = viewModelScope.launch {
        when (val resp = getUserUseCase.detailedMe()) {
            is NetworkResult.Success -> {
                // The fetched user is emitted first; the restriction check that follows reads the
                // session's user.
                currentUser.emit(resp.value)
                userProvider.user?.let { user ->
                    // Identity verification check
                    if (user.isRestricted()) {
                        navigationFlow.emit(
                            NavigationEvent.OpenIdentityVerification(VerificationStatus.MANUAL_VERIFICATION_REQUIRED)
                        )
                    }
                }

            }

            else -> reportError(resp, "Failed to refresh user")
        }
    }

    /**
     * Runs the removal path of addPromoCode, which re-quotes with defaultPromoCode.
     */
    fun clearCode() {
        addPromoCode(null)
    }

    // Tracks the save-as-default choice for the selected plan and applies it
    fun setSaveAsDefault(saveAsDefault: Boolean) {
        // Tracked synchronously, and only when both a car and a selected plan exist.
        val protectionPlanOption = selectedPlan.value?.protectionPlanOption
        val car = car.value
        if (car != null && protectionPlanOption != null) {
            checkoutInstrumentation.trackDefaultProtectionSaved(car, protectionPlanOption, saveAsDefault)
        }
        viewModelScope.launch {
            // Without a selected plan nothing is changed or saved.
            val plan = selectedPlan.value ?: return@launch
            selectedPlan.postValue(plan.copy(saveAsDefault = saveAsDefault))
            SaveAsDefaultCoroutine(saveAsDefault, this@CheckoutViewModel)()
        }
    }

    // User confirmed booking times -> request a new quote for them
    fun setBookingTimes(bookingTimes: BookingTimes): Job = viewModelScope.launch {
        // The returned job finishes only after the quote is mapped; adjustTimeAndRequote joins it.
        try {
            // Read before Cancel is emitted, since the check would otherwise always see Cancel.
            val isAvailabilityError = availabilityState.value in listOf(DialogAction.Failure, DialogAction.Retry)
            availabilityState.emit(DialogAction.DialogChoice.Cancel)

            // Cleared before the request, so no later booking sends the hash of the old times.
            quoteHash = null

            // With no start model there is nothing to re-quote. The finally block still runs, so
            // the state returns from Cancel to Success.
            val quoteRequest = startModel ?: return@launch

            // The plan is cleared for the new times; until another plan is chosen,
            // canProceedToBooking blocks while plans are listed.
            selectedPlan.postValue(null)
            // Failure or Retry picks createQuoteWithProtectionPlan; otherwise createQuote is used.
            val newQuoteEvent = if (isAvailabilityError) {
                tripQuoteUseCase.createQuoteWithProtectionPlan(
                    bookingTimes.startTime,
                    bookingTimes.endTime,
                    quoteRequest.car.id!!,
                    quoteRequest.use,
                    promoCode,
                    errorMessageLiveData.value
                )
            } else {
                tripQuoteUseCase.createQuote(
                    bookingTimes.startTime,
                    bookingTimes.endTime,
                    quoteRequest.car.id!!,
                    quoteRequest.use,
                    promoCode,
                    errorMessageLiveData.value
                )
            }

            tripQuoteStatusMapper.map(newQuoteEvent,
                { quote -> BookingTimesQuoteHandler(this@CheckoutViewModel, bookingTimes, isAvailabilityError)(quote) },
                { error -> BookingTimesEventHandler(isAvailabilityError, this@CheckoutViewModel)(error) }
            )
        } finally {
            // Success replaces Cancel only when the callbacks left it in place.
            if (availabilityState.value == DialogAction.DialogChoice.Cancel) availabilityState.emit(DialogAction.Success)
        }

    }

    /**
     * A named companion, so createCarDetails is called without an instance, as initCar does.
     */
    companion object CarInfoFactory {

        fun createCarDetails(car: Car, stringsResourceManager: RemoteStringResources, currentPolicyItems: List<CarFeatureItem>?): CarDetailsModel {
            // A null feature list gives an empty list; PET_FRIENDLY items are always removed.
            val features = car.features
                ?.map { carFeature -> CarFeatureItem.fromCarFeature(carFeature, stringsResourceManager) }
                ?.filter { carFeatureType -> carFeatureType.carIcon != CarFeatureType.PET_FRIENDLY }
                ?.toMutableList() ?: mutableListOf()


            val transmission = car.equipment?.transmission?.let { transmission: CarEquipmentTransmission -> CarFeatureItem.fromTransmission(transmission, stringsResourceManager) }
            val driveWheels = car.equipment?.driven_wheels?.let { drivenWheels: CarEquipmentDrivenWheels -> CarFeatureItem.fromDrivenWheels(drivenWheels, stringsResourceManager) }

            // For example, a rating with ratingCount 0 and starsRating 4.5 gives hasReviews false
            // with starsRating 4.5; a null rating gives false, 0 and empty pill lists.
            val hasReviews = car.feedbackRating?.let { it.ratingCount > 0 } ?: false;
            val starsRating =  car.feedbackRating?.let { it.starsRating } ?: 0F;

            val positivePills = car.feedbackRating?.let  { rating -> PositivePill.getPositiveReasons(rating) } ?: emptyList()
            val negativePills = car.feedbackRating?.let {  rating -> NegativePill.getNegativeReasons(rating) } ?: emptyList()

            // Null policy items become an empty list, a null is_manual becomes false and a null
            // description becomes an empty string.
            return CarDetailsModel(currentPolicyItems.orEmpty(), features,
                car.equipment?.seats,car.equipment?.is_manual ?: false, car.description ?: "",
            hasReviews, starsRating, positivePills, negativePills)

        }
    }

}
