package app.work

import androidx.work.workDataOf
import app.photo.upload.PhotoUrlUploadModel
import com.raltatia.service.worker.PhotoUrlUploadWorker
import logging.AppLogger
import q5.a_2
import q5.b_2
import q5.e_2
import q5.l_2
import q5.m_2
import q5.v_2
import java.util.concurrent.TimeUnit

/**
 * Starts the worker that uploads photo.
 */
class PhotoUrlUploadScheduler(private val workManagerLazy: vv.a_2<v_2>) {
  private fun getWorkManager() = workManagerLazy.get()

  companion object

  /**
   * The photo id doubles as the work name, so each photo has its own entry, and rescheduling the
   * same id reuses it under e_2.REPLACE.
   */
  fun enqueuePhotoUpload(input: PhotoUrlUploadModel) {
    // ATTR_BYTES carries the file path, not the file contents.
    val data = workDataOf(
        "ATTR_ID" to input.photoId,
        "ATTR_UPLOAD_URL" to input.uploadUrl,
        "ATTR_EXPIRATION" to input.expiresAt.i(),
        "ATTR_BYTES" to input.filePath,
    )
    AppLogger.log("Scheduling photo url: ${input.photoId}")
    getWorkManager().b(
      input.photoId,
      e_2.REPLACE,
      m_2.a_2(PhotoUrlUploadWorker::class.java)
          .m(data)
          .j(b_2.a_2().b(l_2.CONNECTED).c(true).a())
          .a(PhotoUrlUploadWorker.TAG)
          .i(a_2.EXPONENTIAL, 1, TimeUnit.HOURS)
          .b(),
    ).a()
  }
}
