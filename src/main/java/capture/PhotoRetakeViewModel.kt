/*
 * Holds the photo under review and turns the user's two review choices into events on retakeEvents
 * and photoEvents.
 */
package capture

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Event
import app.ext.postEvent
import app.ext.triggerEvent
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto

/**
 * [ViewModel] for the [PhotoRetakeReviewFragment]
 */
class PhotoRetakeViewModel : ViewModel() {
    private val photoEventsMutable = MutableLiveData<Event<InspectionCameraPhoto>>()
    val photoEvents: LiveData<Event<InspectionCameraPhoto>> get() = photoEventsMutable
    private val retakeEventsMutable = MutableLiveData<Event<Unit>>()
    val retakeEvents: LiveData<Event<Unit>> get() = retakeEventsMutable

    /**
     * Set by the fragment in onCreate and read by confirm.
     */
    val currentPhoto = MutableLiveData<InspectionCameraPhoto>()


    fun retake() {
        triggerEvent(retakeEventsMutable)
    }

    fun confirm() {
        // Does nothing while currentPhoto is null, so confirm only emits once a photo has been
        // set.
        currentPhoto.value?.let { photo ->
            postEvent(photoEventsMutable, photo)
        }
    }
}
