/*
 * Runs a photo-capture screen for inspections by collecting captured files into a batch and
 * publishing camera state for the UI to observe. resetForConfig loads a CameraConfig and seeds
 * every observable value. savePhoto then turns each file into a timestamped photo, steps through
 * the walkaround or interior direction sequence, and may call submitPhotos, which emits the batch
 * as a one-shot event and clears it. resetForConfig has to run first, because cameraConfig is
 * lateinit. State goes out through postValue, so observers get it later on the main thread.
 */
package com.raltatia.feature.inspection.camera.viewmodel

import javax.inject.Inject

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.raltatia.feature.inspection.camera.model.CameraConfig
import com.raltatia.feature.inspection.camera.model.CameraType
import com.raltatia.feature.inspection.camera.model.InspectionCameraDirection
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.util.Clock
import app.common.Event
import app.ext.postEvent
import logging.AppLogger
import java.io.File

class InspectionPhotoCaptureViewModel @Inject constructor(
    private val clock: Clock
) : ViewModel() {

    private val mutableCameraType = MutableLiveData<CameraType>()
    val cameraType: LiveData<CameraType> = mutableCameraType

    private val mutableDirection = MutableLiveData<InspectionCameraDirection>()
    val direction: LiveData<InspectionCameraDirection> = mutableDirection

    private val mutablePhotoCount = MutableLiveData<Int>()
    val photoCount: LiveData<Int> = mutablePhotoCount

    private val mutableNextPrompt = MutableLiveData<Boolean>()
    val nextPrompt: LiveData<Boolean> = mutableNextPrompt

    private val mutableFlashEnabled = MutableLiveData<Boolean>()
    val flashEnabled: LiveData<Boolean> = mutableFlashEnabled

    /**
     * Set only by resetForConfig; reading it earlier, including through maxPhotos, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cameraConfig: CameraConfig

    /**
     * Holds photos taken since the last resetForConfig or submitPhotos, both of which clear it;
     * guarded by LOCK.
     */
    private val capturedPhotos = ArrayList<InspectionCameraPhoto>()

    /**
     * Starts at config.prePhotoCount and is not reset by submitPhotos, so the DAMAGE/FUEL limit
     * counts photos from earlier batches too.
     */
    private var currentPhotoCount = 0

    private val mutableLastPhoto = MutableLiveData<InspectionCameraPhoto>()
    val lastPhoto: LiveData<InspectionCameraPhoto> = mutableLastPhoto

    private val mutableError = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = mutableError

    private val mutablePhotos = MutableLiveData<Event<List<InspectionCameraPhoto>>>()
    val photos: LiveData<Event<List<InspectionCameraPhoto>>> = mutablePhotos

    private val mutableFinishRequest = MutableLiveData<Event<Unit>>()
    val finishRequest: LiveData<Event<Unit>> = mutableFinishRequest

    private val mutableNavigation = MutableLiveData<Event<Unit>>()
    val navigation: LiveData<Event<Unit>> = mutableNavigation

    /** Asks the activity for a location fix (DamageInspectionActivity observes it). */
    private val mutableLocationRequest = MutableLiveData<Event<Unit>>()
    val locationRequest: LiveData<Event<Unit>> = mutableLocationRequest

    /**
     * Reads through to the current config on every access, so it follows the latest
     * resetForConfig.
     */
    val maxPhotos: Int
        get() {
            return cameraConfig.maxNumberOfPhotos
        }

    /**
     * Sends the photos that were taken since camera was opened or since the last submit.
     */
    fun submitPhotos() = synchronized(LOCK) {
        // Retake modes send only the newest photo: three captures then a submit post a one-item
        // list. With nothing captured, an empty list is still posted as an event.
        when (cameraConfig.cameraType) {
            CameraType.RETAKE_WALKAROUND,
            CameraType.RETAKE_DAMAGE_OR_FUEL,
            CameraType.RETAKE_INTERIOR -> {
                val lastPhoto = if (capturedPhotos.isEmpty()) {
                    emptyList<InspectionCameraPhoto>()
                } else {
                    listOf(capturedPhotos.last())
                }
                mutablePhotos.postEvent(lastPhoto)
            }
            else -> {
                mutablePhotos.postEvent(capturedPhotos.toList())
            }
        }
        // Safe to clear after posting because toList and listOf build new lists that do not share
        // this buffer.
        capturedPhotos.clear()
    }

    fun requestFinish() {
        mutableFinishRequest.postEvent()
    }

    /**
     * synchronized on the JVM is reentrant, so the nested submitPhotos calls below take LOCK again
     * without deadlocking.
     */
    fun savePhoto(file: File?): Unit = synchronized(LOCK) {
        if (file == null) {
            postError(IllegalStateException("Unable to save photo"))
            return
        }
        val direction = when (cameraConfig.cameraType) {
            CameraType.WALK_AROUND,
            CameraType.RETAKE_WALKAROUND,
            CameraType.INTERIOR,
            CameraType.RETAKE_INTERIOR -> {
                // LiveData.value holds the last value the main thread applied, so a direction
                // posted but not yet dispatched is not seen here.
                this@InspectionPhotoCaptureViewModel.direction.value
                    ?: InspectionCameraDirection.NONE
            }
            else -> InspectionCameraDirection.NONE
        }
        val photo = InspectionCameraPhoto(
            file = file,
            takenAt = clock.newDateTime(),
            inspectionCameraDirection = direction
        )
        capturedPhotos.add(photo)
        mutableLastPhoto.postValue(photo)
        // The count is kept under LOCK, so it is current before the posted value is delivered.
        currentPhotoCount += 1
        mutablePhotoCount.postValue(currentPhotoCount)
        when (cameraConfig.cameraType) {
            CameraType.WALK_AROUND -> {
                // Order is right front, right rear, left rear, left front; any other value,
                // including LEFT_FRONT or null, maps to DONE and the batch is submitted.
                val nextDirection = when (this@InspectionPhotoCaptureViewModel.direction.value) {
                    InspectionCameraDirection.WALKAROUND_RIGHT_FRONT -> InspectionCameraDirection.WALKAROUND_RIGHT_REAR
                    InspectionCameraDirection.WALKAROUND_RIGHT_REAR -> InspectionCameraDirection.WALKAROUND_LEFT_REAR
                    InspectionCameraDirection.WALKAROUND_LEFT_REAR -> InspectionCameraDirection.WALKAROUND_LEFT_FRONT
                    else -> InspectionCameraDirection.DONE
                }
                if (nextDirection == InspectionCameraDirection.DONE) {
                    // all photos for walk around have been taken, send we're done
                    submitPhotos()
                } else {
                    mutableDirection.postValue(nextDirection)
                }
            }
            CameraType.RETAKE_WALKAROUND,
            CameraType.RETAKE_INTERIOR,
            CameraType.RETAKE_DAMAGE_OR_FUEL -> {
                mutableNextPrompt.postValue(true)
            }
            CameraType.INTERIOR -> {
                // Only INTERIOR_FRONT leads on to INTERIOR_BACK; a photo at any other direction
                // ends the interior set.
                val nextDirection = if (
                    this@InspectionPhotoCaptureViewModel.direction.value == InspectionCameraDirection.INTERIOR_FRONT
                ) {
                    InspectionCameraDirection.INTERIOR_BACK
                } else {
                    InspectionCameraDirection.DONE
                }
                if (nextDirection == InspectionCameraDirection.DONE) {
                    // all interior photos have been taken, send we're done
                    submitPhotos()
                } else {
                    mutableDirection.postValue(nextDirection)
                }
            }
            CameraType.DAMAGE,
            CameraType.FUEL -> {
                mutableNextPrompt.postValue(true)
                // no way for the user to finish taking photos so we have to decide when the max is for them
                if (currentPhotoCount >= cameraConfig.maxNumberOfPhotos) {
                    submitPhotos()
                }
            }
        }
    }

    /**
     * A null error is dropped; it is neither posted nor logged.
     */
    fun postError(error: Throwable?) {
        if (error != null) {
            mutableError.postValue(error)
            AppLogger.d(error)
        }
    }

    /**
     * Uses setValue, so it must run on the main thread, and it does nothing until the flash value
     * posted by resetForConfig has been delivered.
     */
    fun toggleFlash() {
        val flashEnabled = flashEnabled.value
        if (flashEnabled != null) {
            this.mutableFlashEnabled.value = !flashEnabled
        }
    }

    fun requestNavigateBack() {
        mutableNavigation.postEvent()
    }

    /**
     * Replaces the config and reseeds all UI state; the photo count starts from prePhotoCount, not
     * zero.
     */
    fun resetForConfig(config: CameraConfig) = synchronized(LOCK) {
        cameraConfig = config
        mutableCameraType.postValue(cameraConfig.cameraType)
        mutableDirection.postValue(cameraConfig.walkaroundDirection)
        mutableNextPrompt.postValue(config.showDoneButton)
        mutableFlashEnabled.postValue(cameraConfig.flashEnabled)
        currentPhotoCount = config.prePhotoCount
        mutablePhotoCount.postValue(config.prePhotoCount)
        capturedPhotos.clear()
    }

    companion object {

        /**
         * Lives in the companion object, so one lock is shared by every instance of this
         * ViewModel.
         */
        private val LOCK = Any()
    }
}
