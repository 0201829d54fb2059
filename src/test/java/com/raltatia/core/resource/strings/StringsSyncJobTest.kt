package com.raltatia.core.resource.strings

import androidx.work.WorkInfo
import app.cache.LabelCacheFactory
import cache.InMemoryCache
import com.google.gson.JsonObject
import com.raltatia.GetaroundApplication
import com.raltatia.start.AppBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer

/**
 * Strings sync, through the started app (its remote strings, on the backend the app's
 * configuration names): a label the app does not hold yet is fetched from the backend's strings
 * for the app, served from then on, interpolated, and the daily sync worker is scheduled; the worker
 * runs at once (the phone is online) and brings the backend's labels as they are now; when the
 * backend cannot be reached the label stays missing and no sync is scheduled.
 */
@RunWith(RobolectricTestRunner::class)
class StringsSyncJobTest {
    private val strings get() = (RuntimeEnvironment.getApplication() as GetaroundApplication).stringResourceWorkManager

    /**
     * Each test is a fresh install (the host empties the labels' memory cache, LabelCacheFactory's
     * companion, as a new process would): WorkManager's work starts empty too, as on a new install.
     */
    @Before
    fun freshInstall() {
        strings.workManager.cancelAllWork().result.get()
        strings.workManager.pruneWork().result.get()
    }

    private fun sync() = strings.workManager.getWorkInfosForUniqueWork("RemoteStringResources").get()

    private val memory get() = LabelCacheFactory::class.java.getDeclaredField("memory").apply { isAccessible = true }.get(null)
        .let { InMemoryCache::class.java.getDeclaredField("values").apply { isAccessible = true }.get(it) as MutableMap<*, *> }

    /** Lets the refresh run on its worker thread, then its main-thread step. */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun missingLabelIsFetchedServedAndTheDailySyncScheduled() {
        val server = AppBackend.start()
        try {
            assertNull(strings.getStringResourceByKey("STATEMENT_LINE_ITEM_DISCOUNT_LABEL", false))
            // The fetch stores the labels on its worker thread; its main-thread step schedules the sync.
            val end = System.currentTimeMillis() + 20000
            while (memory.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
            assertEquals("Discount", strings.getStringResourceByKey("STATEMENT_LINE_ITEM_DISCOUNT_LABEL", false))
            assertEquals(
                "200 miles included",
                strings.getInterpolatedString("POLICY_MILEAGE_DESCRIPTION_LABEL", mapOf("distance_allowed" to "200", "distance_units" to "miles")),
            )

            // The backend's label changes; only the sync worker fetches the labels again.
            val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)
            val labels = (store.javaClass.getDeclaredField("strings").apply { isAccessible = true }.get(store) as JsonObject)
                .getAsJsonObject("mobile").getAsJsonObject("en-US")
            labels.addProperty("STATEMENT_LINE_ITEM_DISCOUNT_LABEL", "Savings")
            settle { strings.getStringResourceByKey("STATEMENT_LINE_ITEM_DISCOUNT_LABEL", false) == "Savings" }

            assertEquals("Savings", strings.getStringResourceByKey("STATEMENT_LINE_ITEM_DISCOUNT_LABEL", false))
            assertEquals(listOf(WorkInfo.State.ENQUEUED), sync().map { it.state })
        } finally {
            server.stop()
        }
    }

    @Test
    fun unreachableBackendLeavesTheLabelMissingAndSchedulesNothing() {
        assertNull(strings.getStringResourceByKey("STATEMENT_LINE_ITEM_DISCOUNT_LABEL", false))
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertNull(strings.getStringResourceByKey("STATEMENT_LINE_ITEM_DISCOUNT_LABEL", false))
        assertTrue(sync().isEmpty())
    }
}
