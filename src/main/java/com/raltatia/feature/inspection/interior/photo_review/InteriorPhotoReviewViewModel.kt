/*
 * Holds the captured interior photos under review and turns user actions into one-shot submit and
 * retake events. The list is backed by a SavedStateHandle entry, so it survives process
 * recreation. A retaken photo replaces the existing photo that has the same camera direction.
 */
package com.raltatia.feature.inspection.interior.photo_review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import app.common.Event
import app.ext.postEvent as emitEvent
import javax.inject.Inject

class InteriorPhotoReviewViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Seeded from the saved-state key; writes made through setPhotos and replacePhoto also update
     * that saved entry.
     */
    private val mutablePhotos: MutableLiveData<List<InspectionCameraPhoto>?> = savedStateHandle.getLiveData("ARGUMENTS_INSPECTION_PHOTOS")
    val photos: LiveData<List<InspectionCameraPhoto>?> = mutablePhotos

    private val mutableSubmitEvents = MutableLiveData<Event<List<InspectionCameraPhoto>>>()
    val submitEvents: LiveData<Event<List<InspectionCameraPhoto>>> = mutableSubmitEvents

    private val mutableRetakeEvents = MutableLiveData<Event<InspectionCameraPhoto>>()
    val retakeEvents: LiveData<Event<InspectionCameraPhoto>> = mutableRetakeEvents

    var currentIndex = 0

    fun submit() {
        // Nothing is emitted while the list is null.
        photos.value?.let {
            mutableSubmitEvents.emitEvent(it)
        }
    }

    fun setPhotos(capturedPhotos: List<InspectionCameraPhoto>) {
        mutablePhotos.value = capturedPhotos
    }

    fun requestRetake(inspectionCapturePhoto: InspectionCameraPhoto) {
        mutableRetakeEvents.emitEvent(inspectionCapturePhoto)
    }

    fun replacePhoto(retakenPhoto: InspectionCameraPhoto) {
        // Edits a copy and then publishes a new list so observers see a changed value. If the list
        // is null, or no photo shares the retaken photo's direction, nothing changes.
        mutablePhotos.value?.toMutableList()?.apply {
            firstOrNull { it.inspectionCameraDirection == retakenPhoto.inspectionCameraDirection }?.let {
                // Only the first photo with a matching direction is replaced; any later duplicates
                // are left as they are.
                this[indexOf(it)] = retakenPhoto
                mutablePhotos.value = toList()
            }
        }
    }
}
