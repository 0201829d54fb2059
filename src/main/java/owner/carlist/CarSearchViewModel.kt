/*
 * Backs the owner car search screen with the same paging flow as the list ViewModel, but driven by
 * a query. search stores the query, disposes any running load and calls loadCars, which subscribes
 * on an IO thread and posts each PagingData to brideTix on the main thread. The ViewModel is its
 * own BrideTixPagingSource.PagingState, so the paging side reads the query through filter() and
 * the cursor through ownerId(), and writes the cursor back through setCursor. Load states reported
 * by the screen become viewState in onLoadStateChanged.
 */
package owner.carlist

import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.savedstate.SavedStateRegistryOwner
import com.raltatia.api_getaround.model.CarStatus
import com.raltatia.core.database.entity.GalleRelEntity
import com.raltatia.feature.owner.car.list.model.CarsLoadedViewState
import com.raltatia.feature.owner.car.list.model.CarsLoadedViewState.EMPTY
import com.raltatia.feature.owner.car.list.model.CarsLoadedViewState.ERROR
import com.raltatia.feature.owner.car.list.model.CarsLoadedViewState.NORMAL
import app.common.Event
import app.crashreport.CrashReporter
import app.bridetix.BrideTixPagingSource
import app.bridetix.BrideTixPagingSource.ListEventType
import app.bridetix.BrideTixPagingUseCase
import app.ext.emit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class CarSearchViewModel(
    private val preferences: SharedPreferences,
    private val savedStateHandle: SavedStateHandle,
    private val observeCachedBrideTixUseCase: BrideTixPagingUseCase
) : ViewModel(),
    BrideTixPagingSource.PagingState {

    private val disposables = CompositeDisposable()

    private val mutableCars = MutableLiveData<PagingData<GalleRelEntity>>()
    val brideTix: LiveData<PagingData<GalleRelEntity>> = mutableCars

    /**
     * Set by the init block from saved state; query is not saved, so it starts as null again after
     * recreation.
     */
    private var cursor: String?
    private var query: String? = null

    private val mutableLoading = MutableLiveData<Event<Boolean>>()
    val showLoading: LiveData<Event<Boolean>> = mutableLoading

    private val mutableViewState = MutableLiveData<CarsLoadedViewState>()
    val viewState: LiveData<CarsLoadedViewState> = mutableViewState

    /**
     * Read once at construction; with no stored id, loadCars and therefore search load nothing.
     */
    private val userId: String? = preferences.getString(USER_ID, "")

    override fun ownerId(): String? = cursor

    override fun filter(): String? {
        // A blank query such as "  " counts as no filter and yields null.
        return query?.takeUnless(String::isNullOrBlank)
    }

    override fun setCursor(cursor: String?) {
        this.cursor = cursor
        // Saved under the SEARCH key, so it never overwrites the list screen's cursor.
        savedStateHandle[EXTRA_CURRENT_CURSOR] = cursor
    }

    override fun offset(): Int = PAGE_SIZE

    override val eventType: ListEventType get() = ListEventType.SEARCH

    /**
     * Search never supplies pending cars.
     */
    override fun cars(): List<CarStatus>? = null

    fun resetCars() {
        // Pushes an empty PagingData so previous results disappear. setValue must run on the main
        // thread.
        mutableCars.setValue(PagingData.empty())
    }

    fun loadCars(showError: (Throwable) -> Unit) {
        // If search reaches this early return, its earlier load is already disposed and brideTix
        // keeps its last value.
        if (userId.isNullOrBlank()) {
            return
        }

        setLoading(true)
        val pagingInput = BrideTixPagingUseCase.Input(userId, OWNER_PAGE_SIZE, this)

        // Loading is cleared on every emission and on error; the subscription is held until
        // the next search or onCleared.
        observeCachedBrideTixUseCase.load(pagingInput)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    setLoading(false)
                    mutableCars.value = it
                },
                onError = {
                    setLoading(false)
                    CrashReporter.logException(it)
                    showError(it)
                }
            )
            .addTo(disposables)
    }

    fun setLoading(isLoading: Boolean) {
        mutableLoading.emit(Event(isLoading))
    }

    /**
     * Example: with the source done, a combined NotLoading with 0 items gives EMPTY, and with
     * items it returns without updating. An Error whose message is exactly "There is no car" gives
     * EMPTY, and any other error gives ERROR.
     */
    fun onLoadStateChanged(loadStates: CombinedLoadStates, itemCount: Int) {
        // The combined refresh state is only examined once the source has stopped refreshing;
        // while it refreshes results are shown as normal.
        val viewState: CarsLoadedViewState = if (loadStates.source.refresh !is LoadState.Loading) {
            when (val state = loadStates.refresh) {
                is LoadState.NotLoading -> {
                    if (itemCount == 0) EMPTY else return
                }

                is LoadState.Error ->
                    if (state.error.message == "There is no car") {
                        EMPTY
                    } else {
                        ERROR
                    }

                else -> return
            }
        } else {
            NORMAL
        }
        setViewState(viewState)
    }

    fun search(query: String?, showError: (Throwable) -> Unit) {
        this.query = query
        // Disposing first stops the previous query's stream, so its late pages cannot overwrite
        // the new query's results in brideTix.
        disposables.clear()
        loadCars(showError)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun setViewState(value: CarsLoadedViewState) {
        mutableViewState.value = value
    }

    companion object {
        private const val USER_ID = "userId"
        private const val EXTRA_CURRENT_CURSOR = "com.raltatia.SEARCH.EXTRA_CURRENT_CURSOR"
        private const val PAGE_SIZE = 25
        private const val OWNER_PAGE_SIZE = 20
    }

    init {
        cursor = savedStateHandle[EXTRA_CURRENT_CURSOR]
    }

    class CarSearchViewModelFactory(
        private val preferences: SharedPreferences,
        private val observeCachedBrideTixUseCase: BrideTixPagingUseCase,
        owner: SavedStateRegistryOwner,
        defaultArgs: Bundle? = null
    ) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            // Builds a CarSearchViewModel whatever modelClass asks for, hence the unchecked cast.
            // The handle from the registry owner keeps the cursor across recreation.
            return CarSearchViewModel(
                preferences,
                handle,
                observeCachedBrideTixUseCase,
            ) as T
        }
    }
}
