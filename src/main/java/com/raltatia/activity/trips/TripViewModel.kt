/*
 * Backs a trip detail screen: it loads a trip as owner or renter, the rental behind it and the
 * car's calendar blocks, and publishes results through LiveData, one-shot Event wrappers, Channels
 * and a StateFlow. The usual path starts in handleTrip, which records the trip id and loads the
 * rental; a successful rental load calls loadTrip as renter. loadTrip posts the TripResultModel,
 * replays any pending deeplink action, builds the inspection receipt and recomputes whether rating
 * is offered, while refreshTripStatus polls live status and merges it into the stored trip. Rx
 * subscriptions go into one CompositeDisposable that onCleared clears.
 */
package com.raltatia.activity.trips

import app.ext.postEvent

import timber.log.Timber

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.analytics2.TripAnalyticsTracker
import app.auth2.AuthRxTransformers
import app.common.DateUtils
import app.common.Event
import app.common.RideshareUtil
import app.common2.AppConstants
import app.crashreport.CrashReporter
import app.di2.SessionManager
import app.inspection4.ConcernType
import app.inspection4.InspectionViewDataModel
import app.network2.RetrofitCallback
import app.network2.UserSession
import app.schedule.CarCalendarBlockRepository
import app.trip.TripUseCase
import com.raltatia.android.R
import com.raltatia.api_getaround.model.CarCalendarBlock
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.extensions.isCancelled
import com.raltatia.api_getaround.model.extensions.isCompleted
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.receipt.model.InspectionReceiptItemDataModel
import com.raltatia.feature.inspection.receipt.model.InspectionViewData
import com.raltatia.network.swagger.model.TripStatusUtil
import com.raltatia.network.swagger.model.extensions.isRideshare
import com.raltatia.util.Clock
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.joda.time.Days
import trip.LoadType
import trip.TripResultModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * tripInspectionManager is a plain constructor parameter, not a property, so only the init block
 * can use it.
 */
