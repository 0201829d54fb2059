/*
 * Runs one photo upload job on the IO dispatcher. If the url has expired, it asks the repo for a
 * fresh url and enqueues a new job with it instead of uploading. Otherwise it PUTs the file to the
 * url. Any thrown error is reported and turned into Failure.
 */
package app.photo.upload

import api.OkHttpClientFactory
import app.crashreport.CrashReporter
import app.repo2.PhotoRepo
import app.work.PhotoUrlUploadScheduler
import com.raltatia.activity.account.BitmapFileCompressor
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import app.common.CoroutineDispatchers
import app.usecase.UseCase
import logging.AppLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import org.joda.time.DateTime
import java.io.File
import java.io.IOException

class PhotoUrlUploader(
    private val photoUrlRepo: PhotoRepo,
    private val schedulePhotoUploadUseCase: PhotoUrlUploadScheduler,
    private val okHttpFactory: OkHttpClientFactory
) : UseCase<PhotoUrlUploadWorkerModel, PhotoUrlUploader.UploadResult> {

    sealed class UploadResult {
        object Success : UploadResult()
        object Failure : UploadResult()
    }

    override suspend operator fun invoke(
        data: PhotoUrlUploadWorkerModel,
        dispatchers: CoroutineDispatchers
    ) = withContext(dispatchers.io) {
        try {
            // An expired upload url is renewed and the upload is scheduled again
            if (DateTime.now() > data.expiresAt) {
                // Example: with an expiry of 10:00, a run at 10:05 renews here, while a run at
                // 09:55 uploads.
                val response = photoUrlRepo.renewPhotoUrl(listOf(data.photoId))
                // Only the first returned entry is used, and an empty list throws here and ends in
                // Failure.
                val photoUrls = response.uploadPhotoDetails[0]
                // Only the url and expiry change, while the id and file path carry over, so the
                // next run uploads the same file.
                schedulePhotoUploadUseCase.enqueuePhotoUpload(
                    data.copy(
                        uploadUrl = photoUrls.uploadUrl,
                        expiresAt = photoUrls.expiresAt
                    )
                )
                AppLogger.log("Renewed photo url: ${data.photoId}")
            } else {
                putFile(File(data.filePath), data.uploadUrl)
                AppLogger.log("Uploaded photo url: ${data.photoId}")
            }

            // Both branches reach this, so Success after a renewal means only that a new job was
            // queued, not that the file was sent.
            UploadResult.Success
        } catch (t: Throwable) {
            CrashReporter.logException(t)
            UploadResult.Failure
        }
    }

    // Sends the file with a PUT request and resumes once the response arrives
    private suspend fun putFile(
        file: File,
        url: String
    ): Unit = suspendCancellableCoroutine { cont ->
        val mediaType = BitmapFileCompressor.getMediaType(file)
        val putRequest = Request.Builder()
            .url(url)
            .put(file.asRequestBody(mediaType))
            .build()

        FirebasePerfOkHttpClient.enqueue(
            okHttpFactory.uploadClient.newCall(putRequest),
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    cont.resumeWithException(e)
                }

                // Any status outside 200..299 becomes an IOException, so invoke reports it and
                // returns Failure. The response is closed first since its body is never read.
                override fun onResponse(call: Call, response: Response) {
                    response.close()
                    if (response.isSuccessful) {
                        cont.resume(Unit)
                    } else {
                        cont.resumeWithException(IOException("Unable to upload photo url"))
                    }
                }
            }
        )
    }
}
