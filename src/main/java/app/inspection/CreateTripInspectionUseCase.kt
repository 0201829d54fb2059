/*
 * Checks a pending inspection, stores it locally, uploads its photos and comments, and then syncs
 * the inspection itself unless it already has a remote id. getRxSingle drives the chain.
 * hasRequiredFields gates it, and saveInspectionEntity supplies an entity with a local id, falling
 * back to insertInspection on error. uploadPhotos runs every media action through
 * uploadInspectionMedia and reports success or failure, and uploadInspection yields the final
 * Inspection. Errors are tracked after the local stage and again at the end, and the whole Single
 * goes through the logout-on-401 transformer.
 */
package app.inspection

import app.analytics2.InspectionAnalytics
import app.analytics2.InspectionUploadAnalytics
import app.auth2.AuthRxTransformers
import app.crashreport.CrashReporter
import app.di2.SessionManager
import app.inspection.photo.InspectionPhotoUploader
import app.inspection.photo.InspectionRepository
import app.usecase.RxUseCase
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.Trip
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.database.entity.inspection.GAInspectionEntityContextType
import com.raltatia.network.model.PendingInspectionDataModel
import com.raltatia.service.model.CreateTripInspectionInput
import io.reactivex.Single
import timber.log.Timber
import javax.inject.Inject

