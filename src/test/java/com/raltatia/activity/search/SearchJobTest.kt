package com.raltatia.activity.search

import android.Manifest
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.activity.MainActivity
import com.raltatia.android.R
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.raltatia.car.detail.CarDetailInput
import com.raltatia.feature.search.PickupLocationSearchActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.HostInstall
import com.raltatia.start.drawn
import com.raltatia.start.MapHost
import com.raltatia.start.ScreenOrder
import com.raltatia.start.SeedSignIn
import com.raltatia.start.TripSignIn.waitFor
import com.raltatia.ui.filters.SelectFiltersActivity
import com.raltatia.widget.IconTitleTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import java.util.concurrent.TimeUnit

/**
 * Search cars: a signed-in renter starts the app; Main shows the search screen. She declines
 * the location permission, so the map searches the default location (San Francisco) and shows the
 * cars' markers; a marker's info window opens the car. She shows the list: the backend's cars there.
 * A make picked on the filters' make screen narrows the list to that make. With the search flag
 * set, the location field opens the pickup-location screen: "1 Powell" typed there offers that
 * address (Places, its stand-in answering from the backend's places), and picking it moves the
 * search there. With location allowed but no fix to be had, the search offers the backend's cities.
 */
@RunWith(RobolectricTestRunner::class)
class SearchJobTest {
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
     * The search screen of the started app, signed in, on a phone with location on: the screen asks
     * for the location permission and the user declines it (so it searches the default location).
     */
    private fun search(showList: Boolean = true): SearchFragment {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        SeedSignIn.signIn("alice@example.com", "Alice Rivera")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var fragment: SearchFragment? = null
        waitFor { (main.supportFragmentManager.fragments.firstOrNull { it is SearchFragment } as SearchFragment?).also { fragment = it } != null }
        waitFor { shadowOf(main).lastRequestedPermission != null }
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0])
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // The map moves to the default location and searches there; the user may show the list.
        ShadowLooper.idleMainLooper()
        if (showList) assertTrue(shadowOf(main).clickMenuItem(R.id.action_search_list))
        return fragment!!
    }

    /** The cars the list shows, as the rows show them ("2019 Toyota Prius"). */
    private fun listed(fragment: SearchFragment): List<String> {
        val list = fragment.requireView().findViewById<ListView>(R.id.search_results)!!
        val adapter = list.adapter ?: return emptyList()
        return (0 until adapter.count).map {
            adapter.getView(it, null, list).findViewById<TextView>(R.id.year_make_model)!!.text.toString()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startShowsTheCarsAroundTheDefaultLocation() {
        val fragment = search()
        waitFor(state = { listed(fragment) }) { listed(fragment).isNotEmpty() }
        assertEquals(listOf("2019 Toyota Prius", "2017 Honda Civic", "2021 Tesla Model 3").sorted(), listed(fragment).sorted())
        // The list covers the map: over the map's whole area, the map's my-location button is drawn as the list's opaque pixels.
        ShadowLooper.idleMainLooper()
        val list = fragment.requireView().findViewById<ListView>(R.id.search_results)!!
        val button = fragment.requireView().findViewById<View>(R.id.mylocation_button)!!
        val area = fragment.requireView().findViewById<View>(R.id.map_fragment_container)!!
        assertEquals(ScreenOrder.box(area), ScreenOrder.box(list))
        assertTrue(button.isShown)
        val (screen, own) = drawn(list.parent as View) to drawn(list)
        val at = ScreenOrder.box(button).apply { offset(-ScreenOrder.box(list).left, -ScreenOrder.box(list).top) }
        val points = listOf(at.centerX() to at.centerY(), at.left + 2 to at.top + 2)
        val seen = points.map { (x, y) -> Integer.toHexString(screen.getPixel(x, y)) + " list " + Integer.toHexString(own.getPixel(x, y)) }
        assertTrue("at the button $at: $seen", points.all { (x, y) -> own.getPixel(x, y) ushr 24 == 0xFF && screen.getPixel(x, y) == own.getPixel(x, y) })
    }

    /** In the start's graphics mode, where the screen's text takes the room it takes on a phone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun mapShowsTheCarsAndAMarkersInfoWindowOpensTheCar() {
        val fragment = search(showList = false)
        // The search reads from the top: its header (location, time, duration), then the map.
        ScreenOrder.assertReadsDown(fragment.requireActivity(), R.id.search_filters_header, R.id.map_fragment_container)
        val map = MapHost.of(fragment.childFragmentManager.fragments.first { it is SupportMapFragment })
        val cars = { map.markers().filter { it.snippet != null } }
        waitFor(state = { map.markers().map { it.position } }) { cars().size == 3 }
        assertEquals(setOf(LatLng(37.768, -122.421), LatLng(37.7599, -122.4148), LatLng(37.7858, -122.4064)),
            cars().map { it.position }.toSet())
        // Each car's marker stands within the map as it is on the screen.
        val view = fragment.requireView().findViewById<View>(R.id.map_fragment_container)!!
        val points = cars().map { map.map().projection.toScreenLocation(it.position) }
        assertTrue("map ${view.width}x${view.height}, cars at $points", points.all { it.x in 0 until view.width && it.y in 0 until view.height })
        // The map's buttons are told apart: each has its own icon and says what it does.
        val buttons = listOf(R.id.mylocation_button, R.id.zoomin_button, R.id.zoomout_button).map { fragment.requireView().findViewById<ImageButton>(it)!! }
        assertEquals(listOf("My location", "Zoom in", "Zoom out"), buttons.map { it.contentDescription?.toString() })
        assertEquals(3, buttons.map { it.drawable.constantState }.toSet().size)

        // The Civic's marker opens its info window; a tap on the window opens the car.
        map.tap(cars().first { it.position == LatLng(37.7599, -122.4148) })
        assertEquals("2017 Honda Civic", map.infoWindow()!!.findViewById<TextView>(R.id.year_make_model)!!.text.toString())
        map.tapInfoWindow()
        val next = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(CarProfileActivity::class.java.name, next.component!!.className)
        assertEquals("c2002", next.getParcelableExtra<CarDetailInput>(CarProfileActivity.KEY_CAR_DETAIL_INPUT)!!.getCarId())
    }

    @Test
    fun withNoLocationFixTheSearchListsTheBackendsCities() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        SeedSignIn.signIn("alice@example.com", "Alice Rivera")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The phone finds no location (no Play services to ask); the search waits 2 s for a fix.
        val cities = { main.findViewById<ListView>(R.id.cities)?.takeIf { it.isShown && it.adapter != null } }
        val shown = { cities()?.let { list -> (list.headerViewsCount until list.adapter.count).map { (list.adapter.getView(it, null, list) as TextView).text.toString() } } }
        waitFor(state = shown) { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); cities() != null }
        assertEquals(listOf("San Francisco", "Chicago"), shown())
    }

    @Test
    fun makePickedOnTheFiltersNarrowsTheList() {
        // One of the host's cars around is a Mazda, a make beyond the picker's first seven.
        AppBackend.car(server, "c2002").apply { addProperty("make", "Mazda"); addProperty("model", "3") }
        val fragment = search()
        waitFor { listed(fragment).isNotEmpty() }
        val view = fragment.requireView()
        view.findViewById<View>(R.id.more_filters_button)!!.performClick()
        // The filters open in the header's place: location, time and duration, then the filters.
        ScreenOrder.assertReadsDown(fragment.requireActivity(), R.id.location_field, R.id.start_time_field, R.id.duration_field)
        // Before anything is picked, each filter row reads its name and its value.
        assertEquals(listOf("Rating: Any", "Car make: All makes", "Car category: All categories", "Car class: All classes"),
            listOf(R.id.rating_field, R.id.car_makes_field, R.id.car_categories_field, R.id.car_class_field)
                .map { view.findViewById<IconTitleTextView>(it)!!.let { row -> "${row.title.text}: ${row.text.text}" } })
        view.findViewById<View>(R.id.car_makes_field)!!.performClick()
        val main = fragment.requireActivity()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(SelectFiltersActivity::class.java.name, pick.intent.component!!.className)

        val makes = Robolectric.buildActivity(SelectFiltersActivity::class.java, pick.intent).setup().get()
        val rows = makes.findViewById<RecyclerView>(R.id.filters)!!
        makes.findViewById<EditText>(R.id.search_filters_filter)!!.setText("Maz")
        waitFor { rows.adapter!!.itemCount == 1 && rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        makes.findViewById<View>(R.id.apply_filter)!!.performClick()
        shadowOf(main).receiveResult(pick.intent, shadowOf(makes).resultCode, shadowOf(makes).resultIntent)
        view.findViewById<View>(R.id.apply_filters_button)!!.performClick()

        waitFor(state = { listed(fragment) }) { listed(fragment) == listOf("2017 Mazda 3") }
    }

    @Test
    fun pickupLocationTypedMovesTheSearchThere() {
        HostInstall.flags("refactor-android-search-feature=true")
        val fragment = search(showList = false)
        val map = MapHost.of(fragment.childFragmentManager.fragments.first { it is SupportMapFragment })
        waitFor { map.markers().any { it.snippet != null } }
        // The header's location field (the filters' dropdown holds another).
        val header = fragment.requireView().findViewById<View>(R.id.search_filters_header)!!
        val location = header.findViewById<IconTitleTextView>(R.id.location_field)!!
        location.performClick()
        val main = fragment.requireActivity()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(PickupLocationSearchActivity::class.java.name, pick.intent.component!!.className)

        // The Places stand-in offers the address the backend knows; the search lookup waits 0.8 s.
        val places = Robolectric.buildActivity(PickupLocationSearchActivity::class.java, pick.intent).setup().get()
        places.findViewById<EditText>(R.id.et_search_query)!!.setText("1 Powell")
        val rows = places.findViewById<RecyclerView>(R.id.pickup_locations_listview)!!
        val offered = { (0 until (rows.adapter?.itemCount ?: 0)).mapNotNull { rows.findViewHolderForAdapterPosition(it)?.itemView as? TextView } }
        waitFor(state = { offered().map { it.text } }) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            offered().any { it.text.startsWith("1 Powell St") }
        }
        offered().first { it.text.startsWith("1 Powell St") }.performClick()
        waitFor { places.isFinishing }
        shadowOf(main).receiveResult(pick.intent, shadowOf(places).resultCode, shadowOf(places).resultIntent)

        assertEquals("1 Powell St, San Francisco, CA 94102, US", location.text.text.toString())
        // The search moves there: the map's location pin stands at the address.
        waitFor(state = { map.markers().map { it.title to it.position } }) {
            map.markers().any { it.title == location.text.text.toString() && it.position == LatLng(37.785, -122.4079) }
        }
    }
}
