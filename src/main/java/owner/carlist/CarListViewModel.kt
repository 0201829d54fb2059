/*
 * Backs the owner car list screen. loadCars subscribes to the paging use case on an IO thread and
 * posts each PagingData to brideTix on the main thread. The ViewModel passes itself to the use
 * case as its BrideTixPagingSource.PagingState, which exposes the saved cursor, page offset, list
 * event type and any pending cars, and accepts a new cursor through setCursor. The screen reports
 * Paging load states to onLoadStateChanged, which maps them to viewState, while showLoading and
 * refreshEventsLiveData carry Event-wrapped signals.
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
import app.owner.analytics.OwnerAnalyticsTracker
import app.owner.analytics.OwnerAnalyticsTracker.ButtonType
import app.bridetix.BrideTixPagingSource
import app.bridetix.BrideTixPagingSource.ListEventType
import app.bridetix.BrideTixPagingUseCase
import app.ext.emit
import app.ext.emitEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class CarListViewModel(
    private val preferences: SharedPreferences,
    private val instrumentation: OwnerAnalyticsTracker,
    private val savedStateHandle: SavedStateHandle,
    private val observeCachedBrideTixUseCase: BrideTixPagingUseCase
) : ViewModel(),
    BrideTixPagingSource.PagingState {

    /**
     * Has no initializer here; the init block at the end fills it from saved state, so a cursor
     * set before process death comes back after recreation.
     */
    private var cursor: String?
    private val disposables = CompositeDisposable()

    private val mutableCars = MutableLiveData<PagingData<GalleRelEntity>>()
    val brideTix: LiveData<PagingData<GalleRelEntity>> = mutableCars

    private val refreshEvents = MutableLiveData<Event<Unit>>()
    val refreshEventsLiveData: LiveData<Event<Unit>> = refreshEvents

    private val mutableLoading = MutableLiveData<Event<Boolean>>()
    val showLoading: LiveData<Event<Boolean>> = mutableLoading

    /**
     * Read once at construction; when nothing is stored, the empty default makes loadCars return
     * at once, so nothing is ever loaded.
     */
    private val userId: String? = preferences.getString(USER_ID, "")
    private var pendingCars: List<CarStatus>? = null

    private val mutableViewState = MutableLiveData<CarsLoadedViewState>()
    val viewState: LiveData<CarsLoadedViewState> = mutableViewState

    /**
     * Returns the cursor, not userId: the last value given to setCursor or restored from saved
     * state.
     */
    override fun ownerId(): String? = cursor

    override fun filter(): String? {
        return null
    }

    override fun setCursor(cursor: String?) {
        this.cursor = cursor
        // Mirrored into saved state for the init block. The key differs from the search
        // ViewModel's, so the two screens keep separate cursors.
        savedStateHandle[EXTRA_CURRENT_CURSOR] = cursor
    }

    /**
     * Reports PAGE_SIZE (25), while loadCars puts OWNER_PAGE_SIZE (20) in the use case input; the
     * two values are independent.
     */
    override fun offset(): Int = PAGE_SIZE

    override val eventType: ListEventType get() = ListEventType.LIST

    override fun cars(): List<CarStatus>? {
        // An empty pending list is reported as null, so the paging side sees either at least one
        // car or null.
        return pendingCars?.takeIf { it.isNotEmpty() }
    }

    override fun onCleared() {
        // Disposes every load subscription so no late emission writes to LiveData after the
        // ViewModel is gone.
        disposables.clear()
        super.onCleared()
    }

    /**
     * Subscriptions from earlier calls are not disposed here; all of them stay in disposables
     * until onCleared.
     */
    fun loadCars(showError: (Throwable) -> Unit) {
        if (userId.isNullOrBlank()) {
            return
        }

        setLoading(true)

        // Passing this as the paging state lets the use case reach ownerId, filter, offset, cars
        // and setCursor on this ViewModel.
        val pagingInput = BrideTixPagingUseCase.Input(userId, OWNER_PAGE_SIZE, this)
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

    fun refreshCars() {
        instrumentation.trackButtonClick(ButtonType.CAR_LIST_STATUS)
        // Only records the click and emits a refresh event; reloading is left to whoever observes
        // refreshEventsLiveData.
        refreshEvents.emitEvent()
    }

    /**
     * Example: with the source done, a combined NotLoading with itemCount 0 gives EMPTY, and with
     * 12 items it returns, leaving viewState unchanged. An Error whose message is exactly "There
     * is no car" gives EMPTY, and any other error gives ERROR.
     */
    fun onLoadStateChanged(loadStates: CombinedLoadStates, itemCount: Int) {
        // The combined refresh state is only examined once the source is no longer refreshing;
        // while it is refreshing the list is treated as having content.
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

    fun setPendingCars(cars: List<CarStatus>?) {
        // Read back by cars(); null or an empty list both mean there are no pending cars.
        pendingCars = cars
    }

    fun setViewState(value: CarsLoadedViewState) {
        mutableViewState.value = value
    }

    companion object {
        private const val USER_ID = "userId"
        private const val EXTRA_CURRENT_CURSOR = "com.raltatia.List.EXTRA_CURRENT_CURSOR"
        private const val PAGE_SIZE = 25
        private const val OWNER_PAGE_SIZE = 20
    }

    init {
        cursor = savedStateHandle[EXTRA_CURRENT_CURSOR]
    }

    class CarListViewModelFactory(
        private val preferences: SharedPreferences,
        private val observeCachedBrideTixUseCase: BrideTixPagingUseCase,
        private val instrumentation: OwnerAnalyticsTracker,
        owner: SavedStateRegistryOwner,
        defaultArgs: Bundle? = null
    ) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            // Builds a CarListViewModel whatever modelClass asks for, hence the unchecked cast.
            // The handle comes from the registry owner, which lets the cursor survive recreation.
            return CarListViewModel(
                preferences,
                instrumentation,
                handle,
                observeCachedBrideTixUseCase,
            ) as T
        }
    }
}
