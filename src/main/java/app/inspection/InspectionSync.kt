/*
 * Helpers that push locally stored inspection data to the server, choosing the trip or car variant
 * of each repository call from the entity's typeId. appendComments and appendPhoto add items to an
 * inspection already known remotely by inspectionId, and they turn each failure into
 * Long.MAX_VALUE instead of an error. syncInspection reads the pending photos and comments for the
 * local record and keeps only uploaded photos. It fills missing waypoints with a default, uploads
 * the whole inspection, and tracks start and completion in both analytics objects.
 */
package app.inspection

import app.analytics2.InspectionAnalytics
import app.analytics2.InspectionUploadAnalytics
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.Waypoint
import com.raltatia.core.database.entity.inspection.GAInspectionCommentEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntityContextType
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity
import io.reactivex.Single
import timber.log.Timber
import app.inspection.photo.InspectionRepository

object InspectionSync {

    /**
     * Returns one Single per comment, each resolving to a Long. An empty list comes back when the
     * context id or remote inspection id is null or blank, or when there are no comments, so a
     * caller merging the result may have nothing to wait on.
     */
    fun appendComments(inspectionEntity: GAInspectionEntity, inspectionRepo: InspectionRepository, appendInspectionComments: List<GAInspectionCommentEntity>): List<Single<Long>> {
        val contextId = inspectionEntity.contextId
        val inspectionId = inspectionEntity.inspectionId
        if (!contextId.isNullOrBlank() && !inspectionId.isNullOrBlank() && appendInspectionComments.isEmpty().not()) {
            return appendInspectionComments.map { inspectionComment ->
                when (inspectionEntity.typeId) {
                    GAInspectionEntityContextType.TRIP_INSPECTION.type -> {
                        // Both variants take the context id, the remote inspection id and the
                        // local row id, which may be null here.
                        inspectionRepo.appendTripComment(contextId, inspectionId, inspectionComment, inspectionEntity.id)
                    }

                    GAInspectionEntityContextType.CAR_INSPECTION.type -> {
                        inspectionRepo.appendCarComment(contextId, inspectionId, inspectionComment, inspectionEntity.id)
                    }

                    else -> Single.error<Long>(IllegalStateException("Invalid inspection"))
                }.onErrorReturn { error ->
                    // failures are logged and reported as Long.MAX_VALUE
                    Timber.e(error)
                    Long.MAX_VALUE
                }
            }
        }
        return emptyList()
    }

    /**
     * Unlike appendComments, missing ids give Single.just(Long.MAX_VALUE) rather than an empty
     * result. That is the same value a failed append yields, so a skipped photo cannot be told
     * apart from a failed one by the value alone.
     */
    fun appendPhoto(inspectionEntity: GAInspectionEntity, inspectionRepo: InspectionRepository, appendInspectionPhoto: GAInspectionPhotoEntity): Single<Long> {
        val contextId = inspectionEntity.contextId
        val inspectionId = inspectionEntity.inspectionId
        if (!contextId.isNullOrBlank() && !inspectionId.isNullOrBlank()) {
            return when (inspectionEntity.typeId) {
                GAInspectionEntityContextType.TRIP_INSPECTION.type -> {
                    inspectionRepo.appendTripPhoto(contextId, inspectionId, appendInspectionPhoto, inspectionEntity.id)
                }

                GAInspectionEntityContextType.CAR_INSPECTION.type -> {
                    inspectionRepo.appendCarPhoto(contextId, inspectionId, appendInspectionPhoto, inspectionEntity.id)
                }

                else -> Single.error<Long>(IllegalStateException("Invalid inspection"))
            }.onErrorReturn {
                Timber.e(it)
                Long.MAX_VALUE
            }
        }
        return Single.just(Long.MAX_VALUE)
    }

    fun syncInspection(
        trip: Trip?,
        car: Car?,
        inspectionEntity: GAInspectionEntity,
        inspectionRepo: InspectionRepository,
        instrumentation: InspectionAnalytics,
        inspectionInstrumentation: InspectionUploadAnalytics
    ): Single<Inspection> {
        // Thrown at call time rather than emitted through the Single, so a caller must handle it
        // outside the reactive chain.
        val parentEntityId = inspectionEntity.id ?: throw IllegalStateException("Inspection has not been stored locally")

        Timber.d("parent table id: $parentEntityId")

        // Single.just takes an already computed value, so getPendingData runs on the calling
        // thread when syncInspection is called, not when the Single is subscribed.
        return Single.just(inspectionRepo.getPendingData(parentEntityId))
            .flatMap { photosAndComments ->
                val totalPhotosCount = photosAndComments.photos.size

                // keep the uploaded photos and give a default waypoint to those without one
                val filteredPhotos = photosAndComments.photos.filter { it.isPhotoUploaded }.map { photo ->
                    if (photo.waypoint == null) {
                        photo.copy(waypoint = Waypoint.createDefaultWaypoint())
                    } else {
                        photo
                    }
                }
                val reportType = inspectionEntity.report?.type
                val context = inspectionEntity.inspectionContext
                val report = inspectionEntity.report

                fun trackMediaUploadStarted() {
                    inspectionInstrumentation.trackUploadStarted(
                        trip = trip?.id,
                        source = car?.id,
                        inspectionContext = context,
                        inspectionType = reportType,
                        uploadedPhotoCount = filteredPhotos.size,
                        photoCount = totalPhotosCount
                    )

                    instrumentation.trackSubmissionStarted(
                        trip = trip, car = car, context = context, report = report
                    )
                }

                // Start events fire before the upload request with both counts. For example, 6
                // stored photos of which 4 were uploaded report 4 of 6.
                trackMediaUploadStarted()

                // An empty photo list is sent as null. The comments below get the same treatment
                // when null or empty.
                val photos = if (filteredPhotos.isEmpty()) null else filteredPhotos

                val commentsSanitized = photosAndComments.comments.takeIf { it.isNullOrEmpty().not() }
                    ?.map { comment ->
                        if (comment.waypoint == null) {
                            comment.copy(waypoint = Waypoint.createDefaultWaypoint())
                        } else {
                            comment
                        }
                    }

                when (inspectionEntity.typeId) {
                    // Both variants request the same fields, and any other typeId fails the
                    // Single. Upload failures are neither swallowed nor tracked here, unlike in
                    // the append helpers.
                    GAInspectionEntityContextType.TRIP_INSPECTION.type -> inspectionRepo.uploadTripInspection(inspectionEntity, photos = photos, comments = commentsSanitized, xField = "id,photos,comments,car{id}")
                    GAInspectionEntityContextType.CAR_INSPECTION.type -> inspectionRepo.uploadCarInspection(inspectionEntity, photos = photos, comments = commentsSanitized, xField = "id,photos,comments,car{id}")
                    else -> Single.error<Inspection>(IllegalStateException("Invalid inspection"))
                }.map {
                    // Completion events fire only after the server returns the inspection, which
                    // is then passed on unchanged.
                    inspectionInstrumentation.trackUploadCompleted(
                        trip = trip?.id, source = car?.id, inspectionContext = context, inspectionType = reportType
                    )

                    instrumentation.trackSubmissionCompleted(
                        trip = trip, car = car, context = context, report = report
                    )
                    it
                }
            }
    }
}
