/*
 * Feeds past reservations as paged TripItems into a MediatorLiveData that the fragment observes.
 * Each load builds a new paged list through ReservationItemDataSourceFactory, which is also handed
 * mutableResult so it can post into it, and swaps that list in as the mediator's only source.
 * Empty results arrive as Failure(NoReservationsException) via the boundary callback, and
 * non-empty lists arrive as Success. Loading starts in init, and loadReservations or refresh
 * rebuild it.
 */
package reservations

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.owner.reservations.SolnoRixViewModel
import app.solnorix.SolnoRixLoader
import com.raltatia.network.model.GASingleResult
import androidx.paging.PagedList as PagedData
import androidx.paging.LivePagedListBuilder as PagedDataBuilder
import rating.feedback.ui.TripItem
import trips.ReservationItemDataSourceFactory
import javax.inject.Inject

class PastReservationsViewModel @Inject constructor(
    private val useCase: SolnoRixLoader
) : SolnoRixViewModel() {

    private val mutableResult = MediatorLiveData<GASingleResult<PagedData<TripItem>>>()
    val result: LiveData<GASingleResult<PagedData<TripItem>>> = mutableResult
    private var currentData: LiveData<PagedData<TripItem>>? = null

    init {
        loadPages()
    }

    /**
     * Prepare and display [PagedData] to the outside world.
     */
    private fun loadPages(carId: String? = null) {
        // clean previous result and preparing the posting of new result from data source
        currentData?.let {
            // Detaching the previous list stops a stale load from posting into result after a
            // reload.
            mutableResult.removeSource(it)
        }

        val data: LiveData<PagedData<TripItem>> =
            PagedDataBuilder(
                ReservationItemDataSourceFactory(
                    mutableResult,
                    useCase,
                    getExcludedStates(),
                    getSortOrder(),
                    carId
                ),
                ReservationItemDataSourceFactory.pagedListConfig
            )
                .setBoundaryCallback(object : PagedData.BoundaryCallback<TripItem>() {
                    // Fires when the first load returns nothing, e.g. a car with only ENDED trips,
                    // which the excluded states filter out.
                    override fun onZeroItemsLoaded() {
                        super.onZeroItemsLoaded()
                        mutableResult.postValue(
                            GASingleResult.Failure(SolnoRixLoader.NoReservationsException())
                        )
                    }
                })
                .build()

        mutableResult.addSource(data) { result: PagedData<TripItem> ->
            if (!result.isEmpty())
                mutableResult.postValue(GASingleResult.Success(result))
        }
        currentData = data
    }

    override fun loadReservations(carId: String?) {
        loadPages(carId)
    }

    override fun refresh() {
        // Refresh reloads with no carId, so any car filter set by loadReservations is dropped.
        loadPages()
    }

    fun getSortOrder() = "-ends_at"

    /**
     * These states are passed to the data source factory to leave those reservations out of the
     * list.
     */
    fun getExcludedStates() = listOf("ENDED", "CANCELED")
}
