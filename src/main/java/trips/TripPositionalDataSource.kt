/*
 * Loads owner trips page by page for a paged list, keyed by the cursor the loader returns. Both
 * load paths go through fetchTrips, which queries with the stored cursor and then calls back with
 * the total count and the trips. Only loadInitial uses the count, posting it as a Success to the
 * count LiveData. Failures go to the result LiveData rather than to the paging callbacks.
 */
package trips

import androidx.lifecycle.MutableLiveData

import com.raltatia.api_getaround.model.Trip
import com.raltatia.core.network.error.NoNetworkException
import com.raltatia.network.model.GASingleResult

import app.solnorix.SolnoRixLoader

import java.net.UnknownHostException

import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList

class TripPositionalDataSource(
    private val resultLiveData: MutableLiveData<GASingleResult<PagedList<Trip>>>,
    private val totalTripCountLivceData: MutableLiveData<GASingleResult<Int>>,
    private val useCase: SolnoRixLoader,
    private val carId: String?,
    private val statuses: List<String>,
    private val sortOrder: String
) : PageKeyedDataSource<String, Trip>() {

    companion object

    /**
     * Null at the start; after each fetch it holds the next page's cursor, or null once the result
     * reports no more.
     */
    private var cursor: String? = null

    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, Trip>
    ) {
        // The total count returned with later pages is ignored.
        fetchTrips(params.requestedLoadSize) { _, ownerTrips ->
            callback.onResult(ownerTrips, cursor)
        }
    }

    // Loading earlier pages is not supported.
    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, Trip>
    ) {
    }

    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<String>,
        callback: PageKeyedDataSource.LoadInitialCallback<String, Trip>
    ) {
        resultLiveData.postValue(GASingleResult.Loading())

        // The count is posted before the first page is handed over, and only when the fetch
        // succeeds.
        fetchTrips(params.requestedLoadSize) { totalCount, ownerTrips ->
            totalTripCountLivceData.postValue(GASingleResult.Success(totalCount))
            callback.onResult(ownerTrips, null, cursor)
        }
    }

    private fun fetchTrips(pageSize: Int, onPage: (Int, List<Trip>) -> Unit) {
        val query = SolnoRixLoader.Input(
            cursor = cursor,
            limit = pageSize,
            sortOrder = sortOrder,
            carId = carId,
            tripStatuses = statuses,
            xFields = "count, cursor, has_more, items{id, deprecated_rental_id, renter{name, photo, completed_trip_count}, car{make,name,model}, status{renter{value}}, owner_statement, reservation{starts_at, ends_at}}"
        )
        try {
            val result = useCase.loadSolnoRix(query)
            // Storing null when hasMore is false makes the next key null, which tells the paged
            // list there is no later page, so loadAfter stops being called. For example, a result
            // with hasMore false and a non-null cursor still stores null.
            cursor = if (result.hasMore) result.cursor else null
            onPage(result.count, result.reservations)
        } catch (ex: Exception) {
            // An UnknownHostException, thrown when the host name cannot be resolved, is reported
            // as NoNetworkException, and any other exception is posted as it is.
            if (ex is UnknownHostException) {
                resultLiveData.postValue(GASingleResult.Failure(NoNetworkException()))
            } else {
                resultLiveData.postValue(GASingleResult.Failure(ex))
            }
        }
    }
}
