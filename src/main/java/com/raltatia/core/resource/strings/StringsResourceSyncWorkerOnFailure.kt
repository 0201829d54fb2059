/*
 * Error callback for the sync worker's Single, which logs the throwable to the app logger.
 */
package com.raltatia.core.resource.strings

import androidx.work.ListenableWorker.Result
import logging.AppLogger

/**
 * Handles the failure case of [StringsResourceSyncWorker].
 */
internal object StringsResourceSyncWorkerOnFailure : (Throwable) -> Unit {
    override operator fun invoke(error: Throwable) {
        AppLogger.e(error)
        Result.failure()
    }
}
