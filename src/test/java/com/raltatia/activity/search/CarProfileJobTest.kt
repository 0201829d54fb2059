package com.raltatia.activity.search

import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.raltatia.GetaroundApplication
import com.raltatia.android.R
import com.raltatia.core.analytics.AnalyticsCategory
import com.raltatia.network.model.SearchResult
import com.raltatia.start.AppBackend
import com.raltatia.start.GoogleSignInJob
import com.raltatia.start.MapHost
import com.raltatia.start.SeedSignIn
import com.raltatia.start.TripSignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * Job 7, a car's profile: the profile screen opened with only a car id (as the cars/car_id link
 * opens it) loads the car from the backend and shows its name, year, make and model, and host;
 * a signed-in renter who opens it stays signed in (the profile's eligibility check asks /users/me).
 * Opened from a search row, its map shows where the car is, and a tap on the map opens the car's map.
 */
@RunWith(RobolectricTestRunner::class)
class CarProfileJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun profileOfASeedCarShowsItsDataFromTheBackend() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val intent = CarProfileActivity.createIntent(RuntimeEnvironment.getApplication(), "c2001",
            AnalyticsCategory.SEARCH.categoryName)
        val profile = Robolectric.buildActivity(CarProfileActivity::class.java, intent).setup().get()

        val spec = profile.findViewById<TextView>(R.id.car_spec)!!
        assertTrue(GoogleSignInJob.await { spec.visibility == View.VISIBLE && spec.text.isNotEmpty() })
        assertEquals("2019 Toyota Prius", spec.text.toString())
        assertEquals("toyota-prius-2019-sf", profile.title.toString())
        assertTrue(profile.findViewById<TextView>(R.id.car_profile_owner_name)!!.text.contains("Bob"))
        val select = profile.findViewById<View>(R.id.select_button)!!
        TripSignIn.waitFor(state = { session.loginState }) { select.isEnabled }
        assertTrue(session.isLoggedIn())
        assertNotNull(session.userId)
    }

    @Test
    fun profileMapShowsWhereTheCarIsAndOpensTheCarsMap() {
        // As the search opens it for a signed-in renter: a row of the San Francisco market's search.
        TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val app = RuntimeEnvironment.getApplication() as GetaroundApplication
        val row = SearchResult(car_id = "c2001", car_name = "toyota-prius-2019-sf", year = "2019", make = "Toyota", model = "Prius",
            distance = 1.2f)
        val intent = CarProfileActivity.createIntent(app, row, null, "CARSHARE", null, null, "SF",
            SeedSignIn.widgetProvider(app).analyticsManager)
        val profile = Robolectric.buildActivity(CarProfileActivity::class.java, intent).setup().get()
        val detail = profile.supportFragmentManager.fragments.first { it is CarDetailFragment }
        val map = MapHost.of(detail.childFragmentManager.fragments.first { it is SupportMapFragment })
        val car = LatLng(37.768, -122.421)
        val atTheCar = { map.camera().zoom == 15f && SphericalUtil.computeDistanceBetween(map.camera().target, car) < 1 }
        assertTrue(GoogleSignInJob.await(condition = atTheCar))

        // A tap on the small map opens the car's own map.
        map.tapMap(car)
        val next = shadowOf(profile).nextStartedActivity
        assertEquals(CarMapActivity::class.java.name, next.component!!.className)
    }
}
