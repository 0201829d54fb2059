/*
 * Uploads one inspection photo and keeps its database row in step with the result.
 * uploadInspectionPhoto first looks the photo up by its local path, and inserts the given entity
 * when that lookup errors. It then tracks analytics and branches on the stored uploaded flag.
 * Photos already uploaded are returned as they are, or inserted first when the row has no id.
 * Other photos are sent to the photo endpoint as a multipart part built by createPhotoPart, and
 * the returned url and uploaded flag are saved. Upload errors do not fail the returned Single:
 * they are logged and tracked, and the photo is stored as not uploaded.
 */
package app.inspection.photo

import api.ApiServices
import app.analytics2.InspectionAnalytics
import app.analytics2.InspectionUploadAnalytics
import app.crashreport.CrashReporter
import app.database.dao.InspectionDao
import app.di2.SessionManager
import com.raltatia.activity.account.BitmapFileCompressor
import com.raltatia.api_getaround.api.PhotoApi
import com.raltatia.api_getaround.model.Car
import com.raltatia.api_getaround.model.InspectionReport
import com.raltatia.api_getaround.model.PhotoUrl
import com.raltatia.api_getaround.model.Trip
import com.raltatia.core.database.entity.inspection.GAInspectionPhotoEntity
import com.raltatia.core.network.error.RetrofitException
import strings.sync.RemoteStringResources
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import javax.inject.Inject