class CreateTripInspectionUseCase @Inject constructor(
        private val inspectionRepo: InspectionRepository,
        private val photoRepo: InspectionPhotoUploader,
        private val connector: SessionManager,
        private val instrumentation: InspectionAnalytics,
        private val inspectionUploadInstrumentation: InspectionUploadAnalytics,
) : RxUseCase<CreateTripInspectionInput, Inspection> {
    private fun hasRequiredFields(inspectionEntity: GAInspectionEntity): Boolean {
        // Comparing with true makes a null report, type, contextId or context count as missing,
        // not only a blank value.
        return inspectionEntity.report?.type?.isNotBlank() == true
                && inspectionEntity.contextId?.isNotBlank() == true
                && inspectionEntity.inspectionContext?.isNotBlank() == true
    }

    // Emits the number of photos that were uploaded successfully
    private fun uploadInspectionMedia(trip: Trip?, car: Car?, model: PendingInspectionDataModel, inspectionId: Long): Single<Int> {
        // Both counters are captured and changed by the lambdas below. success changes only while
        // the merged actions run, so it is read only after all of them finish.
        var index = 0
        var success = 0

        val inspection = model.inspection
        val photos = model.photos
        val comments = model.comments
        val reportType = inspection.report?.type
        val context = inspection.inspectionContext
        val contextId = inspection.contextId

        // If typeId matches neither context type, contextType stays empty and both ids below are
        // null.
        var contextType = ""
        val carInspectionId = if (inspection.typeId == GAInspectionEntityContextType.CAR_INSPECTION.type) {
            contextType = "Car Inspection"
            contextId
        } else {
            null
        }
        val tripInspectionId = if (inspection.typeId == GAInspectionEntityContextType.TRIP_INSPECTION.type) {
            contextType = "Trip Inspection"
            contextId
        } else {
            null
        }

        // Without a remote inspection id, media is stored locally; otherwise it is appended to the existing inspection
        val syncActions = mutableListOf<Single<Boolean>>().apply {
            addAll(
                    photos.map {
                        // The number is 1-based and assigned while the list is built, so the start
                        // message is logged before any upload is subscribed.
                        val photoNumber = ++index
                        CrashReporter.logException(Exception("Start uploading photo #$photoNumber for type-$reportType and context-$context of id-$contextId associated to $contextType"))

                        // With no remote id, the photo goes to the uploader under the local
                        // inspectionId. Otherwise it is appended through InspectionSync.
                        if (inspection.inspectionId.isNullOrBlank()) {
                            photoRepo.uploadInspectionPhoto(it, inspectionId, reportType, tripInspectionId, carInspectionId, context).map { entity ->
                                entity.isPhotoUploaded.also { uploaded ->
                                    CrashReporter.logException(Exception("Finish uploading photo #$photoNumber for type-$reportType and context-$context of id-$contextId associated to $contextType, status: $uploaded"))
                                    if (uploaded) success++
                                }
                            }
                        } else {
                            InspectionSync.appendPhoto(inspection, inspectionRepo, it).map { newId ->
                                (newId != Long.MAX_VALUE).also {
                                    if (it) success++
                                }
                            }
                        }
                    }
            )

            // Comments are mapped to true and never touch success, so the count covers photos
            // only.
            if (inspection.inspectionId.isNullOrBlank()) {
                comments.forEach { comment ->
                    add(
                            inspectionRepo.saveCommentWithParent(comment, inspectionId).map { true }
                    )
                }
            } else {
                InspectionSync.appendComments(inspection, inspectionRepo, comments).forEach {
                    add(
                            it.map { true }
                    )
                }
            }
        }

        // This runs while the Single is being built, so the start is tracked before any merged
        // action is subscribed.
        instrumentation.trackUploadStarted(trip, car, context, inspection.report)
        // The actions are merged and collected, and success is emitted only after all of them
        // complete. With no photos or comments, the empty list completes at once and emits 0. An
        // error from any single action fails the whole Single.
        return Single.merge(syncActions).toList().map { success }
    }

    private fun uploadPhotos(trip: Trip?, car: Car?, model: PendingInspectionDataModel, inspectionId: Long): Single<GAInspectionEntity> {
        // flatMap over Single.just builds the media actions only on subscription, not when
        // uploadPhotos is called.
        return Single.just(model).flatMap {
            uploadInspectionMedia(trip, car, model, inspectionId).map { success ->
                val inspectionContext = model.inspection.inspectionContext
                val report = model.inspection.report
                val totalSize = model.photos.size

                // For example, with 3 photos and 2 uploaded, the failure is tracked with "1
                // photos…". With no photos, 0 == 0 counts as completed. Either way the saved
                // entity is passed on.
                if (success == totalSize) {
                    instrumentation.trackUploadCompleted(trip, car, inspectionContext, report)
                } else {
                    instrumentation.trackUploadFailed(trip, car, inspectionContext, report, IllegalStateException("${totalSize - success} photos are failed to uploaded"))
                }

                model.inspection
            }
        }
    }

    // An inspection that already has a remote id is not uploaded again
    private fun uploadInspection(trip: Trip?, car: Car?, inspection: GAInspectionEntity): Single<Inspection> {
        // Without a remote id, InspectionSync creates the inspection remotely. Otherwise an
        // Inspection carrying only the existing id is emitted.
        return if (inspection.inspectionId.isNullOrBlank()) {
            InspectionSync.syncInspection(trip, car, inspection, inspectionRepo, instrumentation, inspectionUploadInstrumentation)
        } else {
            Single.just(inspection).map {
                Inspection(id = inspection.inspectionId)
            }
        }
    }

    /**
     * The error is only logged, and the input entity is inserted and read back instead. If the
     * lookup returns null, the !! throws and the Single fails rather than recovering.
     */
    private fun recoverFromError(input: CreateTripInspectionInput, it: Throwable): GAInspectionEntity {
        Timber.d(it)
        val id = inspectionRepo.insertInspection(input.inspectionEntity)
        return inspectionRepo.getInspectionEntity(id)!!
    }

    override fun getRxSingle(input: CreateTripInspectionInput): Single<Inspection> {
        val trip = input.trip
        val car = input.car
        val inspection = input.inspectionEntity
        val report = inspection.report
        // This holds the inspection context string, not contextId, and is what the tracking calls
        // below receive.
        val contextId = inspection.inspectionContext

        return (
            if (hasRequiredFields(inspection)) {
                inspectionRepo.saveInspectionEntity(input.inspectionEntity).onErrorReturn { recoverFromError(input, it) }
            } else {
                // Missing fields fail at once, so nothing is stored and no media is sent.
                Single.error(IllegalStateException("Report type/tripId/context could not be null or blank"))
            }
        ).flatMap { entity ->
                    entity.id?.let { id ->
                        uploadPhotos(
                            trip,
                            car,
                            PendingInspectionDataModel(
                                    entity,
                                    input.photos ?: listOf(),
                                    input.comments ?: listOf()
                            ),
                            id
                        )
                    } ?: Single.error(IllegalStateException("Something went wrong and inspection has not been created or stored"))
                }
                .doOnError {
                    // This fires for validation, local save and media upload errors, but not for
                    // uploadInspection errors.
                    instrumentation.trackSubmissionFailed(trip, car, contextId ?: "", report ?: InspectionReport(), it)
                }
                .flatMap {
                    uploadInspection(trip, car, it)
                }.doOnError {
                    // Errors from every earlier step also pass through here, so an early failure
                    // reaches trackSubmissionFailed both above and here.
                    inspectionUploadInstrumentation.trackUploadFailed(trip?.id, car?.id, contextId, report?.type, it.localizedMessage)
                    instrumentation.trackSubmissionFailed(trip, car, contextId ?: "", report ?: InspectionReport(), it)
                    CrashReporter.logException(it)
                }.compose(AuthRxTransformers.singleLogoutOn401(connector))
    }
}
