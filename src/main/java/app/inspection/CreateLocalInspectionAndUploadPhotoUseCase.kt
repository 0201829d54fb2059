/*
 * Creates an inspection record locally, then uploads each of its photos and saves each comment
 * under the new record id, emitting one Boolean per photo and comment. Two local counters captured
 * by the lambdas drive the outcome: totalCount grows as photo uploads are built and uploadedCount
 * grows as uploads report success. The final map compares them to pick the completed or failed
 * analytics event. Any error skips that map and is logged and tracked in doOnError instead.
 */
package app.inspection

import app.analytics2.InspectionAnalytics
import app.analytics2.InspectionUploadAnalytics
import com.raltatia.core.database.entity.inspection.GAInspectionEntityContextType
import com.raltatia.service.model.CreateTripInspectionInput
import app.crashreport.CrashReporter
import io.reactivex.Single
import app.inspection.photo.InspectionPhotoUploader
import app.inspection.photo.InspectionRepository
import app.usecase.RxUseCase
import javax.inject.Inject

class CreateLocalInspectionAndUploadPhotoUseCase @Inject constructor(
    private val inspectionRepo: InspectionRepository,
    private val photoRepo: InspectionPhotoUploader,
    private val instrumentation: InspectionAnalytics,
    private val inspectionUploadInstrumentation: InspectionUploadAnalytics
) : RxUseCase<CreateTripInspectionInput, List<Boolean>> {
    override fun getRxSingle(input: CreateTripInspectionInput): Single<List<Boolean>> {
        val reportType = input.inspectionEntity.report?.type
        val contextId = input.inspectionEntity.contextId

        val type = input.inspectionEntity.inspectionContext
        var uploadedCount = 0
        var totalCount = 0

        // Both the report type and the context id must be present. If either is null or blank, the
        // chain starts as an error, so no local record is made and doOnError reports the failure.
        return if (!reportType.isNullOrBlank() && !contextId.isNullOrBlank()) {
            inspectionRepo.prepareTripInspection(input.inspectionEntity)
        } else {
            Single.error<Long>(IllegalStateException("Report type could not be null or blank"))
        }.flatMap { inspectionId ->
            input.inspectionEntity.id = inspectionId
            val tripType = input.inspectionEntity.typeId
            // At most one of tripId and carId is set, chosen by typeId. For any other typeId both
            // stay null.
            val tripId = if (tripType == GAInspectionEntityContextType.TRIP_INSPECTION.type) {
                contextId
            } else {
                null
            }
            val carId = if (tripType == GAInspectionEntityContextType.CAR_INSPECTION.type) {
                contextId
            } else {
                null
            }
            // totalCount is bumped while the upload Singles are built, before any of them runs. It
            // therefore ends at the photo count and gives a 1-based index: three photos get
            // indexes 1, 2 and 3.
            val photoSingles = input.photos.orEmpty().map { photo ->
                totalCount++
                inspectionUploadInstrumentation.trackPhotoUploadInit(photoDataEntity = photo, input = input, index = totalCount)
                photoRepo.uploadInspectionPhoto(
                    photoEntity = photo,
                    parentTableId = inspectionId,
                    reportType = reportType,
                    tripId = tripId,
                    carId = carId,
                    inspectionContext = type
                ).map { inspectionPhotoEntity ->
                    val uploadSucceed = inspectionPhotoEntity.isPhotoUploaded
                    CrashReporter.logMessage("Upload succeed status: $uploadSucceed")
                    // Only a photo whose returned entity is marked uploaded counts. A false value
                    // still flows into the result list rather than failing the chain.
                    if (uploadSucceed) {
                        uploadedCount++

                        inspectionUploadInstrumentation.trackPhotoUploadDone(
                            entity = inspectionPhotoEntity,
                            trip = tripId,
                            source = carId,
                            inspectionType = reportType,
                            inspectionContext = type
                        )
                    }

                    uploadSucceed
                }
            }.toMutableList()

            // Comment saves join the same list, and each successful save maps to true. Comments
            // never change the upload ratio but do add entries to the emitted list.
            input.comments?.forEach { comment ->
                photoSingles.add(
                    inspectionRepo.saveCommentWithParent(comment, inspectionId).map {
                        true
                    }
                )
            }

            // merge subscribes to all Singles and collects results in completion order, not input
            // order. One failing Single fails the whole result.
            Single.merge(photoSingles).toList()
        }.doOnError { e ->
            CrashReporter.logException(e)
            instrumentation.trackUploadFailed(
                trip = input.trip, car = input.car, context = input.inspectionEntity.inspectionContext, report = input.inspectionEntity.report, error = e
            )
        }.map { result ->
            inspectionUploadInstrumentation.trackUploadStatus(
                input = input, uploadedPhotoCount = uploadedCount, photoCount = totalCount
            )
            CrashReporter.logMessage("$uploadedCount/$totalCount are uploaded")
            // Example: 3 photos with 2 uploaded plus 1 comment emit four Booleans, and since 2 < 3
            // a failed upload is reported, yet the list is still returned. With no photos, 0/0
            // counts as completed.
            if (uploadedCount < totalCount) {
                CrashReporter.logException(RuntimeException("Upload photo step is done with failed photos."))
                instrumentation.trackUploadFailed(
                    trip = input.trip,
                    car = input.car,
                    context = input.inspectionEntity.inspectionContext,
                    report = input.inspectionEntity.report,
                    error = IllegalStateException("Only $uploadedCount/$totalCount are uploaded")
                )
            } else {
                instrumentation.trackUploadCompleted(
                    trip = input.trip, car = input.car, context = input.inspectionEntity.inspectionContext, report = input.inspectionEntity.report
                )
            }
            result
        }
    }
}
