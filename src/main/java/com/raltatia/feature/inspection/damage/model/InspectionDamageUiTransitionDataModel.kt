/*
 * Defines the states the damage-inspection flow can switch to. Each case is a Parcelable subclass
 * that carries the data its screen needs and passes its InspectionDamageUiState to the shared
 * constructor. Because the class is sealed, a when over it can cover every case.
 */
package com.raltatia.feature.inspection.damage.model

import android.os.Parcelable
import com.raltatia.feature.inspection.camera.model.CameraConfig
import com.raltatia.feature.inspection.camera.model.InspectionCameraPhoto
import com.raltatia.feature.inspection.damage.reportingIncentive.DamageReportingIncentiveModel
import kotlinx.parcelize.Parcelize

/**
 * uiState is set only through the subclass constructors, so each case always maps to exactly one
 * state.
 */
sealed class InspectionDamageUiTransitionDataModel(val uiState: InspectionDamageUiState) : Parcelable {
    @Parcelize
    data class Question(
        val inspectionDamageType: InspectionDamageType,
        val damageReportingIncentiveModel: DamageReportingIncentiveModel?
    ) : InspectionDamageUiTransitionDataModel(InspectionDamageUiState.QUESTION)

    @Parcelize
    data class Report(
        val inspectionDamageType: InspectionDamageType
    ) : InspectionDamageUiTransitionDataModel(InspectionDamageUiState.REPORT)

    @Parcelize
    data class PhotoCapture(val cameraConfig: CameraConfig) : InspectionDamageUiTransitionDataModel(InspectionDamageUiState.PHOTO_CAPTURE)

    @Parcelize
    data class PhotoRetake(val cameraConfig: CameraConfig) : InspectionDamageUiTransitionDataModel(InspectionDamageUiState.PHOTO_RETAKE)

    @Parcelize
    data class PhotoPreview(val photo: InspectionCameraPhoto) : InspectionDamageUiTransitionDataModel(InspectionDamageUiState.PHOTO_PREVIEW)

    /**
     * Done and None carry no data, so they are declared as objects.
     */
    @Parcelize
    object Done : InspectionDamageUiTransitionDataModel(InspectionDamageUiState.DONE)

    @Parcelize
    object None : InspectionDamageUiTransitionDataModel(InspectionDamageUiState.NONE)
}
