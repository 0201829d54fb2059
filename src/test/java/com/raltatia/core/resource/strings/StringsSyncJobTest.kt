package com.raltatia.core.resource.strings

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import api.RetrofitFactory
import app.common2.AppConstants
import app.repo2.LabelRepo
import cache.DiskCache
import cache.InMemoryCache
import com.raltatia.api_getaround.api.AppResourceApi
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import strings.sync.RemoteStringResources
import java.nio.file.Path

/**
 * Job 35, strings sync: a label the app does not hold yet is fetched from the backend's strings
 * for the app, served from then on, interpolated, and the daily sync worker is scheduled; when the
 * backend cannot be reached the label stays missing and no sync is scheduled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StringsSyncJobTest {
    private lateinit var server: BackendServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = BackendServer.start(0, Path.of("stubs/backend/seed.json"))
        app = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun labelRepo(baseUrl: String) = LabelRepo(
        RetrofitFactory.createRetrofit(baseUrl, OkHttpClient()).create(AppResourceApi::class.java),
        InMemoryCache(),
        DiskCache(app.getSharedPreferences("label_cache", Context.MODE_PRIVATE), AppConstants.gson),
    )

    /** Lets the refresh run on its worker thread, then its main-thread step. */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun missingLabelIsFetchedServedAndTheDailySyncScheduled() {
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
        val workManager = WorkManager.getInstance(app)
        val repo = labelRepo(server.baseUrl() + "swagger/")
        val strings = RemoteStringResources(app, repo) { workManager }

        assertNull(strings.getStringResourceByKey("STATEMENT_LINE_ITEM_DISCOUNT_LABEL", false))
        settle { repo.getLabel("STATEMENT_LINE_ITEM_DISCOUNT_LABEL") != null }

        assertEquals("Discount", strings.getStringResourceByKey("STATEMENT_LINE_ITEM_DISCOUNT_LABEL", false))
        assertEquals(
            "Trip price (3 hours)",
            strings.getInterpolatedString("STATEMENT_LINE_ITEM_TRIP_PRICE_LABEL", mapOf("hours" to "3")),
        )
        val sync = workManager.getWorkInfosForUniqueWork("RemoteStringResources").get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), sync.map { it.state })
    }

    @Test
    fun unreachableBackendLeavesTheLabelMissingAndSchedulesNothing() {
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        val strings = RemoteStringResources(app, labelRepo("http://localhost:$closedPort/swagger/")) {
            throw AssertionError("no sync is scheduled without labels")
        }

        assertNull(strings.getStringResourceByKey("STATEMENT_LINE_ITEM_DISCOUNT_LABEL", false))
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(strings.getStringResourceByKey("STATEMENT_LINE_ITEM_DISCOUNT_LABEL", false))
    }
}