@HiltViewModel
class TripViewModel @Inject constructor(
    tripInspectionManager: InspectionRepository,
    private val tripUseCase: TripUseCase,
    private val carCalendarUseCase: CarCalendarBlockRepository,
    private val tripInstrumentation: TripAnalyticsTracker,
    private val clock: Clock,
    private val getaroundConnector: SessionManager,
    private val userProvider: UserSession
) : ViewModel() {

    /**
     * Set by setDeeplink and consumed by the next successful loadTrip, which posts it once and
     * then clears it.
     */
    private var pendingAction: TripEvent? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * Handle to the current status poll, kept apart from compositeDisposable so
     * cancelTripSubscription can stop just that poll.
     */
    private var tripDisposable: Disposable? = null
    /**
     * Written by loadTrip, setCurrentTripId and handleTrip; refreshTripStatus does nothing while
     * it is null.
     */
    private var currentTripId: String? = null

    private val _dismissEvents = MutableLiveData<Event<Unit>>()
    val dismissEvents: LiveData<Event<Unit>> = _dismissEvents

    private val _refreshEvents = MutableLiveData<Event<Unit>>()
    val refreshEvents: LiveData<Event<Unit>> = _refreshEvents

    private val _errors = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = _errors

    private val _receipts = MutableLiveData<Event<InspectionViewDataModel>>()
    val receipts: LiveData<Event<InspectionViewDataModel>> = _receipts

    private val _inspectionSelections = MutableLiveData<Event<InspectionViewData>>()
    val inspectionSelections: LiveData<Event<InspectionViewData>> = _inspectionSelections

    private val _concernTypeEvents = MutableLiveData<Event<ConcernType>>()
    val concernTypeEvents: LiveData<Event<ConcernType>> = _concernTypeEvents

    private val _canRates = MutableLiveData<Boolean>()
    val canRates: LiveData<Boolean> = _canRates

    private val _remainingDays = MutableLiveData<Int>()
    val remainingDaysLive: LiveData<Int> = _remainingDays

    private val _tripResults = MutableLiveData<TripResultModel>()
    val tripResults: LiveData<TripResultModel> = _tripResults

    private val _rentalResults = MutableLiveData<SmallRental>()
    val rentalResults: LiveData<SmallRental> = _rentalResults

    private val _bluetoothActions = MutableLiveData<Event<TripEvent>>()
    val bluetoothActions: LiveData<Event<TripEvent>> = _bluetoothActions

    /**
     * Starts as an empty string; a successful removal sets a fixed marker string and a failure
     * sets the error message.
     */
    private val _calendarBlockMessages = MutableLiveData("")
    val calendarBlockMessages: LiveData<String> = _calendarBlockMessages

    private val _calendarBlocks = MutableLiveData<CarCalendarBlock>()
    val calendarBlocksLive: LiveData<CarCalendarBlock> = _calendarBlocks

    /**
     * Recomputed on each tripResults value; yields an empty string when any link from trip to
     * market name is null.
     */
    val marketName: LiveData<String> = tripResults.map { marketNameOf(it) }

    /**
     * With BUFFERED capacity, send only suspends once the buffer is full; receiveAsFlow hands each
     * element to a single collector, so a claim event is consumed once.
     */
    private val _concernFlow = Channel<ConcernEvent>(capacity = Channel.BUFFERED)
    val concernFlow = _concernFlow.receiveAsFlow()

    private val _damageFlow = Channel<ClaimAction>(capacity = Channel.BUFFERED)
    val damageFlow = _damageFlow.receiveAsFlow()

    /**
     * Holds a string resource id, with null meaning no error; as a StateFlow it replays the last
     * value to every new collector.
     */
    private val _errorMessageFlow = MutableStateFlow<Int?>(null)
    val errorMessageFlow = _errorMessageFlow.asStateFlow()

    private fun marketNameOf(tripResult: TripResultModel?) =
        tripResult?.trip?.car?.zone?.group?.market?.name ?: ""

    enum class TripEvent {
        DISABLE_BLUETOOTH_CONNECTION,
        DEEPLINK_INSPECTION,
        DEEPLINK_TRIP_EXTENSION
    }

    enum class ConcernEvent {
        CLAIM
    }

    // Prefilled damage report form link for the current trip and signed-in user
    private fun buildReportFormUrl(): String? {
        // Any missing trip, car, car id, car name, trip id or signed-in user yields null, and
        // onReportDamageClick then sends nothing.
        val trip = tripResults.value?.trip ?: return null
        val tripCar = trip.car ?: return null
        val carId = tripCar.id ?: return null
        val carName = tripCar.name ?: return null
        val tripId = trip.id ?: return null
        // A null use list counts as not rideshare, so the form receives "No".
        val isRideshare = trip.use?.contains("RIDESHARE") ?: false
        val user = userProvider.user ?: return null
        val userId = user.id
        // Name, email and phone are URL-encoded, and a missing value becomes an empty string;
        // userId and tripId are inserted without encoding.
        val userFullName = Uri.encode(user.name?.full ?: "")
        val userEmail = Uri.encode(user.email ?: "")
        val userPhone = Uri.encode(user.phone_number ?: "")
        return "https://peprd2tv.paperform.co/?enjle=&b6cqh=${Uri.encode(carName)}&443qq=${Uri.encode(carId)}&c2dd2=$tripId&3a6ei=${if (isRideshare) "Yes" else "No"}&7124u=$userId&5vqa6=$userFullName&fo3h5=$userEmail&bvs1s=$userPhone&fue2v=$userFullName&8m8fo=$userEmail&elb09=$userPhone&15cue=renter&4mjh=No"
    }

    /**
     * Groups inspections into start, during and end sections in that order and skips empty
     * sections. Only if at least one section exists does it prepend a title and, for renters,
     * append a claim link. Example: two start-trip inspections plus one fuel end-trip inspection
     * give Title, start section and, for a renter, the claim link.
     */
    private fun buildInspectionReceipt(
        isOwner: Boolean,
        inspections: List<Inspection>?
    ) {
        val receiptItems = mutableListOf<InspectionReceiptItemDataModel>()
        inspections?.let {
            if (inspections.isNotEmpty()) {

                val startTripInspectionViewData = inspections.filter {
                    it.matches(InspectionContext.START_TRIP)
                }
                if (startTripInspectionViewData.isNotEmpty()) {
                    receiptItems.add(
                        InspectionReceiptItemDataModel.InspectionContextOption(
                            InspectionViewData(
                                inspectionContext = InspectionContext.START_TRIP,
                                inspections = startTripInspectionViewData
                            )
                        )
                    )
                }

                val duringTripInspectionViewData = inspections.filter {
                    it.matches(InspectionContext.DURING_TRIP)
                }
                if (duringTripInspectionViewData.isNotEmpty()) {
                    receiptItems.add(
                        InspectionReceiptItemDataModel.InspectionContextOption(
                            InspectionViewData(
                                inspectionContext = InspectionContext.DURING_TRIP,
                                inspections = duringTripInspectionViewData
                            )
                        )
                    )
                }

                val endTripInspectionViewData = inspections.filter {
                    it.matches(InspectionContext.END_TRIP)
                }
                if (endTripInspectionViewData.isNotEmpty()) {
                    receiptItems.add(
                        InspectionReceiptItemDataModel.InspectionContextOption(
                            InspectionViewData(
                                inspectionContext = InspectionContext.END_TRIP,
                                inspections = endTripInspectionViewData
                            )
                        )
                    )
                }

                // The title goes in only after the sections are known, so a list with no sections
                // stays empty.
                if (receiptItems.isNotEmpty()) {
                    receiptItems.add(
                        0,
                        InspectionReceiptItemDataModel.Title(R.string.inspection_receipt_title)
                    )
                    if (!isOwner) {
                        receiptItems.add(
                            InspectionReceiptItemDataModel.ClickableTextOption(
                                R.string.inspection_section_claim_description_with_report,
                                R.string.inspection_section_report_claim,
                                ConcernType.CLAIM
                            )
                        )
                    }
                }
            }
        }
        // The flag checks the raw list, so it is true even when every inspection was a fuel report
        // and receiptItems ends up empty.
        _receipts.postEvent(
            InspectionViewDataModel(
                inspections != null && inspections.isNotEmpty(),
                receiptItems
            )
        )
    }

    fun selectInspection(inspectionViewData: InspectionViewData) {
        _inspectionSelections.postEvent(inspectionViewData)
    }

    /**
     * Runs in viewModelScope because Channel.send suspends; safety concerns go out as a LiveData
     * event, claims through the channel, and any other type is ignored.
     */
    fun startReportConcern(type: ConcernType) = viewModelScope.launch {
        when (type) {
            ConcernType.SAFETY_CONCERN -> _concernTypeEvents.postEvent(type)
            ConcernType.CLAIM -> _concernFlow.send(ConcernEvent.CLAIM)
            else -> Unit
        }
    }

    // Fuel reports are left out of the receipt
    private fun Inspection.matches(inspectionContext: InspectionContext) =
        context == inspectionContext.typeName && report?.type != InspectionType.FUEL.serverType

    /**
     * Time of day is dropped through toLocalDate, so a drop-off at 23:00 followed by 01:00 the
     * next day counts as 1; a drop-off after currentDate gives a negative count.
     */
    fun daysBetween(dropOffDate: org.joda.time.DateTime, currentDate: org.joda.time.DateTime): Int {
        return Days.daysBetween(dropOffDate.toLocalDate(), currentDate.toLocalDate()).days
    }

    fun cancelTripSubscription() {
        // Can be called repeatedly: an already disposed handle is skipped, and the field is nulled
        // either way.
        tripDisposable?.takeIf { !it.isDisposed }?.dispose()
        tripDisposable = null
    }

    fun refreshTripStatus() {
        val status = tripResults.value?.trip?.status?.renter?.value
        // No polling once the renter-side status counts as completed.
        if (!TripStatusUtil.isTripCompleted(status)) {
            // Stops any earlier poll so only one status poll is active at a time.
            cancelTripSubscription()
            currentTripId?.let {
                // Errors are only logged and leave tripResults unchanged.
                tripDisposable = tripUseCase.getTimeSensitiveTrip(it, 1).subscribeBy(
                    {
                        CrashReporter.logException(it)
                    }
                ) { trip ->
                    // Keep the loaded trip and only take over the live status, reservation and car position
                    val mergedTrip = tripResults.value?.trip?.let { tripResult ->
                        val status = trip.status
                        val reservation = trip.reservation
                        // The loaded car is copied with only the new lastWaypoint; if the loaded
                        // trip has no car, car stays null. When no trip is loaded yet, the fetched
                        // trip is used whole.
                        val car = tripResult.car?.copy(
                            lastWaypoint = trip.car?.lastWaypoint
                        )
                        tripResult.copy(car = car, status = status, reservation = reservation)
                    } ?: trip
                    // VIEW_UPDATE marks a status merge, as opposed to the INITIAL or REFRESH loads
                    // posted by loadTrip.
                    _tripResults.postValue(TripResultModel(mergedTrip, LoadType.VIEW_UPDATE))
                    // Completed or cancelled trips no longer change status, so polling stops.
                    if (trip.isCompleted() || trip.isCancelled()) {
                        cancelTripSubscription()
                    }
                    if (trip.isCancelled()) {
                        // Only a cancellation also asks the screen to disable the bluetooth
                        // connection.
                        _bluetoothActions.postEvent(TripEvent.DISABLE_BLUETOOTH_CONNECTION)
                    }
                }.addTo(compositeDisposable)
            }
        }
    }

    fun loadCalendarBlocks(carId: String) {
        // Only blocks of the "CONDITIONING" kind are requested, and only the first is kept; an
        // empty result sets the value to null.
        carCalendarUseCase.getCarCalendarBlocks(carId, "CONDITIONING").subscribeBy(
            {
                Timber.e(it)
                CrashReporter.logException(it)
            }
        ) { currentCalendarBlocks ->
            _calendarBlocks.value = currentCalendarBlocks.firstOrNull()
        }.addTo(compositeDisposable)
    }

    fun loadRental(rentalId: String) {
        val rentalRequest = object : RetrofitCallback<SmallRental> {
            override fun success(result: SmallRental?) {
                result?.let {
                    _rentalResults.value = it
                    // Chains into a renter trip load keyed by the rental's request_id, passing the
                    // rental so updateCanRate can fall back to it if the trip request fails.
                    loadTrip(result.request_id, result, false)
                }
            }
            override fun failure(error: RetrofitError) {
                error?.let {
                    _errors.value = it
                    CrashReporter.logException(it)
                }
            }
        }
        // The result arrives in rentalRequest; a null success result changes nothing.
        getaroundConnector.getRental(rentalId, rentalRequest)
    }

    fun removeCalendarBlock(carId: String, calendarBlockId: String) {
        val removeCalendarBlockRequest = object : RetrofitCallback<Void> {
            override fun success(result: Void?) {
                _calendarBlockMessages.value = "REMOVE_CALENDAR_BLOCK_SUCCESS"
            }

            override fun failure(error: RetrofitError) {
                error?.let {
                    // Observers therefore see either the success marker or the error text in the
                    // same LiveData.
                    _calendarBlockMessages.value = error.message
                    Timber.e(error)
                    CrashReporter.logException(error)
                }
            }
        }
        carCalendarUseCase.deleteCalendarBlock(carId, calendarBlockId, removeCalendarBlockRequest)
    }

    fun loadTrip(
        tripId: String,
        rental: SmallRental? = null,
        isOwner: Boolean
    ) {
        currentTripId = tripId
        // Owners load through getTripById and renters through getRenterTrip.
        val request = if (isOwner) tripUseCase.getTripById(tripId)
        else tripUseCase.getRenterTrip(tripId)
        request.compose(AuthRxTransformers.singleIoToMain())
            .subscribeBy({
                CrashReporter.logException(it)
                // On failure canRates is computed from the rental alone; with no rental it becomes
                // false.
                updateCanRate(isOwner, rental = rental)
                _errors.postValue(it)
            }) { trip ->
                if (!isOwner) {
                    tripInstrumentation.trackTripStatusChange(trip)
                }
                // INITIAL when no trip was held before, REFRESH otherwise; a reload after an
                // inspection submission is posted as REFRESH.
                val type = if (tripResults.value?.trip == null) LoadType.INITIAL else LoadType.REFRESH
                _tripResults.postValue(TripResultModel(trip, type))
                // The deeplink action is replayed only after the trip is posted, so the screen has
                // trip data when it handles it.
                pendingAction?.let { _bluetoothActions.postEvent(it) }
                pendingAction = null
                // Renters always get a receipt, owners only for completed trips; otherwise
                // receipts is not touched.
                if (isOwner.not() || trip.isCompleted()) {
                    buildInspectionReceipt(isOwner, trip.inspections)
                }
                updateCanRate(isOwner, trip = trip)
            }.addTo(compositeDisposable)
    }

    /**
     * Rating is offered only to a renter whose trip is completed, non-rideshare, without renter
     * feedback and ended at most 7 days ago. A given trip takes precedence over the rental for
     * each check, and the rental is used only when trip is null.
     */
    fun updateCanRate(isOwner: Boolean, trip: Trip? = null, rental: SmallRental? = null) {
        if (isOwner || (trip == null && rental == null)) {
            _canRates.postValue(false)
            return
        }
        val tripCompleted: Boolean = if (trip == null && rental != null) {
            DateUtils.tripStatus(clock, rental) == AppConstants.BookingStatus.COMPLETED
        } else trip?.isCompleted() ?: false
        if (!tripCompleted) {
            _canRates.postValue(false)
            return
        }
        val isShortTerm: Boolean = if (trip == null && rental != null) {
            RideshareUtil.isNonRideshare(rental)
        } else trip?.isRideshare() == false
        // With only a rental given, trip is null, so this is true.
        val hasNoFeedback = trip?.renterFeedback == null
        val shortTermRecentlyEnded = if (isShortTerm && hasNoFeedback) {
            // The reservation end is preferred, and the rental drop-off date is used when it is
            // missing.
            val endDate = trip?.reservation?.endsAt ?: rental?.dropoff_date
            if (endDate != null) {
                // Posts days elapsed since the end date. Example: ended 3 days ago gives 3 and
                // rating is offered; 8 days gives false; a future end date is negative and still
                // passes.
                val days = daysBetween(endDate, clock.newDateTime())
                _remainingDays.postValue(days)
                isShortRental(days)
            } else false
        } else false
        _canRates.postValue(isShortTerm && hasNoFeedback && shortTermRecentlyEnded)
    }

    fun setDeeplink(deeplink: String) {
        // Only "inspection" and "extend" are recognized; any other value clears the pending
        // action.
        pendingAction = when (deeplink) {
            "inspection" -> TripEvent.DEEPLINK_INSPECTION
            "extend" -> TripEvent.DEEPLINK_TRIP_EXTENSION
            else -> null
        }
    }

    fun setCurrentTripId(tripId: String) {
        currentTripId = tripId
    }

    fun isShortRental(days: Int): Boolean {
        // Inclusive bound: exactly 7 days still counts.
        return days <= 7
    }

    fun emitDismiss() {
        _dismissEvents.postEvent()
    }

    /** Feedback for the rental was left: the screen stops offering to leave it. */
    fun onFeedbackLeft(rentalId: String) {
        // Posts false directly instead of recomputing through updateCanRate.
        _canRates.postValue(false)
    }

    fun onReportDamageClick() = viewModelScope.launch {
        // Nothing is sent when the form link cannot be built.
        buildReportFormUrl()?.let {
            _damageFlow.send(ClaimAction.Claims(it))
        }
    }

    fun handleTrip(
        trip: Trip?,
        deeplink: String? = null
    ) {
        trip?.let {
            // Recording the id lets refreshTripStatus poll this trip.
            it.id?.let { tripId -> setCurrentTripId(tripId) }
        }
        if (trip == null) {
            // A null trip is logged, but handling continues, so a deeplink can still load a
            // rental.
            CrashReporter.logException(NullPointerException("Missing Trip"))
        }
        // The deeplink string, when present, is used as the rental id ahead of the trip's
        // deprecated_rental_id.
        val rentalId = deeplink ?: trip?.deprecated_rental_id
        if (rentalId != null) {
            loadRental(rentalId)
        } else {
            // With no rental id to load, the screen gets an error string resource through
            // errorMessageFlow.
            _errorMessageFlow.value = R.string.error_no_such_trip
        }
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every subscription, including a running status poll, and leaves the
        // container usable.
        compositeDisposable.clear()
    }

    init {
        // Each emission posts a refresh event and then calls resetInspectionsSubmitted; errors are
        // only logged.
        tripInspectionManager.observingSubmittedInspections().subscribeBy(
            { Timber.e(it) }
        ) {
            _refreshEvents.postEvent()
            tripInspectionManager.resetInspectionsSubmitted()
        }.addTo(compositeDisposable)
    }

    companion object
}
