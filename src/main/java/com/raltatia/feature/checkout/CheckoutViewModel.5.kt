package com.raltatia.feature.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.UserPaymentCard
import com.raltatia.api_getaround.model.extensions.isMergeRequired
import com.raltatia.api_getaround.model.extensions.isPhoneVerificationRequired
import com.raltatia.api_getaround.model.extensions.isRestricted
import app.autocomplete.GADialogTemplate
import app.checkout.model.CarDetailsModel
import app.checkout.model.CarFeatureItem
import app.checkout.model.NavigationEvent
import app.checkout.model.ProtectionPlanModel
import app.checkout.model.ReceiptModel2
import app.crashreport.CrashReporter
import app.domain.OutstandingInvoiceCountUseCase
import app.domain.IxneVoUseCase
import app.identity2.IdentityVerificationUseCase
import app.identity2.VerificationStatus
import app.network.LogoutProvider
import app.network2.ConnectivityChecker
import app.network2.NetworkResult2
import app.network2.UserSession
import app.prefs.PrefValue
import com.raltatia.app.user.UserModel
import checkout.DialogAction
import checkout.ErrorDialogMapper
import checkout.TripQuoteStatusMapper
import checkout.IxneVoState
import checkout.usecase.CarDetailUseCase
import checkout.usecase.CreateTripUseCase
import checkout.usecase.GetCarAvailabilityDayUseCase
import checkout.usecase.GetUserPaymentCardsUseCase
import checkout.usecase.GetUserUseCase
import checkout.usecase.TripQuoteUseCase
import checkout2.CheckoutAnalytics
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.feature.checkout.model.CheckoutStartModel
import com.raltatia.feature.checkout.model.SearchCheckoutStartModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CheckoutViewModel(
    private val checkoutApi: TripQuoteUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val getUserPaymentCardsUseCase: GetUserPaymentCardsUseCase,
    private val createTripUseCase: CreateTripUseCase,
    private val paymentRepository: TripQuoteStatusMapper,
    private val accountRepository: ErrorDialogMapper,
    private val tripRepository: ConnectivityChecker,
    private val userSession: UserSession,
    private val analytics: CheckoutAnalytics,
    private val identityVerificationUseCase: IdentityVerificationUseCase,
    private val ixneVoUseCase: IxneVoUseCase,
    private val outstandingInvoiceCountUseCase: OutstandingInvoiceCountUseCase,
    private val carDetailUseCase: CarDetailUseCase,
    private val getCarAvailabilityDayUseCase: GetCarAvailabilityDayUseCase,
    private val logoutProvider: LogoutProvider,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * send suspends only once the buffer is full, so the analytics calls after it can wait on a
     * slow collector.
     */
    private val collisionChannel = Channel<IxneVoState>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each event to one collector only; events sent while nobody collects wait
     * in the buffer.
     */
    val dialogState = collisionChannel.receiveAsFlow()
    private val isReadyState = MutableStateFlow(false)
    val isReady: StateFlow<Boolean>
    private val errorMessageLiveData = MutableLiveData("")

    val promoCodeErrorLiveData: LiveData<String>

    val primaryTextLive: LiveData<String>

    private val defaultProtectionPlan: PrefValue<String>

    private var startModel: CheckoutStartModel? = null
    /**
     * Null until a quote succeeds.
     */
    private var quoteHash: String? = null

    private var renterStatement: TripRenterStatement? = null

    val policy: LiveData<PolicyRule>
    private var latestUiState: CarDetailsModel? = null
    private var optionList: List<CarFeatureItem>? = null
    val items: LiveData<List<ProtectionPlanModel>>
    val paymentCards: LiveData<List<UserPaymentCard>>
    val bookingItems: LiveData<List<CarFeatureItem>>

    /**
     * Reading trip before setTrip has run throws UninitializedPropertyAccessException.
     */
    private lateinit var trip: Trip
    private var promoCode: String? = null

    private val currentUser: MutableStateFlow<UserModel>
    private val car: MutableLiveData<Car>
    val carLiveData: LiveData<Car>
    private val carDetailsState: MutableStateFlow<CarDetailsModel>
    val carDetails: StateFlow<CarDetailsModel>
    private val bookingTimes: MutableLiveData<BookingTimes>
    val bookingTimesLiveData: LiveData<BookingTimes>
    private val availabilityState: MutableStateFlow<DialogAction>
    val availabilityStateFlow: StateFlow<DialogAction>
    val receipt: StateFlow<ReceiptModel2>
    val refreshTrigger: Flow<Unit>
    val totalPrice: LiveData<Float>
    val messageEvents: Flow<String>
    private val errorMapper: MutableSharedFlow<NavigationEvent>
    val navigationEvents: SharedFlow<NavigationEvent>
    val isLoading: Flow<Boolean>
    private val isLoadingState: MutableStateFlow<Boolean>
    val selectedProtectionPlan: MutableLiveData<SelectedProtectionPlan>

    // Reports a driver licence or e-mail collision found while merging the user's accounts.
    private suspend fun createMerge() {
        // Emitted before the merge call, so the state has already moved even when the result is
        // neither collision and nothing is sent.
        availabilityState.emit(DialogAction.Success)
        when (val create = ixneVoUseCase.create()) {
            is IxneVoUseCase.CreateResult.DriverLicenseCollision -> {
                collisionChannel.send(
                    IxneVoState.DriverLicenseCollision(
                        create.driverLicense,
                        create.email,
                        create.response
                    )
                )
                analytics.trackScreenLoaded(CheckoutAnalytics.CheckoutScreen.LICENSE_COLLISION_DIALOG)
            }

            is IxneVoUseCase.CreateResult.EmailCollision -> {
                collisionChannel.send(
                    IxneVoState.EmailCollision(
                        create.email,
                        create.response
                    )
                )
                analytics.trackScreenLoaded(CheckoutAnalytics.CheckoutScreen.EMAIL_COLLISION_DIALOG)
            }

            else -> {}
        }
    }

    private suspend fun doInitialQuote(startModel: SearchCheckoutStartModel) {
        // Offline is checked before any request, so no quote call is made without a connection.
        if (!tripRepository.isOnline()) {
            availabilityState.emit(DialogAction.Failure)
            emitAlert(GADialogTemplate.confirm)
            return
        }
        // On success the state stays at Dialog2.Confirm; only the failure path moves it on to
        // Success.
        availabilityState.emit(DialogAction.Dialog2.Confirm)
        val response = checkoutApi.createQuoteWithProtectionPlan(
            startTime = startModel.bookingTimes.startTime,
            endTime = startModel.bookingTimes.endTime,
            carId = startModel.car.id!!,
            use = startModel.use,
            amberCode = promoCode,
            protectionPlanTypeId = errorMessageLiveData.value
        )
        // A failed quote leaves quoteHash at its previous value, which is null if no quote has
        // succeeded yet.
        paymentRepository.map(response,
            success = { hash ->
                quoteHash = hash.quote_hash
            },
            failure = {
                availabilityState.emit(DialogAction.Success)
                emitAlert(GADialogTemplate.default)
            }
        )
    }

    fun initWithStartModel(startModel: CheckoutStartModel) {
        // Tracked before the details start loading, so the start event is sent even if loading
        // fails.
        analytics.trackCheckoutStarted(startModel)
        loadStartModelDetails(startModel)
    }

    fun selectProtectionPlan(plan: ProtectionPlanModel?) {
        fetchTripQuoteWithSelectedPlan(plan?.type)
        val previousId = defaultProtectionPlan.value
        // Tracked only when the car is loaded and a plan was given; a null plan still refetches
        // the quote, with a null type.
        car.value?.let { car ->
            plan?.run {
                analytics.trackProtectionButtonClicked(car, plan)
            }
        }
        viewModelScope.launch {
            // Suspends until selectedOptionFlow has a value, then uses only that first value.
            val (planId, price, priceSplit) = selectedOptionFlow.first()
            // toMutableList copies only the list; the plan objects are shared, so these edits
            // change the models held by items without setting a new LiveData value.
            val priceList = this@CheckoutViewModel.items.value.orEmpty().toMutableList()
            // Every plan is marked unselected, including the one matching planId; only that one
            // gets its prices reformatted.
            for (p in priceList) {
                p.isPlanSelected = false
                if (p.id == planId) {
                    p.planPrice = dollarsFormatter.format(price)
                    p.priceSplit = dollarsFormatter.format(priceSplit)
                }
            }
        }
    }

    // Sends the user on to checkout, account merge, phone or identity verification depending on the account status.
    fun verifyUser() {
        viewModelScope.launch {
            when (val user = getUserUseCase.getDetailedMe()) {
                is NetworkResult2.Success -> {
                    // Emitted before any branching, so currentUser holds the latest user even when
                    // checkout stops here.
                    currentUser.emit(user.value)
                    // The status string is compared against the enum name.
                    if (user.value.status == User.Status.ACTIVE.name) {
                        checkOutstandingBalance()
                    } else {
                        // A required merge takes priority over every verification check, and
                        // return@launch stops any of them from running.
                        if (user.value.isMergeRequired()) {
                            createMerge()
                            return@launch
                        }

                        // Phone verification is signalled by sending Idle on the collision channel
                        // rather than by a navigation event.
                        if (user.value.isPhoneVerificationRequired()) {
                            availabilityState.emit(DialogAction.Success)
                            collisionChannel.send(IxneVoState.Idle)
                        } else if (user.value.isRestricted() || user.value.status_reasons?.contains(User.StatusReason.MANUAL_VERIFICATION_REQUIRED.name) == true) {
                            availabilityState.emit(DialogAction.Success)
                            errorMapper.emit(
                                NavigationEvent.OpenIdentityVerification(VerificationStatus.MANUAL_VERIFICATION_REQUIRED)
                            )
                        } else if (user.value.status_reasons?.contains(User.StatusReason.INTEGRITY_VERIFICATION_AWAITING_DECISION.name) == true) {
                            availabilityState.emit(DialogAction.Success)
                            errorMapper.emit(
                                NavigationEvent.OpenIdentityVerification(VerificationStatus.INTEGRITY_VERIFICATION_AWAITING_DECISION)
                            )
                        } else if (user.value.status_reasons?.contains(User.StatusReason.INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED.name) == true) {
                            availabilityState.emit(DialogAction.Success)
                            errorMapper.emit(
                                NavigationEvent.OpenIdentityVerification(VerificationStatus.INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED)
                            )
                        }
                    }
                }

                else -> {
                    // Any result other than Success lands here, including network errors.
                    CrashReporter.logException(IllegalAccessException("Failed to get user"))
                    availabilityState.emit(DialogAction.Success)
                    emitAlert(GADialogTemplate.default)
                }
            }

        }
    }

    private fun setTrip(trip: Trip) {
        this.trip = trip
        // Stored in the saved state so it outlives process death; Trip must be a type a Bundle can
        // hold, or the set throws.
        savedStateHandle["EXTRA_TRIP"] = this.trip
    }
}
