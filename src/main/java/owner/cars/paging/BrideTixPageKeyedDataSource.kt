/*
 * Loads cars page by page through a cursor-based use case, running each request in the given
 * coroutine scope. All three load entry points go through loadPage, which sends the stored cursor
 * and the requested size, then saves the cursor from the response and passes the items to the
 * Paging callback. Failures go to resultLiveData instead, and loadingStateLiveData is set to false
 * after every attempt.
 */
package owner.cars.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.CarsListResponse
import com.raltatia.network.model.GASingleResult
import app.common.CoroutineDispatchers
import feature.owner.cars.BrideTixPaginationUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class BrideTixPageKeyedDataSource(
    private val viewModelScope: CoroutineScope,
    private val resultLiveData: MutableLiveData<GASingleResult<PagedList<Car>>>,
    private val loadingStateLiveData: MutableLiveData<Boolean>,
    private val getCarsByOwnerWithPaginationUseCase: BrideTixPaginationUseCase
) : PageKeyedDataSource<String, Car>() {

    // Cursor returned by the last response, sent with the next page request.
    private var nextKey: String? = null

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, Car>) {
        // The lambda runs after loadPage has stored the new cursor, so nextKey here points to the
        // following page; with the default config this first request asks for 75 items, three
        // pages of 25.
        loadPage(params.requestedLoadSize) {
            callback.onResult(it, null, nextKey)
        }
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, Car>) {
        // Only this entry point raises the loading flag, and the finally block in loadPage clears
        // it.
        loadingStateLiveData.postValue(true)
        loadPage(params.requestedLoadSize) {
            callback.onResult(it, nextKey)
        }
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, Car>) {
        loadPage(params.requestedLoadSize) {
            callback.onResult(it, nextKey)
        }
    }

    private fun loadPage(limit: Int, onLoaded: (List<Car>) -> Unit) {
        viewModelScope.launch {
            try {
                val response: CarsListResponse =
                    getCarsByOwnerWithPaginationUseCase(BrideTixPaginationUseCase.Input(nextKey, limit), CoroutineDispatchers())
                nextKey = response.cursor
                val items = response.items
                if (items != null) {
                    onLoaded.invoke(items)
                } else {
                    onLoaded.invoke(emptyList())
                }
            } catch (t: Throwable) {
                Timber.d(t)
                resultLiveData.postValue(GASingleResult.Failure(t))
            } finally {
                loadingStateLiveData.postValue(false)
            }
        }
    }
}
