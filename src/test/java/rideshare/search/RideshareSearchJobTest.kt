package rideshare.search

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.raltatia.GetaroundApplication
import com.raltatia.activity.MainActivity
import com.raltatia.activity.search.CarProfileActivity
import com.raltatia.android.R
import com.raltatia.car.detail.CarDetailInput
import com.raltatia.start.AppBackend
import com.raltatia.start.MapHost
import com.raltatia.start.SeedSignIn
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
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
import stubs.backend.BackendServer

/**
 * Rent for rideshare, through the started app: a signed-in user whose driver id is linked
 * on the backend opens the app on the rideshare map search, which finds the rideshare cars of the
 * map's visible area and opens one's profile for rideshare, which shows the car.
 */
@RunWith(RobolectricTestRunner::class)
class RideshareSearchJobTest {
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

    @Test
    fun linkedDriverOpensOnTheRideshareMapSearch() {
        val app = RuntimeEnvironment.getApplication() as GetaroundApplication
        val user = SeedSignIn.signIn("alice@example.com", "Alice Rivera")
        val link = Request.Builder().url("http://localhost:${AppBackend.PORT}/api/users/${user.id}")
            .header("Authorization", "Bearer ${SeedSignIn.sessionManager(app).getUserToken()}")
            .patch(JSONObject().put("uber_driver_id", "drv-7001").toString().toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(link).execute().close()

        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()

        SeedSignIn.await("the rideshare map search") {
            main.supportFragmentManager.findFragmentById(com.google.android.material.R.id.container) is RideshareMapSearchFragment
        }
        // The map hands the search its visible area: its rideshare car, the Prius, gets a marker
        // (the Civic and the Tesla there are not for rideshare). A tap on the marker shows the car's
        // card, and a tap on the card opens the car's profile for rideshare.
        val search = main.supportFragmentManager.findFragmentById(com.google.android.material.R.id.container) as RideshareMapSearchFragment
        val map = MapHost.of(search.childFragmentManager.findFragmentById(R.id.map_fragment)!!)
        SeedSignIn.await("the rideshare cars' markers") { map.markers().isNotEmpty() }
        val prius = LatLng(37.768, -122.421)
        assertTrue(map.map().projection.visibleRegion.latLngBounds.contains(prius))
        assertEquals(listOf(prius), map.markers().map { it.position })
        map.tap(map.markers().single())
        val cards = search.requireView().findViewById<RecyclerView>(R.id.car_recycler_view)!!
        SeedSignIn.await("the marker's car") { (cards.adapter?.itemCount ?: 0) > 0 }
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        cards.layout(0, 0, 1080, 600)
        assertEquals("2019 Toyota Prius", cards.getChildAt(0).findViewById<TextView>(R.id.year_make_model)!!.text.toString())
        cards.getChildAt(0).performClick()
        val next = shadowOf(main).nextStartedActivity
        val input = next.getParcelableExtra<CarDetailInput>(CarProfileActivity.KEY_CAR_DETAIL_INPUT)!!
        assertEquals("c2001", input.getCarId())
        assertEquals("RIDESHARE", input.getUse())
        // The profile shows the car the backend has, and its Select.
        val profile = Robolectric.buildActivity(CarProfileActivity::class.java, next).setup().get()
        val spec = profile.findViewById<TextView>(R.id.car_spec)!!
        SeedSignIn.await("the car's profile") { spec.isShown && spec.text.toString() == "2019 Toyota Prius" }
        assertTrue(profile.findViewById<View>(R.id.select_button)!!.isShown)
    }
}
