/*
 * Abstract view model that reservation screens extend: subclasses implement loading with an
 * optional query and refreshing, and this base disposes its CompositeDisposable when cleared.
 */
package app.owner.reservations

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

abstract class SolnoRixViewModel : ViewModel() {

    abstract fun loadReservations(query: String?)

    abstract fun refresh()

    private val disposables = CompositeDisposable()

    private val mutableLoading = MutableLiveData<Boolean>()
    private val loading: LiveData<Boolean> = mutableLoading

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    companion object {
        const val PAGE_SIZE = 8
    }
}
