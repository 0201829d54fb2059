/*
 * Drives the checkout screen: it holds the current user, receipt and quote hash, runs the checks
 * that decide whether a rental may go ahead, and then creates the trip. Results reach the UI in
 * two ways: LiveData fields wrapped in Event, and conflated channels exposed as Flows. The stored
 * user is shared state, so setUser must run before checkInvoices or startRentProcess. Without it,
 * checkInvoices does nothing and startRentProcess reports a license error. startRentProcess does
 * local checks first, then calls verifyUser, whose merge-controller callback posts the next
 * CheckoutState. createTrip reads currentQuoteHash and turns each status the trip use case emits
 * into a navigation event or a checkout event.
 */
package com.raltatia.activity.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import app.common.Event
import app.crashreport.CrashReporter
import app.domain.GetOutstandingInvoiceCountUseCase as OutstandingInvoiceCountUseCase
import app.ext.postEvent
import app.ext.postEventUnit
import app.identity2.IdentityVerificationUseCase
import app.identity2.VerificationStatus
import app.network.LogoutProvider
import app.network2.NetworkResult
import app.network2.UserSession

import account2.MergeFlowController

import checkout.usecase.CreateTripStatus
import checkout.usecase.CreateTripUseCase
import checkout.usecase.GetUserUseCase

import com.raltatia.activity.search.CheckoutException
import com.raltatia.activity.search.ReceiptModel
import com.raltatia.android.R
import com.raltatia.api_getaround.model.CarZone
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.extensions.isPhoneVerificationRequired
import com.raltatia.api_getaround.model.extensions.isRestricted
import com.raltatia.api_getaround.model.request.CreateTripRequest
import com.raltatia.api_old.getaround3.model.data.Payment
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.network.error.NoNetworkException
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.feature.invoices.InvoiceEvent

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale
import javax.inject.Inject

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import org.joda.time.DateTime