class InspectionPhotoUploader @Inject constructor(
    retrofitProvider: ApiServices,
    private val tripInspectionDao: InspectionDao,
    private val firebaseInstrumentation: InspectionUploadAnalytics,
    private val instrumentation: InspectionAnalytics,
    private val appStringsResourceManager: RemoteStringResources,
    private val repoHelper: SessionManager
) {
    companion object

    /**
     * Created once when the uploader is constructed and reused for every createPhoto call.
     */
    val photoApi = retrofitProvider.swaggerDocsService.create(PhotoApi::class.java)

    /**
     * Fallback for a failed path lookup: inserts the entity as given, including the parent id set
     * in uploadInspectionPhoto, and returns a copy carrying the new row id so the later steps
     * treat it as a stored row.
     */
    private fun recoverPhotoEntity(
        photoEntity: GAInspectionPhotoEntity,
        it: Throwable
    ): GAInspectionPhotoEntity {
        CrashReporter.logMessage("Photo entry not in database")
        val id = tripInspectionDao.insertPhotoReturnId(photoEntity)
        return photoEntity.copy(
            id = id
        )
    }

    /**
     * The returned Single errors at once when takenAt is null or localPath is null or blank;
     * failed or empty uploads do not make it error, they end in a saved not-uploaded row instead.
     */
    fun uploadInspectionPhoto(
        photoEntity: GAInspectionPhotoEntity,
        parentTableId: Long?,
        reportType: String?,
        tripId: String?,
        carId: String?,
        inspectionContext: String?
    ): Single<GAInspectionPhotoEntity> {

        val takenAt = photoEntity.takenAt
        val localPath = photoEntity.localPath

        // Both values are required before any logging, lookup or analytics happen.
        if (takenAt == null || localPath.isNullOrBlank()) {
            return Single.error(IllegalStateException("Photo could not have no data time or local file"))
        }

        // Set on the caller's entity before the lookup so that a row inserted by
        // recoverPhotoEntity already carries the parent id; an entity found by path is used as the
        // DAO returns it.
        photoEntity.parentInspectionEntityId = parentTableId

        CrashReporter.logMessage("Photo Upload started for: ")
        CrashReporter.logMessage("local path: $localPath")
        CrashReporter.logMessage("taken  at: $takenAt")
        CrashReporter.logMessage("report type: $reportType")
        if (!tripId.isNullOrBlank()) {
            CrashReporter.logMessage("trip id: $tripId")
        }
        if (!carId.isNullOrBlank()) {
            CrashReporter.logMessage("car id: $carId")
        }
        CrashReporter.logMessage("inspection context: $inspectionContext")
        CrashReporter.logMessage("parentInspectionEntityId: $parentTableId")
        CrashReporter.logMessage("data entity in the table: $photoEntity")


        // let's find the photo with predefined name. If it will fail with exception because photo will not exist
        // then the new photo instance will be created
        // then we will check if user photo
        return tripInspectionDao.getPhotoByPath(localPath)
            .onErrorReturn { recoverPhotoEntity(photoEntity, it) }
            .flatMap { entity ->

                // track photo upload started
                firebaseInstrumentation.trackPhotoUploadStatusCheck(
                    entity,
                    tripId,
                    carId,
                    reportType,
                    inspectionContext
                )

                instrumentation.trackUploadStarted(
                    Trip.create(tripId),
                    Car.create(carId),
                    inspectionContext,
                    InspectionReport(type = reportType)
                )

                // From here on the code works on entity, the row found or recovered by path, not
                // on the photoEntity argument.
                val uploaded = entity.isPhotoUploaded

                CrashReporter.logMessage(
                    "Has photo been uploaded: $uploaded"
                )

                // is photo already uploaded ?
                if (uploaded) {
                    // if yes
                    // check if it has parent Id.
                    if (entity.id == null) {
                        // if no
                        // then photo exist in database, and we need to provide parent inspection Id and write it in the database
                        CrashReporter.logMessage(
                            "Photo entry already exist in database and update its parent table id"
                        )
                        // The DAO emits the new row id, which is copied onto the emitted entity.
                        tripInspectionDao.insertInspectionPhoto(entity).map {
                            entity.copy(id = it)
                        }
                    } else {
                        // if yes
                        // do nothing and return upload Complete
                        Single.just(entity)
                    }
                } else {
                    // when photo is not uploaded, upload it
                    firebaseInstrumentation.trackPhotoUploadStarted(
                        entity,
                        tripId,
                        carId,
                        reportType,
                        inspectionContext
                    )

                    // upload the photo and get the url back
                    val localImage = File(entity.localPath!!)

                    // image is empty but for some reason we have this image in the list.
                    // In this case, there is not much that we can do.
                    // Delete for now.
                    createPhotoPart(localImage).let {
                        // For a file-backed body this is the file length, so a zero-byte file is
                        // deleted and turned into an error, which the onErrorReturn below handles
                        // like any failed upload.
                        if (it.body.contentLength() == 0L) {
                            localImage.delete()
                            CrashReporter.logMessage("Photo is empty")
                            Single.error<PhotoUrl>(IllegalStateException("Photo is empty"))
                        } else {
                            photoApi.createPhoto(file = it)
                        }
                    }
                        .onErrorReturn { t: Throwable ->

                            val exceptionMessage = when (t) {
                                is RetrofitException -> {
                                    // A RetrofitException is logged and mapped to a user message
                                    // taken from the remote string resources; other errors use
                                    // their localized message, which may be null.
                                    t.logError()
                                    t.getUserMessageFromResources(appStringsResourceManager)
                                }

                                else -> t.localizedMessage
                            }
                            CrashReporter.logMessage(
                                "Create photo via Photo endpoint failed: $exceptionMessage"
                            )

                            firebaseInstrumentation.trackPhotoUploadFailed(
                                entity,
                                tripId,
                                carId,
                                reportType,
                                inspectionContext,
                                exceptionMessage
                            )

                            // A blank url stands for failure, so the steps below store the photo
                            // with isPhotoUploaded false and it goes through the upload branch
                            // again on a later call, instead of failing the chain.
                            PhotoUrl("")
                        }.flatMap { photo ->
                            val photoUrl = photo.url.orEmpty()
                            entity.url = photoUrl
                            // The flag follows the url: any non-blank url counts as uploaded. The
                            // row is then saved and read back by the returned id, so the Single
                            // emits the stored row rather than this in-memory entity.
                            entity.isPhotoUploaded = photoUrl.isNotBlank()

                            CrashReporter.logMessage(
                                "Photo url from photo endpoint: $photoUrl"
                            )

                            CrashReporter.logMessage(
                                "Photo is uploaded: ${photoUrl.isNotBlank()}"
                            )

                            // insert the photo url into the database
                            tripInspectionDao.insertInspectionPhoto(entity)
                        }
                        .map { id -> tripInspectionDao.getPhotoById(id) }
                }
            }
    }

    fun createPhotoPart(localImage: File): MultipartBody.Part {
        // The media type is chosen for this file by BitmapFileCompressor, and the body streams the
        // file contents as they are on disk.
        val photoInfo = localImage.asRequestBody(BitmapFileCompressor.getMediaType(localImage))

        // Sent as the form field named file, with the file's absolute local path as the part's
        // filename.
        return MultipartBody.Part.createFormData(
            "file",
            localImage.absoluteFile.absolutePath,
            photoInfo
        )
    }
}
