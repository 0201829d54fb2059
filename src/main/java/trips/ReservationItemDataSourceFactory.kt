/*
 * Builds paging data sources for the reservation list. Each create call makes a new
 * ReservationPageKeyedDataSource that shares the same result LiveData, loader and filters, and
 * pagedListConfig gives the sizes used to build the PagedList.
 */
package trips

import androidx.lifecycle.MutableLiveData

import com.raltatia.network.model.GASingleResult

import app.solnorix.SolnoRixLoader

import rating.feedback.ui.TripItem

import androidx.paging.DataSource
import androidx.paging.PagedList

class ReservationItemDataSourceFactory(
    private val resultLiveData: MutableLiveData<GASingleResult<PagedList<TripItem>>>,
    private val useCase: SolnoRixLoader,
    private val statuses: List<String>,
    private val sortOrder: String,
    private val carId: String?
) : DataSource.Factory<String, TripItem>() {

    companion object {
        /**
         * With placeholders off, the list grows as pages arrive; the first request asks for 25
         * items and each later one for 12.
         */
        val pagedListConfig =
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(12)
                .setInitialLoadSizeHint(25)
                .build()
    }

    override fun create(): DataSource<String, TripItem> {
        // The data source takes carId before statuses and sortOrder, so the arguments are
        // reordered here.
        return ReservationPageKeyedDataSource(
            resultLiveData,
            useCase,
            carId,
            statuses,
            sortOrder
        )
    }
}
