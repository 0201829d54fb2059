/*
 * Maps a fetched label map to a success result and logs completion, ignoring the map's contents.
 */
package com.raltatia.core.resource.strings

import androidx.work.ListenableWorker.Result
import logging.AppLogger

internal object StringsResourceSyncWorkerOnSuccess : (Map<String, String>) -> Result {
    override fun invoke(state: Map<String, String>): Result {
        AppLogger.i("Strings resource worker executed")
        return Result.success()
    }
}
