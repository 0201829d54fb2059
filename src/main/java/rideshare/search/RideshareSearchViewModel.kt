/*
 * Runs a car search inside a market's bounds and exposes only a prompt state derived from the
 * result, not the cars themselves. search writes Loading and then Success or Failure into
 * searchResults, and state maps each of those values through toPromptState. Pending requests are
 * disposed at the start of each search and when the ViewModel is cleared, so only the latest
 * request can update the state.
 */
package rideshare.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import app.di2.Result
import app.di2.SearchService
import app.ext.toBoundsString as toViewport
import app.repo.SearchRepo.SearchParams
import app.usecase.marketBounds as toLatLngBounds
import com.raltatia.api_getaround.model.Market
import com.raltatia.network.model.SearchResult
import com.raltatia.rideshare.search.models.DurationPromptOption
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class RideshareSearchViewModel @Inject constructor(private val searchUseCase: SearchService) : ViewModel() {

    private val searchResults: MutableLiveData<Result<List<SearchResult>>> = MutableLiveData()
    /**
     * The mapping gives: Loading becomes LOADING, a non-empty Success becomes ENABLED, and an
     * empty Success or any Failure becomes SOLD_OUT. HEADER is never produced here.
     */
    val state: LiveData<DurationPromptOption.PromptState> = searchResults.map {
        toPromptState(it)
    }
    private val disposables: CompositeDisposable = CompositeDisposable()

    fun search(market: Market?) {
        // Disposing the previous request first stops a slower, older response from overwriting the
        // result of this search.
        disposables.clear()
        val bounds = market?.toLatLngBounds()
        // When there is no market or no bounds, no request is made. The empty Success maps to
        // SOLD_OUT.
        if (bounds == null) {
            searchResults.value = Result.Success(emptyList())
            return
        }
        // Set before the request starts, so observers see LOADING while the search is in flight.
        searchResults.value = Result.Loading()
        // Results are observed on the main thread, because setting a LiveData value requires it. A
        // response with null cars becomes a Failure carrying a NullPointerException, which shows
        // as SOLD_OUT just like an empty list.
        disposables.add(
            searchUseCase
                .searchRx(
                    SearchParams(
                        lat = bounds.center.latitude,
                        lng = bounds.center.longitude,
                        viewport = bounds.toViewport(),
                        use = "RIDESHARE_UBER_WEEKLY"
                    )
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { exception ->
                        searchResults.value = Result.Failure(exception)
                    },
                    onSuccess = { result ->
                        result.cars?.let { cars -> searchResults.value = Result.Success(cars) }
                            ?: run { searchResults.value = Result.Failure(NullPointerException()) }
                    }
                )
        )
    }

    override fun onCleared() {
        // Disposes any request still in flight so that its callbacks never touch this cleared
        // ViewModel.
        disposables.clear()
        super.onCleared()
    }

    /**
     * Map the search result to the prompt state
     *
     * @param result as source result to map
     * @return the matching [DurationPromptOption.PromptState]
     */
    private fun toPromptState(result: Result<kotlin.collections.List<com.raltatia.network.model.SearchResult>>) = when (result) {
        is Result.Loading -> DurationPromptOption.PromptState.LOADING
        is Result.Success -> if (result.value.isEmpty()) DurationPromptOption.PromptState.SOLD_OUT else DurationPromptOption.PromptState.ENABLED
        is Result.Failure -> DurationPromptOption.PromptState.SOLD_OUT
    }
}
