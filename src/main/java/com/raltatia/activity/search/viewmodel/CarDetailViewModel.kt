/*
 * Backs a car detail screen: it loads a car into saved state, tracks the chosen trip window and
 * its total price, and fetches quotes that can update the price, security deposit and warnings.
 * When either early-start flag is non-zero, each new trip window also triggers a request for the
 * totals of a trip that starts a few hours earlier. A positive price difference is posted as a
 * one-shot suggestion, which updateEarlyTime applies. Trip time must be set before the suggestion
 * logic runs, because that logic reads it back from the LiveData. A separate user lookup decides
 * whether to show the ineligibility dialog or enable selection.
 */
package com.raltatia.activity.search.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarZone
import com.raltatia.api_getaround.model.User
import com.raltatia.api_getaround.model.extensions.findCriterion
import com.raltatia.api_getaround.model.isIneligibleForInsurance
import com.raltatia.api_getaround.model.response.Warning
import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints
import com.raltatia.core.analytics.RentalAnalyticsTracker
import com.raltatia.feature.cardetail.TripTime
import com.raltatia.feature.checkout.model.CarAvailabilityResult
import com.raltatia.util.Clock
import app.common.DateUtils
import app.common.Event
import app.dralevio.EarlyTripTimeModel
import app.ext.durationInHours
import app.ext.postEvent
import app.ext.roundToDecimals
import app.ext.toDecimalHours
import app.ext.toInterval
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.launch
import app.crashreport.CrashReporter
import app.network2.SwaggerCallback as Callback
import app.network2.awaitCallback
import org.joda.time.DateTime
import org.joda.time.Duration
import app.repo2.UserRepo
import app.di2.SessionManager
import app.domain.TripStatementUseCase
import checkout.usecase.CarDetailUseCase
import checkout.usecase.TripQuoteResult
import checkout.usecase.TripQuoteUseCase
import kotlin.math.floor
import javax.inject.Inject

