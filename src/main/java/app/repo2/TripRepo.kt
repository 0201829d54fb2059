/*
 * Runs trip operations against `TripApi` and keeps a local trip cache in step. Callers get results
 * in one of three ways. Retrofit calls are enqueued with a `ResponseCallback` that wraps the
 * caller's `SwaggerCallback` together with `logoutProvider`. Rx `Single`s are returned directly.
 * Suspending calls go through `NetworkCoroutineUtil` and return a `NetworkResult`. Fetched trips
 * are written through `saveTrip`, which stores the trip and its car in a single database
 * transaction.
 */
package app.repo2

import api.ApiServices
import app.database.dao.CarSyncBase
import app.database.dao.TripRepository
import app.database.dao.TripWithCar
import app.network.LogoutProvider
import app.network2.NetworkCoroutineUtil
import app.network2.NetworkResult
import app.network2.ResponseCallback
import app.network2.SwaggerCallback
import com.raltatia.api_getaround.api.TripApi
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.TripUpdateStatusRequest
import com.raltatia.api_getaround.model.TripUpdateStatusResponse
import com.raltatia.api_getaround.model.Trips
import com.raltatia.api_getaround.model.extensions.isCancelled
import com.raltatia.api_getaround.model.response.SolnoRixResponse
import com.raltatia.core.database.GetaroundDatabase
import io.reactivex.Single
import javax.inject.Inject

/**
 * Reads trip data from our API.
 */
class TripRepo @Inject constructor(
    private val rxRetrofitProvider: ApiServices,
    private val getaroundDatabase: GetaroundDatabase,
    private val tripDao: TripRepository,
    private val carDao: CarSyncBase,
    private val logoutProvider: LogoutProvider,
)  {

    /**
     * Builds a new `TripApi` from `swaggerService` on every call; most methods here start by
     * calling it.
     */
    private fun createApi(): TripApi {
        return rxRetrofitProvider.swaggerService.create(TripApi::class.java)
    }

    /**
     * The transaction commits the trip and its car together or not at all. When `trip.car` is
     * null, only the trip is synced.
     */
    private fun saveTrip(trip: Trip) {
        getaroundDatabase.runInTransaction {
            tripDao.syncTrip(trip)
            trip.car?.let {
                carDao.syncCar(it)
            }
        }
    }

    /**
     * Asynchronous; the result reaches `callback` through the wrapping `ResponseCallback`.
     */
    fun phoneProxy(tripId: String, callback: SwaggerCallback<TripApi.PhoneProxyResponse>) {
        createApi().phoneProxy(tripId).enqueue(ResponseCallback(callback, logoutProvider))
    }

    /**
     * The request carries only `action`, with no inspections.
     */
    fun updateStatus(
        tripId: String,
        action: String,
        callback: SwaggerCallback<TripUpdateStatusResponse>
    ) {
        createApi()
            .updateStatus(tripId, request = TripUpdateStatusRequest(action))
            .enqueue(ResponseCallback(callback, logoutProvider))
    }

    /**
     * Same endpoint as `updateStatus`, but the request also carries `inspections`.
     */
    fun updateStatusWithInspections(
        tripId: String,
        action: String,
        inspections: List<Inspection>,
        callback: SwaggerCallback<TripUpdateStatusResponse>
    ) {
        createApi().updateStatus(
                tripId,
                request = TripUpdateStatusRequest(action, inspections)
            ).enqueue(ResponseCallback(callback, logoutProvider))
    }

    suspend fun getAllTrips(
        userId: String,
        statuses: List<String>,
        sort: String,
        expand: String
     ): NetworkResult<Trips> {
        // The API call runs inside the lambda so that its outcome is wrapped in a `NetworkResult`.
        return NetworkCoroutineUtil.coroutineApiCall {
            createApi().getAllCoroutine(
                userId,
                statuses,
                sort,
                expand
            )
        }
    }

    /**
     * Returns the Retrofit `Call` unexecuted, so the caller must execute or enqueue it. A null
     * `carId` is sent as an empty string.
     */
    fun getSolnoRix(
        xFields: String,
        cursor: String?,
        limit: Int?,
        sortOrder: String,
        ownerId: String,
        carId: String?,
        renterTripStatus: List<String>,
    ) : retrofit2.Call<SolnoRixResponse> {
        return createApi().getSolnoRix(
            xFields = xFields,
            cursor = cursor,
            limit = limit,
            sortOrder = sortOrder,
            ownerId = ownerId,
            carId = carId.orEmpty(),
            tripStatus = renterTripStatus,
        )
    }

    fun getTrip(tripId: String, fields: String, fromCache: Boolean = false): Single<Trip> {
        return if (fromCache) {
            // The cache path never touches the network, and each emitted row is mapped with
            // `toTrip()`.
            tripDao
                .observeTrip(tripId).map { it.toTrip() }
        } else {
            // Cancelled trips are removed from the local cache, all others are stored.
            createApi().rxGet(tripId, fields)
                .doOnSuccess { trip ->
                    if (trip?.isCancelled() == true) {
                        // The delete uses the requested `tripId`, not an id read from the
                        // response.
                        tripDao.deleteTrip(tripId)
                    } else {
                        saveTrip(trip)
                    }
                }
        }
    }

    /**
     * Unlike `getTrip`, this path writes nothing to the local cache.
     */
    fun getTripCallback(tripId: String, callback: SwaggerCallback<Trip?>, fields: String) {
        createApi().get(tripId, fields = fields)
            .enqueue(ResponseCallback(callback, logoutProvider))
    }

    fun getTrips(): Single<List<TripWithCar>> {
        // Any DAO error becomes an empty list, so callers cannot tell a failure from having no
        // trips.
        return tripDao.observeTrips()
           .onErrorReturn { emptyList() }
    }

    fun getAllTripsByRenter(
        renterId: String,
        tripStatus: List<String>? = null,
        sort: String = "ends_at",
        fields: String = "*"
    ): Single<List<Trip>> {
        // A null `tripStatus` is sent as an empty list, and a response with null `items` maps to
        // an empty list.
        return createApi().getAll(renterId, tripStatus.orEmpty(), sort, fields = fields)
            .map { trips -> trips.items ?: listOf() }

    }

    /**
     * Suspending counterpart of `phoneProxy`; it returns a `NetworkResult` instead of invoking a
     * callback.
     */
    suspend fun phoneProxyCoroutine(tripId: String): NetworkResult<TripApi.PhoneProxyResponse> {
        return NetworkCoroutineUtil.coroutineApiCall{ createApi().phoneProxyCoroutine(tripId)}
    }
}
