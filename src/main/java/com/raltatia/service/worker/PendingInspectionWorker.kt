/*
 * Runs InspectionUploader as a WorkManager job, subscribed on a 40-thread pool owned by this
 * worker instance. The pool is shut down when the Single finishes or is disposed. Errors are sent
 * to CrashReporter.logException and reported to WorkManager as a failure, not a retry.
 */
package com.raltatia.service.worker

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.crashreport.CrashReporter
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import app.inspection.InspectionUploader
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

@HiltWorker
class PendingInspectionWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted private val workerParameters: WorkerParameters,
    private val workerUseCase: InspectionUploader
) : RxWorker(context, workerParameters) {
    companion object {
        val TAG: String = PendingInspectionWorker::class.java.name
    }

    /**
     * The pool lives as long as this worker instance and is closed by doFinally below.
     */
    private val executor = Executors.newFixedThreadPool(40)

    override fun createWork(): Single<Result> =
        workerUseCase.getRxSingle(Unit)
            .subscribeOn(Schedulers.from(executor))
            .onErrorReturn { it.toFailure() }
            .doFinally { executor.shutdown() }

    private fun Throwable.toFailure(): Result {
        CrashReporter.logException(this)
        return Result.failure()
    }
}
