package com.raltatia.feature.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarEquipmentDrivenWheels
import com.raltatia.api_getaround.model.CarEquipmentTransmission
import com.raltatia.api_getaround.model.Place
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.Trip
import com.raltatia.composable.model.search.BookingTimes

import checkout2.CheckoutAnalytics
import app.model.CarFeatureType
import app.checkout.model.CarDetailsModel
import app.checkout.model.CarFeatureItem
import app.checkout.model.NegativePill
import app.checkout.model.PositivePill
import app.checkout.model.ProtectionPlanModel
import checkoutmodel.ReceiptModel
import event.CheckoutEvent
import checkout.DialogAction
import checkout.ErrorDialogMapper
import checkout.TripQuoteStatusMapper
import app.network2.ConnectivityChecker
import app.network2.UserSession
import strings.sync.RemoteStringResources
import checkout.usecase.GetUserPaymentCardsUseCase
import app.domain.OutstandingInvoiceCountUseCase
import user.RemotePropertyProvider
import app.domain.IxneVoUseCase

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CheckoutViewModel(
    private val dateFormatter: OutstandingInvoiceCountUseCase,
    private val checkoutRepository: GetUserPaymentCardsUseCase,
    private val checkoutUseCase: TripQuoteStatusMapper,
    private val accountRepository: ErrorDialogMapper,
    private val connectivityChecker: ConnectivityChecker,
    private val bookingTimesRepository: UserSession,
    private val analytics: CheckoutAnalytics,
    private val ixneVoUseCase: IxneVoUseCase,
    private val remotePropertyProvider: RemotePropertyProvider,
): ViewModel() {

    var trip: Trip? = null
        private set

    // Holder of the currently selected protection plan
    data class SelectedProtectionPlan(
        val protectionPlanOption: ProtectionPlanModel,
        val saveAsDefault: Boolean
    )

    private val car: MutableLiveData<Car> = MutableLiveData()
    private val availabilityState: MutableStateFlow<DialogAction> = MutableStateFlow(DialogAction.Success)
    private val policyRule: MutableLiveData<PolicyRule> = MutableLiveData()
    private val placeData: MutableLiveData<Place> = MutableLiveData()
    val carLiveData: LiveData<Car> = car
    val bookingTimesLiveData: LiveData<BookingTimes>
    val availabilityFlow: StateFlow<DialogAction>

    val items: LiveData<List<ProtectionPlanModel>>
    val receipt: StateFlow<ReceiptModel>

    val events: Flow<CheckoutEvent>
    val errorFlow: Flow<String>
    val isLoading: Flow<Boolean>

    private val primaryText: MutableLiveData<String> = MutableLiveData()
    val primaryTextLiveData: LiveData<String>

    // Selected plan info
    private val selectedPlan: MutableLiveData<SelectedProtectionPlan?> = MutableLiveData()

    fun clearCode() {
        updateCode(null)
    }

    // Tracks the save-as-default choice for the selected plan and applies it
    fun setSaveAsDefault(saveAsDefault: Boolean) {
        val protectionPlanOption = selectedPlan.value?.protectionPlanOption
        val car = car.value
        if (car != null && protectionPlanOption != null) {
            // Tracked only when both a car and a plan are known. The state update below does not
            // depend on this.
            analytics.trackSaveAsDefault(car, protectionPlanOption, saveAsDefault)
        }
        viewModelScope.launch {
            // The plan is re-read inside the coroutine, so a selection cleared meanwhile is not
            // re-posted.
            val plan = selectedPlan.value ?: return@launch
            selectedPlan.postValue(plan.copy(saveAsDefault = saveAsDefault))
        }
    }

    // User confirmed booking times -> request a new quote for them
    fun setBookingTimes(bookingTimes: BookingTimes): Job = viewModelScope.launch {
        try {
            // Read the previous state before emitting Cancel; the emit overwrites it, and this
            // flag picks which quote call to make.
            val isAvailabilityError = availabilityState.value in listOf(DialogAction.Failure, DialogAction.Retry)
            // Cancel marks a request in flight. The finally block resets it to Success only if
            // nothing else changed it, so a Failure or Retry set while handling the result is
            // kept.
            availabilityState.emit(DialogAction.Dialog.Cancel)

            quoteHash = null

            // With no quote request there is nothing to re-quote. The finally block still runs, so
            // the state returns from Cancel to Success.
            val quoteRequest = quoteRequest ?: return@launch

            // Clear the selection because the new quote may offer different plans. Until a plan is
            // chosen again, setSaveAsDefault changes nothing.
            selectedPlan.postValue(null)
            // After a Failure or Retry, the protection-plan variant of the quote is requested
            // instead of the plain one.
            val newQuoteEvent = if (isAvailabilityError) {
                tripQuoteUseCase.createQuoteWithProtectionPlan(
                    bookingTimes.startTime,
                    bookingTimes.endTime,
                    quoteRequest.car.id!!,
                    quoteRequest.use,
                    promoCode,
                    primaryText.value
                )
            } else {
                tripQuoteUseCase.createQuote(
                    bookingTimes.startTime,
                    bookingTimes.endTime,
                    quoteRequest.car.id!!,
                    quoteRequest.use,
                    promoCode,
                    primaryText.value
                )
            }

            checkoutUseCase.map(newQuoteEvent,
                { quote -> onQuoteCreated(quote, bookingTimes, isAvailabilityError) },
                { error -> onQuoteFailed(isAvailabilityError, error) }
            )
        } finally {
            if (availabilityState.value == DialogAction.Dialog.Cancel) availabilityState.emit(DialogAction.Success)
        }

    }

    companion object CarInfoFactory {

        /**
         * Builds the car details from the car's own data alone, so missing values fall back to
         * defaults.
         */
        fun createCarDetails(car: Car, stringsResourceManager: RemoteStringResources, currentPolicyItems: List<CarFeatureItem>?): CarDetailsModel {
            val features = car.features
                ?.map { carFeature -> CarFeatureItem.fromFeature(carFeature, stringsResourceManager) }
                ?.filter { carFeatureType -> carFeatureType.carIcon != CarFeatureType.PET_FRIENDLY }
                ?.toMutableList() ?: mutableListOf()


            val transmission = car.equipment?.transmission?.let { transmission: CarEquipmentTransmission -> CarFeatureItem.fromTransmission(transmission, stringsResourceManager) }
            val driveWheels = car.equipment?.driven_wheels?.let { drivenWheels: CarEquipmentDrivenWheels -> CarFeatureItem.fromDrivenWheels(drivenWheels, stringsResourceManager) }

            // A car with no feedback rating shows no reviews and a rating of 0.
            val hasReviews = car.feedbackRating?.let { it.ratingCount > 0 } ?: false;
            val starsRating =  car.feedbackRating?.let { it.starsRating } ?: 0F;

            val positivePills = car.feedbackRating?.let  { rating -> PositivePill.fromFeedback(rating) } ?: emptyList()
            val negativePills = car.feedbackRating?.let {  rating -> NegativePill.fromFeedback(rating) } ?: emptyList()

            // A null policy list becomes empty, a missing manual flag is false and a missing
            // description is "".
            return CarDetailsModel(currentPolicyItems.orEmpty(), features,
                car.equipment?.seats,car.equipment?.is_manual ?: false, car.description ?: "",
            hasReviews, starsRating, positivePills, negativePills)

        }
    }

}
