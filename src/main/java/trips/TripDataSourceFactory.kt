/*
 * Builds paging data sources for the owner trip list. Each create call returns a new
 * TripPositionalDataSource that shares the page result LiveData, the total count LiveData and the
 * query filters, while pagedListConfig sets the page sizes.
 */
package trips

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import app.solnorix.SolnoRixLoader

import com.raltatia.api_getaround.model.Trip
import com.raltatia.network.model.GASingleResult

import androidx.paging.DataSource
import androidx.paging.PagedList

class TripDataSourceFactory(
    private val resultLiveData: MutableLiveData<GASingleResult<PagedList<Trip>>>,
    private val totalTripCountLiveData: MediatorLiveData<GASingleResult<Int>>,
    private val useCase: SolnoRixLoader,
    private val statuses: List<String>,
    private val sortOrder: String,
    private val carId: String?
) : DataSource.Factory<String, Trip>() {

    companion object {
        /**
         * These are the same settings as the reservation factory: no placeholders, 25 items asked
         * for first and 12 for each later page.
         */
        val pagedListConfig =
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(12)
                .setInitialLoadSizeHint(25)
                .build()
    }

    override fun create(): TripPositionalDataSource {
        // The count LiveData is a MediatorLiveData, which the data source takes as a
        // MutableLiveData.
        return TripPositionalDataSource(resultLiveData, totalTripCountLiveData, useCase, carId, statuses, sortOrder)
    }
}
