package com.raltatia.feature.checkout

import checkout2.CheckoutAnalytics
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import antitheft.AntiTheftMarkets
import app.network.LogoutProvider
import availability.TripUse
import checkout.ui.AvailabilityCalendarModel
import checkout.ErrorDialogMapper
import checkout.PriceLineItemMapper
import checkout.TripQuoteStatusMapper
import checkout.IxneVoState
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.DisplayOrderPolicyRule
import com.raltatia.api_getaround.model.Market
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.api_getaround.model.response.TripQuotesResponse
import com.raltatia.feature.checkout.model.CheckoutStartModel
import com.google.gson.j_2
import app.crashreport.CrashReporter
import app.events.AuthEventBus
import app.model.CarFeatureType
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.network2.ConnectivityChecker
import app.network2.UserSession
import app.prefs.PrefValue
import app.checkout.model.CarFeatureItem
import presentation.CheckoutDetailsUiState
import app.checkout.model.NavigationEvent
import app.checkout.model.ProtectionPlanModel
import app.checkout.model.ReceiptModel2
import strings.sync.RemoteStringResources
import checkout.usecase.CarDetailUseCase
import checkout.usecase.CreateTripUseCase
import checkout.usecase.GetUserPaymentCardsUseCase
import app.domain.OutstandingInvoiceCountUseCase
import app.domain.IxneVoUseCase

/**
 * ViewModel for the checkout screen
 */
