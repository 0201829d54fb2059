/*
 * Loads car lists from a remote use case into the local database for Android Paging, using RxJava.
 * loadSingle turns the load type into a page number by reading the remote keys of items already
 * loaded. It then reads the owner id from preferences and calls fetchCars. fetchCars builds the
 * request from the mutable state holder, stores the cars and their page keys in one transaction,
 * stores the returned cursor and reports whether more data exists. The state holder should be set
 * before loads run; when it is null, the request uses null filters and a count of 0.
 */
package app.bridetix

import android.content.SharedPreferences
import androidx.paging.LoadType
import androidx.paging.RemoteMediator.MediatorResult
import com.raltatia.api_getaround.model.CarStatus
import com.raltatia.core.database.GetaroundDatabase
import com.raltatia.core.database.entity.GalleRelEntity
import com.raltatia.core.database.entity.GalleRelRemoteKey
import app.crashreport.CrashReporter
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import app.repo2.BrideTixRepo
import androidx.paging.rxjava2.RxRemoteMediator

@OptIn(androidx.paging.ExperimentalPagingApi::class)
class BrideTixPagingSource @javax.inject.Inject constructor(
    private val preferences: SharedPreferences,
    private val brideTixRepo: BrideTixRepo,
    private val database: GetaroundDatabase,
    private val fetchBrideTixUseCase: CarsListUseCase,
) : RxRemoteMediator<Int, GalleRelEntity>() {

    /**
     * Shared by both load paths. While this is null, every read falls back to null or 0 and cursor
     * updates are dropped.
     */
    var state: PagingState? = null

    /**
     * Supplies the request inputs and receives the cursor after each fetch.
     */
    interface PagingState {
        fun ownerId(): String?
        fun filter(): String?
        fun setCursor(cursor: String?)
        fun offset(): Int
        val eventType: ListEventType?
        fun cars(): List<CarStatus>?
    }

    enum class ListEventType {
        LIST,
        SEARCH
    }

    override fun loadSingle(
        loadType: LoadType,
        state: androidx.paging.PagingState<Int, GalleRelEntity>,
    ): Single<MediatorResult> {
        // The page lookup reads the repository synchronously, so the chain is moved onto the
        // computation scheduler first.
        return Single.just(loadType)
            .subscribeOn(Schedulers.computation())
            .map {
                getPageForLoadType(it, state)
            }
            .flatMap { page ->
                val ownerId = preferences.getString("userId", "")

                // A page of -1 means the boundary key had no previous or next page. For example,
                // if the last item's nextKey is null, APPEND gets -1 and ends with no network
                // call.
                if (ownerId.isNullOrBlank() || page == -1) {
                    return@flatMap Single.just<MediatorResult>(MediatorResult.Success(endOfPaginationReached = true))
                }

                return@flatMap fetchCars(ownerId, loadType, page)
                    .map<MediatorResult> {
                        // PREPEND returns false from fetchCars, so it also counts as the end here
                        // and clears the cursor.
                        val endReached = isEndReached(it)
                        if (endReached) {
                            this.state?.setCursor(null)
                        }

                        return@map MediatorResult.Success(endOfPaginationReached = endReached)
                    }
                    .onErrorReturn {
                        CrashReporter.logException(it)
                        return@onErrorReturn MediatorResult.Error(it)
                    }
            }
            .onErrorReturn {
                CrashReporter.logException(it)
                MediatorResult.Error(it)
            }
    }

    fun fetchCars(
        ownerId: String,
        loadType: LoadType,
        page: Int,
    ): Single<Boolean> {
        // We do not need to query and paginate prepend items.
        if (loadType == LoadType.PREPEND) return Single.just(false)

        // REFRESH always sends a null cursor. Other loads send the state's ownerId(), or null when
        // it is blank.
        val query = if (state?.ownerId().isNullOrBlank() || loadType == LoadType.REFRESH) null
        else state?.ownerId()
        // An empty status list is sent as null rather than as an empty filter.
        val cars = state?.cars().run { if (isNullOrEmpty()) null else this }
        val filter = state?.filter()
        val offset = state?.offset() ?: 0
        return fetchBrideTixUseCase.getRxSingle(
            CarsListUseCase.Input(
                ownerId = ownerId,
                cursor = query,
                count = offset,
                statusFilters = cars,
                filters = filter,
            )
        )
            .map { response ->
                val carList = response.items ?: emptyList()
                database.runInTransaction {
                    val isList = state?.eventType == ListEventType.LIST
                    // Old rows are cleared only on an unfiltered LIST refresh. This runs in the
                    // same transaction as the inserts, so the clear and the new rows are committed
                    // together.
                    if (loadType == LoadType.REFRESH && isList && cars.isNullOrEmpty()) {
                        brideTixRepo.clearBrideTix(ownerId)
                    }

                    if (carList.isNotEmpty()) {
                        if (isList) {
                            // Worked examples: page 1 with hasMore true gives prev null and next
                            // 2. Page 3 with hasMore false gives prev 2 and next null. A null
                            // hasMore counts as more.
                            val prevKey = if (page == 1) null else page - 1
                            val nextKey = if (response.hasMore != false) page + 1 else null
                            val remoteKeys = carList.map {
                                // An item with a null id is keyed under an empty carId.
                                GalleRelRemoteKey(
                                    carId = it.id ?: "",
                                    previousKey = prevKey,
                                    nextKey = nextKey
                                )
                            }
                            brideTixRepo.saveRemoteKeys(remoteKeys)
                        }
                        brideTixRepo.saveCars(carList)
                    }
                }
                // The cursor is stored even when no items came back.
                state?.setCursor(response.cursor)
                response.hasMore != false
            }
    }

    fun getPageForLoadType(
        loadType: LoadType,
        state: androidx.paging.PagingState<Int, GalleRelEntity>,
    ): Int {
        return when (loadType) {
            LoadType.REFRESH -> {
                // The current page is recovered from the anchor item's nextKey, so a nextKey of 5
                // gives page 4. With no anchor, no key or a null nextKey, the load starts at page
                // 1.
                getClosestRemoteKey(state)?.nextKey?.minus(1) ?: 1
            }

            LoadType.PREPEND -> {
                val remoteKeys =
                    getFirstRemoteKey(state) ?: throw IllegalStateException("There is no car")
                remoteKeys.previousKey ?: -1
            }

            LoadType.APPEND -> {
                val remoteKeys =
                    getLastRemoteKey(state) ?: throw IllegalStateException("There is no car")
                remoteKeys.nextKey ?: -1
            }
        }
    }

    /**
     * Get the last remote key inserted which had the data
     */
    fun getLastRemoteKey(
        state: androidx.paging.PagingState<Int, GalleRelEntity>,
    ): GalleRelRemoteKey? {
        // This lookup queries the repository synchronously for the last item of the last non-empty
        // page.
        return state.pages
            .lastOrNull { it.data.isNotEmpty() }
            ?.data?.lastOrNull()
            ?.let { brideTixRepo.getGalleRelRemoteKey(it.carId) }
    }

    /**
     * Get the first remote key inserted which had the data
     */
    fun getFirstRemoteKey(
        state: androidx.paging.PagingState<Int, GalleRelEntity>,
    ): GalleRelRemoteKey? {
        return state.pages
            .firstOrNull { it.data.isNotEmpty() }
            ?.data?.firstOrNull()
            ?.let { brideTixRepo.getGalleRelRemoteKey(it.carId) }
    }

    /**
     * Get the remote key of the item closest to the anchor position
     */
    fun getClosestRemoteKey(
        state: androidx.paging.PagingState<Int, GalleRelEntity>,
    ): GalleRelRemoteKey? {
        // This returns null when there is no anchor position or no item near it, which makes
        // REFRESH fall back to page 1.
        return state.anchorPosition?.let { position ->
            state.closestItemToPosition(position)?.carId?.let { carId ->
                brideTixRepo.getGalleRelRemoteKey(carId)
            }
        }
    }

    /**
     * hasMore false maps to true, which ends pagination.
     */
    fun isEndReached(hasMore: Boolean): Boolean {
        return !hasMore
    }

    companion object {
        const val PAGE_SIZE = 8
    }
}
