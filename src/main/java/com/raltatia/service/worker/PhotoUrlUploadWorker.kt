/*
 * Uploads one photo, described by the worker's input data, through PhotoUrlUploader as a coroutine
 * WorkManager job. A missing local file ends the work for good after logging a
 * FileNotFoundException. An upload Failure asks WorkManager to retry later.
 */
package com.raltatia.service.worker

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.crashreport.CrashReporter
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import app.photo.upload.PhotoUrlUploadWorkerModel
import app.common.CoroutineDispatchers
import app.photo.upload.PhotoUrlUploader
import java.io.File
import java.io.FileNotFoundException

@HiltWorker
class PhotoUrlUploadWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted private val workerParameters: WorkerParameters,
    private val uploadUseCase: PhotoUrlUploader
) : CoroutineWorker(context, workerParameters) {
    companion object {
        val TAG: String = PhotoUrlUploadWorker::class.java.name
    }

    override suspend fun doWork(): Result {
        val uploadModel = PhotoUrlUploadWorkerModel.fromWorkData(inputData)
        // This is checked before uploading because retrying cannot make a missing file appear, so
        // the worker returns failure instead of retry.
        if (!File(uploadModel.filePath).exists()) {
            CrashReporter.logException(FileNotFoundException(uploadModel.filePath))
            return Result.failure()
        }

        // The when has no else branch, so UploadResult must be covered by exactly these two types.
        // A new CoroutineDispatchers is built for each call.
        return when (uploadUseCase(uploadModel, CoroutineDispatchers())) {
            is PhotoUrlUploader.UploadResult.Success -> Result.success()
            is PhotoUrlUploader.UploadResult.Failure -> Result.retry()
        }
    }
}
