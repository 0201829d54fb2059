/*
 * Builds and submits an end-of-trip interior inspection from captured camera photos. setInspection
 * must be called before submitPhotos, because submitPhotos reads both lateinit fields. A location
 * listener is registered at construction and removed in onCleared, and the latest fix it receives
 * becomes the waypoint stamped on each photo. After a submission, the done event fires and the
 * step is reported to analytics.
 */
package com.raltatia.feature.inspection.interior

import app.analytics2.InspectionAnalytics
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.InspectionSource
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.PendingInspectionPhoto
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.feature.inspection.model.InspectionModel
import app.common.Event
import app.ext.emitEvent as emitUnitEvent
import app.ext.toWaypoint
import location.LocationTracker
import logging.Logger2
import javax.inject.Inject

class InteriorPhotoInspectionViewModel @Inject constructor(
    private val tripInspectionManager: InspectionRepository,
    private val instrumentation: InspectionAnalytics,
    private val locationProvider: LocationTracker,
) : ViewModel() {

    lateinit var inspectionModel: InspectionModel.TripInspection
    private lateinit var inspectionType: InspectionType

    private val mutableDone = MutableLiveData<Event<Unit>>()
    val done: LiveData<Event<Unit>> = mutableDone

    val title = MutableLiveData<Int>()

    /**
     * Keeps only the most recent fix, overwriting earlier ones; nothing reads it until
     * submitPhotos.
     */
    private val locationListener: (Location) -> Unit = { location: Location ->
        Logger2.debug("onLocationChanged")
        pendingWaypoint = location.toWaypoint()
    }
    /**
     * Stays null until the first location arrives, and in that case submitPhotos falls back to a
     * default waypoint.
     */
    private var pendingWaypoint: Waypoint? = null

    init {
        locationProvider.addListener(locationListener)
    }

    override fun onCleared() {
        // Unregisters the listener added in init so that no more updates reach this ViewModel
        // after it is cleared.
        locationProvider.removeListener(locationListener)
        super.onCleared()
    }

    /**
     * Any photo count other than two is silently ignored: no inspection is started, no done event
     * fires and nothing is tracked.
     */
    fun submitPhotos(photos: List<InspectionCameraPhoto>) {
        val report = InspectionReport(
            type = inspectionType.serverType,
            source = InspectionSource.USER.sourceType,
        )

        // There must be exactly 2 interior photos
        if (photos.size == 2) {
            val pendingPhotos = photos.map {
                // Every photo in one submission gets the same waypoint, either the latest fix or
                // the default.
                PendingInspectionPhoto.fromCameraPhoto(it, pendingWaypoint ?: Waypoint.createDefaultWaypoint())
            }
            // submit the inspection and finish
            tripInspectionManager.startTripEndInspection(
                trip = inspectionModel.trip,
                inspectionContext = inspectionModel.inspectionContext,
                report = report,
                inspectionPhotos = pendingPhotos,
                inspectionComments = null,
            )
            // The done event fires as soon as startTripEndInspection returns, without waiting for
            // any result from it.
            mutableDone.emitUnitEvent()
            instrumentation.trackInspectionStepCompleted(inspectionModel, inspectionType, report, photos.size)
        }
    }

    fun setInspection(inspectionModel: InspectionModel.TripInspection, inspectionType: InspectionType) {
        this.inspectionModel = inspectionModel
        this.inspectionType = inspectionType
    }
}
