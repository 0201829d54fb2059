package com.raltatia.feature.owner.car.list.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.firebase.auth.FirebaseAuth
import com.raltatia.activity.owner.AddBlockDialogFragment
import com.raltatia.activity.owner.GalleRelCalendarActivity
import com.raltatia.activity.owner.GalleRelCalendarAddBlockActivity
import com.raltatia.android.R
import com.raltatia.start.AppBackend
import com.raltatia.start.SeedSignIn
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import owner.cars2.GalleRelAdapter
import stubs.backend.BackendServer

/**
 * Job 27, a host manages cars and their calendars, through the started app: the signed-in seed
 * host opens "Cars" and sees their cars from the backend, then blocks time on one car's calendar
 * from the add-block screen: the backend's calendar for that car holds the new block and the
 * screen confirms it.
 */
@RunWith(RobolectricTestRunner::class)
class HostCarsJobTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppBackend.start()
    }

    @After
    fun stop() {
        SeedSignIn.signOut()
        server.stop()
    }

    private fun ownerBlocks(carId: String): Int {
        val token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result!!.token
        val request = Request.Builder().url("http://localhost:${AppBackend.PORT}/cars/$carId/calendar_blocks/current")
            .header("Authorization", "Bearer $token").build()
        val items = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()).getJSONArray("items") }
        return (0 until items.length()).count { items.getJSONObject(it).getString("block_type") == "OWNER_BLOCK" }
    }

    @Test
    fun hostSeesTheirCarsAndBlocksTimeOnOne() {
        SeedSignIn.signIn("bob@example.com", "Bob Chen")
        val app = RuntimeEnvironment.getApplication()
        val cars = Robolectric.buildActivity(BrideTixActivity::class.java, BrideTixActivity.createIntent(app)).setup().get()

        val list = cars.findViewById<RecyclerView>(R.id.list_owner_cars)!!
        SeedSignIn.await("the host's cars") { (list.adapter as GalleRelAdapter).itemCount == 3 }
        val listed = (list.adapter as GalleRelAdapter).snapshot().items.map { it.toCar() }
        assertEquals(setOf("Toyota Prius", "Honda Civic", "Tesla Model 3"), listed.map { "${it.make} ${it.model}" }.toSet())

        // The calendar's add-block action hands on the calendar screen's extras (the car).
        val civic = listed.first { it.model == "Civic" }
        val addBlock = Intent().replaceExtras(GalleRelCalendarActivity.createIntent(app, civic))
            .setClass(app, GalleRelCalendarAddBlockActivity::class.java)
        val before = ownerBlocks(civic.id!!)
        val screen = Robolectric.buildActivity(GalleRelCalendarAddBlockActivity::class.java, addBlock).setup().get()
        screen.findViewById<android.view.View>(R.id.add_block_submit_button)!!.performClick()

        SeedSignIn.await("the new block on the backend") { ownerBlocks(civic.id!!) == before + 1 }
        SeedSignIn.await("the confirmation") { screen.supportFragmentManager.findFragmentByTag("Add Block") is AddBlockDialogFragment }
    }
}
