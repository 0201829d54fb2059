package trips

import androidx.lifecycle.MutableLiveData

import com.raltatia.network.model.GASingleResult

import app.solnorix.SolnoRixLoader

import rating.feedback.ui.TripItem

import w4.k_2
import w4.p0_2

class ReservationItemDataSourceFactory(
    private val resultLiveData: MutableLiveData<GASingleResult<p0_2<TripItem>>>,
    private val useCase: SolnoRixLoader,
    private val statuses: List<String>,
    private val sortOrder: String,
    private val carId: String?
) : k_2.c_2<String, TripItem>() {

    companion object {
        val pagedListConfig =
            p0_2.d_2.a_2()
                .b(false)
                .d(12)
                .c(25)
                .a()
    }

    /**
     * Each call returns a new source whose cursor starts null, so paging restarts from the first
     * page. Unlike TripDataSourceFactory, this one passes no total-count LiveData.
     */
    override fun b(): k_2<String, TripItem> {
        return ReservationPageKeyedDataSource(
            resultLiveData,
            useCase,
            carId,
            statuses,
            sortOrder
        )
    }
}
