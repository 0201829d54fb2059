/*
 * Sends the inspection upload events through AnalyticsManager, with one fixed event name per
 * method. Each event carries the trip id, inspection context and inspection type, plus the fields
 * of its own step. Photo-level events add the photo's taken_at time and local path. Upload-level
 * events add photo counts or an error message instead. trackPhotoUploadInit and trackUploadStatus
 * read these fields from a CreateTripInspectionInput, and trackUploadStatus sends nothing unless
 * the entity's typeId matches.
 */
package app.analytics2

import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.database.entity.inspection.GAInspectionEntityContextType
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity
import com.raltatia.service.model.CreateTripInspectionInput
import javax.inject.Inject

/**
 * Builds the inspection upload events. Each method passes its arguments straight through as event
 * properties. The source argument is never put into any event.
 */
class InspectionUploadAnalytics @Inject constructor(private val analyticsManager: AnalyticsManager) {

    /**
     * Sends only the three identifying fields, and null arguments are handed to trackEvent as null
     * values.
     */
    fun trackUploadCompleted(
        trip: String?,
        source: String?,
        inspectionContext: String?,
        inspectionType: String?
    ) {
        analyticsManager.trackEvent(
            eventName = "inspection_upload_completed",
            "trip_id" to trip,
            "inspection_context" to inspectionContext,
            "inspection_type" to inspectionType
        )
    }

    /**
     * Carries the same three fields as the completed event plus error_message, so the two events
     * line up by trip, context and type.
     */
    fun trackUploadFailed(
        trip: String?,
        source: String?,
        inspectionContext: String?,
        inspectionType: String?,
        message: String?
    ) {
        analyticsManager.trackEvent(
            eventName = "inspection_upload_failed",
            "trip_id" to trip,
            "inspection_context" to inspectionContext,
            "inspection_type" to inspectionType,
            "error_message" to message
        )
    }

    /**
     * The two counts are sent as given and are not checked against each other.
     */
    fun trackUploadStarted(
        trip: String?,
        source: String?,
        inspectionContext: String?,
        inspectionType: String?,
        uploadedPhotoCount: Int,
        photoCount: Int
    ) {
        analyticsManager.trackEvent(
            eventName = "inspection_upload_started",
            "trip_id" to trip,
            "inspection_context" to inspectionContext,
            "inspection_type" to inspectionType,
            "uploaded_photo_count" to uploadedPhotoCount,
            "photo_count" to photoCount
        )
    }

    /**
     * taken_at is built with a plain toString(), whereas the init, started and status-check events
     * use ?.toString(). If takenAt is null, Kotlin yields the text "null" here, while those events
     * pass null.
     */
    fun trackPhotoUploadDone(
        entity: GAInspectionPhotoEntity,
        trip: String?,
        source: String?,
        inspectionType: String?,
        inspectionContext: String?
    ) {
        analyticsManager.trackEvent(
            eventName = "inspection_photo_upload_done",
            "taken_at" to entity.takenAt.toString(),
            "local_path" to entity.localPath,
            "trip_id" to trip,
            "inspection_context" to inspectionContext,
            "inspection_type" to inspectionType
        )
    }


    /**
     * Mirrors trackPhotoUploadDone, with the same photo and trip fields plus error_message.
     */
    fun trackPhotoUploadFailed(
        entity: GAInspectionPhotoEntity,
        trip: String?,
        source: String?,
        inspectionType: String?,
        inspectionContext: String?,
        message: String?
    ) {
        analyticsManager.trackEvent(
            eventName = "inspection_photo_upload_failed",

            "taken_at" to entity.takenAt.toString(),
            "local_path" to entity.localPath,

            "trip_id" to trip,
            "inspection_context" to inspectionContext,
            "inspection_type" to inspectionType,
            "error_message" to message
        )
    }


    /**
     * Trip and inspection fields come from the input itself rather than from separate strings.
     * photo_index records where the photo sits in the upload order.
     */
    fun trackPhotoUploadInit(
        photoDataEntity: GAInspectionPhotoEntity,
        input: CreateTripInspectionInput,
        index: Int
    ) {
        // trip and report are read with ?., so trip_id and inspection_type are null when they are
        // missing. inspectionEntity is read directly. photo_index is sent exactly as the caller
        // gives it.
        analyticsManager.trackEvent(
            eventName = "inspection_photo_upload_init",

            "taken_at" to photoDataEntity.takenAt?.toString(),
            "local_path" to photoDataEntity.localPath,

            "trip_id" to input.trip?.id,
            "inspection_context" to input.inspectionEntity.inspectionContext,
            "inspection_type" to input.inspectionEntity.report?.type,
            "photo_index" to index,
        )
    }


    /**
     * inspectionType comes before inspectionContext here, as in the done and failed photo methods.
     * The upload-level methods put context first, so positional callers must follow each list.
     */
    fun trackPhotoUploadStarted(
        entity: GAInspectionPhotoEntity,
        trip: String?,
        source: String?,
        inspectionType: String?,
        inspectionContext: String?
    ) {
        analyticsManager.trackEvent(
            eventName = "inspection_photo_upload_started",

            "taken_at" to entity.takenAt?.toString(),
            "local_path" to entity.localPath,
            "trip_id" to trip,
            "inspection_context" to inspectionContext,
            "inspection_type" to inspectionType

        )
    }


    /**
     * Only inputs whose contextType matches TRIP_INSPECTION produce an event. Any other context
     * type returns without tracking anything.
     */
    fun trackUploadStatus(
        input: CreateTripInspectionInput,
        uploadedPhotoCount: Int,
        photoCount: Int
    ) {
        // trip_id here comes from the entity's contextId, not from input.trip as in
        // trackPhotoUploadInit. For example, an input whose typeId differs from
        // TRIP_INSPECTION.type sends no event at all.
        if (input.inspectionEntity.typeId == GAInspectionEntityContextType.TRIP_INSPECTION.type) {
            analyticsManager.trackEvent(
                eventName = "inspection_photo_upload_status",
                "trip_id" to input.inspectionEntity.contextId,
                "inspection_context" to input.inspectionEntity.inspectionContext,
                "inspection_type" to input.inspectionEntity.report?.type,
                "uploaded_photo_count" to uploadedPhotoCount,
                "photo_count" to photoCount,
            )
        }
    }

    /**
     * Along with trip data this event carries product_id, which none of the other inspection
     * events send.
     */
    fun trackPhotoUploadStatusCheck(
        photoEntity: GAInspectionPhotoEntity,
        tripId: String?,
        productId: String?,
        inspectionType: String?,
        inspectionContext: String?
    ) {
        // is_retry takes the photo's isPhotoUploaded flag, so a photo already marked uploaded
        // reports true.
        analyticsManager.trackEvent(
                eventName = "inspection_photo_upload_status_check",
                "taken_at" to photoEntity.takenAt?.toString(),
                "local_path" to photoEntity.localPath,
                "inspection_context" to inspectionContext,
                "inspection_type" to inspectionType,
                "is_retry" to photoEntity.isPhotoUploaded,
                "trip_id" to tripId,
                "product_id" to productId
            )
    }

    /**
     * The empty companion holds no state. It gives a receiver for extension functions declared on
     * InspectionUploadAnalytics.Companion.
     */
    companion object
}
