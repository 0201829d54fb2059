/*
 * Drives a real SearchViewModel whose only stubbed dependency is the search endpoint: a reflection
 * proxy records each request's query parameters in sent and answers with the cars list. Tests call
 * setMarket and then onLocationSet, and settle between calls, because results arrive after
 * main-looper and IO work. Assertions read the recorded requests and the view model's state flows,
 * so how much sent grows shows whether a call searched.
 */
package com.raltatia.composable.ui.screens.search

import android.app.Application
import android.content.Context
import android.os.Looper
import api.keys.AppConfig
import app.common.CoroutineDispatchers
import app.common2.SessionTracker
import app.di2.SearchApi
import app.di3.ReleaseFlags
import app.featureflags.LaunchDarklyManager
import app.filters.CategorizedCarsUseCase
import app.filters.FilterParamType
import app.location.CurrentLocationWrapper
import app.markets.MarketsRepository
import app.markets.MarketsUseCase
import app.network2.NetworkResult
import app.network2.UserSession
import app.repo.CarCategoryRepo
import app.repo.SearchRepo
import app.search.SearchUseCase
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.raltatia.api_getaround.model.GeoPoint
import com.raltatia.api_getaround.model.Market
import com.raltatia.core.analytics.AlertTracker
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.FirebaseTracker
import com.raltatia.core.analytics.SegmentAnalyticsTracker
import com.raltatia.network.model.SearchResponse
import com.raltatia.network.model.SearchResult
import com.raltatia.util.Clock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Query
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * Search cars: a picked market is searched around its centre and the answer reaches the
 * list and map as categorized cars; filters toggled in the sheet go out only with View results,
 * View results with nothing changed sends no search, and closing the sheet puts the applied
 * filters back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchViewModelTest {
    private val sent = mutableListOf<Map<String, Any?>>()
    /**
     * Each response copies this list, so changes made to a response never reach the next one.
     */
    private val cars = mutableListOf(SearchResult(car_id = "1"), SearchResult(car_id = "2"))

    // The search endpoint: records each request's query parameters and answers with two cars.
    private val api = Proxy.newProxyInstance(SearchApi::class.java.classLoader, arrayOf(SearchApi::class.java)) { _, method, args ->
        sent += method.parameterAnnotations.indices.associate { i ->
            (method.parameterAnnotations[i].filterIsInstance<Query>().first().value) to args[i]
        }
        // Only execute returns a response; every other Call method returns null, so this stub
        // serves only synchronous calls.
        Proxy.newProxyInstance(Call::class.java.classLoader, arrayOf(Call::class.java)) { _, m, _ ->
            if (m.name == "execute") Response.success(SearchResponse(cars.toMutableList())) else null
        }
    } as SearchApi

    /**
     * The centre 37.75, -122.45 also equals the centre of the bounds the tests pass: (37.7 + 37.8)
     * / 2 = 37.75 and (-122.5 + -122.4) / 2 = -122.45. The lat and lng checks therefore hold for
     * either source.
     */
    private val market = Market("sf", "SF", 10.0, "San Francisco", GeoPoint(null, 37.75f, -122.45f))

    private val markets = object : MarketsRepository {
        override suspend fun list(refresh: Boolean) = NetworkResult.Success(listOf(market))
    }

    /**
     * Builds a view model with real use cases and repositories over the stub api. It reports a
     * connection but no system location access, so no device position enters the search.
     */
    private fun viewModel(): SearchViewModel {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("search_test", Context.MODE_PRIVATE)
        val segment = SegmentAnalyticsTracker(app)
        val flags = LaunchDarklyManager(
            app, AppConfig(app, ReleaseFlags.productionRawIds, false), prefs, segment, SessionTracker(prefs), "1.0",
        ).apply { setUserId(null) }
        val analytics = AnalyticsManager(segment, flags, firebaseTracker(), prefs, UserSession(prefs))
        return SearchViewModel(
            searchUseCase = SearchUseCase(SearchRepo { api }, CategorizedCarsUseCase(CarCategoryRepo())),
            marketsUseCase = MarketsUseCase(markets, CoroutineDispatchers()),
            isConnected = { true },
            launchDarklyManager = flags,
            hasSystemLocationAccess = { false },
            searchActive = { false },
            isRideshare = false,
            userId = null,
            analyticsManager = analytics,
            dialogTracker = AlertTracker(analytics, app),
            currentLocationWrapper = CurrentLocationWrapper(LocationServices.getFusedLocationProviderClient(app)),
            antiTheftChecker = { false },
            clock = Clock(),
        )
    }

    /**
     * Nothing on these paths tracks an event, so the Firebase tracker is allocated without its
     * constructor: starting a Firebase app would stay on for every later test of the run.
     */
    private fun firebaseTracker(): FirebaseTracker {
        // allocateInstance creates the object without running any constructor, so all its fields
        // hold JVM defaults.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        return unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, FirebaseTracker::class.java) as FirebaseTracker
    }

    /** Runs the main looper (and the search's IO hop) until [done] holds or about two seconds pass. */
    private fun settle(done: () -> Boolean = { false }) {
        // Each round idles the main looper 150 ms of virtual time, checks done, then sleeps 50 ms
        // of real time for the IO hop. Forty rounds give about 2 s of real waiting. With the
        // default done, which is always false, all 40 rounds run.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun aPickedMarketIsSearchedAroundItsCentreAndItsCarsReachTheList() {
        val vm = viewModel()
        vm.setMarket(market)
        // The markets load asynchronously, so the location is set only after the picked market has
        // settled.
        settle()
        vm.onLocationSet(LatLngBounds(LatLng(37.7, -122.5), LatLng(37.8, -122.4)))
        settle { vm.validCarsWithPricesFlowState.value != null }

        val request = sent.last()
        // -122.45f is not exact as a float, so the coordinates are compared within 0.001.
        assertEquals(37.75, request["lat"] as Double, 0.001)
        assertEquals(-122.45, request["lng"] as Double, 0.001)
        assertEquals(20f, request["distance"])
        assertEquals("CARSHARE", request["use"])
        assertEquals(listOf("1", "2"), vm.validCarsWithPricesFlowState.value!!.allCars.cars.map { it.car_id })
    }

    @Test
    fun filtersGoOutOnlyWithViewResultsAndClosingTheSheetRestoresTheApplied() {
        val vm = viewModel()
        vm.setMarket(market)
        settle()
        vm.onLocationSet(LatLngBounds(LatLng(37.7, -122.5), LatLng(37.8, -122.4)))
        settle()
        // The baseline request count; the later checks count only the requests added after it.
        val searches = sent.size
        assertTrue(searches > 0)
        val manual = vm.popularFilters.value.first { it.paramType == FilterParamType.TRANSMISSION }

        // Selecting a filter in the sheet only stages it, so the count must stay at the baseline.
        vm.onPopularFilterSelected(manual)
        settle()
        assertEquals(searches, sent.size)

        vm.onViewResultsClick()
        // Waits until exactly one more request arrives, then checks that it carries the staged
        // transmission.
        settle { sent.size == searches + 1 }
        assertEquals("MANUAL", sent.last()["transmission"])
        assertEquals(1, vm.filterCount.value)

        // A second View results with nothing changed must leave the count at searches + 1.
        vm.onViewResultsClick()
        settle()
        assertEquals(searches + 1, sent.size)

        // Reset clears the staged selection; restoreFilters then brings back the applied MANUAL
        // filter, so the count returns to 1.
        vm.onFilterResetClick()
        settle()
        assertEquals(0, vm.filterCount.value)
        assertFalse(vm.popularFilters.value.any { it.isSelected })
        vm.restoreFilters()
        assertEquals(1, vm.filterCount.value)
        assertTrue(vm.popularFilters.value.first { it.paramType == FilterParamType.TRANSMISSION }.isSelected)
    }
}
