package app.work

import com.raltatia.service.worker.PendingInspectionWorker
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Schedules a [PendingInspectionWorker] work to upload pending inspections.
 */
class PendingInspectionWorkScheduler @Inject constructor(private val workManagerLazy: dagger.Lazy<WorkManager>) {
  fun getWorkManager() = workManagerLazy.get()

  companion object

  /**
   * Schedules uploading pending inspections.
   */
  fun enqueuePendingInspections() {
    // Every call passes the same fixed name with ExistingWorkPolicy.REPLACE, so repeated calls target one named
    // entry, not separate ones.
    getWorkManager().beginUniqueWork(
      "com.raltatia.work.upload_pending_inspections",
      ExistingWorkPolicy.REPLACE,
      OneTimeWorkRequest.Builder(PendingInspectionWorker::class.java)
          .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).setRequiresBatteryNotLow(true).build())
          .addTag(PendingInspectionWorker.TAG)
          .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.HOURS)
          .build(),
    ).enqueue()
  }
}
