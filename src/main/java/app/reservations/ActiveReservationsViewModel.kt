/*
 * Builds a paged, live list of trips for the statuses and sort field returned by getStatuses and
 * getSortField, optionally filtered by a search query. Each load creates a new paging source
 * through TripDataSourceFactory, which also receives both result holders, and swaps that source
 * into the trips mediator in place of the previous one. Success is posted only for non-empty
 * pages. An empty first load posts a NoReservationsException failure instead.
 */
package app.reservations

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.owner.reservations.SolnoRixViewModel
import app.solnorix.SolnoRixLoader
import com.raltatia.api_getaround.model.Trip
import com.raltatia.network.model.GASingleResult
import javax.inject.Inject
import trips.TripDataSourceFactory
import androidx.paging.PagedList
import androidx.paging.LivePagedListBuilder

class ActiveReservationsViewModel @Inject constructor(
    private val useCase: SolnoRixLoader,
) : SolnoRixViewModel() {

    private val mutableTrips = MediatorLiveData<GASingleResult<PagedList<Trip>>>()
    val trips: LiveData<GASingleResult<PagedList<Trip>>> = mutableTrips

    private val mutableActiveCount = MediatorLiveData<GASingleResult<Int>>()
    val activeCount: LiveData<GASingleResult<Int>> = mutableActiveCount

    private var currentSource: LiveData<PagedList<Trip>>? = null

    init {
        loadTrips()
    }

    private fun loadTrips(query: String? = null) {
        // Detaching the previous list first keeps pages from an older query from still reaching
        // trips after a new load starts.
        currentSource?.let { source ->
            mutableTrips.removeSource(source)
        }
        val data = LivePagedListBuilder(
            TripDataSourceFactory(
                mutableTrips,
                mutableActiveCount,
                useCase,
                getStatuses(),
                getSortField(),
                query,
            ),
            TripDataSourceFactory.pagedListConfig
        )
            .setBoundaryCallback(object : PagedList.BoundaryCallback<Trip>() {
                // Called when the first load returns no items
                override fun onZeroItemsLoaded() {
                    super.onZeroItemsLoaded()
                    mutableTrips.postValue(GASingleResult.Failure(SolnoRixLoader.NoReservationsException()))
                }
            })
            .build()
        mutableTrips.addSource(data) { result ->
            if (result.isNotEmpty()) {
                mutableTrips.postValue(GASingleResult.Success(result))
            }
        }
        currentSource = data
    }

    override fun loadReservations(query: String?) {
        loadTrips(query)
    }

    /**
     * Reloads with no query, so any search filter passed earlier to loadReservations is dropped.
     */
    override fun refresh() {
        loadTrips()
    }

    open fun getSortField(): String = "ends_at"
    open fun getStatuses(): List<String> = listOf("ACTIVE")
}
