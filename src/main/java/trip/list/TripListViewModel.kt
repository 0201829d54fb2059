/*
 * Holds paged trips and a stream of list actions for a trip list screen. postAction forwards each
 * action model into the actions LiveData through postEvent, and handleAction branches on the
 * action kind.
 */
package trip.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event
import app.ext.postEvent
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.trip.list.model.TripInListAction
import com.raltatia.feature.trip.list.model.TripInListActionModel
import androidx.paging.PagedList as PagedData

class TripListViewModel : ViewModel() {
    private val _trips = MutableLiveData<PagedData<Trip>>()
    val trips: LiveData<PagedData<Trip>> = _trips
    private val _actions = MutableLiveData<Event<TripInListActionModel>>()
    val actions: LiveData<Event<TripInListActionModel>> = _actions

    fun postAction(actionModel: TripInListActionModel) {
        _actions.postEvent(actionModel)
    }

    fun reload() {}

    /**
     * Only the action field is read here; the rest of the model is ignored.
     */
    fun handleAction(actionModelModel: TripInListActionModel) {
        when (actionModelModel.action) {
            TripInListAction.OPEN_DETAIL -> {}
            TripInListAction.RENT_AGAIN -> {}
            TripInListAction.SEARCH -> {}
            TripInListAction.INSPECTION -> {}
            TripInListAction.KEY -> {}
        }
    }

    // todo sealed class Error???
    fun clearError() {}
}
