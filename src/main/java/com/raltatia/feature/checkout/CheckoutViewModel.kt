package com.raltatia.feature.checkout

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.autocomplete.GADialogState
import app.autocomplete.GADialogTemplate
import app.checkout.model.CarDetailsModel
import app.checkout.model.CarFeatureItem
import app.checkout.model.NavigationEvent
import app.checkout.model.ProtectionPlanModel
import app.checkout.model.ReceiptModel2
import app.crashreport.CrashReporter
import app.domain.OutstandingInvoiceCountUseCase
import app.domain.IxneVoUseCase
import app.events.AuthEvent
import app.events.AuthEventBus
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.gson.JsonConfig
import app.identity2.IdentityVerificationUseCase
import app.network.LogoutProvider
import app.network2.ConnectivityChecker
import app.network2.NetworkResult2
import app.network2.UserSession
import availability.TripUse
import checkout.ui.AvailabilityCalendarModel
import checkout.usecase.CarDetailUseCase
import checkout.usecase.CreateTripUseCase
import checkout.usecase.GetCarAvailabilityDayUseCase
import checkout.usecase.GetUserPaymentCardsUseCase
import checkout.usecase.GetUserUseCase
import checkout.usecase.TripQuoteResult
import checkout.usecase.TripQuoteUseCase
import checkout.DialogAction
import checkout.ErrorDialogMapper
import checkout.PlanProvider
import checkout.PriceLineItemMapper
import checkout.TripQuoteStatusMapper
import checkout.IxneVoState
import checkout2.CheckoutAnalytics
import strings.sync.RemoteStringResources
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripDiscounts
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.UserPaymentCard
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.feature.checkout.model.CheckoutStartModel
import com.raltatia.feature.checkout.model.SearchCheckoutStartModel
import com.raltatia.util.Clock
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CheckoutViewModel(
    defaultProtectionPlanStore: PlanProvider,
    private val tripQuoteUseCase: TripQuoteUseCase,
    private val stringsResourceManager: RemoteStringResources,
    private val getUserUseCase: GetUserUseCase,
    private val userPaymentCardsUseCase: GetUserPaymentCardsUseCase,
    private val createTripUseCase: CreateTripUseCase,
    private val tripQuoteStatusMapper: TripQuoteStatusMapper,
    private val createTripErrorMapper: ErrorDialogMapper,
    private val networkMonitor: ConnectivityChecker,
    private val userProvider: UserSession,
    private val checkoutInstrumentation: CheckoutAnalytics,
    private val identityVerificationUseCase: IdentityVerificationUseCase,
    private val ixneVoUseCase: IxneVoUseCase,
    private val getOutstandingInvoiceCountUseCase: OutstandingInvoiceCountUseCase,
    private val carDetailUseCase: CarDetailUseCase,
    private val getCarAvailabilityDayUseCase: GetCarAvailabilityDayUseCase,
    private val logoutProvider: LogoutProvider,
    private val eventBus: AuthEventBus,
    private val savedStateHandle: SavedStateHandle,
    private val receiptCreator: PriceLineItemMapper,
    private val clock: Clock,
    private val application: Application,
    private val launchDarklyManager: LaunchDarklyManager
) : ViewModel() {

    private val checkoutState = MutableStateFlow(TripUse.CARSHARE)
    private val car = MutableLiveData<Car>()
    private val paymentState = MutableStateFlow<CarDetailsModel?>(null)
    private val bookingTimesData = MutableLiveData<BookingTimes>()
    private val alertState = MutableLiveData<GADialogTemplate>()
    private val paymentCards = MutableLiveData<List<UserPaymentCard>>()
    private val paymentOptionsData = MutableLiveData<List<CarFeatureItem>>()

    private val itemsData = MutableLiveData<List<ProtectionPlanModel>>()

    private val totals = MutableLiveData<TripStatementTotals>()

    /**
     * Starts as Confirm; only Failure blocks booking when no plan is chosen.
     */
    private val availabilityState = MutableStateFlow<DialogAction>(DialogAction.Dialog2.Confirm)

    private val policyRule = MutableLiveData<PolicyRule>()
    private val placeData = MutableLiveData<Place>()
    private val mergeResultState = MutableStateFlow<ReceiptModel2?>(null)

    /**
     * This starts from the session user at construction time, while canProceedToBooking reads
     * userProvider.user directly.
     */
    private val currentUser = MutableStateFlow(userProvider.user)

    /**
     * Because of receiveAsFlow, each event reaches only one collector, and BUFFERED keeps events
     * sent before anyone collects.
     */
    private val navigationEvents = Channel<Unit>(Channel.BUFFERED)
    private val totalsEvents = MutableSharedFlow<TripStatementTotals>()
    /**
     * A replay of one gives a late collector the latest calendar model.
     */
    private val bookingFlow = MutableSharedFlow<AvailabilityCalendarModel>(1)
    private val discountData = MutableLiveData<Float>()
    private val isLoading = MutableStateFlow(false)

    private var startModel: CheckoutStartModel? = null

    private var quoteHash: String? = null
    private var renterStatement: TripRenterStatement? = null

    private var carDetails: CarDetailsModel? = null
    private var optionList: List<CarFeatureItem>? = null
    private var trip: Trip? = null

    private var promoCode: String? = null

    val carLiveData: LiveData<Car> = car
    val selectedOptionFlow = paymentState.asStateFlow()
    val bookingTimesLiveData: LiveData<BookingTimes> = bookingTimesData
    val alert: LiveData<GADialogTemplate> = alertState
    val availabilityFlow: StateFlow<DialogAction> = availabilityState
    val policy: LiveData<PolicyRule> = policyRule
    val pickupPlace: LiveData<Place> = placeData
    val items: LiveData<List<ProtectionPlanModel>> = itemsData
    val paymentCards2: LiveData<List<UserPaymentCard>> = paymentCards
    val bookingItems: LiveData<List<CarFeatureItem>> = paymentOptionsData
    val productTypeFlow: Flow<TripUse> = checkoutState
    val paymentEvents: StateFlow<ReceiptModel2?> = mergeResultState.asStateFlow()
    val userFlow: StateFlow<User?> = currentUser.asStateFlow()
    val refreshFlow: Flow<Unit> = navigationEvents.receiveAsFlow()
    val bookingStateFlow: Flow<AvailabilityCalendarModel> = bookingFlow
    val discountLive: LiveData<Float> = discountData
    val loadingFlow = isLoading.asStateFlow()
    private val couponCodeFlow = MutableStateFlow<String?>(null)
    val errorFlow: Flow<String?> = couponCodeFlow

    private val gson = launchDarklyManager.getJsonFlag(FeatureFlag.ANTI_THEFT_BY_MARKET)

    /**
     * With one extra buffer slot and DROP_OLDEST, tryEmit never fails or suspends, so a slow
     * collector loses the older event. With no collector at all, events are dropped because there
     * is no replay.
     */
    private val actionFlow =
        MutableSharedFlow<NavigationEvent>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val actionEvents = actionFlow.asSharedFlow()

    private val dialogRequests = Channel<IxneVoState>(Channel.BUFFERED)
    val dialogState = dialogRequests.receiveAsFlow()

    private val confirmEnabledState = MutableStateFlow(false)

    val isLoading3: Flow<Boolean> = confirmEnabledState

    private val guidelinesShownState = MutableStateFlow(false)
    val guidelinesAccepted: Flow<Boolean> = guidelinesShownState

    private val isReadyState = MutableStateFlow(true)

    val isReadyToConfirm = isReadyState.asStateFlow()

    val statementTotals: LiveData<TripStatementTotals> = totals

    private val errorMessageLiveData = MutableLiveData<String>()

    val primaryTextLive: LiveData<String> = errorMessageLiveData

    private val promoCodeError = MutableLiveData<String>()
    val promoCodeErrorLiveData: LiveData<String> = promoCodeError

    private val planState = MutableLiveData<SelectedProtectionPlan>()

    private val defaultProtectionPlan = defaultProtectionPlanStore.plan

    init {
        // This is null when the key is absent, and onTripLoaded receives that null.
        val trip = savedStateHandle.get<Trip>("EXTRA_TRIP")
        onTripLoaded(trip)

        // Reacts to login events published on the event bus
        viewModelScope.launch {
            eventBus.events.filterIsInstance(AuthEvent.LoginSuccessful::class)
                .collect {
                    // This is the local trip read from saved state in init, not the trip property,
                    // so later changes to the property never affect it; the user is reloaded only
                    // if that starting trip had a publicId.
                    trip?.publicId?.let {
                        getUserUseCase()
                    }
                }
        }
    }

    /**
     * A null template shows nothing.
     */
    private fun emitAlert(template: GADialogTemplate?) {
        if (template != null) {
            actionFlow.tryEmit(NavigationEvent.OpenDialog(GADialogState.create(template)))
        }
    }

    private fun showGuidelinesBeforeBooking() {
        viewModelScope.launch {
            // The state is set to Success before Dismiss is sent, so a collector reacting to
            // Dismiss already sees Success.
            availabilityState.emit(DialogAction.Success)
            actionFlow.emit(NavigationEvent.Dismiss)
        }
    }

    /**
     * The exception carrying error is always logged. The extra message is logged only for the
     * listed result types, with Error bodies written out as JSON.
     */
    private fun reportError(result: NetworkResult2<out Any?>, error: String) {
        val message = when (result) {
            is NetworkResult2.UnknownError -> result.throwable.message ?: "Unknown error"
            NetworkResult2.Loading -> "Network error"
            is NetworkResult2.Error -> JsonConfig.instance.gson.toJson(result.error)
            is NetworkResult2.AuthError -> "Auth error"
            else -> null
        }

        if (message != null) {
            CrashReporter.logMessage(message)
        }

        CrashReporter.logException(
            IllegalStateException(error)
        )
    }

    /**
     * This must only be called after startModel and the car are set, because both !! throw
     * otherwise. A null error is reported as "Missing Error".
     */
    private fun storeCarId(error: String?) {
        checkoutInstrumentation.trackCheckoutError(
            startModel!!,
            carLiveData.value!!,
            renterStatement = renterStatement,
            primaryText = primaryTextLive.value,
            errorMessage = error ?: "Missing Error"
        )
    }

    /**
     * A null response still clears quoteHash. The receipt is emitted only when a renter statement
     * exists, and totals change only when a grouped RESERVATION line item carries totals;
     * otherwise the previous totals remain.
     */
    internal fun applyQuoteResponse(
        response: TripQuotesResponse?,
        discounts: TripDiscounts? = null
    ) {
        this.quoteHash = response?.quoteHash

        val statement = response?.renterStatement

        statement?.let {
            mergeResultState.tryEmit(ReceiptModel2.create(it, discounts, receiptCreator, stringsResourceManager))
        }

        val rentalLineItem = statement?.lineItems?.find {
            it.category == "RESERVATION" && it.isGroupLineItem
        } ?: return

        // postValue lets this run off the main thread; if several posts land before the main
        // thread runs, only the last value is delivered.
        rentalLineItem.totals?.let {
            totals.postValue(it)
        }
    }

    /**
     * The texts are posted and Back is sent before the quote is applied.
     */
    private fun showQuoteResult(
        primaryStringResId: String,
        secondaryStringId: String,
        result: TripQuoteResult.Success,
        discounts: TripDiscounts?
    ) {
        errorMessageLiveData.postValue(primaryStringResId)
        promoCodeError.postValue(secondaryStringId)
        actionFlow.tryEmit(NavigationEvent.Back)
        applyQuoteResponse(result.value, discounts)
    }

    /**
     * The checks run in a fixed order, and the first failure shows one alert and stops. A later
     * check is never reached while an earlier one fails.
     */
    private fun canProceedToBooking(): Boolean {
        // Check for Protection Plan
        if (planState.value == null) {
            // A missing plan blocks booking only when plans are listed or the availability check
            // failed; with no plans offered and no failure, booking continues without one.
            val intersect = items.value.orEmpty().isNotEmpty()
            val checkoutError = availabilityState.value == DialogAction.Failure
            if (intersect || checkoutError) {
                emitAlert(GADialogTemplate.getError())
                return false
            }
        }

        // Check for Driver's License
        if (userProvider.user?.driver_license == null) {
            emitAlert(GADialogTemplate.getInfo())
            return false
        }

        // Check for Payment Card
        val card = paymentCards.value?.firstOrNull { it.primaryCard == true }
        if (card == null) {
            emitAlert(GADialogTemplate.getWarning())
            return false
        }

        // Agreement to Terms of Service
        if (userProvider.user?.tos_accepted != true) {
            confirmEnabledState.value = true
            return false
        }

        return true
    }

    /**
     * This returns null when the checkout was not started from search.
     */
    private fun findSearchStartModel() = startModel as? SearchCheckoutStartModel

}
