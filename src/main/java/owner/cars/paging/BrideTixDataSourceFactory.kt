/*
 * Builds the page-keyed data sources behind a paged list of cars and keeps the newest one. Every
 * source shares the same scope, LiveData outputs and use case, so one set of observers sees all
 * results.
 */
package owner.cars.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PagedList
import com.raltatia.api_getaround.model.Car
import com.raltatia.network.model.GASingleResult
import feature.owner.cars.BrideTixPaginationUseCase
import kotlinx.coroutines.CoroutineScope

class BrideTixDataSourceFactory(
    private val viewModelScope: CoroutineScope,
    private val resultLiveData: MutableLiveData<GASingleResult<PagedList<Car>>>,
    private val loadingStateLiveData: MutableLiveData<Boolean>,
    private val getCarsByOwnerWithPaginationUseCase: BrideTixPaginationUseCase
) : DataSource.Factory<String, Car>() {

    /**
     * Points at the source from the latest create() call; Paging calls create() again after each
     * invalidation, so earlier sources are replaced here.
     */
    var dataSource: BrideTixPageKeyedDataSource? = null
        private set

    override fun create(): DataSource<String, Car> =
        BrideTixPageKeyedDataSource(
            viewModelScope, resultLiveData, loadingStateLiveData, getCarsByOwnerWithPaginationUseCase
        ).also {
            dataSource = it
        }

    companion object {
        /**
         * Pages of 25 without placeholders; the next load begins when the user is within 12 items
         * of the loaded end.
         */
        val defaultConfig: PagedList.Config = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPrefetchDistance(12)
            .setPageSize(25)
            .build()
    }
}
