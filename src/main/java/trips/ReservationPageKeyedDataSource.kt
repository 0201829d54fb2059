/*
 * Loads reservations page by page for a paged list and turns them into rows with month headers.
 * loadInitial first posts Loading, and both load paths then go through fetchReservations, which
 * queries the loader with the stored cursor and saves the cursor it gets back for the next page.
 * Errors are not passed to the paging callbacks. They are posted to the shared result LiveData,
 * with unknown-host errors reported as NoNetworkException.
 */
package trips

import androidx.lifecycle.MutableLiveData

import com.raltatia.api_getaround.model.Trip
import com.raltatia.core.network.error.NoNetworkException
import com.raltatia.network.model.GASingleResult

import app.solnorix.SolnoRixLoader

import rating.feedback.ui.MonthHeaderItem
import rating.feedback.ui.TripItem
import rating.feedback.ui.TripListItem

import java.net.UnknownHostException

import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList

class ReservationPageKeyedDataSource(
    private val resultLiveData: MutableLiveData<GASingleResult<PagedList<TripItem>>>,
    private val useCase: SolnoRixLoader,
    private val carId: String?,
    private val statuses: List<String>,
    private val sortOrder: String
) : PageKeyedDataSource<String, TripItem>() {

    companion object

    /**
     * Null before the first load, so the first query starts from the beginning; each successful
     * fetch replaces it with the cursor from the result.
     */
    private var cursor: String? = null

    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, TripItem>
    ) {
        // The query reads the stored cursor rather than params.key, and the next key passed on is
        // the cursor this fetch just saved.
        fetchReservations(params.requestedLoadSize, false) { reservations ->
            callback.onResult(convertTrips(reservations), cursor)
        }
    }

    // Loading earlier pages is not supported.
    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<String>,
        callback: PageKeyedDataSource.LoadCallback<String, TripItem>
    ) {
    }

    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<String>,
        callback: PageKeyedDataSource.LoadInitialCallback<String, TripItem>
    ) {
        resultLiveData.postValue(GASingleResult.Loading())

        // A null previous key means the list has no earlier page to ask for.
        fetchReservations(params.requestedLoadSize, true) { reservations ->
            callback.onResult(convertTrips(reservations), null, cursor)
        }
    }

    private fun fetchReservations(pageSize: Int, isInitialLoad: Boolean, onPage: (List<Trip>) -> Unit) {
        val query = SolnoRixLoader.Input(
            cursor = cursor,
            limit = pageSize,
            sortOrder = sortOrder,
            carId = carId,
            tripStatuses = statuses,
            xFields = "count, cursor, has_more, items{id, deprecated_rental_id, owner_trip_feedback{owner_trust_status}, renter{name, photo, completed_trip_count}, car{make,name,model}, status{renter{value}}, owner_statement, reservation{starts_at, ends_at}}"
        )
        try {
            val result = useCase.loadSolnoRix(query)
            // It is saved before onPage runs, so the callback reads the new cursor as the next
            // key.
            cursor = result.cursor
            onPage(result.reservations)
        } catch (ex: Exception) {
            if (ex is UnknownHostException) {
                resultLiveData.postValue(GASingleResult.Failure(NoNetworkException()))
            } else {
                // If the fetch throws, onPage never runs, so the paging callback gets no result
                // for that request.
                resultLiveData.postValue(GASingleResult.Failure(ex))
            }
        }
    }

    /**
     * Trips without a reservation are dropped. A month header goes in the first time its text
     * appears in this page, so trips starting in March, March and April give header, trip, trip,
     * header, trip. The contains check depends on MonthHeaderItem's equals, and because the list
     * is local it spans only one page.
     */
    private fun convertTrips(ownerTrips: List<Trip>): List<TripItem> {
        val reservationItems = mutableListOf<TripItem>()
        ownerTrips.forEach {
            val reservation = it.reservation
            if (reservation != null) {
                val monthHeader =
                    MonthHeaderItem(reservation.startsAt!!.toString("MMMMMMMM YYYY"))
                if (!reservationItems.contains(monthHeader)) {
                    reservationItems.add(monthHeader)
                }
                reservationItems.add(TripListItem(it))
            }
        }
        return reservationItems
    }
}
