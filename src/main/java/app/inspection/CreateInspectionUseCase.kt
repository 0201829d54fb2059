/*
 * Validates a trip inspection input and hands the entity to InspectionSync for upload, emitting
 * the resulting Inspection. Every failure, including the validation error, goes through one error
 * handler. That handler logs the failure, updates the upload count on an HTTP 403 and reports
 * failure analytics. The chain is then composed with AuthRxTransformers.singleLogoutOn401.
 */
package app.inspection

import app.analytics2.InspectionAnalytics
import app.analytics2.InspectionUploadAnalytics
import app.auth2.AuthRxTransformers
import app.di2.SessionManager
import app.inspection.photo.InspectionRepository
import app.usecase.RxUseCase
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.core.database.entity.inspection.GAInspectionEntity
import com.raltatia.core.network.error.RetrofitException
import com.raltatia.service.model.CreateTripInspectionInput
import io.reactivex.Single
import timber.log.Timber
import javax.inject.Inject

class CreateInspectionUseCase @Inject constructor(
    private val inspectionRepo: InspectionRepository,
    private val connector: SessionManager,
    private val instrumentation: InspectionAnalytics,
    private val inspectionUploadInstrumentation: InspectionUploadAnalytics
) : RxUseCase<CreateTripInspectionInput, Inspection> {

    override fun getRxSingle(input: CreateTripInspectionInput): Single<Inspection> {

        val inspectionEntity = input.inspectionEntity
        val reportType = inspectionEntity.report?.type
        val trip = input.trip
        val car = input.car

        // Report type, contextId and inspectionContext must all be non-blank; otherwise the chain
        // starts as an error, so the sync is skipped but doOnError below still logs and tracks it.
        return if (!reportType.isNullOrBlank() && !inspectionEntity.contextId.isNullOrBlank() && !inspectionEntity.inspectionContext.isNullOrBlank()) {
            Single.just(inspectionEntity)
        } else {
            Single.error<GAInspectionEntity>(IllegalStateException("Report type/tripId/carId/context could not be null or blank"))
        }
            .flatMap {
                InspectionSync.syncInspection(trip, car, it, inspectionRepo, instrumentation, inspectionUploadInstrumentation)
            }
            .doOnError { throwable ->
                Timber.e(throwable)
                // Only an HTTP-kind RetrofitException with status 403 updates the upload count;
                // network errors and other status codes leave it unchanged.
                if (throwable is RetrofitException && throwable.getKind() == RetrofitException.ErrorKind.HTTP) {
                    if (throwable.getStatusCode() == 403) {
                        inspectionRepo.countInspectionUploads(inspectionEntity)
                    }
                }

                val inspectionContext = inspectionEntity.inspectionContext
                val report = inspectionEntity.report
                // Analytics need a context and a non-blank report type, so a validation failure
                // caused by a blank type is logged but not tracked.
                if (inspectionContext != null && report != null && !report.type.isNullOrBlank()) {
                    inspectionUploadInstrumentation.trackUploadFailed(
                        trip?.id,
                        car?.id,
                        inspectionContext,
                        report.type,
                        throwable.localizedMessage
                    )
                    instrumentation.trackSubmissionFailed(
                        trip,
                        car,
                        inspectionContext,
                        report,
                        throwable
                    )
                }
            }
            .compose(AuthRxTransformers.singleLogoutOn401(connector))
    }
}
