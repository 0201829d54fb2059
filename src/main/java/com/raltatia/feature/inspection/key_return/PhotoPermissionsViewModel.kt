/*
 * Checks camera, GPS and location-permission state and reports the result as one-shot LiveData
 * events. It also keeps the latest location fix as a Waypoint. A listener is added to the tracker
 * at construction and removed in onCleared, so waypointLiveData updates for the view model's whole
 * lifetime. checkPhotoPermissions is the entry point, and only its all-clear branch requests a
 * location and emits readyEvents.
 */
package com.raltatia.feature.inspection.key_return

import timber.log.Timber
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.raltatia.api_getaround.model.Waypoint
import api.keys.AppConfig
import app.ext.postEventUnit as postEvent
import app.ext.toWaypoint
import app.common.Event
import location.LocationTracker
import javax.inject.Inject

class PhotoPermissionsViewModel @Inject constructor(
    private val configs: AppConfig,
    private val locationProvider: LocationTracker
) : ViewModel() {

    private val readyEventsMutable = MutableLiveData<Event<Unit>>()
    private val fallbackEventsMutable = MutableLiveData<Event<Unit>>()
    private val permissionRequiredEventsMutable = MutableLiveData<Event<Unit>>()
    private val locationRequiredEventsMutable = MutableLiveData<Event<Unit>>()

    val readyEvents = readyEventsMutable as LiveData<Event<Unit>>
    val fallbackEvents = fallbackEventsMutable as LiveData<Event<Unit>>
    val permissionRequiredEvents = permissionRequiredEventsMutable as LiveData<Event<Unit>>
    val locationRequiredEvents = locationRequiredEventsMutable as LiveData<Event<Unit>>

    private val waypointData = MutableLiveData<Waypoint>()
    val waypointLiveData: LiveData<Waypoint> = waypointData

    /**
     * Runs on every location update and sets the value directly with setValue, so the tracker must
     * deliver updates on the main thread.
     */
    private val locationListener: (Location) -> Unit = {
        Timber.d("onLocationChanged $it")
        waypointData.value = it.toWaypoint()
    }

    init {
        locationProvider.addListener(locationListener)
    }

    /**
     * Emits the event for the first missing camera or location requirement,
     * or requests a location and emits the ready event once all are met.
     */
    fun checkPhotoPermissions() {
        // Conditions are checked in a fixed order. With no camera app or no camera permission, the
        // result is always fallback. With the camera ready but GPS off, it is locationRequired
        // even when location permission is also missing.
        if (configs.hasCameraApp() && configs.hasCameraPermission()) {
            if (!configs.isGpsEnabled()) {
                postEvent(locationRequiredEventsMutable)
            } else if (!configs.hasFineLocationPermission()) {
                postEvent(permissionRequiredEventsMutable)
            } else {
                // The fix arrives later through locationListener, so the waypoint may still be
                // unset when the ready event launches the camera.
                locationProvider.requestLocation()
                postEvent(readyEventsMutable)
            }
        } else {
            postEvent(fallbackEventsMutable)
        }
    }

    override fun onCleared() {
        locationProvider.removeListener(locationListener)
        super.onCleared()
    }
}
