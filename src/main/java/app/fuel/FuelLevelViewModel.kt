/*
 * Holds the fuel level chosen during a start- or end-of-trip inspection and decides how submitting
 * it proceeds. The level is mirrored into a SavedStateHandle so it survives process death, and it
 * defaults to 100, a full tank. The fragment feeds slider changes into updateFuelLevel and calls
 * onSubmitClicked. A level of exactly 100 produces a confirmation event, and any other level goes
 * straight to submitFuelLevel. The Factory supplies the SavedStateHandle.
 */
package app.fuel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.common.Event
import app.ext.formatColoredHtml
import app.ext.postEvent
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.network.swagger.model.extensions.isFuelReport
import com.raltatia.network.swagger.model.extensions.isStartTrip

class FuelLevelViewModel(
    application: Application,
    private val trip: Trip,
    private val inspectionContext: InspectionContext,
    private val savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    /**
     * Kept outside the saved state, so after process death the hint can be shown again.
     */
    private var fuelHintShown = false
    private val confirmationEvent = MutableLiveData<Event<Pair<CharSequence, Boolean>>>()
    private val hintVisibility = MutableLiveData<Boolean>()
    private val fuelLevelText = MutableLiveData<String>()
    private val submitEvent = MutableLiveData<Event<Int>>()
    /**
     * If nothing was saved, the level starts at 100, a full tank.
     */
    private var fuelLevel: Int = savedStateHandle[EXTRA_FUEL_LEVEL] ?: 100

    init {
        // When ending a trip, show the fuel level reported at the start of the trip
        if (inspectionContext == InspectionContext.END_TRIP) {
            // The first start inspection that has a fuel report is used; if there is none, the
            // text stays unset and observers get nothing.
            val startInspection = trip.inspections?.firstOrNull {
                it.isStartTrip() && it.report?.isFuelReport() == true
            }
            if (startInspection != null) {
                fuelLevelText.value = application.getString(
                    R.string.start_trip_fuel_level_template,
                    startInspection.report?.fuel_percentage
                )
            }
        }
    }

    fun getConfirmationEvents(): LiveData<Event<Pair<CharSequence, Boolean>>> {
        return confirmationEvent
    }

    fun getFuelLevelText(): LiveData<String> {
        return fuelLevelText
    }

    fun getFuelLevel(): Int {
        return fuelLevel
    }

    fun getHintVisibility(): LiveData<Boolean> {
        return hintVisibility
    }

    fun getSubmitEvents(): LiveData<Event<Int>> {
        return submitEvent
    }

    fun submitFuelLevel() {
        // Wraps the level in an Event for observers of getSubmitEvents.
        submitEvent.postEvent(fuelLevel)
    }

    fun updateFuelLevel(fuelLevel: Int) {
        this.fuelLevel = fuelLevel
        savedStateHandle[EXTRA_FUEL_LEVEL] = fuelLevel
        // Shows the hint at most once per instance, and only at trip start; for example, moving
        // from 100 to 75 shows it, and a later move to 50 does not.
        if (inspectionContext == InspectionContext.START_TRIP && !fuelHintShown && fuelLevel < 100) {
            fuelHintShown = true
            hintVisibility.value = true
        }
    }

    fun onSubmitClicked() {
        val message: CharSequence
        // Only a start-of-trip confirmation gets a close button.
        val withCloseButton = inspectionContext == InspectionContext.START_TRIP
        // Only exactly 100 asks for confirmation; 99, for example, submits at once.
        if (fuelLevel == 100) {
            // At trip end the end-of-trip message is used, a user who already saw the hint gets
            // the plain full-tank message, and otherwise the message is built with colored
            // formatting.
            message = when {
                inspectionContext == InspectionContext.END_TRIP -> {
                    getApplication<Application>().getString(R.string.end_trip_fuel_confirmation_bottom_sheet_msg)
                }
                fuelHintShown -> {
                    getApplication<Application>().getString(R.string.fuel_full_confirmation_bottom_sheet_msg)
                }
                else -> {
                    getApplication<Application>().formatColoredHtml(
                        R.string.fuel_full_confirmation_bottom_sheet_hint_msg,
                        null,
                        R.color.purple_active
                    )
                }
            }
            confirmationEvent.value = Event(message to withCloseButton)
        } else {
            submitFuelLevel()
        }
    }

    class Factory(
        private val application: Application,
        private val trip: Trip,
        private val inspectionContext: InspectionContext,
        savedStateRegistryOwner: SavedStateRegistryOwner,
        defaultArgs: Bundle? = null
    ) : AbstractSavedStateViewModelFactory(savedStateRegistryOwner, defaultArgs) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // Always builds a FuelLevelViewModel whatever modelClass is, using the handle that the
            // base factory creates from the registry owner and defaultArgs.
            @Suppress("UNCHECKED_CAST")
            return FuelLevelViewModel(application, trip, inspectionContext, handle) as T
        }
    }

    companion object {
        /**
         * Key under which updateFuelLevel stores the level and the constructor reads it back.
         */
        private const val EXTRA_FUEL_LEVEL = "fuelLevel"
    }
}
