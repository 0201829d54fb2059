package app.work

import com.raltatia.service.worker.PendingInspectionWorker
import q5.a_2
import q5.b_2
import q5.e_2
import q5.l_2
import q5.m_2
import q5.v_2
import java.util.concurrent.TimeUnit

/**
 * Schedules a [PendingInspectionWorker] work to upload pending inspections.
 */
class PendingInspectionWorkScheduler(private val workManagerLazy: vv.a_2<v_2>) {
  fun getWorkManager() = workManagerLazy.get()

  companion object

  /**
   * Schedules uploading pending inspections.
   */
  fun enqueuePendingInspections() {
    // Every call passes the same fixed name with e_2.REPLACE, so repeated calls target one named
    // entry, not separate ones.
    getWorkManager().b(
      "com.raltatia.work.upload_pending_inspections",
      e_2.REPLACE,
      m_2.a_2(PendingInspectionWorker::class.java)
          .j(b_2.a_2().b(l_2.CONNECTED).c(true).a())
          .a(PendingInspectionWorker.TAG)
          .i(a_2.EXPONENTIAL, 1, TimeUnit.HOURS)
          .b(),
    ).a()
  }
}
