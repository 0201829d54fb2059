package com.raltatia.feature.checkout

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.TripStatementTotals
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.extensions.isRestricted
import com.raltatia.composable.model.search.BookingTimes
import com.raltatia.feature.checkout.model.CheckoutStartModel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class CheckoutViewModel(
    private val checkoutRepository: CheckoutRepository,
    private val tripRepository: TripRepository,
    private val resultHandler: ResultHandler,
    private val sessionManager: SessionManager,
    private val profileRepository: ProfileRepository,
    private val analytics: CheckoutAnalytics,
    private val ixneVoUseCase: IxneVoUseCase,
    private val dateFormatter: DateFormatter,
    private val cardRepository: CardRepository,
    private val analytics2: AnalyticsEventBus,
    private val application: Application
) : ViewModel() {

    private var startModel: CheckoutStartModel? = null
    private val readyFlow: MutableStateFlow<TripUse> = MutableStateFlow(TripUse.LATER)
    private val car = MutableLiveData<Car>()
    private val paymentState = MutableStateFlow(CarDetailsModel.DEFAULT)
    private val bookingTimesData = MutableLiveData<BookingTimes>()
    private val alertState = MutableLiveData<GADialogTemplate>()
    private val totals = MutableLiveData<TripStatementTotals>()
    private val currentUser = MutableStateFlow<User>(User(id = ""))
    /**
     * Keeps only the newest undelivered event, so sending never suspends and a stale navigation is
     * replaced instead of queued.
     */
    private val navigationEvents =
        Channel<Unit>(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val discountData = MutableLiveData<Float>()

    private val isLoading = MutableStateFlow(true)
    private val loadingState: StateFlow<Boolean> = isLoading

    private val carLiveData: LiveData<Car> = car
    val bookingTimes: LiveData<BookingTimes> = bookingTimesData
    val alert: LiveData<GADialogTemplate> = alertState
    /**
     * Emits nothing until both discountData and totals have a value; after that, a change to
     * either one rebuilds the rule.
     */
    val policy = discountData.switchMap<Float, PolicyRule?> { discount ->
        totals.switchMap { cancellationTotals ->
            MutableLiveData(PolicyRule.create(discount, cancellationTotals))
        }
    }

    val pickupPlace: LiveData<Place?> = car.map { car -> car.zone?.location }

    val bookingItems: LiveData<List<CarFeatureItem>> = car.map { car ->
        CarDetailMapper.mapToFeatures(car)
    }

    val tripUse: Flow<TripUse> = readyFlow
    val user: StateFlow<User> = currentUser
    private val navigationEventFlow: Flow<Unit> = navigationEvents.receiveAsFlow()
    private val couponCodeFlow = MutableStateFlow<String?>(null)
    /**
     * One spare slot lets tryEmit hand an event to a busy collector; while that slot is full,
     * tryEmit returns false and the event is dropped rather than suspending.
     */
    private val actionFlow = MutableSharedFlow<NavigationEvent>(extraBufferCapacity = 1)
    private val dialogEvents = Channel<DialogEvent>(Channel.BUFFERED)
    val hasPromoCode: Flow<Boolean> = couponCodeFlow.map { it != null }
    val loadingFlow: StateFlow<Boolean> = isLoading

    fun initModel(startModel: CheckoutStartModel) {
        this.startModel = startModel
        readyFlow.value = TripUse.fromUse(startModel.use)
        // postValue delivers on the main thread later, so car.value can still be null immediately
        // after this call.
        car.postValue(startModel.car)
        val market = startModel.car.zone?.group?.market

        isLoading.value = isMarketSupported(market)
        val startModel2 = findSearchStartModel()
        if (startModel2 != null) {
            bookingTimesData.postValue(startModel2.bookingTimes)
            discountData.postValue(startModel2.distance)
        }

        // Loads the user and payment cards; user checks and cards are skipped when the user can't be fetched.
        viewModelScope.launch {
            val startModel1 = getSearchCheckoutStartModel()

            if (startModel1 != null) {
                checkStartModel(startModel1)
            } else {
                availabilityState.emit(DialogAction.Retry)
            }

            val userContainer = userRepository.fetchUser()
            if (userContainer is NetworkResult2.Success) {
                currentUser.emit(userContainer.value)

                // Success must not overwrite a Retry or Failure set earlier in this coroutine, or
                // the dialog for a missing start model would be lost.
                if (
                    availabilityState.value != DialogAction.Failure &&
                    availabilityState.value != DialogAction.Retry
                ) {
                    availabilityState.emit(DialogAction.Success)
                }

                val user = profileRepository.getUser()
                if (user?.isRestricted() == true) {
                    navigationFlow.emit(
                        NavigationEvent.OpenIdentityVerification(VerificationStatus.MANUAL_VERIFICATION_REQUIRED)
                    )
                }

                profileRepository.getUserId()?.let {
                    val cardRepositoryResult = checkoutRepository.getPaymentCards(it)
                    if (cardRepositoryResult is NetworkResult2.Success) {
                        val cards = cardRepositoryResult.value.items
                        paymentCards.postValue(cards)
                    }
                }
            } else {
                availabilityState.emit(DialogAction.Failure)

                handleQuoteError(userContainer, "Failed to get user")
            }

            // Runs whether or not the user fetch succeeded.
            continueInitCar()
            paymentRequiredState.emit(
                launchDarklyManagerContainer.isFlagEnabled(
                    FeatureFlag.GUEST_REVIEWS_CAR_DETAILS
                )
            )
        }
        // Runs right after the coroutine is launched, without waiting for the user or card
        // loading.
        loadStartModelDetails(startModel)
    }

    val total: LiveData<TripStatementTotals> = totals

    fun onBookingComplete() {
        viewModelScope.launch { navigationFlow.emit(NavigationEvent.Retry) }
    }

    fun onCancellationPolicyClick() {
        viewModelScope.launch {
            analytics.trackScreenLoaded(CheckoutAnalytics.Screen.CANCELLATION_POLICY)
            navigationFlow.emit(NavigationEvent.Cancel)
        }
    }

    fun onPhotosClick() {
        car.value?.let { car ->
            car.photos?.let { photos ->
                if (photos.isNotEmpty()) {
                    // Only tracked when there is a first photo to report; the viewer still opens
                    // with an empty list.
                    analytics.trackProductImageClicked(carLiveData.value, imageUrl = photos.first(), position = 0)
                }
                // Requires initModel to have set a start model whose car has an id; otherwise this
                // throws.
                actionFlow.tryEmit(NavigationEvent.OpenPhotoViewer(startModel?.car?.id!!, photos))
            }
        }
    }

    fun onChangePromoCodeValue() {
        // Clearing only happens when a code is present, so no null is emitted when there is no
        // code.
        if (couponCodeFlow.value != null) {
            this.viewModelScope.launch {
                promoCodeState.emit(null)
            }
        }
    }
}