class CheckoutViewModel(
    private val errorTranslator: RemoteStringResources,
    private val createTripUseCase: CreateTripUseCase,
    private val getUserPaymentCardsUseCase: GetUserPaymentCardsUseCase,
    private val tripQuoteStatusMapper: TripQuoteStatusMapper,
    private val errorDialogMapper: ErrorDialogMapper,
    private val ixneVoUseCase: IxneVoUseCase,
    private val outstandingInvoiceCountUseCase: OutstandingInvoiceCountUseCase,
    private val checkoutAnalytics: CheckoutAnalytics,
    private val connectivityChecker: ConnectivityChecker,
    private val userSession: UserSession,
    private val carRepository: CarDetailUseCase,
    private val authEventBus: AuthEventBus,
    private val logoutProvider: LogoutProvider,
    private val priceLineItemMapper: PriceLineItemMapper,
    private val gson: j_2,
    private val stringCache: PrefValue<String>
) : ViewModel() {

    private var startModel: CheckoutStartModel? = null
    private var quoteHash: String? = null
    private var renterStatement: TripRenterStatement? = null
    private var latestUiState: CheckoutDetailsUiState? = null
    private var optionList: List<CarFeatureItem>? = null
    private var promoCode: String? = null

    private val checkoutState = MutableStateFlow<TripUse?>(null)
    private val car = MutableLiveData<Car>()
    private val paymentState = MutableStateFlow<CheckoutDetailsUiState?>(null)
    private val paymentOptionsData = MutableLiveData<List<CarFeatureItem>>()
    private val itemsData = MutableLiveData<List<ProtectionPlanModel>>()
    private val totals = MutableLiveData<TripStatementTotals?>()
    private val policyRule = MutableLiveData<PolicyRule?>()
    private val placeData = MutableLiveData<Place>()
    private val mergeResultState = MutableStateFlow<ReceiptModel2?>(null)
    private val totalsEvents = MutableSharedFlow<TripStatementTotals>()
    private val isLoading = MutableStateFlow(false)
    private val calendarFlow: Flow<AvailabilityCalendarModel> = emptyFlow()
    private val discountLive: LiveData<Float> = MutableLiveData()
    private val confirmButtonsEnabled: StateFlow<Boolean> = MutableStateFlow(false)
    private val couponCodeFlow = MutableStateFlow<String?>(null)
    private val couponCodeChanges: Flow<String?> = couponCodeFlow
    private val navigationEvents = MutableSharedFlow<NavigationEvent>()
    private val navigationFlow: SharedFlow<NavigationEvent> = navigationEvents.asSharedFlow()
    /**
     * The conflated channel keeps only the newest value not yet received, and receiveAsFlow hands
     * each value to a single collector.
     */
    private val collisionChannel = Channel<IxneVoState?>(capacity = Channel.Factory.CONFLATED)
    private val collisionFlow: Flow<IxneVoState?> = collisionChannel.receiveAsFlow()
    private val guidelinesShownState = MutableStateFlow(false)
    private val confirmEnabledState = MutableStateFlow(false)
    private val errorMessageLiveData = MutableLiveData<String?>()
    private val errorText: LiveData<String?> = errorMessageLiveData

    /**
     * Applies a successful trip quote response to the checkout state.
     *
     * @param tripQuoteResponse TripQuotes response
     */
    private suspend fun handleTripQuoteSuccess(tripQuoteResponse: TripQuotesResponse) {
        // Both fields are overwritten even with null, so nothing from an earlier quote carries
        // over.
        quoteHash = tripQuoteResponse.quoteHash
        renterStatement = tripQuoteResponse.renterStatement
        tripQuoteResponse.renterStatement?.let {
            // StateFlow skips a receipt equal to the current one, so collectors are not notified
            // again.
            mergeResultState.emit(
                ReceiptModel2.buildReceipt(
                    statement = it,
                    lineItemMapper = priceLineItemMapper,
                    mapper = errorTranslator
                )
            )
        }
        // Only the grouped RESERVATION line item supplies the totals. A null isGroupLineItem
        // counts as not grouped.
        val reservationLineItem = tripQuoteResponse.renterStatement?.lineItems?.firstOrNull {
            it.category == "RESERVATION" && it.isGroupLineItem == true
        }
        val totalsModel = reservationLineItem?.totals
        if (totalsModel != null) {
            // postValue hands the value to the main thread later; if several posts land before it
            // runs, observers see only the last.
            totals.postValue(totalsModel)
            // The shared flow has no replay or buffer, so emit suspends until every current
            // collector has the value, and the value is dropped when nobody is collecting.
            totalsEvents.emit(totalsModel)
        }
        tripQuoteResponse.policyRules?.let { applyPolicyRules(it) }
        tripQuoteResponse.sortedPolicyRulesForAcknowledgement(DisplayOrderPolicyRule.DisplayOrderUse.ON_CHECKOUT)
            .map { CarFeatureItem.fromPolicyRule(it, errorTranslator) }
            .apply { paymentOptionsData.postValue(this) }
        tripQuoteResponse.protectionPlanOptions?.map {
            ProtectionPlanModel.fromOption(it, errorTranslator)
        }?.apply {
            itemsData.postValue(this)
            // Only the first plan whose type matches the cached value is applied as the default.
            // With no match, no default is applied, though the full list is still posted.
            filter { it.type == stringCache.value.first() }
                .takeIf { it.isNotEmpty() }
                ?.also {
                    val model = it.first()
                    applyDefaultProtectionPlan(model)
                }
        }
        tripQuoteResponse.startLocation?.let { placeData.postValue(it) }
    }

    private fun loadStartModelDetails(checkoutStartModel: CheckoutStartModel) {
        viewModelScope.launch {
            // This is assigned inside the coroutine just before initCar, because initCar reads it.
            startModel = checkoutStartModel
            initCar()
        }
    }

    private suspend fun initCar() {
        try {
            // Both !! throw when the start model or its car id is null; the catch below then
            // reports the error and no car or UI state is published.
            val carDetail = carRepository.getDetail(startModel!!.car.id!!)
            car.postValue(carDetail)
            paymentState.emit(
                createUiState(carDetail, errorTranslator, optionList)
            )
            // This emits true only for a market that isMarketSupported accepts.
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
        val policies = policyRules.map { CarFeatureItem.fromPolicyRule(it, errorTranslator) }
        val itemList = mutableListOf<CarFeatureItem>()
        // Each group adds at most one feature, in the order fuel, parking, pets. Within a group
        // the earliest matching rule in policyRules wins.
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
        optionList = itemList
        // The copy happens only if initCar has already emitted a UI state. Otherwise the features
        // wait in optionList and are passed to createUiState when the car detail arrives, so
        // either order ends with the features shown.
        paymentState.value?.copy(carDetailsPageCarFeature = itemList)?.also {
            paymentState.value = it
            latestUiState = it
        }
        // Only the first MILEAGE rule is posted. With none, the previous value stays.
        policyRules.firstOrNull { it.policyName == "MILEAGE" }.apply {
            if (this != null) {
                policyRule.postValue(this)
            }
        }
    }

    /**
     * This is false when either the market or its abbreviation is null; otherwise AntiTheftMarkets
     * decides.
     */
    private fun isMarketSupported(mkt: Market?): Boolean = mkt != null && mkt.abbreviation != null &&
        AntiTheftMarkets.containsMarket(mkt.abbreviation!!, gson)
}
