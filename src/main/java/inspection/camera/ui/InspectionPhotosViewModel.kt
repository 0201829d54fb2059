/*
 * Keeps the photos under review in a SavedStateHandle so the list survives recreation, and reports
 * user actions as one-shot events. The fragment seeds the list with setPhotos, and replacePhoto
 * swaps in a retaken photo by direction. finish publishes the whole current list, and
 * onRetakePhotoClick publishes a single photo, each to its own LiveData stream for observers to
 * handle.
 */
package inspection.camera.ui

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.common.Event
import app.ext.setEvent
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto

/** Argument keys of InspectionCameraFragment; this view model reads the photos from its saved state under the same key. */
internal const val ARGUMENTS_INSPECTION_PHOTOS = "ARGUMENTS_INSPECTION_PHOTOS"
/**
 * Read only by the fragment; the view model never stores the context.
 */
internal const val ARGUMENTS_INSPECTION_CONTEXT = "ARGUMENTS_INSPECTION_CONTEXT"

class InspectionPhotosViewModel(
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    val photos: LiveData<List<InspectionCameraPhoto>>

    /**
     * getLiveData binds this LiveData to the handle, so every value set here is also saved under
     * the photos key.
     */
    private val photosMutable =
        savedStateHandle.getLiveData<List<InspectionCameraPhoto>>(
            ARGUMENTS_INSPECTION_PHOTOS
        )

    private val _finishEvents = MutableLiveData<Event<List<InspectionCameraPhoto>>>()
    val finishEventsLive: LiveData<Event<List<InspectionCameraPhoto>>> = _finishEvents

    /**
     * Emits nothing while no list has been set.
     */
    fun finish() {
        photos.value?.let { _finishEvents.setEvent(it) }
    }

    private val _retakeEvents = MutableLiveData<Event<InspectionCameraPhoto>>()
    val retakeEventsLive: LiveData<Event<InspectionCameraPhoto>> = _retakeEvents

    init {
        // Exposes the same LiveData as a read-only type, so outside code cannot set the list
        // directly.
        photos = photosMutable
    }

    /**
     * Not kept in saved state; a new instance starts again at page 0.
     */
    var currentPage: Int = 0

    fun setPhotos(capturedPhotos: List<InspectionCameraPhoto>) {
        photosMutable.value = capturedPhotos
    }

    /**
     * Matches on direction. If no list is set, or no photo has that direction, nothing is emitted.
     * Example: for the list [LEFT_FRONT, LEFT_REAR], a retaken LEFT_REAR photo replaces index 1,
     * and a new list object is posted while LEFT_FRONT stays the same object.
     */
    fun replacePhoto(retakenPhoto: InspectionCameraPhoto) {
        photosMutable.apply {
            val value = value
            if (value != null) {
                val mutableList = value.toMutableList()
                val oldPhoto =
                    mutableList.find {
                        it.inspectionCameraDirection == retakenPhoto.inspectionCameraDirection
                    }
                        ?: return@apply
                mutableList[mutableList.indexOf(oldPhoto)] = retakenPhoto
                this.value = mutableList.toList()
            }
        }
    }

    fun onRetakePhotoClick(inspectionCapturePhoto: InspectionCameraPhoto) {
        _retakeEvents.setEvent(inspectionCapturePhoto)
    }

    class ViewModelFactory(
        owner: SavedStateRegistryOwner,
        defaultArgs: Bundle? = null
    ) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // Returns this class whatever key or modelClass is requested; the cast is unchecked.
            return InspectionPhotosViewModel(handle) as T
        }
    }
}
