/*
 * Drives the end-trip screen: a checklist that must be fully ticked, locking the car through a car
 * key strategy, and then ending the trip, plus a separate unlock path. initStrategy has to run
 * first, since endTrip and unlock act through the strategy, and releaseStrategy stops it. The
 * ready flag and the checklist items feed canEndTrip, and both raise property 3 when they change.
 * Results go out through the LiveEvent fields, and car key events become analytics calls in
 * onEvent.
 */
package trip.endtrip

import android.location.Location
import androidx.databinding.Observable
import androidx.databinding.ObservableArrayList
import api.keys.AppConfig
import app.analytics2.BleTripAnalytics
import app.analytics2.InspectionAnalytics
import app.carkey.BleCarKeyStrategy
import app.carkey.CarKeyStrategy
import app.carkey.CarKeyStrategyFactory
import app.carkey.CommandResult
import app.carkey.CommandType
import app.crashreport.CrashReporter
import app.inspection2.EndTripData
import app.network2.SwaggerCallback
import app.ble.CarKeyData
import com.raltatia.activity.caraccess.model.CarKeyEvent
import com.raltatia.android.R
import com.raltatia.api_getaround.model.TripUpdateStatusResponse
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.ui.base.BaseViewModel
import com.raltatia.ui.base.LiveEvent
import com.raltatia.ui.trip.end.view.ChecklistProvider
import com.raltatia.util.Clock
import endtrip.EndTripChecklistItem
import endtrip.EndTripUseCase
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo

