/*
 * Runs the key-return inspection flow: `init` picks the first screen, `onPhotoCapture` turns a
 * captured file into a pending photo, and `submitComment` sends the report with that photo and
 * comment. Screen changes, retake requests and submission are emitted through LiveData channels
 * that fragments observe. `currentPhotoPath` and `waypoint` are set from outside.
 * `currentPhotoPath` must be set before `onPhotoCapture` is called. The pending photo is filled in
 * asynchronously, so a submit made before processing finishes goes out without a photo.
 */
package com.raltatia.feature.inspection.key_return

import app.analytics2.InspectionAnalytics
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.raltatia.activity.account.PhotoProcessor
import com.raltatia.api_getaround.model.InspectionComment
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.InspectionSource
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.PendingInspectionPhoto
import com.raltatia.feature.inspection.model.InspectionModel
import app.common.Event
import app.ext.postEvent as sendEvent
import app.ext.postEventUnit as sendUnitEvent
import kotlinx.coroutines.launch
import com.raltatia.feature.inspection.MediaConnector
import org.joda.time.DateTime

class KeyReturnInspectionViewModel(
    private val tripInspection: InspectionModel.TripInspection,
    private val inspectionType: InspectionType,
    private val photoSaver: PhotoProcessor,
    private val mediaConnector: MediaConnector,
    private val tripInspectionManager: InspectionRepository,
    private val instrumentation: InspectionAnalytics
) : ViewModel() {

    /**
     * Navigation request for the host. `trip` is only supplied for the key-code screen, and
     * `addToBackStack` is false only for the first screen chosen in `init`.
     */
    data class TransitionDataModel(
        val fragmentType: FragmentType,
        val trip: Trip? = null,
        val addToBackStack: Boolean = true
    )

    /**
     * Each channel is exposed read-only; all writes go through the private mutable holder.
     */
    private val _submitted = MutableLiveData<Event<Unit>>()
    val submitted: LiveData<Event<Unit>> = _submitted
    private val _navigation = MutableLiveData<Event<TransitionDataModel>>()
    val navigation: LiveData<Event<TransitionDataModel>> = _navigation

    private val _retake = MutableLiveData<Event<Unit>>()
    val retake: LiveData<Event<Unit>> = _retake

    /**
     * Written only by the coroutine in `onPhotoCapture`, and read when the report is submitted;
     * null before any capture or after processing fails.
     */
    private var pendingPhoto: PendingInspectionPhoto? = null
    /**
     * Latest known waypoint, set from outside. When null, comments and waypoint-less photos fall
     * back to `Waypoint.createDefaultWaypoint()`.
     */
    var waypoint: Waypoint? = null

    private fun submitInspection(report: InspectionReport, comment: String) {
        // With a null trip id nothing reaches the repository, yet the submitted event and
        // analytics below still fire.
        tripInspection.trip.id?.let { tripId ->
            val comments = when {
                // A blank comment such as "   " yields an empty list, while a missing photo yields
                // null rather than an empty list.
                comment.isNotBlank() -> listOf(
                    InspectionComment(
                        text = comment,
                        waypoint = waypoint ?: Waypoint.createDefaultWaypoint(),
                        written_at = DateTime.now()
                    )
                )
                else -> emptyList()
            }
            val photos = when {
                pendingPhoto != null -> listOf(
                    pendingPhoto!!.run {
                        // A photo captured while `waypoint` was still null carries no waypoint, so
                        // it takes the view model's current one at submit time.
                        if (this.waypoint == null) {
                            // if a photo was somehow saved, but without a waypoint
                            // we should use what should be the latest waypoint
                            copy(waypoint = this@KeyReturnInspectionViewModel.waypoint ?: Waypoint.createDefaultWaypoint())
                        } else {
                            this
                        }
                    }
                )
                else -> null
            }
            tripInspectionManager.startTripInspectionService(
                tripInspection.trip,
                tripInspection.inspectionContext,
                report,
                photos,
                comments
            )
        }
        // Sits outside the `let`, so observers are told of submission even when nothing was sent.
        sendUnitEvent(_submitted)
        // The photo count reported is 1 if a pending photo exists, otherwise 0.
        instrumentation.trackInspectionStepCompleted(
            tripInspection,
            inspectionType,
            report,
            if (pendingPhoto != null) 1 else 0
        )
    }

    /**
     * Also read by the photo-taken screen to show the preview.
     */
    var currentPhotoPath: String? = null

    /**
     * An END_TRIP inspection whose car has a non-blank lock box code opens the key-code screen
     * with the trip. Any other case, including a blank code like "", opens the photo overview.
     * Neither first screen is added to the back stack.
     */
    fun init() {
        if (tripInspection.inspectionContext == InspectionContext.END_TRIP &&
            tripInspection.trip.car?.physicalKey?.lock_box_code?.isNotBlank() == true
        ) {
            sendEvent(_navigation, TransitionDataModel(FragmentType.KEY_CODE, tripInspection.trip, false))
        } else {
            sendEvent(_navigation, TransitionDataModel(FragmentType.PHOTO_OVERVIEW, null, false))
        }
    }

    fun showPhotoOverview() {
        // Uses the default `addToBackStack = true`, so back returns to the previous screen.
        sendEvent(_navigation, TransitionDataModel(FragmentType.PHOTO_OVERVIEW))
    }

    fun retakePhoto() {
        sendUnitEvent(_retake)
    }

    /**
     * With a null path nothing happens. Otherwise the photo-taken screen is requested at once,
     * before the file is processed.
     */
    fun onPhotoCapture() {
        currentPhotoPath?.let { currentPhotoPath ->
            sendEvent(_navigation, TransitionDataModel(FragmentType.PHOTO_TAKEN))
            // Work runs in `viewModelScope`, so it is cancelled if the view model is cleared
            // before it finishes.
            viewModelScope.launch {
                mediaConnector.getTakenAt(currentPhotoPath).let { takenAt ->
                    photoSaver.processFilePath(currentPhotoPath)?.let { photoFile ->
                        pendingPhoto = PendingInspectionPhoto(photoFile, takenAt, waypoint)
                    } ?: run {
                        // Clearing here stops a photo from an earlier capture from being submitted
                        // after the new one fails to process.
                        pendingPhoto = null
                    }
                }
            }
        }
    }

    /**
     * Marks the report as user-sourced, with its type taken from `inspectionType.serverType`.
     */
    fun submitComment(comment: String) {
        submitInspection(
            InspectionReport(
                source = InspectionSource.USER.sourceType,
                type = inspectionType.serverType
            ),
            comment
        )
    }

    enum class FragmentType {
        KEY_CODE,
        PHOTO_OVERVIEW,
        PHOTO_TAKEN
    }

    /**
     * `create` ignores `modelClass` and always builds this view model, hence the unchecked cast.
     */
    class Factory(
        private val tripInspection: InspectionModel.TripInspection,
        private val inspectionType: InspectionType,
        private val photoSaver: PhotoProcessor,
        private val mediaConnector: MediaConnector,
        private val tripInspectionManager: InspectionRepository,
        private val instrumentation: InspectionAnalytics
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return KeyReturnInspectionViewModel(
                tripInspection, inspectionType, photoSaver, mediaConnector, tripInspectionManager, instrumentation
            ) as T
        }
    }
}
