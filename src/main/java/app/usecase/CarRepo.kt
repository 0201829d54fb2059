/*
 * Wraps car data requests as Rx streams that deliver results on the Android main thread, with
 * upstream work on the computation scheduler. getCar fetches one car's full record once and needs
 * a signed-in user id from the session object. The polling stream re-requests only the car's last
 * waypoint on a one-minute timer.
 */
package app.usecase

import app.di2.SessionManager
import app.network2.ConnectivityChecker
import app.repo2.BrideTixRepo
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Waypoint
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CarRepo @Inject constructor(
    private val brideTixRepo: BrideTixRepo,
    private val getaroundConnector: SessionManager,
    private val networkMonitor: ConnectivityChecker
) {

    companion object

    // Polls the car's last waypoint every minute, retrying a minute after each error
    fun getCarWaypointPeroid(carId: String): Observable<Waypoint> =
        Observable.interval(0, 1, TimeUnit.MINUTES)
            .flatMap { brideTixRepo.getCarWaypoint2(carId = carId, carFields = "id,last_waypoint") }
            .retryWhen { error -> error.delay(1, TimeUnit.MINUTES) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())

    fun getCar(carId: String): Single<Car> {
        // If the session has no user id, the Single fails at once with IllegalStateException and
        // no request is made.
        val userId = getaroundConnector.userId ?: return Single.error(IllegalStateException("Missing user id"))
        // The field mask has a paged-list shape (cursor, has_more, items) scoped to this owner and
        // car, but the result arrives typed as a single Car.
        return brideTixRepo.getGalleRel2(
            ownerId = userId,
            carId = carId,
            carFields = "cursor,has_more,items{id,name,description,owner{id,name,photo},bluetooth_credential,last_waypoint,home_location,equipment,primary_photo,year,make,model,connectivity,time_zone,status{*},features,fuel{tank_volumes{percent}},battery{status,status_label_ids},feedback_rating(stars_rating,featured_reasons)}"
        )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
