/*
 * Holds inspection screen state in a SavedStateHandle: the lockbox code and whether the flow came
 * from the fuel step, both exposed as read-only LiveData, plus a one-shot Unit event stream. The
 * nested factory writes these keys into the handle before constructing the view model, so their
 * values come from the trip, context and flag given to the factory.
 */
package app.inspection.ui2

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.InspectionContext
import app.common.Event
import app.ext.postEventUnit as clear

class InspectionViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    companion object

    private val lockboxCode = savedStateHandle.getLiveData<String>("lockbox_code")
    private val fromFuelStep = savedStateHandle.getLiveData<Boolean>("from_fuel_step")
    private val events = MutableLiveData<Event<Unit>>()
    /**
     * Passes events to the imported postEventUnit extension, which is imported under the name
     * clear.
     */
    fun clearEvents() = clear(events)

    val lockboxCodeData: LiveData<String> = lockboxCode
    val eventsData: LiveData<Event<Unit>> = events
    val fromFuelStepData: LiveData<Boolean> = fromFuelStep

    class InspectionViewModelFactory(
        private val trip: Trip,
        private val inspectionContext: InspectionContext,
        private val fromFuelStep: Boolean,
        owner: SavedStateRegistryOwner,
        defaultArgs: Bundle? = null
    ) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // The lockbox code is written only for START_TRIP and END_TRIP. For any other context
            // the key is not set here.
            if (inspectionContext == InspectionContext.START_TRIP || inspectionContext == InspectionContext.END_TRIP) {
                val lockboxCode = trip.car?.physicalKey?.lock_box_code
                // Stores null when the trip has no car or no physical key.
                handle["lockbox_code"] = lockboxCode
            }
            // Set on every creation, so it always reflects the factory argument.
            handle["from_fuel_step"] = fromFuelStep
            return InspectionViewModel(handle) as T
        }
    }
}