class CheckoutViewModel @Inject constructor(
    private val getOutstandingInvoiceCountUseCase: OutstandingInvoiceCountUseCase,
    private val mergeAccountConnector: MergeFlowController,
    private val getUserUseCase: GetUserUseCase,
    private val identityVerificationUseCase: IdentityVerificationUseCase,
    private val createTripUseCase: CreateTripUseCase,
    private val userProvider: UserSession,
    private val logoutProvider: LogoutProvider,
) : ViewModel() {
    /**
     * Each assignment is logged to the crash reporter. createTrip reads this once per call, and a
     * null value is logged there but still sent in the request.
     */
    var currentQuoteHash: String? = null
        set(value) {
            field = value
            CrashReporter.logMessage("Set quote hash: $value")
        }
    /**
     * Only setCarMarket writes this. It stays null when the zone has no group or the group has no
     * market.
     */
    var carMarket: String? = null
        private set

    /**
     * Container for the subscriptions of this view model, disposed in [onCleared]
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private val _user = MutableLiveData<SmallUser>()
    private val _invoiceResult = MutableLiveData<InvoiceEvent>()
    private val _receipt = MutableLiveData<ReceiptModel>()
    private val _checkoutState = MutableLiveData<Event<CheckoutState>>()
    /**
     * Carries a string resource id, or INVALID_LICENSE_ERROR_CODE when the license check fails.
     */
    private val _error = MutableLiveData<Event<Int>>()
    private val _showLoading = MutableLiveData<Event<Int>>()
    private val _hideLoading = MutableLiveData<Event<Unit>>()

    /**
     * With a CONFLATED channel, send never suspends, and an unreceived value is replaced by the
     * next one. With no collector present, only the latest event survives, and receiveAsFlow hands
     * each value to a single collector.
     */
    private val _checkoutNavigationEvent = Channel<CheckoutNavigationEvent>(Channel.CONFLATED)
    val checkoutNavigationEvent: Flow<CheckoutNavigationEvent> = _checkoutNavigationEvent.receiveAsFlow()

    private val _checkoutEvent = Channel<CheckoutEvent>(Channel.CONFLATED)
    val checkoutEvent: Flow<CheckoutEvent> = _checkoutEvent.receiveAsFlow()

    val user: LiveData<SmallUser> = _user
    val invoiceResult: LiveData<InvoiceEvent> = _invoiceResult
    val showInvoicePaymentThankYouDialog = MutableLiveData<Event<Unit>>()

    // Price of the security deposit item of the receipt
    val securityDeposit: LiveData<Double?> = _receipt.map { receipt ->
        val items = receipt.items.filter { rItem -> rItem.name == RECEIPT_ITEM_SECURITY_DEPOSIT }
        // Only the first item named "Security deposit" counts. A price string of "150.00" gives
        // 150.0, no such item gives 0.0, and a null or non-numeric price gives null.
        if (items.isEmpty()) 0.0 else items[0].price?.toDoubleOrNull()
    }

    // Checkout values
    val total: LiveData<String?> = _receipt.map { receipt ->
        receipt.total
    }
    val checkoutState: LiveData<Event<CheckoutState>> = _checkoutState
    val error: LiveData<Event<Int>> = _error

    // Loading screen
    val showLoading: LiveData<Event<Int>> = _showLoading
    val hideLoading: LiveData<Event<Unit>> = _hideLoading

    /**
     * Store the market name of the car zone's group
     */
    fun setCarMarket(carZone: CarZone) {
        // Chained safe calls make a missing group or market store null rather than throw.
        carMarket = carZone.group?.market?.name
    }

    /**
     * Require manual verification when the current user is restricted
     */
    fun init() {
        // A restricted user is only detected on a Success result, so network failures or a null
        // user post nothing here.
        viewModelScope.launch {
            val userInfoResult = getUserUseCase.detailedMe()
            if (userInfoResult is NetworkResult.Success && userInfoResult.value?.isRestricted() == true) {
                postEvent(_checkoutState, CheckoutState.ManualVerificationRequired)
            }
        }
    }

    /**
     * Dispose all elements in the CompositeDisposable
     */
    override fun onCleared() {
        // Only the Rx subscriptions need this. Coroutines in viewModelScope are cancelled by the
        // ViewModel itself.
        compositeDisposable.dispose()
    }

    fun checkInvoices() {
        viewModelScope.launch {
            // Without a prior setUser this returns quietly and no invoice result is posted.
            val userId = user.value?.user_id ?: return@launch
            when (val result = getOutstandingInvoiceCountUseCase.fetch(userId)) {
                is OutstandingInvoiceCountUseCase.OutstandingCountResult.Success -> {
                    // A count of 3 posts SHOW_INVOICE_DIALOG, and a count of 0 posts RENT_ALLOWED.
                    _invoiceResult.postValue(
                        if (result.count > 0) InvoiceEvent.SHOW_INVOICE_DIALOG else InvoiceEvent.RENT_ALLOWED,
                    )
                }
                is OutstandingInvoiceCountUseCase.OutstandingCountResult.Empty -> {
                    _invoiceResult.postValue(InvoiceEvent.RENT_ALLOWED)
                }
                else -> {
                    // Any other result leaves invoiceResult unchanged, so observers keep their
                    // previous value.
                    CrashReporter.logException(IllegalStateException("Auth Error"))
                }
            }
        }
    }

    fun createTrip(
        car: SmallCar,
        startsAt: DateTime,
        endsAt: DateTime,
        payment: Payment?,
        protectionPlanType: String?,
        promoCode: String?,
        use: String,
    ) {
        viewModelScope.launch {
            // A valid payment id is required to continue
            if (payment?.payment_id == null) {
                postEvent(
                    _error,
                    R.string.payment_card_missing,
                )
                return@launch
            }
            val quoteHash = currentQuoteHash
            // A missing hash is only logged. The trip request still goes out with quoteHash =
            // null.
            if (quoteHash == null) {
                CrashReporter.logException(IllegalStateException("Missing quote hash"))
            }
            // The use value is uppercased with Locale.ROOT, so "personal" becomes "PERSONAL"
            // whatever the device language. Statuses are handled in the order they are collected.
            createTripUseCase.createTrip(
                CreateTripRequest(
                    carId = car.car_id,
                    startsAt = startsAt,
                    endsAt = endsAt,
                    renterId = userProvider.userId!!,
                    protectionPlanType = protectionPlanType,
                    quoteHash = quoteHash,
                    promoCode = promoCode,
                    use = use.uppercase(Locale.ROOT),
                    payment_card_id = payment.payment_id,
                ),
            ).collect { status ->
                when (status) {
                    is CreateTripStatus.Success -> {
                        // Success is the only status that navigates. It carries the created trip.
                        _checkoutNavigationEvent.send(
                            CheckoutNavigationEvent.TripSuccess(status.trip),
                        )
                    }
                    CreateTripStatus.Dismissed -> {
                        // Dismissed logs the user out instead of showing an error.
                        logoutProvider.logout()
                    }
                    is CreateTripStatus.ApiError -> {
                        _checkoutEvent.send(
                            CheckoutEvent.Error(
                                CheckoutException(
                                    status.error,
                                    status.errorId,
                                    status.message,
                                ),
                            ),
                        )
                    }
                    // Cancelled is reported as a network failure by wrapping a NoNetworkException.
                    CreateTripStatus.Cancelled -> {
                        _checkoutEvent.send(
                            CheckoutEvent.Error(
                                CheckoutException(
                                    cause = NoNetworkException(),
                                ),
                            ),
                        )
                    }
                    is CreateTripStatus.UnknownError -> {
                        _checkoutEvent.send(
                            CheckoutEvent.Error(
                                CheckoutException(
                                    cause = status.error,
                                ),
                            ),
                        )
                    }
                    // Idle and Loading map to progress events, not errors: Idle gives
                    // VerifyingPayment and Loading gives CheckingCredentials.
                    CreateTripStatus.Idle -> {
                        _checkoutEvent.send(CheckoutEvent.VerifyingPayment)
                    }
                    CreateTripStatus.Loading -> {
                        _checkoutEvent.send(CheckoutEvent.CheckingCredentials)
                    }
                    else -> return@collect
                }
            }
        }
    }

    fun onInvoiceSuccess() {
        // Posts a one-shot signal that the UI turns into the thank-you dialog.
        postEventUnit(showInvoicePaymentThankYouDialog)
    }

    fun onPhoneVerificationComplete() {
        // The loading screen is shown before the status stream starts, and every emitted status
        // hides it again.
        postEvent(_showLoading, R.string.verifying_user)
        viewModelScope.launch {
            identityVerificationUseCase.fetchStatus(
                1000L,
                VerificationStatus.PHONE_VERIFICATION_REQUIRED,
            ).collect { status ->
                postEventUnit(_hideLoading)
                // Statuses other than the three below only hide the loading screen.
                when (status) {
                    VerificationStatus.INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED -> {
                        postEvent(_checkoutState, CheckoutState.DocumentVerificationRequired)
                    }

                    VerificationStatus.INTEGRITY_VERIFICATION_AWAITING_DECISION -> {
                        postEvent(_checkoutState, CheckoutState.DocumentVerificationInProgress)
                    }

                    VerificationStatus.MANUAL_VERIFICATION_REQUIRED -> {
                        postEvent(_checkoutState, CheckoutState.ManualVerificationRequired)
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Set the trip receipt model
     */
    fun setReceipt(receipt: ReceiptModel) {
        // postValue may be called off the main thread. If several receipts are posted before the
        // main thread runs, only the last reaches securityDeposit and total.
        _receipt.postValue(receipt)
    }

    /**
     * Update user as observed live data
     */
    fun setUser(userToSet: SmallUser?) {
        // A null user is ignored and the previous one is kept. Setting value directly requires the
        // main thread.
        userToSet?.let {
            _user.value = it
        }
    }

    /**
     * Check user before allowing for a car to be rented
     */
    fun startRentProcess(userAcceptsTerms: Boolean) {
        // Checks run in order and only the first failure is reported. For example, a user with a
        // license whose cards all have default_card 0 gets payment_card_missing.
        when {
            user.value?.license_number.isNullOrEmpty() -> {
                postEvent(_error, INVALID_LICENSE_ERROR_CODE)
            }
            // Null payments, or a null user, fall through to true and count as a missing default
            // card.
            user.value?.payments?.none { it.default_card == 1 } ?: true -> {
                postEvent(_error, R.string.payment_card_missing)
            }
            // Terms count as unaccepted when the flag is either null or 0.
            user.value?.has_agreed_to_terms == null ||
                user.value?.has_agreed_to_terms == 0 -> {
                postEvent(_checkoutState, CheckoutState.AcceptTermsOfServiceRequired)
            }
            else -> {
                // The caller's acceptance flag travels through verifyUser into
                // UserValid.isConfirming.
                verifyUser(userAcceptsTerms)
            }
        }
    }

    /**
     * Check the user's status reasons to see if they need to do anything before renting
     */
    fun verifyUser(isConfirming: Boolean) {
        // Translates each merge-controller outcome into a CheckoutState, posted through postEvent
        // because the callback may arrive off the main thread.
        val mergeRequiredCallback = object : MergeFlowController.MergeRequiredCallback {
            override fun onError(error: SwaggerError?) {
                postEvent(_checkoutState, CheckoutState.ErrorDescription(error))
            }

            // The user passes every check, so checkout may proceed.
            override fun onNotRequired(user: User) {
                postEvent(_checkoutState, CheckoutState.UserValid(isConfirming = isConfirming))
            }

            // Reasons are checked in a fixed priority: merge, phone, manual or restricted,
            // documents in progress, documents required. A user matching none of them gets no
            // state posted.
            override fun onRequired(user: User) {
                when {
                    user.status_reasons?.contains(User.StatusReason.MERGE_REQUIRED.description) == true -> {
                        postEvent(_checkoutState, CheckoutState.MergeUserRequired)
                    }
                    user.isPhoneVerificationRequired() -> {
                        postEvent(_checkoutState, CheckoutState.PhoneVerificationRequired)
                    }
                    // A RESTRICTED status is enough on its own to require manual verification,
                    // even without that status reason.
                    user.status_reasons?.contains(User.StatusReason.MANUAL_VERIFICATION_REQUIRED.description) == true ||
                        user.status == User.Status.RESTRICTED.description -> {
                        postEvent(_checkoutState, CheckoutState.ManualVerificationRequired)
                    }
                    user.status_reasons?.contains(User.StatusReason.INTEGRITY_VERIFICATION_AWAITING_DECISION.description) == true -> {
                        postEvent(_checkoutState, CheckoutState.DocumentVerificationInProgress)
                    }
                    user.status_reasons?.contains(User.StatusReason.INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED.description) == true -> {
                        postEvent(_checkoutState, CheckoutState.DocumentVerificationRequired)
                    }
                }
            }

            // This overload carries a plain message, while the one above carries a SwaggerError.
            override fun onError(message: String) {
                postEvent(_checkoutState, CheckoutState.Error(message))
            }
        }

        // The result comes back only through the callback above. Nothing is returned here.
        mergeAccountConnector.checkMergeRequired(mergeRequiredCallback)
    }

    companion object {
        private const val RECEIPT_ITEM_SECURITY_DEPOSIT = "Security deposit"
        /**
         * Public so observers of error can tell this code apart from the string resource ids
         * posted on the same LiveData.
         */
        const val INVALID_LICENSE_ERROR_CODE = 213577
    }
}
