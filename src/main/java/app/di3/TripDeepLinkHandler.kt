/*
 * Listens for trip deep-link events, looks up the renter's active trip for each one, and posts the
 * result on the event bus. handleTripEvent sets up a single subscription in which each event
 * fetches its trip on the io scheduler and is paired with that trip in TripEventData before
 * delivery on the main thread. A found trip becomes a posted RentalTripState. An empty trip shows
 * the trips list only for extension events, and any error is logged and also shows the list. The
 * shared disposables hold the live subscription, which clear ends.
 */
package app.di3

import app.common2.EventBus
import app.crashreport.CrashReporter
import app.rental.model.RentalTripState
import com.raltatia.api_getaround.model.Trip
import com.raltatia.usecase.trip.ActiveTripUseCase
import com.raltatia.usecase.trip.TripDeepLinkUseCase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class TripDeepLinkHandler @Inject constructor(
    private val getActiveTripUseCase: ActiveTripUseCase,
    private val tripDeepLinkUseCase: TripDeepLinkUseCase,
) {
    private val disposables = CompositeDisposable()

    /**
     * Each call replaces the previous subscription. Once onError fires, that subscription ends and
     * later deep-link events go unhandled until this is called again.
     */
    fun handleTripEvent(
        showTripsList: () -> Unit
    ) {
        disposables.clear()
        tripDeepLinkUseCase
            .observeEvents()
            .flatMap { deepLinkEventModel ->
                getActiveTripUseCase
                    .execute(ActiveTripUseCase.InputDataModel(deepLinkEventModel.getRenterId()))
                    .toObservable()
                    .subscribeOn(Schedulers.io())
                    .map {
                        // Keeps the originating event next to its trip so onNext can still read
                        // the event type.
                        TripEventData(
                            trip = it,
                            deepLinkEventModel = deepLinkEventModel
                        )
                    }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                CrashReporter.logException(it)
                showTripsList()
            }, onNext = {
                val trip = it.trip
                if (trip == ActiveTripUseCase.getEmptyTrip()) {
                    // A missing trip is detected by equality with the use case's empty-trip value
                    // and is logged. Event types other than TRIP_EXTENSION then end with no UI
                    // change.
                    CrashReporter.logException(Exception("There is no active or upcoming trip"))
                    if (it.deepLinkEventModel.getEventType() == TripDeepLinkUseCase.EventType.TRIP_EXTENSION) {
                        showTripsList()
                    }
                } else {
                    // showExtendTrip is true only for TRIP_EXTENSION events, and rentalId is read
                    // from deprecated_rental_id, which must be non-null here.
                    postTripEvent(
                        rentalId = trip.deprecated_rental_id!!,
                        showExtendTrip = it.deepLinkEventModel.getEventType() ==
                            TripDeepLinkUseCase.EventType.TRIP_EXTENSION,
                        trip = trip
                    )
                }
            }).addTo(disposables)
    }

    /**
     * Ends the subscription of handleTripEvent; the owning screen calls this when it is destroyed.
     */
    fun clear() {
        disposables.clear()
    }

    /**
     * Wraps the rental id, extend flag and trip in a RentalTripState and posts it to EventBus. The
     * method is public and can also be called directly.
     */
    fun postTripEvent(
        rentalId: String,
        showExtendTrip: Boolean,
        trip: Trip
    ) {
        EventBus.post(
            RentalTripState(
                rentalId,
                showExtendTrip,
                trip = trip
            )
        )
    }

    private data class TripEventData(
        val trip: Trip,
        val deepLinkEventModel: TripDeepLinkUseCase.TripDeepLinkEventModel
    )
}
