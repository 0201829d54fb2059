/*
 * Ends a trip through one of three paths chosen by what the end-trip data holds. With a photo, the
 * photo is uploaded first, its returned id goes into the inspections sent with the END status, and
 * a background upload for the file is enqueued only after that status update succeeds. Without a
 * photo but with a fuel report, the END status is sent with the end-of-trip inspection if one can
 * be built. Otherwise a plain END status is sent. Errors and failures reach the caller's callback
 * unchanged.
 */
package endtrip

import api.keys.AppConfig
import javax.inject.Inject
import app.inspection.photo.InspectionPhotoUploader
import app.inspection2.EndTripData
import app.network2.SwaggerCallback
import app.photo.upload.PhotoUrlUploadWorkerModel as PhotoUrlUploadModel
import app.repo2.PhotoRepo
import app.repo2.TripRepo
import app.work.PhotoUrlUploadScheduler
import com.raltatia.api_getaround.model.TripUpdateStatusResponse
import com.raltatia.api_getaround.model.response.PhotoUrlUploadDetailsResponse
import com.raltatia.api_getaround.model.response.PhotoUrlUploadItemResponse
import com.raltatia.core.network.error.SwaggerError
import java.io.File

class EndTripUseCase @Inject constructor(
    private val configs: AppConfig,
    private val photoRepo: InspectionPhotoUploader,
    val tripRepo: TripRepo,
    private val photoUrlRepo: PhotoRepo,
    val schedulePhotoUrlUploadUseCase: PhotoUrlUploadScheduler
) {
    fun endTrip(
        endTripData: EndTripData,
        callback: SwaggerCallback<TripUpdateStatusResponse>
    ) {
        // Used only on the photo path; the caller's callback hears nothing until the later status
        // update completes.
        val uploadCallback = object :
            SwaggerCallback<PhotoUrlUploadDetailsResponse> {
            override fun success(response: PhotoUrlUploadDetailsResponse?) {
                // Uses only the first upload detail entry; its id links the inspection photo to
                // the uploaded file.
                val uploadItemResponse =
                    response!!.uploadPhotoDetails[0] as PhotoUrlUploadItemResponse
                val wrappedCallback =
                    wrapWithScheduling(endTripData.zenbeBexPhoto?.photoFile!!,
                        uploadItemResponse,
                        callback
                    )

                val inspection = endTripData.buildZenbeBex(
                    endTripData.zenbeBexPhoto?.toInspectionPhoto(uploadItemResponse.id)
                )
                // The photo inspection always comes first; the end-of-trip inspection is appended
                // only when it can be built.
                val inspectionList = mutableListOf(inspection)
                endTripData.buildEndOfTripInspection()?.let {
                    inspectionList.add(it)
                }
                tripRepo.updateStatusWithInspections(endTripData.trip.id!!,
                    "END",
                    inspections = inspectionList.toList(),
                    wrappedCallback)
            }

            override fun error(e: SwaggerError?) {
                callback.error(e)
            }

            override fun failure(
                t: Throwable,
                retry: Boolean
            ) {
                callback.failure(t, retry)
            }
        }
        if (endTripData.zenbeBexPhoto != null) {
            // Uploads only when the photo has a file; without one, no request is made on this
            // path.
            endTripData.zenbeBexPhoto?.photoFile?.also {
                photoUrlRepo.uploadPhoto(it, uploadCallback)
            }
        } else if (endTripData.bleFuelReport != null) {
            // listOfNotNull sends an empty inspection list when no end-of-trip inspection can be
            // built.
            tripRepo.updateStatusWithInspections(
                endTripData.trip.id!!, "END",
                inspections =
                listOfNotNull(
                    endTripData.buildEndOfTripInspection()
                ),
                callback
            )
        } else {
            // Sends nothing when the trip has no id.
            endTripData.trip.id?.also {
                tripRepo.updateStatus(it,"END", callback)
            }
        }
    }

    /**
     * Wraps the status-update callback so the photo upload is queued only on success, before the
     * caller is notified; error and failure skip the queueing.
     */
    fun wrapWithScheduling(file: File,
                           data: PhotoUrlUploadItemResponse,
                           callback: SwaggerCallback<TripUpdateStatusResponse>)
            : SwaggerCallback<TripUpdateStatusResponse> {
        return object : SwaggerCallback<TripUpdateStatusResponse> {
            override fun success(response: TripUpdateStatusResponse?) {
                schedulePhotoUrlUploadUseCase.enqueuePhotoUpload(
                    PhotoUrlUploadModel.createFromResponse(
                        file,
                        data
                    )
                )
                callback.success(response)
            }

            override fun error(e: SwaggerError?) {
                callback.error(e)
            }

            override fun failure(
                t: Throwable,
                retry: Boolean
            ) {
                callback.failure(t, retry)
            }
        }
    }
}