class EndTripViewModel(
    private val endTripUseCase: EndTripUseCase,
    private val carKeyStrategyFactory: CarKeyStrategyFactory,
    endTripChecklist: ChecklistProvider,
    private val instrumentation: BleTripAnalytics,
    private val clock: Clock,
    private val inspectionInstrumentation: InspectionAnalytics,
    private val tripInspectionManager: InspectionRepository,
    private val customerSupportManager: CustomerSupportManager,
    val endTripData: EndTripData,
    private val isBLEServiceRefactorEnabled: Boolean,
    private val configs: AppConfig
) : BaseViewModel() {

    /**
     * This is set only by initStrategy. While it is null, endTrip fails at once and unlock,
     * without bypass, posts no result.
     */
    private var strategy: CarKeyStrategy? = null

    /**
     * Lock failures in endTrip and unlock failures both add to this counter, and nothing in this
     * class resets it, so earlier lock failures bring CONTACT_GETAROUND sooner.
     */
    private var retryCount = 0
    private var location: Location? = null
    private val disposables = DisposableBag()
    val checklistItems = ObservableArrayList<EndTripChecklistItem>()
    val layoutId = R.layout.end_trip_checklist_item

    /**
     * This is false while an end-trip request is in flight, which makes canEndTrip false, so a
     * second tap reports endTripFailure instead of starting another request.
     */
    private var ready = true

    val endTripFailure = LiveEvent<Any?>()
    val endTripResult = LiveEvent<EndTripResult>()

    val lockEvent = LiveEvent<Any?>()

    val unlockResult = LiveEvent<UnlockResult>()

    init {
        checklistItems.addAll(endTripChecklist.getChecklistItems(endTripData.trip))

        // A change to property 1 on any checklist item raises property 3, the same id applyReady
        // raises, so both inputs of canEndTrip notify the same property.
        val listener = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (propertyId == 1) {
                    notifyPropertyChanged(3)
                }
            }
        }

        checklistItems.forEach { item ->
            item.addOnPropertyChangedCallback(listener)
        }
    }

    private fun onEvent(
        event: CarKeyEvent,
        data: CarKeyData
    ) {
        val trip = endTripData.trip
        // BLE events report the trip and the last location, which stays null until setLocation is
        // called, while network command events report only whether the active strategy is BLE.
        val isBleStrategy = strategy is BleCarKeyStrategy
        when (event) {
            CarKeyEvent.BLE_CONNECT_SUCCESS ->
                instrumentation.trackConnectCompleted(trip, location, data)
            CarKeyEvent.BLE_CONNECT_FAILURE ->
                instrumentation.trackConnectFailed(trip, location, data)
            CarKeyEvent.BLE_RESERVATION_SUCCESS ->
                instrumentation.trackReservationCompleted(trip, location, data)
            CarKeyEvent.BLE_RESERVATION_FAILURE ->
                instrumentation.trackReservationFailed(trip, location, data)
            CarKeyEvent.BLE_COMMAND_SUCCESS ->
                instrumentation.trackCommandCompleted(trip, location, data)
            CarKeyEvent.BLE_COMMAND_FAILURE ->
                instrumentation.trackCommandFailed(trip, location, data)
            CarKeyEvent.NETWORK_COMMAND_SUCCESS ->
                instrumentation.trackCellNetworkCommandCompleted(isBleStrategy, data)
            CarKeyEvent.NETWORK_COMMAND_FAILURE ->
                instrumentation.trackCellNetworkCommandFailed(isBleStrategy, data)
            else -> { }
        }
    }

    fun canEndTrip(): Boolean {
        // An empty checklist passes all(), and then only ready decides.
        return ready && checklistItems.all { it.checked }
    }

    fun endTrip() {
        instrumentation.trackEndTripButtonTapped(endTripData)

        if (!canEndTrip()) {
            endTripFailure.call()
            return
        }

        // ready is cleared before any command is sent, and only one of the three callback methods
        // sets it back.
        applyReady(ready = false)

        lockEvent.call()
        instrumentation.trackEndTripStarted(endTripData)
        // Track this automatically as completed
        inspectionInstrumentation.trackTripInspectionCompleted(endTripData.trip, InspectionContext.END_TRIP)

        val callback = object : SwaggerCallback<TripUpdateStatusResponse> {
            override fun success(response: TripUpdateStatusResponse?) {
                // Stored inspection state is cleared only when the trip has an id, and the success
                // result is published before the strategy is stopped.
                endTripData.trip.id?.let { tripId ->
                    tripInspectionManager.clearTripInspectionState(tripId)
                }
                endTripResult.setValue(EndTripResult.END_TRIP_SUCCESS)
                strategy?.stop()
                applyReady(ready = true)
            }

            override fun error(e: SwaggerError?) {
                endTripResult.setValue(EndTripResult.END_TRIP_FAILURE)
                applyReady(ready = true)
            }

            override fun failure(t: Throwable, retryable: Boolean) {
                endTripResult.postValue(EndTripResult.END_TRIP_FAILURE)
                applyReady(ready = true)
            }
        }

        // With bypass the lock step is skipped and the end-trip request goes out directly.
        if (configs.bypassCarKey()) {
            endTripUseCase.endTrip(endTripData, callback)
        } else {
            // Lock the vehicle and proceed with trip ending regardless of command status.

            val now = clock.newDateTime().millis
            // The trip is ended whatever the lock result; a failed lock only adds to retryCount.
            // Without a strategy the trip has no id, so it can't be ended: the end fails at once.
            if (strategy == null) {
                // This runs synchronously: it posts END_TRIP_FAILURE and restores ready, and the
                // safe call below then skips executeCommand.
                callback.failure(IllegalStateException("Missing car key strategy"), false)
            }
            strategy?.executeCommand(CommandType.LOCK, now) {
                when(it) {
                    CommandResult.SUCCESS -> {
                        endTripUseCase.endTrip(endTripData, callback)
                    }
                    else -> {
                        endTripUseCase.endTrip(endTripData, callback)
                        retryCount++
                    }
                }
            }
        }
    }

    fun initStrategy() {
        strategy = carKeyStrategyFactory.createStrategy(endTripData.trip, isBLEServiceRefactorEnabled)
        if (strategy == null) {
            CrashReporter.logException(
                IllegalStateException("Missing car key strategy")
            )
        }
        // Only the event callback is supplied, and onEvent turns each event into an analytics
        // call.
        strategy?.setCallbacks(null, null, this::onEvent)
        strategy?.start()
    }

    fun releaseStrategy() {
        // The strategy is only stopped and the reference is kept; a later initStrategy replaces
        // it.
        strategy?.stop()
    }

    fun setLocation(v: Location?) {
        location = v
    }

    fun unlock() {
        instrumentation.trackUnlockButtonTapped(endTripData)
        // lockEvent fires for unlock as well, before any command is sent.
        lockEvent.call()
        instrumentation.trackUnlockStarted(endTripData)

        if (configs.bypassCarKey()) {
            // Bypass reports success without sending a command to the car.
            unlockResult.postValue(UnlockResult.UNLOCK_SUCCESS)
        } else {
            val now = clock.newDateTime().millis
            strategy?.executeCommand(CommandType.UNLOCK, now) { commandResult ->
                val unlockedResult = when(commandResult) {
                    CommandResult.SUCCESS -> UnlockResult.UNLOCK_SUCCESS
                    else -> {
                        retryCount++
                        if (retryCount > 3) UnlockResult.CONTACT_GETAROUND else UnlockResult.UNLOCK_FAILURE
                    }
                }
                unlockResult.postValue(unlockedResult)
            }
        }
    }

    override fun onCleared() {
        disposables.dispose()
    }

    fun requestSupport() {
        customerSupportManager.openSupport(SupportInfo(latestTrip = endTripData.trip))
    }

    private fun applyReady(ready: Boolean) {
        this.ready = ready
        // Every change of ready raises property 3, the same property the checklist items trigger.
        notifyPropertyChanged(3)
    }

    enum class EndTripResult {
        LOCK_FAILURE,
        END_TRIP_SUCCESS,
        END_TRIP_FAILURE,
        CONTACT_GETAROUND
    }

    enum class UnlockResult {
        UNLOCK_SUCCESS,
        UNLOCK_FAILURE,
        CONTACT_GETAROUND
    }
}
