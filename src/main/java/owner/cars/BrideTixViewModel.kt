/*
 * Exposes a paged list of an owner's cars, along with a loading flag and the currently selected
 * car. The data source factory is given the view model scope, both mediators and the pagination
 * use case, and LivePagedListBuilder turns it into paged lists that are forwarded into result.
 */
package owner.cars

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltatia.api_getaround.model.Car
import feature.owner.cars.BrideTixPaginationUseCase
import com.raltatia.network.model.GASingleResult
import owner.cars.paging.BrideTixDataSourceFactory
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import javax.inject.Inject

class BrideTixViewModel @Inject constructor(private val getCarsByOwnerWithPaginationUseCase: BrideTixPaginationUseCase) : ViewModel() {

    val carSelection = MutableLiveData<Car>()

    private val resultLiveData = MediatorLiveData<GASingleResult<PagedList<Car>>>()
    val result: LiveData<GASingleResult<PagedList<Car>>> = resultLiveData

    private val loadingState = MediatorLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = loadingState

    private val pager = BrideTixDataSourceFactory(viewModelScope, resultLiveData, loadingState, getCarsByOwnerWithPaginationUseCase)
    private var pagedCars = LivePagedListBuilder(pager, BrideTixDataSourceFactory.defaultConfig).build()

    init {
        // Publish every new paged list as a successful result
        resultLiveData.addSource(pagedCars) { pagedData ->
            resultLiveData.postValue(GASingleResult.Success(pagedData))
        }
    }

    /**
     * Invalidating the current data source makes the paged list builder create a new one from the
     * factory and emit a fresh list, which the init source republishes; if there is no data source
     * yet, nothing happens.
     */
    fun refresh() {
        pager.dataSource?.invalidate()
    }
}
