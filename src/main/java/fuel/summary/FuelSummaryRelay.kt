/*
 * Passes fuel data from producers to subscribers through two PublishSubjects. publishFuelSummary
 * pushes raw rental and trip data, and getFuelSummaries turns each item into a FuelSummary off the
 * main thread. Subscribers only receive items emitted after they subscribe, since nothing is
 * replayed.
 */
package fuel.summary

import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class FuelSummaryRelay {

    private val fuelSummarySubject: PublishSubject<FuelSummaryCreationData>
    private val openFuelPhotoSubject: PublishSubject<String>

    init {
        this.fuelSummarySubject = PublishSubject.create()
        this.openFuelPhotoSubject = PublishSubject.create()
    }

    fun getFuelSummaries(): Observable<FuelSummary> {
        // The map is not shared, so each subscriber runs its own FuelSummary.create for every
        // published item.
        return fuelSummarySubject.observeOn(Schedulers.computation()).map { creator ->
            FuelSummary.create(
                rental = creator.rental,
                trip = creator.trip,
                isOwner = creator.isOwner
            )
        }
    }

    /**
     * Of a burst of values arriving less than debounceMs apart, only the last is emitted once the
     * quiet period passes on the given scheduler, then delivered on the main thread.
     */
    fun observeOpenFuelPhoto(debounceMs: Long, scheduler: Scheduler): Observable<String> {
        return openFuelPhotoSubject.debounce(
            debounceMs,
            TimeUnit.MILLISECONDS,
            scheduler,
        ).observeOn(AndroidSchedulers.mainThread())
    }

    fun publishFuelSummary(
        isOwner: Boolean,
        rental: SmallRental,
        trip: Trip,
    ) {
        fuelSummarySubject.onNext(
            FuelSummaryCreationData(
                isOwner = isOwner,
                rental = rental,
                trip = trip,
            )
        )
    }
}
