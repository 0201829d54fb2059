/*
 * Packs a photo upload model into WorkManager input data and enqueues a one-off
 * PhotoUrlUploadWorker job named by the photo id and tagged with the worker's TAG. The job waits
 * for a network connection and a battery that is not low, and it retries with exponential backoff
 * starting at one hour. The WorkManager comes from a dagger Lazy and is fetched on each enqueue.
 */
package app.work

import androidx.work.workDataOf
import app.photo.upload.PhotoUrlUploadWorkerModel as PhotoUrlUploadModel
import com.raltatia.service.worker.PhotoUrlUploadWorker
import logging.AppLogger
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Starts the worker that uploads photo.
 */
class PhotoUrlUploadScheduler @Inject constructor(private val workManagerLazy: dagger.Lazy<WorkManager>) {
  private fun getWorkManager() = workManagerLazy.get()

  companion object

  /**
   * The photo id doubles as the work name, so each photo has its own entry, and rescheduling the
   * same id reuses it under ExistingWorkPolicy.REPLACE.
   */
  fun enqueuePhotoUpload(input: PhotoUrlUploadModel) {
    // The expiry goes in as its millis value because work data holds only primitive types, strings
    // and their arrays; ATTR_BYTES carries the file path, not the file contents.
    val data = workDataOf(
        "ATTR_ID" to input.photoId,
        "ATTR_UPLOAD_URL" to input.uploadUrl,
        "ATTR_EXPIRATION" to input.expiresAt.millis,
        "ATTR_BYTES" to input.filePath,
    )
    AppLogger.log("Scheduling photo url: ${input.photoId}")
    getWorkManager().beginUniqueWork(
      input.photoId,
      ExistingWorkPolicy.REPLACE,
      OneTimeWorkRequest.Builder(PhotoUrlUploadWorker::class.java)
          .setInputData(data)
          .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).setRequiresBatteryNotLow(true).build())
          .addTag(PhotoUrlUploadWorker.TAG)
          .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.HOURS)
          .build(),
    ).enqueue()
  }
}
