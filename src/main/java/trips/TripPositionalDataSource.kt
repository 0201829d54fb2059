package trips

import androidx.lifecycle.MutableLiveData

import com.raltatia.api_getaround.model.Trip
import com.raltatia.core.network.error.NoNetworkException
import com.raltatia.network.model.GASingleResult

import app.solnorix.SolnoRixLoader

import java.net.UnknownHostException

import w4.n0_2
import w4.p0_2

class TripPositionalDataSource(
    private val resultLiveData: MutableLiveData<GASingleResult<p0_2<Trip>>>,
    private val totalTripCountLivceData: MutableLiveData<GASingleResult<Int>>,
    private val useCase: SolnoRixLoader,
    private val carId: String?,
    private val statuses: List<String>,
    private val sortOrder: String
) : n0_2<String, Trip>() {

    companion object

    /**
     * A null cursor requests the first page. It is also reset to null once the server reports no
     * more pages.
     */
    private var cursor: String? = null

    override fun k(
        params: n0_2.d_2<String>,
        callback: n0_2.a_2<String, Trip>
    ) {
        // The total count returned with later pages is ignored.
        fetchTrips(params.b) { _, ownerTrips ->
            callback.a(ownerTrips, cursor)
        }
    }

    // Loading earlier pages is not supported.
    override fun m(
        params: n0_2.d_2<String>,
        callback: n0_2.a_2<String, Trip>
    ) {
    }

    override fun o(
        params: n0_2.c_2<String>,
        callback: n0_2.b_2<String, Trip>
    ) {
        // Only this path posts Loading and the total count.
        resultLiveData.postValue(GASingleResult.Loading())

        fetchTrips(params.a) { totalCount, ownerTrips ->
            totalTripCountLivceData.postValue(GASingleResult.Success(totalCount))
            callback.b(ownerTrips, null, cursor)
        }
    }

    private fun fetchTrips(pageSize: Int, onPage: (Int, List<Trip>) -> Unit) {
        val query = SolnoRixLoader.SolnoRixInput(
            cursor = cursor,
            pageSize = pageSize,
            sortOrder = sortOrder,
            carId = carId,
            statuses = statuses,
            queryFields = "count, cursor, has_more, items{id, deprecated_rental_id, renter{name, photo, completed_trip_count}, car{make,name,model}, status{renter{value}}, owner_statement, reservation{starts_at, ends_at}}"
        )
        try {
            val result = useCase.loadSolnoRix(query)
            // When has_more is false the stored cursor becomes null, so null is passed to the
            // callbacks as the next key.
            cursor = if (result.hasMore) result.cursor else null
            onPage(result.count, result.reservations)
        } catch (ex: Exception) {
            if (ex is UnknownHostException) {
                resultLiveData.postValue(GASingleResult.Failure(NoNetworkException()))
            } else {
                resultLiveData.postValue(GASingleResult.Failure(ex))
            }
        }
    }
}
