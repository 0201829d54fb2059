package inspection

import app.work.PendingInspectionWorkScheduler
import javax.inject.Inject

/** Schedules the upload of inspections whose photos or comments did not reach the server. */
class ReuploadFailedInspectionsUseCase @Inject constructor(
    private val pendingInspectionWorkScheduler: PendingInspectionWorkScheduler
) {
    fun execute() {
        pendingInspectionWorkScheduler.enqueuePendingInspections()
    }
}
