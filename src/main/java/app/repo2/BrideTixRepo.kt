/*
 * Serves car data for one owner by combining API calls with a local store reached through
 * `galleRelDao`. Single-car reads go to the API first and write the car's waypoint back locally,
 * or read locally first and fall back to the API. List reads either call the paginated API
 * directly or build Paging `Pager`s whose pages are read from the local store while a
 * caller-supplied `RemoteMediator` fills it. The remaining methods are synchronous write, clear
 * and lookup helpers on the same store.
 */
package app.repo2

import com.raltatia.api_getaround.api.CarsApi
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarStatus
import com.raltatia.api_getaround.model.CarsListResponse
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.core.database.entity.GalleRelEntity
import com.raltatia.core.database.entity.GalleRelRemoteKey
import app.database.dao.GalleRelRepository
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.RemoteMediator
import kotlinx.coroutines.rx2.asObservable

/**
 * Reads car data from the API.
 */
@OptIn(ExperimentalPagingApi::class)
class BrideTixRepo(
    private val carsApi: CarsApi,
    private val galleRelDao: GalleRelRepository,
) {

    /**
     * Each car from the API is checked before the waypoint is extracted: only when both `id` and
     * `lastWaypoint` are non-null is the waypoint written locally. The `flatMap` then emits that
     * waypoint, or completes without emitting when the car has none, so subscribers can see no
     * items at all.
     */
    fun getCarWaypoint2(carId: String, carFields: String): Observable<Waypoint> {
        return carsApi.getCar(carId, carFields)
            .doOnNext { car ->
                val id = car.id
                if (id != null) {
                    val waypoint = car.lastWaypoint
                    if (waypoint != null) {
                        galleRelDao.updateWaypoint(id, waypoint)
                    }
                }
            }
            .flatMap { car -> car.lastWaypoint?.let { Observable.just(it) } ?: Observable.empty<Waypoint>() }
    }

    /**
     * Any error from the local read switches to the API, not only a missing row.
     */
    fun getGalleRel2(
        ownerId: String,
        carId: String,
        carFields: String
    ): Single<Car> {
        // Falls back to the API when the car is not cached, storing the fetched car.
        return galleRelDao.getCar(ownerId, carId).onErrorResumeNext {
            // `doOnSuccess` saves the car before the subscriber receives it, and a failed API call
            // saves nothing.
            fetchCar(carId, carFields).doOnSuccess { car ->
                galleRelDao.saveCar(car)
            }
        }
    }

    private fun fetchCar(carId: String, carFields: String): Single<Car> =
        carsApi.getAsSingle(carId, carFields)

    fun getBrideTix(
        ownerId: String,
        cursor: String?,
        limit: Int?,
        fields: String,
        statusFilters: List<String>?,
        filters: String?
    ): Single<CarsListResponse> {
        // List.toString() without the surrounding brackets, e.g. "A, B"
        val strigStatus = statusFilters?.toString()?.replace("[", "")?.replace("]", "")
        // A null `statusFilters` list sends a null `status`.
        return carsApi.getWithPagination(
            fields = fields,
            ownerId = ownerId,
            cursor = cursor,
            limit = limit,
            query = filters,
            status = strigStatus
        )
    }

    fun getBrideTixPager(
        ownerId: String,
        statuses: List<CarStatus>?,
        pageSize: Int,
        remoteMediator: RemoteMediator<Int, GalleRelEntity>
    ): Observable<PagingData<GalleRelEntity>> {
        // `PagingConfig` takes page size, prefetch distance and placeholders positionally. A page
        // size of 20 gives a prefetch distance of 10, and integer division turns a page size of 1
        // into 0. The factory lambda builds a new local paging source each time Paging asks for
        // one. The Flow is bridged to an `Observable` through kotlinx-coroutines-rx2.
        return Pager(
                PagingConfig(
                    pageSize,
                    pageSize / 2,
                    true
                 ),
                pagingSourceFactory = {
                    galleRelDao.getCarPageByStatuses(ownerId, statuses)}, remoteMediator = remoteMediator
            ).flow.asObservable()
    }

    /**
     * The parameter order differs from `getBrideTixPager`: `pageSize` comes before `query` and
     * `statuses` here.
     */
    fun getBrideTixPagerByQuery(
        ownerId: String,
        pageSize: Int,
        query: String,
        statuses: List<CarStatus>?,
        remoteMediator: RemoteMediator<Int, GalleRelEntity>
    ): Observable<PagingData<GalleRelEntity>> {
        // Same sizing as `getBrideTixPager`: the second argument is `pageSize / 2`. The local
        // search takes `query` and `statuses` together.
        return Pager(
                PagingConfig(
                    pageSize,
                    pageSize / 2,
                    true
                 ),
                pagingSourceFactory = {
                    galleRelDao.searchCarPage(ownerId, query, statuses)}, remoteMediator = remoteMediator
            ).flow.asObservable()
    }

    /**
     * Null `carFields` or `ownerId` are sent as empty strings via `orEmpty()`.
     */
    suspend fun fetchCarsPageCoroutine(
        carFields: String?,
        ownerId: String?,
        cursor: String?,
        limit: Int?
    ): CarsListResponse {
        // Unlike `getBrideTix`, this call sends no status or filters, only fields, owner, cursor
        // and limit.
        return carsApi.getWithPaginatioAndCoroutines(
            fields = carFields.orEmpty(),
            ownerId = ownerId.orEmpty(),
            cursor = cursor,
            limit = limit
        )
    }

    /**
     * Runs synchronously on the caller's thread, as do the other store helpers below.
     */
    fun saveCars(cars: List<Car>) {
        galleRelDao.syncCars(cars)
    }

    fun saveRemoteKeys(remoteKeys: List<GalleRelRemoteKey>) {
        galleRelDao.insertRemoteKeys(remoteKeys)
    }

    /**
     * Calls `deleteCar` for the owner first, then `deleteAllCars`.
     */
    fun clearBrideTix(ownerId: String) {
        galleRelDao.deleteCar(ownerId)
        galleRelDao.deleteAllCars()
    }
    /**
     * Returns null when the store holds no key for `carId`.
     */
    fun getGalleRelRemoteKey(carId: String): GalleRelRemoteKey? {
        return galleRelDao.getRemoteKey(carId)
    }

    companion object
}
