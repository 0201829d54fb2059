/*
 * Serves UI strings from the label repository. On a cache miss it starts a network refresh of the
 * labels, and when that completes it enqueues the periodic strings sync worker. Until then,
 * callers get the bundled string or null. Placeholder substitution is built on the same lookup.
 */
package strings.sync

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton
import app.repo2.LabelRepo
import app.resources.AppStrings
import cache.CacheStrategy
import com.raltatia.core.resource.strings.StringsResourceSyncWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import dagger.Lazy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

@Singleton
class RemoteStringResources @Inject constructor(
    private val context: Context,
    private val repository: LabelRepo,
    private val workManagerLazy: Lazy<WorkManager>,
) : StringResources {

    companion object {
        private val TAG = RemoteStringResources::class.java.simpleName
    }

    /**
     * This holds the most recent refresh subscription, so a new refresh can cancel the one still
     * in flight.
     */
    private var disposable: Disposable? = null

    override fun getStringResourceByKey(key: String, enableStaticFallback: Boolean): String? {
        return repository.getLabel(key)
            ?: run {
                // Each miss restarts the refresh, disposing of any earlier one that has not yet
                // finished.
                subscribeToUpdates()
                if (enableStaticFallback) {
                    AppStrings.getStringOrNull(context, key)
                } else {
                    null
                }
            }
    }

    fun subscribeToUpdates() {
        disposable?.dispose()

        // ignoreElement keeps only completion or error. If the refresh errors, the error is only
        // logged and no sync is scheduled.
        disposable = repository.fetchWithCacheStrategy(CacheStrategy.NETWORK)
            .ignoreElement()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { ensureSyncScheduled() },
                { e -> Timber.e(e) }
            )
    }

    fun getInterpolatedString(
        key: String,
        interpolationDictionary: Map<String, String>?
    ): String? {
        // This uses the default fallback, so a missing label can still resolve to the bundled
        // string.
        var value: String? = getStringResourceByKey(key)
        interpolationDictionary?.entries?.let {
            for ((key, suffix) in interpolationDictionary.entries) {
                // The pattern matches the literal "{key}"; for example, "Hi {name}" with
                // name→"Ann" becomes "Hi Ann". The key is used in the pattern without escaping.
                // The lambda inserts the suffix literally, so "$" in it is not read as a group
                // reference.
                value = value?.replace("[{]${key}[}]".toRegex()) { _ -> suffix }
            }
        }
        return value
    }

    /**
     * Resolved from the Lazy on each access, so WorkManager is only obtained once a sync is first
     * scheduled.
     */
    val workManager: WorkManager
        get() = workManagerLazy.get()

    private fun ensureSyncScheduled() {
        // KEEP leaves any work under TAG that is still enqueued or running in place, so a new sync
        // is scheduled only when none is.
        workManager.enqueueUniquePeriodicWork(
            TAG,
            ExistingPeriodicWorkPolicy.KEEP,
            StringsResourceSyncWorker.buildPeriodicRequest()
        )
    }
}
