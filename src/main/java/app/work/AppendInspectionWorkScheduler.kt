package app.work

import com.raltatia.service.worker.AppendInspectionPhotosAndCommentsWorker
import q5.a_2
import q5.b_2
import q5.e_2
import q5.l_2
import q5.m_2
import q5.v_2
import java.util.concurrent.TimeUnit

/**
 * Schedules a [AppendInspectionPhotosAndCommentsWorker] work to upload photos and comments.
 */
class AppendInspectionWorkScheduler(private val workManagerLazy: vv.a_2<v_2>) {
  fun getWorkManager() = workManagerLazy.get()

  companion object

  /**
   * Schedules uploading photos and comments for inspections.
   */
  fun enqueueAppendPhotos() {
    // Every call passes the same fixed name with e_2.REPLACE, so repeated calls target one named
    // entry instead of creating separately named ones.
    getWorkManager().b(
      "com.raltatia.work.append_photos_to_inspections",
      e_2.REPLACE,
      m_2.a_2(AppendInspectionPhotosAndCommentsWorker::class.java)
          .j(b_2.a_2().b(l_2.CONNECTED).c(true).a())
          .a(AppendInspectionPhotosAndCommentsWorker.TAG)
          .i(a_2.EXPONENTIAL, 1, TimeUnit.HOURS)
          .b(),
    ).a()
  }
}
