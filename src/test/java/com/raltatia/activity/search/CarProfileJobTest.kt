package com.raltatia.activity.search

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.raltatia.activity.MainActivity
import com.raltatia.activity.rating.breakdown.CarRatingsBreakdownActivity
import com.raltatia.activity.search.availability.CarAvailabilityActivity
import com.raltatia.android.R
import com.raltatia.composable.ui.components.daterangepicker.DatePickerConstraints
import com.raltatia.start.AppBackend
import com.raltatia.start.HostInstall
import com.raltatia.start.MapHost
import com.raltatia.start.SeedSignIn
import com.raltatia.start.settle
import com.raltatia.start.says
import com.raltatia.start.shown
import com.raltatia.start.views
import com.raltatia.start.TripSignIn
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import java.util.concurrent.TimeUnit

/**
 * A car's profile, as a signed-in renter opens it: from the cars/car_id link it shows the
 * car the backend has (year, make, model, host, price and Select); without trip times Select opens
 * the car's availability, whose grid marks the hours the car is booked, where she picks a day and
 * its times, and the checkout follows. From a row
 * of the San Francisco search, the profile's map shows where the car is and opens the car's map, and
 * with the ratings flags its ratings row opens the breakdown, whose bars show the backend's shares.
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
        SeedSignIn.signOut()
        server.stop()
    }

    /**
     * The profile the app started; it shows the car (its loading view gone). Shown while the backend
     * holds its answers (the car not yet in), its Select is off; the app turns it on once the car is in.
     */
    private fun profile(next: Intent, car: String): CarProfileActivity {
        assertEquals(CarProfileActivity::class.java.name, next.component!!.className)
        val profile = synchronized(AppBackend.store(server)) {
            Robolectric.buildActivity(CarProfileActivity::class.java, next).setup().get().also {
                assertFalse(it.findViewById<View>(R.id.select_button)!!.isEnabled)
            }
        }
        val shown = { id: Int -> profile.findViewById<TextView>(id)!!.takeIf { it.isShown }?.text?.toString() }
        TripSignIn.waitFor(state = { shown(R.id.car_spec) }) {
            shown(R.id.car_spec) == car && shown(R.id.rental_price) != null && shown(R.id.car_profile_owner_name)!!.startsWith("Hosted by")
        }
        val select = profile.findViewById<View>(R.id.select_button)!!
        TripSignIn.waitFor { select.isShown && select.isEnabled }
        assertFalse(profile.findViewById<View>(R.id.car_detail_main_wrapper)!!.isShown)
        return profile
    }

    /** Taps the Compose node the screen (or its open dialog) shows with [label], once a tap reaches it (enabled). */
    private fun tap(activity: Activity, label: String, exact: Boolean = false) {
        fun texts(node: SemanticsNode) =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        fun target() = shown(activity).firstOrNull { node ->
            (if (exact) texts(node) == listOf(label) else texts(node).any { label in it }) &&
                node.config.getOrNull(SemanticsActions.OnClick) != null && node.config.getOrNull(SemanticsProperties.Disabled) == null
        }
        settle { target() != null }
        target()!!.config[SemanticsActions.OnClick].action!!()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    @Test
    fun linkedProfileTakesTheTimesPickedOnItsAvailabilityToCheckout() {
        val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("getaround://cars/car_id/c2001"), app, MainActivity::class.java)).setup().get()
        val profile = profile(shadowOf(main).nextStartedActivity, "2019 Toyota Prius")
        assertEquals("toyota-prius-2019-sf", profile.title.toString())
        val select = profile.findViewById<TextView>(R.id.select_button)!!
        assertEquals("Select times", select.text.toString())
        // The app's screens so far are left behind (Robolectric lists every start, for a result or not).
        shadowOf(profile).clearNextStartedActivities()
        select.performClick()
        TripSignIn.waitFor { shadowOf(profile).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(profile).nextStartedActivityForResult
        assertEquals(CarAvailabilityActivity::class.java.name, pick.intent.component!!.className)
        shadowOf(profile).clearNextStartedActivities()

        // The car is booked tomorrow from 10AM to 2PM: its grid marks those hours (in the phone's zone, as the app reads times).
        val zone = DateTimeZone.forID(pick.intent.getParcelableExtra<DatePickerConstraints>("EXTRA_DATE_PICKER_CONSTRAINTS")!!.timeZone)
        val booked = LocalDate.now(zone).plusDays(1).toDateTime(LocalTime(10, 0), zone)
        TripSignIn.post(session, "trips", JSONObject(mapOf("car_id" to "c2001", "payment_card_id" to "card1001",
            "starts_at" to booked.toInstant().toString(), "ends_at" to booked.plusHours(4).toInstant().toString())))
        val availability = Robolectric.buildActivity(CarAvailabilityActivity::class.java, pick.intent).setup().get()
        val label = listOf(booked, booked.plusHours(4)).joinToString("-") { it.withZone(DateTimeZone.getDefault()).toString("haa") }
        // Laid out as a frame would, so that the grid's lazy row composes the days it shows.
        val root = views(availability.window.decorView).filterIsInstance<ViewRootForTest>().first()
        settle { root.measureAndLayoutForTest(); shown(availability).any { it.says(label) } }

        // The times row opens the sheet: the day after tomorrow on its calendar, then the times it offers.
        tap(availability, "Start")
        val day = LocalDate.now(zone).plusDays(2)
        if (day.monthOfYear != LocalDate.now(zone).monthOfYear) tap(availability, "Next Month")
        // The month's grid shows its first weeks; a day further down is scrolled to, as a user swipes up to it.
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        if (shown(availability).none { it.says(day.dayOfMonth.toString()) }) {
            shown(availability).first { node -> node.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null &&
                node.all().any { it.says("1") } }.config[SemanticsActions.ScrollBy].action!!(0f, 10_000f)
        }
        tap(availability, day.dayOfMonth.toString(), exact = true)
        repeat(2) {
            tap(availability, "Select time")
            tap(availability, "OK", exact = true)
        }
        tap(availability, "Done")
        // The backend quotes those times; once the footer shows the trip's total, its button hands them to the profile.
        settle { shown(availability).any { node -> node.config.getOrNull(SemanticsProperties.TestTag) == "PriceInfo.Total" &&
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.startsWith("$") } } }
        tap(availability, "Select dates")
        TripSignIn.waitFor { availability.isFinishing }
        shadowOf(profile).receiveResult(pick.intent, shadowOf(availability).resultCode, shadowOf(availability).resultIntent)
        TripSignIn.waitFor { shadowOf(profile).peekNextStartedActivity() != null }
        assertEquals(CheckoutActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    @Test
    fun searchRowsProfileShowsItsMapAndRatingsBreakdown() {
        HostInstall.flags("android-show-car-feedback-in-car-details=true", "android-car-reviews-screen=true", "android-car-reviews-summary=true")
        // The search of the started app, at the default location (San Francisco), as a list.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        SeedSignIn.signIn("alice@example.com", "Alice Rivera")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TripSignIn.waitFor { shadowOf(main).lastRequestedPermission != null }
        val asked = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_search_list))
        val list = main.findViewById<ListView>(R.id.search_results)!!
        val row = { (0 until (list.adapter?.count ?: 0)).firstOrNull { i ->
            list.adapter.getView(i, null, list).findViewById<TextView>(R.id.year_make_model)!!.text.toString() == "2021 Tesla Model 3"
        } }
        TripSignIn.waitFor { row() != null }
        list.performItemClick(list.adapter.getView(row()!!, null, list), row()!!, list.adapter.getItemId(row()!!))
        val profile = profile(shadowOf(main).nextStartedActivity, "2021 Tesla Model 3")
        // Its features, in words.
        val features = { views(profile.findViewById(R.id.features)!!).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotEmpty() }.map { it.text.toString() } }
        TripSignIn.waitFor(state = features) { features() == listOf(profile.getString(R.string.features), "Bluetooth", "Pet friendly", "All-wheel drive") }

        // Its map stands at the car's parking place; a tap opens the car's own map.
        val detail = profile.supportFragmentManager.fragments.first { it is CarDetailFragment }
        val map = MapHost.of(detail.childFragmentManager.fragments.first { it is SupportMapFragment })
        val car = LatLng(37.7858, -122.4064)
        TripSignIn.waitFor { map.camera().zoom == 15f && SphericalUtil.computeDistanceBetween(map.camera().target, car) < 1 }
        map.tapMap(car)
        assertEquals(CarMapActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)

        // The ratings row, as the search row had it, opens the breakdown: each bar the share of its stars.
        val ratings = profile.findViewById<View>(R.id.rating_clickable)!!
        assertEquals("4.9", profile.findViewById<TextView>(R.id.rating_average)!!.takeIf { it.isShown }?.text.toString())
        assertEquals("64 reviews", profile.findViewById<TextView>(R.id.rating_reviews_count)!!.takeIf { it.isShown }?.text.toString())
        TripSignIn.waitFor { ratings.hasOnClickListeners() }
        ratings.performClick()
        val next = shadowOf(profile).nextStartedActivity
        assertEquals(CarRatingsBreakdownActivity::class.java.name, next.component!!.className)
        val breakdown = Robolectric.buildActivity(CarRatingsBreakdownActivity::class.java, next).setup().get()
        val bars = { listOf(R.id.fivestar, R.id.fourstar, R.id.threestar, R.id.twostar, R.id.onestar)
            .map { breakdown.findViewById<View>(it)!!.findViewById<ProgressBar>(R.id.progressBar)!!.takeIf { bar -> bar.isShown }?.progress } }
        TripSignIn.waitFor(state = bars) { bars() == listOf(92, 6, 2, 0, 0) }
    }
}
