package com.raltatia.feature.checkout

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.autocomplete.DialogState
import app.autocomplete.DialogTemplate
import app.checkout.model.CarDetailsModel
import app.checkout.model.NavigationEvent
import app.crashreport.CrashReporter
import app.domain.OutstandingInvoiceCountUseCase
import app.domain.IxneVoUseCase
import app.events.AuthEventBus
import app.gson.JsonConfig
import app.identity2.IdentityVerificationUseCase
import app.identity2.VerificationStatus
import app.network.LogoutProvider
import app.network2.ConnectivityChecker
import app.network2.NetworkResult2
import app.network2.UserSession
import checkout.DialogAction
import checkout.TripQuoteStatusMapper
import checkout.IxneVoState
import checkout.usecase.GetUserPaymentCardsUseCase
import checkout.usecase.GetUserUseCase
import checkout2.CheckoutAnalytics
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.UserPaymentCard
import com.raltatia.api_getaround.model.extensions.isRestricted
import com.raltatia.composable.model.search.BookingTimes
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CheckoutViewModel(
    private val application: Application,
    private val logoutProvider: LogoutProvider,
    private val userUseCase: GetUserUseCase,
    private val outstandingInvoiceCountUseCase: OutstandingInvoiceCountUseCase,
    private val checkoutRepository: GetUserPaymentCardsUseCase,
    private val userSession: UserSession,
    private val tripQuoteStatusMapper: TripQuoteStatusMapper,
    private val identityVerificationUseCase: IdentityVerificationUseCase,
    private val connectivityChecker: ConnectivityChecker,
    private val ixneVoUseCase: IxneVoUseCase,
    private val authEventBus: AuthEventBus,
    private val analytics: CheckoutAnalytics,

    ) : ViewModel() {

    private val car = MutableLiveData<Car>()

    private val carDetails = MutableStateFlow<CarDetailsModel?>(null)

    private val paymentCards = MutableLiveData<List<UserPaymentCard>>(emptyList())
    private val currentUser = MutableStateFlow<User?>(null)

    // Navigation event flow for one-time navigation actions
    private val _navigationFlow = MutableSharedFlow<NavigationEvent>()

    /**
     * With no replay or buffer, any event emitted while nothing collects is dropped.
     */
    val navigationFlow: SharedFlow<NavigationEvent> = _navigationFlow.asSharedFlow()

    // Whether the fee schedule dialog is shown
    private val _feeScheduleVisible = MutableStateFlow(false)

    val feeScheduleVisible: StateFlow<Boolean> = _feeScheduleVisible.asStateFlow()

    // State for managing booking flow and dialogs
    private val _availabilityState = MutableStateFlow<DialogAction>(DialogAction.Loading)

    /**
     * The state starts as Loading, so this reads true until the first other state is set.
     */
    val isLoading: Flow<Boolean> = _availabilityState.map { it == DialogAction.Loading }

    /**
     * A default Channel has no buffer and receiveAsFlow hands each refresh signal to only one
     * collector.
     */
    private val refreshEvents = Channel<Unit>()

    val refreshFlow: Flow<Unit> = refreshEvents.receiveAsFlow()

    private val ixneVoEvents = Channel<IxneVoState>()

    val ixneVoFlow: Flow<IxneVoState> = ixneVoEvents.receiveAsFlow()

    val carLiveData: LiveData<Car> = car

    val bookingTimes: LiveData<BookingTimes> = MutableLiveData()

    val alert: LiveData<DialogTemplate> = MutableLiveData()

    val paymentCardsLiveData: LiveData<List<UserPaymentCard>> = paymentCards

    val tripTotals: LiveData<TripStatementTotals> = MutableLiveData()

    fun onFeeScheduleClick() {
        viewModelScope.launch {
            // A StateFlow skips equal values, so a second click while the dialog is shown emits
            // nothing new.
            _feeScheduleVisible.emit(true)
        }
    }

    fun onGuestPolicyClick(title: String) {
        viewModelScope.launch {
            analytics.trackLinkClick(CheckoutAnalytics.Link.GUEST_POLICY)
            _navigationFlow.emit(
                NavigationEvent.OpenWebView("https://legacy.www.example/terms/guest-policy", title)
            )
        }
    }

    fun onRequestBookingClick() {
        // When booking is not allowed, the state is left unchanged.
        if (!isBookingAllowed()) {
            return
        }
        // Setting Requested first takes the state out of Loading, so isLoading turns false before
        // the request runs.
        _availabilityState.value = DialogAction.Booking.Requested
        requestBooking()
    }

    fun onGuidelinesComplete(shouldContinue: Boolean) {
        viewModelScope.launch {
            // The close event is emitted in a coroutine, so continueBooking may start before the
            // close event reaches a collector.
            _navigationFlow.emit(NavigationEvent.CloseGuidelines)
        }
        if (shouldContinue) {
            continueBooking()
        }
    }

    fun checkOutstandingBalance() {
        viewModelScope.launch {
            // Without a user id the session is unusable, so the user is logged out
            val userId = userSession.getUserId()
            if (userId == null) {
                // The state becomes Error so that loading stops before the logout.
                _availabilityState.emit(DialogAction.Error)
                CrashReporter.logException(IllegalStateException("Forced logout"))
                logoutProvider.logout()
                return@launch
            }
            when (val result = outstandingInvoiceCountUseCase.getCount(userId)) {
                is OutstandingInvoiceCountUseCase.Result.Success -> {
                    // A count of zero or below counts as no outstanding balance.
                    if (result.count <= 0) {
                        onOutstandingBalanceCleared()
                    } else {
                        // Error is set before the dialog so that isLoading is already false when
                        // it appears.
                        _availabilityState.emit(DialogAction.Error)
                        // The dialog's action reruns the whole check, including the session check,
                        // rather than reusing this result.
                        _navigationFlow.emit(
                            NavigationEvent.ShowDialog(
                                DialogState.create(
                                    DialogTemplate.outstandingBalance(),
                                    { checkOutstandingBalance() }
                                )
                            )
                        )
                        reportCheckoutError("outstanding_balance_error")
                    }
                }
                // A failed check does not block the booking
                is OutstandingInvoiceCountUseCase.Result.Error -> onOutstandingBalanceCleared()
                is OutstandingInvoiceCountUseCase.Result.Unauthorized -> {
                    // An unauthorized result takes the same forced-logout path as a missing user
                    // id.
                    _availabilityState.emit(DialogAction.Error)
                    CrashReporter.logException(IllegalStateException("Forced logout"))
                    logoutProvider.logout()
                }
            }
        }
    }

    fun onVerifyPhoneClick() {
        val userId = userSession.getUserId()!!
        val phoneNumber = userSession.getUser()?.phone_number
        _navigationFlow.tryEmit(NavigationEvent.OpenPhoneVerification(userId, phoneNumber))
    }

    fun closeFeeScheduleDialog() {
        viewModelScope.launch {
            _feeScheduleVisible.emit(false)
        }
    }

    fun refreshPayments(): Job = viewModelScope.launch {
        // Without a user id this returns quietly, with nothing logged and the card list kept as it
        // was.
        val userId = userSession.getUserId() ?: return@launch
        when (val resp = checkoutRepository.getPaymentCards(userId = userId)) {
            is NetworkResult2.Success -> paymentCards.postValue(resp.value.items)
            else -> {
                // Only the listed failure kinds add a log message; the exception below is logged
                // for every failure.
                val message = when (resp) {
                    is NetworkResult2.Error -> resp.exception.message ?: "Unknown error"
                    NetworkResult2.NetworkError -> "Network error"
                    is NetworkResult2.UnknownError -> JsonConfig.gson().toJson(resp.body)
                    is NetworkResult2.AuthError -> "Auth error"
                    else -> null
                }
                if (message != null) {
                    CrashReporter.log(message)
                }
                CrashReporter.logException(IllegalStateException("Failed to refresh payments"))
            }
        }
    }

    fun refreshUser() = viewModelScope.launch {
        when (val resp = userUseCase.getDetailedMe()) {
            is NetworkResult2.Success -> {
                // The fetched user is published before the restriction check.
                currentUser.emit(resp.value)
                // The restriction check reads the session's user, not the response value.
                userSession.getUser()?.let { user ->
                    // Identity verification check
                    if (user.isRestricted()) {
                        _navigationFlow.emit(
                            NavigationEvent.OpenIdentityVerification(VerificationStatus.MANUAL_VERIFICATION_REQUIRED)
                        )
                    }
                }

            }

            else -> handleNetworkError(resp, "Failed to refresh user")
        }
    }

}
