package com.raltatia.feature.checkout.ui.current

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import api.ApiServices
import api.OkHttpClientFactory
import api.RetrofitFactory
import api.keys.AppConfig
import app.auth.AuthHeaders
import app.common.CoroutineDispatchers
import app.common2.AppConstants
import app.common2.SessionTracker
import app.di3.ReleaseFlags
import app.domain.GetAxleAuthUrlUseCase
import app.featureflags.LaunchDarklyManager
import app.network.LogoutProvider
import app.network2.ConnectivityChecker
import app.network2.UserSession
import app.protection.AddProtectionRequest
import app.protection.AxleWebViewState
import app.protection.LoadState
import app.protection.SelectedProtectionOption
import app.quotes.TripQuotesProvider
import app.repo2.AxleRepo
import app.repo2.LabelRepo
import app.repo2.TripQuoteRepo
import app.repo2.TripQuoteRequests
import cache.DiskCache
import cache.InMemoryCache
import checkout.usecase.TripQuoteUseCase
import com.raltatia.api_getaround.api.AppResourceApi
import com.raltatia.api_getaround.model.ProtectionOption
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.core.analytics.SegmentAnalyticsTracker
import com.segment.analytics.Analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.joda.time.DateTime
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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
 * Jobs 8 and 11. Job 8, booking a car, its protection step: the renter picks a protection plan and applies it;
 * the trip is quoted again with that plan, and the screen hands back the plan with the new quote's
 * statement, which charges that plan. Job 11, own insurance: the protection screen asks for the
 * Axle link, the web flow comes back on its callback, and own insurance is handed back as the plan.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProtectionPlanJobTest {
    private lateinit var server: BackendServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = BackendServer.start(0, Path.of("stubs/backend/seed.json"))
        app = RuntimeEnvironment.getApplication()
        // Granted at install: the analytics context the quote requests carry needs it.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, Configuration.Builder().build())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun signIn(email: String, password: String): String {
        val body = JSONObject(mapOf("email" to email, "password" to password)).toString()
        val request = Request.Builder().url(server.baseUrl() + "identity/sign_in")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { return JSONObject(it.body!!.string()).getString("id_token") }
    }

    private fun viewModel(token: String, userId: String): ProtectionOptionViewModel {
        val prefs = app.getSharedPreferences("protection_test", Context.MODE_PRIVATE)
        val session = UserSession(prefs).apply { setUserId(userId) }
        val config = AppConfig(app, ReleaseFlags.productionRawIds, false)
        config.currentConfig.setProperty("swagger_url", server.baseUrl() + "swagger/")
        // The Application sets up the analytics SDK whose context every request carries.
        runCatching { Analytics.setSingletonInstance(Analytics.Builder(app, config.segmentWriteKey).build()) }
        val auth = Interceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", AuthHeaders.toBearerHeader(token)).build())
        }
        val connectivity = ConnectivityChecker(app.getSystemService(ConnectivityManager::class.java))
        val api = ApiServices(config, OkHttpClientFactory(config, connectivity, listOf(auth), listOf(auth), listOf(auth), false))
        val logout = object : LogoutProvider { override fun onRequest(request: okhttp3.Request?) = Unit }
        val labels = LabelRepo(
            RetrofitFactory.createRetrofit(server.baseUrl() + "swagger/", OkHttpClient()).create(AppResourceApi::class.java),
            InMemoryCache(),
            DiskCache(prefs, AppConstants.gson),
        )
        val flags = LaunchDarklyManager(app, config, prefs, SegmentAnalyticsTracker(app), SessionTracker(prefs), "1.0")
            .apply { setUserId(null) }
        return ProtectionOptionViewModel(
            TripQuotesProvider(TripQuoteRequests(api), session, logout),
            TripQuoteUseCase(TripQuoteRepo(api), session, CoroutineDispatchers(), null),
            RemoteStringResources(app, labels) { WorkManager.getInstance(app) },
            GetAxleAuthUrlUseCase(AxleRepo(api)),
            flags,
        )
    }

    @Test
    fun appliedPlanIsQuotedAgainAndHandedBackWithItsStatement() {
        val vm = viewModel(signIn("alice@example.com", "alice-pass"), "u1001")
        val start = DateTime.now().plusDays(3).withTime(10, 0, 0, 0)

        vm.setSelectedOptionFor(SelectedProtectionOption(ProtectionOption(type = "PREMIUM")))
        vm.applyProtection("c2001", start, start.plusDays(1), "CARSHARE", null, null)
        val end = System.currentTimeMillis() + 5000
        while (vm.resultLiveData.value == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val added = vm.resultLiveData.value?.result
        assertNotNull(vm.resultLiveData.value.toString(), added)
        assertEquals("PREMIUM", added!!.type)
        val lines = added.quoteStatement.lineItems.orEmpty().flatMap { listOf(it) + it.children.orEmpty() }
        assertTrue(lines.any { it.labelId == "STATEMENT_LINE_ITEM_PROTECTION_PREMIUM_LABEL" })
        assertTrue(added.quoteStatement.lineItems!!.any { it.category == "RESERVATION" && it.isGroupLineItem() })
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun ownInsuranceLinkedThroughAxleIsHandedBackAsThePlan() {
        val vm = viewModel(signIn("alice@example.com", "alice-pass"), "u1001")
        val start = DateTime.now().plusDays(3).withTime(10, 0, 0, 0)
        val car = SmallCar().apply { car_id = "c2001" }
        vm.setup(car, emptyList(), null, AddProtectionRequest("c2001", start, start.plusDays(1), "CARSHARE", null, null))
        vm.setSelectedOptionFor(SelectedProtectionOption(ProtectionOption(type = "OWN_INSURANCE", label = "STATEMENT_LINE_ITEM_PROTECTION_OWN_INSURANCE_LABEL")))
        val pages = mutableListOf<AxleWebViewState>()
        val states = mutableListOf<LoadState>()
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch { vm.authFlow.collect { pages += it } }

        // The renter said yes to linking a policy: the app asks the backend for the Axle page.
        vm.getAxleAuthUrl()
        idleUntil { pages.isNotEmpty() }
        val page = pages.firstOrNull() as? AxleWebViewState.AxleWebView
        assertNotNull(pages.toString(), page)
        assertTrue(page!!.url, page.url.startsWith(server.baseUrl() + "vendors/axle/connect?state="))

        // The web view hands back the callback URL the flow ended on (no error: linked).
        scope.launch { vm.loadingStateFlow.collect { states += it } }
        vm.handleAxleResult(page.callbackUrl + "?result=linked", "c2001", start, start.plusDays(1), "CARSHARE", null, null)
        idleUntil { states.lastIndexOf(LoadState.LOADED) > states.indexOf(LoadState.LOADING) && LoadState.LOADING in states }
        vm.applyProtection("c2001", start, start.plusDays(1), "CARSHARE", null, null)
        idleUntil { vm.resultLiveData.value != null }
        scope.cancel()

        val added = vm.resultLiveData.value?.result
        assertNotNull(vm.resultLiveData.value.toString(), added)
        assertEquals("OWN_INSURANCE", added!!.type)
        assertTrue(added.quoteStatement.lineItems!!.any { it.category == "RESERVATION" && it.isGroupLineItem() })
    }
}
