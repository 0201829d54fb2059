/*
 * Collects walkaround photos and hands them to the inspection repository as a trip or car
 * inspection. While the view model lives, a location listener registered with the tracker (added
 * in init, removed in onCleared) keeps the latest waypoint, which submitPhotos stamps on every
 * pending photo. After starting the service, it emits a one-shot event for the UI and records an
 * analytics step with the photo count. The nested Factory passes all dependencies through for
 * ViewModelProvider.
 */
package com.raltatia.feature.inspection.walkaround

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.common.Event
import app.ext.emitEvent
import app.ext.toWaypoint

import api.keys.AppConfig

import app.analytics2.InspectionAnalytics

import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.InspectionSource
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.PendingInspectionPhoto
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.feature.inspection.model.InspectionModel

import logging.Logger2

import location.LocationTracker

class WalkaroundViewModel internal constructor(
    val inspectionModel: InspectionModel,
    private val inspectionType: InspectionType,
    private val tripInspectionManager: InspectionRepository,
    private val instrumentation: InspectionAnalytics,
    private val locationProvider: LocationTracker,
    private val configs: AppConfig,
) : ViewModel() {
    /**
     * Receives one Event per non-empty submission.
     */
    private val _events = MutableLiveData<Event<Unit>>()
    val events: LiveData<Event<Unit>> = _events

    val photoCount = MutableLiveData<Int>()

    /**
     * Stays null until the tracker delivers its first location.
     */
    private var lastWaypoint: Waypoint? = null

    /**
     * Kept in a field so that the very same function reference passed to addListener can be passed
     * to removeListener.
     */
    private val locationListener: (Location) -> Unit = { location ->
        Logger2.debug("onLocationChanged")
        updateWaypoint(location.toWaypoint())
    }

    init {
        locationProvider.addListener(locationListener)
    }

    override fun onCleared() {
        // Unregisters before the view model is discarded, so the tracker no longer holds a
        // reference to it.
        locationProvider.removeListener(locationListener)
        super.onCleared()
    }

    fun submitPhotos(photos: List<InspectionCameraPhoto>) {
        // Built once and shared by the service call and the analytics record, so both see the same
        // source and type.
        val metadata = InspectionReport(
            source = InspectionSource.USER.sourceType,
            type = inspectionType.serverType
        )

        // An empty list does nothing: no service starts, no event is emitted and no analytics are
        // sent.
        if (photos.size >= 1) {
            val pendingInspectionPhotos: List<PendingInspectionPhoto> = photos.map { cameraPhoto ->
                // Fall back to a default waypoint while no location has been received yet
                val waypoint = lastWaypoint ?: Waypoint.createDefaultWaypoint()
                PendingInspectionPhoto.fromCameraPhoto(cameraPhoto, waypoint)
            }

            // If the model is neither a TripInspection nor a CarInspection, no service starts, yet
            // the event and analytics below still fire.
            if (inspectionModel is InspectionModel.TripInspection) {
                tripInspectionManager.startTripInspectionService(
                    trip = inspectionModel.trip,
                    inspectionContext = inspectionModel.inspectionContext,
                    report = metadata,
                    inspectionPhotos = pendingInspectionPhotos,
                )
            } else if (inspectionModel is InspectionModel.CarInspection) {
                tripInspectionManager.startCarInspectionService(
                    car = inspectionModel.car,
                    inspectionContext = inspectionModel.inspectionContext,
                    report = metadata,
                    inspectionPhotos = pendingInspectionPhotos,
                )
            }

            // Emitted only after the repository call has returned, so the UI reacts once the
            // service has been asked to start.
            _events.emitEvent()
            instrumentation.trackInspectionStepCompleted(
                inspectionModel = inspectionModel,
                inspectionType = inspectionType,
                inspectionReport = metadata,
                numberOfPhotos = photos.size,
            )
        }
    }

    /**
     * A null waypoint clears the stored one, so later submissions fall back to the default
     * waypoint again.
     */
    private fun updateWaypoint(waypoint: Waypoint?) {
        lastWaypoint = waypoint
    }

    /**
     * Creates a [WalkaroundViewModel] from the given dependencies.
     */
    class Factory(
        private val inspectionModel: InspectionModel,
        private val inspectionType: InspectionType,
        private val tripInspectionManager: InspectionRepository,
        private val instrumentation: InspectionAnalytics,
        private val locationProvider: LocationTracker,
        private val configs: AppConfig,
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a WalkaroundViewModel. The cast to T is unchecked,
         * so a request for an unrelated class is not rejected here.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
        ) =
            WalkaroundViewModel(
                inspectionModel = inspectionModel,
                inspectionType = inspectionType,
                tripInspectionManager = tripInspectionManager,
                instrumentation = instrumentation,
                locationProvider = locationProvider,
                configs = configs,
            ) as T
    }
}
