package reservations2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.owner.reservations.SolnoRixViewModel
import app.solnorix.SolnoRixLoader
import com.raltatia.network.model.GASingleResult
import rating.feedback.ui.TripItem
import trips.ReservationItemDataSourceFactory
import androidx.paging.PagedList as PagedData
import androidx.paging.LivePagedListBuilder as PagedDataBuilder
import javax.inject.Inject

/**
 * Retrieves all upcoming reservations for a user.
 *
 * @property useCase Use case for retrieving owner's reservations.
 */
class UpcomingReservationsViewModel @Inject constructor(private val useCase: SolnoRixLoader) :
    SolnoRixViewModel() {

    private val mutableResults = MediatorLiveData<GASingleResult<PagedData<TripItem>>>()
    val results: LiveData<GASingleResult<PagedData<TripItem>>> = mutableResults

    /** The last returned source of data for refreshing. */
    private var currentSource: LiveData<PagedData<TripItem>>? = null

    init {
        // Starts loading with no car filter as soon as the model is created.
        load(null)
    }

    /**
     * Loads reservations for the given [carId].
     *
     * @see ReservationItemDataSourceFactory
     */
    private fun load(carId: String?) {
        // Detach the old source first; otherwise its pages would keep posting into results
        // alongside the new one.
        currentSource?.let { mutableResults.removeSource(it) }
        val source = PagedDataBuilder(
            ReservationItemDataSourceFactory(mutableResults, useCase, statuses, sortField, carId),
            ReservationItemDataSourceFactory.pagedListConfig
        )
            .setBoundaryCallback(object : PagedData.BoundaryCallback<TripItem>() {
                override fun onZeroItemsLoaded() {
                    super.onZeroItemsLoaded()
                    // An empty first page becomes a Failure carrying NoReservationsException, not
                    // an empty Success.
                    mutableResults.postValue(GASingleResult.Failure(SolnoRixLoader.NoReservationsException()))
                }
            })
            .build()
        mutableResults.addSource(source) {
            // Empty pages are skipped here because the first-page-empty callback already reports
            // them.
            if (!it.isEmpty()) {
                mutableResults.postValue(GASingleResult.Success(it))
            }
        }
        currentSource = source
    }

    // region SolnoRixViewModel

    /** The field to sort reservations by for the server response. */
    val sortField: String
        get() = "starts_at"

    /** The types of reservations to load for the server response. */
    val statuses: List<String>
        get() = listOf("UPCOMING")

    override fun loadReservations(carId: String?) {
        load(carId)
    }

    // endregion

    override fun refresh() {
        // Clears any car filter set through loadReservations, since it reloads with null.
        load(null)
    }
}
