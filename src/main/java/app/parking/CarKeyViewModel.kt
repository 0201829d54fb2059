/*
 * Shares car-key screen state as LiveData. A trip set into tripSource feeds the derived
 * parking-spot and car streams. All other fields are set and observed directly by whoever holds
 * the view model.
 */
package app.parking

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.carkey.ConnectionState
import app.common.Event
import app.dialog.DialogConfig
import ext.derived
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.Waypoint

/**
 * Holds the trip, car key and connection state.
 */
class CarKeyViewModel : ViewModel() {

    enum class InspectionMode { DEFAULT, START_INSPECTION }

    // input
    val tripSource = MutableLiveData<Trip>()
    /**
     * The lambda runs with the Trip as receiver, so end_location and use are the trip's own
     * fields.
     */
    val tripSummary: LiveData<ParkingSpot> = tripSource.derived { ParkingSpot(end_location, use) }
    val car: LiveData<Car?> = tripSource.derived { this.car }

    val waypoint = MutableLiveData<Waypoint>()
    val location = MutableLiveData<Location>()

    // output
    val carKeyMessages = MutableLiveData<Event<DialogConfig>>()
    val carKeyConfigs = MutableLiveData<Event<CarKeySnackbarConfig>>()

    val fobEvents = MutableLiveData<Event<ParkingEvent>>()

    val bleEnabled = MutableLiveData<Boolean>()
    val inspectionReady = MutableLiveData<Boolean>()

    val inspectionMode = MutableLiveData<InspectionMode>()

    /**
     * Typed with app.common.ConnectionState, a different type from the app.carkey.ConnectionState
     * used by connectionState below.
     */
    val renterAction = MutableLiveData<app.common.ConnectionState>()
    /**
     * The only field given an initial value; every other LiveData here holds nothing until it is
     * first set.
     */
    val connectionState = MutableLiveData(ConnectionState.DISCONNECTED)
}
