package app.work

import com.raltatia.service.worker.AppendInspectionPhotosAndCommentsWorker
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Schedules a [AppendInspectionPhotosAndCommentsWorker] work to upload photos and comments.
 */
class AppendInspectionWorkScheduler @Inject constructor(private val workManagerLazy: dagger.Lazy<WorkManager>) {
  fun getWorkManager() = workManagerLazy.get()

  companion object

  /**
   * Schedules uploading photos and comments for inspections.
   */
  fun enqueueAppendPhotos() {
    // Every call passes the same fixed name with ExistingWorkPolicy.REPLACE, so repeated calls target one named
    // entry instead of creating separately named ones.
    getWorkManager().beginUniqueWork(
      "com.raltatia.work.append_photos_to_inspections",
      ExistingWorkPolicy.REPLACE,
      OneTimeWorkRequest.Builder(AppendInspectionPhotosAndCommentsWorker::class.java)
          .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).setRequiresBatteryNotLow(true).build())
          .addTag(AppendInspectionPhotosAndCommentsWorker.TAG)
          .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.HOURS)
          .build(),
    ).enqueue()
  }
}
