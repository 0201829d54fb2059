package strings.sync

import android.content.Context
import app.repo2.LabelRepo
import app.resources.AppStrings
import cache.CacheStrategy
import com.raltatia.core.resource.strings.StringsResourceSyncWorker
import jy.b_2
import q5.d_2
import q5.u_2
import q5.v_2

class RemoteStringResources(
    private val context: Context,
    private val repository: LabelRepo,
    private val workManagerLazy: vv.a_2<v_2>,
) : StringResources {

    companion object {
        private val TAG = RemoteStringResources::class.java.simpleName
    }

    private var disposable: b_2? = null

    /**
     * A cache miss starts a network refresh and, for this call, answers from local resources or
     * null.
     */
    override fun getStringResourceByKey(key: String, enableStaticFallback: Boolean): String? {
        return repository.getLabel(key)
            ?: run {
                subscribeToUpdates()
                if (enableStaticFallback) {
                    AppStrings.getString(context, key)
                } else {
                    null
                }
            }
    }

    fun subscribeToUpdates() {
        // The previous subscription is disposed first, so repeated misses keep at most one refresh
        // running.
        disposable?.dispose()

        disposable = repository.fetchWithCacheStrategy(CacheStrategy.NETWORK)
            .C()
            .Q(ez.a_2.c())
            .F(iy.a_2.a())
            .M(
                { ensureSyncScheduled() },
                { e -> k40.a_2.a.d(e) }
            )
    }

    fun getInterpolatedString(
        key: String,
        interpolationDictionary: Map<String, String>?
    ): String? {
        var value: String? = getStringResourceByKey(key)
        interpolationDictionary?.entries?.let {
            for ((key, suffix) in interpolationDictionary.entries) {
                // The lambda form inserts the value literally, so "$" in a value is not read as a
                // group reference. For example, "Hi {user}" with user=Ann gives "Hi Ann".
                value = value?.replace("[{]${key}[}]".toRegex()) { _ -> suffix }
            }
        }
        return value
    }

    val workManager: v_2
        get() = workManagerLazy.get()

    private fun ensureSyncScheduled() {
        // Blocks until the work query returns. A new sync is scheduled only when none under TAG is
        // enqueued or running, and KEEP leaves any existing work in place.
        val workInfoList = workManager.i(TAG).get()

        workInfoList.firstOrNull {
            it.a() == u_2.a_2.ENQUEUED ||
                it.a() == u_2.a_2.RUNNING
        } ?: workManager.e(
            TAG,
            d_2.KEEP,
            StringsResourceSyncWorker.createWorkRequest()
        )
    }
}
