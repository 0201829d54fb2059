/*
 * Background job that refreshes label strings from the network once a day while a connection is
 * available. createWork asks LabelRepo for a network fetch, maps any fetched map to a success
 * result, and passes errors to the failure handler for logging. buildPeriodicRequest builds the
 * matching periodic request with its connectivity constraint.
 */
package com.raltatia.core.resource.strings

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.ListenableWorker.Result
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import cache.CacheStrategy
import io.reactivex.Single
import logging.AppLogger
import app.repo2.LabelRepo
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.TimeUnit

@HiltWorker
class StringsResourceSyncWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted private val workerParameters: WorkerParameters,
    private val repo: LabelRepo
) :
    RxWorker(context, workerParameters) {
    override fun createWork(): Single<Result> {
        AppLogger.i("Strings resource worker starting")
        return repo.fetchWithCacheStrategy(CacheStrategy.NETWORK).map {
            StringsResourceSyncWorkerOnSuccess(it)
        }.doOnError(StringsResourceSyncWorkerOnFailure)
    }

    companion object {
        fun buildPeriodicRequest(): PeriodicWorkRequest {
            val constraints =
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            // Uses a one-day period, and each run waits until some network connection is
            // available.
            return PeriodicWorkRequestBuilder<StringsResourceSyncWorker>(1, TimeUnit.DAYS)
                .setConstraints(constraints)
                .build()
        }
    }
}