class CarDetailViewModel @Inject constructor(
    private val carDetailUseCase: CarDetailUseCase,
    private val tripQuoteUseCase: TripQuoteUseCase,
    private val launchDarklyManager: LaunchDarklyManager,
    private val clock: Clock,
    private val getAdjustedTotalForTripUseCase: TripStatementUseCase,
    private val checkoutInstrumentation: RentalAnalyticsTracker,
    private val getaroundConnector: SessionManager,
    private val userRepo: UserRepo,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Written by onCarAvailabilityResult and getTripQuote and read through getSecurityDeposit;
     * getTripQuote overwrites it even with null when no deposit line item is found.
     */
    internal var securityDeposit: String? = null

    /**
     * Holds the Rx subscriptions started by handleEarlyStartTime so onCleared can cancel requests
     * still in flight.
     */
    @VisibleForTesting
    internal val compositeDisposable = CompositeDisposable()

    /**
     * Backed by the SavedStateHandle under EXTRA_CAR_INFO, so a car already stored in the handle
     * is seen here and a value posted by getCarDetail is written back to it.
     */
    private val _car = savedStateHandle.getLiveData<Car>(EXTRA_CAR_INFO)
    private val _tripTime = MutableLiveData<TripTime>()
    /**
     * Wrapped in Event so the early-start suggestion is delivered to an observer once rather than
     * on every re-subscription.
     */
    private val _earlyTripTimeModel = MutableLiveData<Event<EarlyTripTimeModel>>()
    private val _totalPrice = MutableLiveData<Float>()
    private val _showRatingBreakdownArrow = MutableLiveData<Boolean>()
    private val _showIneligibleToRentDialog = MutableLiveData<Event<Unit>>()
    private val _enableSelectButton = MutableLiveData<Event<Unit>>()
    /**
     * Starts as null and is only assigned non-empty lists, so an earlier set of warnings stays
     * visible after a later quote that has none.
     */
    private val _warnings = MutableLiveData<List<Warning>?>(null)

    /**
     * Derived from _car, so it changes only when a new car is stored.
     */
    val ownerPhotoUrl: LiveData<String?> = _car.map { it.owner?.photo }
    val carZone: LiveData<CarZone?> = _car.map { it.zone }
    val tripTime: LiveData<TripTime> = _tripTime
    val earlyTripTimeModel: LiveData<Event<EarlyTripTimeModel>> = _earlyTripTimeModel
    val totalPrice: LiveData<Float> = _totalPrice
    val showRatingBreakdownArrow: LiveData<Boolean> = _showRatingBreakdownArrow
    val showIneligibleToRentDialog: LiveData<Event<Unit>> = _showIneligibleToRentDialog
    val enableSelectButton: LiveData<Event<Unit>> = _enableSelectButton
    val datePickerConstraints: LiveData<DatePickerConstraints?> =
        _car.map { DatePickerConstraints.fromCar(it) }
    val warnings: LiveData<List<Warning>?> = _warnings


    /**
     * Stops without a suggestion when either trip bound is missing. Example: a 48-hour trip with
     * the long-trip flag at 10 gives 4.8, which rounds down to 4 hours earlier; a 10-hour trip
     * with the short-trip flag at 25 gives 2.5, which becomes 2.
     */
    private fun handleEarlyStartTime(carId: String, use: String) {
        val startTime = tripTime.value?.startsAt ?: return
        val endTime = tripTime.value?.endsAt ?: return
        val initialDuration: Duration = startTime.toInterval(endTime)


        // Hours to move the start earlier: the given percentage of the trip length, rounded down
        fun calculateHoursToPrepend(percentage: Float, duration: Duration): Int {
            // standardHours truncates partial hours first, so a 90-minute trip counts as 1 hour
            // before the percentage is applied.
            val hoursToPrepend: Float = duration.standardHours * percentage / 100.0F
            return floor(hoursToPrepend).toInt()
        }

        val longTripPercentage =
            launchDarklyManager.getFloatFlag(FeatureFlag.RECOMMEND_EARLY_START_IN_CHECKOUT_TRIP_24_H_OR_MORE)
        val shortTripPercentage =
            launchDarklyManager.getFloatFlag(FeatureFlag.RECOMMEND_EARLY_START_IN_CHECKOUT_TRIP_LESS_THAN_24_H)

        // standardDays > 0 means at least 24 hours, so the two branches never overlap. A trip of
        // 24 hours or more with the long flag at 0 falls to the second branch, fails its under-24
        // test, and gets 0. Zero or negative percentages never select a branch.
        val earlyHours: Int = when {
            longTripPercentage > 0
                && initialDuration.standardDays > 0L -> {

                calculateHoursToPrepend(
                    longTripPercentage,
                    initialDuration
                )
            }

            shortTripPercentage > 0
                && initialDuration.standardHours < 24 -> {

                calculateHoursToPrepend(
                    shortTripPercentage,
                    initialDuration
                )
            }

            else -> 0
        }

        // Zero also results when the percentage is too small to reach a full hour, e.g. 3 hours at
        // 25% gives 0.75, which becomes 0.
        if (earlyHours == 0) return

        val earlierTripStart = startTime.minusHours(earlyHours)
        // The suggestion is dropped if the earlier start would already be in the past by the
        // injected clock.
        if (earlierTripStart.isBefore(clock.newDateTime())) return
        val addedDuration = earlierTripStart.toInterval(startTime)

        // Asks for totals of the extended window [earlierTripStart, endTime] and compares them
        // with totalPrice as it stands when the reply arrives, not when the request is made.
        // Failures are only logged.
        getAdjustedTotalForTripUseCase.getRxSingle(
            TripStatementUseCase.Input(
                carId,
                earlierTripStart,
                endTime,
                use
            )
        )
            .subscribeBy(
                onError = { CrashReporter.logException(it) },
                onSuccess = { tripTotals ->
                    val oldTripTotal = totalPrice.value
                    val newTripTotal = tripTotals.subtotal?.toFloatOrNull()
                    if (oldTripTotal != null && newTripTotal != null) {
                        // Example: an old total of 100 and a new subtotal of 112.5 give 12.5. A
                        // difference that is zero or negative produces no suggestion.
                        val total = newTripTotal - oldTripTotal

                        if (total > 0) {
                            _earlyTripTimeModel.postEvent(
                                EarlyTripTimeModel(
                                    startTime = earlierTripStart,
                                    timeDifferenceText = DateUtils.durationFormatter.print(
                                        addedDuration.toPeriod()
                                    ),
                                    total = newTripTotal,
                                    totalDifference = total.roundToDecimals(2),
                                    currency = tripTotals.currency,
                                    carId = carId,
                                    use = use,
                                    oldDurationInHours = initialDuration.toDecimalHours(15),
                                    newDurationInHours = earlierTripStart.durationInHours(
                                        endTime,
                                        15
                                    ),
                                    addedDurationInHours = addedDuration.toDecimalHours(15)
                                )
                            )
                        }
                    }
                }
            )
            .addTo(compositeDisposable)

    }

    /**
     * Errors are logged and leave the current car untouched. The rating arrow shows only when both
     * review flags are on and the car has a rating whose isNew is false; a missing rating gives
     * false.
     */
    fun getCarDetail(carId: String) {
        viewModelScope.launch {
            try {
                val car = carDetailUseCase.getDetail(carId)
                _car.postValue(car)
                _showRatingBreakdownArrow.postValue(
                    reviewsEnabled && car.feedbackRating?.isNew == false
                )
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
        }
    }

    /**
     * Sets trip time before handleEarlyStartTime because that method reads it from _tripTime. The
     * total price is stored afterwards, in the same main-thread block, so it is in place before
     * any quote reply can be compared with it.
     */
    fun onCarAvailabilityResult(
        result: CarAvailabilityResult,
        carId: String,
        use: String
    ) = viewModelScope.launch {
        _tripTime.value = TripTime(
            result.times.start,
            result.times.end
        )

        if (isEarlyStartTimeFeatureEnabled) handleEarlyStartTime(carId, use)

        _totalPrice.value = result.total.toFloat()
        securityDeposit = result.securityDeposit
    }

    /**
     * This is used to check if a user can rent at this point.
     */
    fun doMvrCheck(use: String) {

        viewModelScope.launch {

            try {
                // awaitCallback turns the callback-based getMe into a suspending call; a null user
                // gives a null criterion, which is still passed to isIneligibleForInsurance.
                val user = awaitCallback { cb: Callback<User> ->
                    userRepo.getMe(getaroundConnector.getUserToken(), cb)
                }

                val insuranceCriterion = user?.findCriterion(use, User.Criterion.INSURANCE)
                val result = insuranceCriterion.isIneligibleForInsurance()

                if (result) {
                    _showIneligibleToRentDialog.postEvent()
                } else {
                    _enableSelectButton.postEvent()
                }
            } catch (e: java.lang.Exception) {
                CrashReporter.logException(e)
                // A failed lookup still enables the select button, so a network or parsing error
                // never blocks the user here.
                _enableSelectButton.postEvent() // Let the user proceed
            }

        }
    }

    fun getSecurityDeposit(): String? = securityDeposit

    /**
     * Same trip-time and suggestion steps as onCarAvailabilityResult, without touching price or
     * deposit.
     */
    fun setTripTime(tripTime: TripTime, carId: String, use: String) =
        viewModelScope.launch {
            _tripTime.value = tripTime

            if (isEarlyStartTimeFeatureEnabled) {
                handleEarlyStartTime(carId, use)
            }
        }

    /**
     * Counts as enabled when either flag is non-zero, including negative values, although
     * handleEarlyStartTime only acts on values above 0.
     */
    private val isEarlyStartTimeFeatureEnabled: Boolean
        get() = launchDarklyManager.getFloatFlag(
            FeatureFlag.RECOMMEND_EARLY_START_IN_CHECKOUT_TRIP_24_H_OR_MORE
        ) != 0F
            || launchDarklyManager.getFloatFlag(
            FeatureFlag.RECOMMEND_EARLY_START_IN_CHECKOUT_TRIP_LESS_THAN_24_H
        ) != 0F

    /**
     * Uses setValue, which LiveData requires on the main thread.
     */
    fun setTotalPrice(total: Float) {
        _totalPrice.value = total
    }

    /**
     * Clearing here keeps pending totals requests from posting suggestions after the ViewModel is
     * gone.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    private val reviewsEnabled: Boolean
        get() = launchDarklyManager.isFlagEnabled(FeatureFlag.CAR_REVIEWS_SCREEN) &&
            launchDarklyManager.isFlagEnabled(FeatureFlag.CAR_REVIEWS_SUMMARY)

    /**
     * Records the old, new and added hours for analytics, then moves only the start to the
     * suggested time and keeps the current end. If no trip time is set, only the price changes.
     */
    fun updateEarlyTime(earlyTripTimeModel: EarlyTripTimeModel) {
        checkoutInstrumentation.trackTripCharge(
            carId = earlyTripTimeModel.carId,
            use = earlyTripTimeModel.use,
            oldDurationInHours = earlyTripTimeModel.oldDurationInHours,
            newDurationInHours = earlyTripTimeModel.newDurationInHours,
            addedHours = earlyTripTimeModel.addedDurationInHours,
            userId = getaroundConnector.userId
        )
        _tripTime.value
            ?.let {
                _tripTime.value = TripTime(
                    startsAt = earlyTripTimeModel.startTime,
                    endsAt = it.endsAt
                )
            }
        _totalPrice.value = earlyTripTimeModel.total
    }

    fun getSavedStateHandle() = savedStateHandle

    /**
     * Only a Success result changes state; any other result leaves price, deposit and warnings as
     * they were. withWarnings follows the latest-location flag.
     */
    fun getTripQuote(startTime: DateTime, endTime: DateTime, carId: String, use: String) =
        viewModelScope.launch {
            val result = tripQuoteUseCase.createQuote(
                startTime,
                endTime,
                carId,
                use,
                withWarnings = launchDarklyManager.isFlagEnabled(FeatureFlag.CHECK_CAR_LATEST_LOCATION_WHEN_BOOKING)
            )
            if (result is TripQuoteResult.Success) {

                // The reservation subtotal is the first SUBTOTAL_RESERVATION single item inside
                // the first RESERVATION group item; if either is missing, the price is left
                // unchanged.
                val subtotalReservation = result.value.renterStatement
                    ?.lineItems
                    ?.firstOrNull { lineItem ->
                        lineItem.category == "RESERVATION" && lineItem.isGroupLineItem()
                    }?.children?.firstOrNull { lineItemSecurity ->
                        lineItemSecurity.category == "SUBTOTAL_RESERVATION" && lineItemSecurity.isSingleLineItem()
                    }
                // The deposit comes from a top-level DEPOSIT_SECURITY_CHARGE item, not from inside
                // the reservation group.
                val securityDeposit = result.value.renterStatement?.lineItems?.firstOrNull{
                    it.category == "DEPOSIT_SECURITY_CHARGE"
                }?.totals?.total
                val price = subtotalReservation?.totals?.total
                price?.let {
                    _totalPrice.postValue(price.toFloat())
                }
                this@CarDetailViewModel.securityDeposit =  securityDeposit

                // Only a non-null, non-empty warnings list replaces the current one.
                if (result.value.warnings.isNullOrEmpty().not()) {
                    _warnings.value = result.value.warnings
                }

            }
        }

    /**
     * EXTRA_CAR_INFO is the fully qualified class name plus a suffix, which keeps the saved-state
     * key specific to this ViewModel.
     */
    companion object {
        private const val EARLIEST_TRIP_TIME_HOUR_ALLOWED = 8
        private val TAG: String = CarDetailViewModel::class.java.name

        @VisibleForTesting
        internal val EXTRA_CAR_INFO = TAG + ".EXTRA_CAR_INFO"
    }
}
