package trips

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import app.solnorix.SolnoRixLoader

import com.raltatia.api_getaround.model.Trip
import com.raltatia.network.model.GASingleResult

import w4.k_2
import w4.p0_2

class TripDataSourceFactory(
    private val resultLiveData: MutableLiveData<GASingleResult<p0_2<Trip>>>,
    private val totalTripCountLiveData: MediatorLiveData<GASingleResult<Int>>,
    private val useCase: SolnoRixLoader,
    private val statuses: List<String>,
    private val sortOrder: String,
    private val carId: String?
) : k_2.c_2<String, Trip>() {

    companion object {
        val pagedListConfig =
            p0_2.d_2.a_2()
                .b(false)
                .d(12)
                .c(25)
                .a()
    }

    /**
     * Each call builds a new source whose cursor starts null, so paging restarts from the first
     * page. Every source shares the LiveData objects passed to this factory.
     */
    override fun b(): TripPositionalDataSource {
        return TripPositionalDataSource(resultLiveData, totalTripCountLiveData, useCase, carId, statuses, sortOrder)
    }
}
