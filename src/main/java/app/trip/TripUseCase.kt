/*
 * Fetches trips from TripRepo with fixed field-selection strings and returns them in several
 * forms: RxJava Singles and Observables that do their work on the io scheduler and deliver results
 * on the Android main thread, a callback variant, and a coroutine variant. fetchTrip picks the
 * order of the two getTrip variants and falls back to the other one on error. The renter and
 * polling paths pass results through markCancelledTrip before callers see them.
 */
package app.trip

import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.Trips
import com.raltatia.api_getaround.model.extensions.isCancelled
import com.raltatia.util.Clock
import app.repo2.TripRepo
import app.network2.NetworkResult
import app.network2.SwaggerCallback
import app.network2.UserSession
import app.common.CoroutineDispatchers
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import javax.inject.Inject

class TripUseCase @Inject constructor(
    private val tripRepository: TripRepo,
    private val clock: Clock,
    private val userProvider: UserSession,
    private val dispatchers: CoroutineDispatchers,
) {

    /**
     * Used with retryWhen, this re-emits each upstream error one minute later, which resubscribes
     * the source. The handler never emits an error or completes, so a failing stream keeps
     * retrying for as long as it is subscribed.
     */
    private object RetryAfterMinute : Function1<Observable<Throwable>, ObservableSource<*>> {
        override fun invoke(errorObservable: Observable<Throwable>): ObservableSource<*> {
            return errorObservable.delay(1, TimeUnit.MINUTES)
        }
    }

    fun getTripById(tripId: String): Single<Trip> {
        return fetchTrip(
            tripId = tripId,
            fields = FIELDS_FOR_ALL_TRIPS,
            cacheFirst = false
        )
    }

    fun getRenterTrip(tripId: String, fromCache: Boolean = false): Single<Trip> {
        return fetchTrip(
            tripId = tripId,
            fields = FIELDS_FOR_RENTER_TRIP_DETAILS,
            cacheFirst = fromCache
        ).map { it.markCancelledTrip() }
    }

    /**
     * Polls once a minute, starting after initialDelay minutes. A retry resubscribes the whole
     * interval, so initialDelay applies again. For example, with initialDelay 2 and a failure at
     * minute 4, the next fetch comes 1 + 2 minutes later. flatMap lets a slow request overlap with
     * the next tick.
     */
    fun getTimeSensitiveTrip(tripId: String, initialDelay: Long = 0): Observable<Trip> {
        return Observable.interval(initialDelay, 1, TimeUnit.MINUTES, Schedulers.io())
            .flatMap {
                tripRepository.getTrip(tripId, "id,status{*},reservation,car{id,last_waypoint{*}}")
                    .toObservable()
            }
            .retryWhen(RetryAfterMinute)
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.markCancelledTrip() }
    }

    fun getTripAt(tripId: String, startsAt: DateTime): Single<Trip> {
        // The timer waits for the gap between startsAt and the clock's current time. For example,
        // a trip starting 5 seconds from now gives a 5000 ms wait before the single fetch.
        return Single.timer(startsAt.millis - clock.newDateTime().millis, TimeUnit.MILLISECONDS, Schedulers.io())
            .flatMap { tripRepository.getTrip(tripId, "id,status{*},reservation,car{id,last_waypoint{*}}") }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getTripWithCallback(tripId: String, callback: SwaggerCallback<Trip?>) {
        return tripRepository.getTripCallback(tripId, callback,
            "id,car{id,primary_photo,name,year,make,model,physical_key,equipment,make," +
                "last_waypoint{geopoint,recorded_at,source,source_version},fuel{tank_volumes{percent}}},renter{id},reservation,status{renter{updates_allowed{*},value{*}}},route{started_at},inspections{*},use,bluetooth_credential,inspections_required,policy_rules,deprecated_rental_id")
    }

    /**
     * Only one fallback is tried. If the second getTrip call also fails, its error reaches the
     * subscriber. subscribeOn makes the repository calls run on the io scheduler whatever thread
     * subscribes.
     */
    private fun fetchTrip(tripId: String, fields: String, cacheFirst: Boolean): Single<Trip> {
        val single: Single<Trip> = if (cacheFirst) {
            tripRepository.getTrip(tripId, fields, true).onErrorResumeNext { _: Throwable ->
                tripRepository.getTrip(tripId, fields)
            }
        } else {
            tripRepository.getTrip(tripId, fields).onErrorResumeNext { _: Throwable ->
                tripRepository.getTrip(tripId, fields, true)
            }
        }
        return single
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // kotlinx.coroutine functions
    suspend fun getUpcomingActiveTrips(): Trips? {
        return withContext(dispatchers.io()) {
            // Without a user id, it returns null and makes no repository call.
            val userId = userProvider.userId ?: return@withContext null
            val result = tripRepository.getAllTrips(
                userId = userId,
                statuses = listOf("ACTIVE", "UPCOMING"),
                sort = "-ends_at",
                expand = "items{id,status{*}}"
            )
            (result as? NetworkResult.Success<Trips>)?.value
        }
    }

    private fun Trip.markCancelledTrip(): Trip {
        // copy keeps every other property and clears only bluetooth_credential on cancelled trips.
        // Trips that are not cancelled are returned as the same instance.
        return if (isCancelled()) this.copy(bluetooth_credential = null) else this
    }

    companion object {
        const val FIELDS_FOR_RENTER_TRIP_DETAILS = "id,status,end_location,start_location,reservation,renter{id,name,photo},car{id,name,primary_photo,year,make,model,physical_key,equipment,connectivity,home_location{*},owner{name,id,photo},fuel{tank_volumes{percent}},last_waypoint{*},zone{group{market{name}}},registration{license_plate}},use,inspections{*},policy_rules,bluetooth_credential,deprecated_rental_id,renter_statement,renter_feedback{*},owner_trip_feedback{*},inspections_required,includes_roadside_assistance,protection_plan_type,rebooked_from_trip"
        const val FIELDS_FOR_ALL_TRIPS = "id,car{id,name,physical_key,equipment,make,zone{group{market{name}}},owner{id,name,photo}},reservation,renter{id,name,photo},policy_rules{*},status{*},inspections{*},use,bluetooth_credential,renter_feedback{*},owner_trip_feedback{*},protection_plan_type"
    }
}
