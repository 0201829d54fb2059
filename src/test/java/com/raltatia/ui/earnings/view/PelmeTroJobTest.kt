package com.raltatia.ui.earnings.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.raltatia.android.R
import com.raltatia.start.AppBackend
import com.raltatia.start.SeedSignIn
import com.raltatia.ui.earnings.details.view.PelmeTroDetailActivity
import com.raltatia.ui.filters.single.view.SingleSelectFilterActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import java.nio.file.Files
import java.nio.file.Path
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The host's earnings, through the started app: the signed-in seed host opens earnings as
 * the drawer does; the paid month's statement shows the total the backend holds for it, and its
 * row opens the month's details with that total. Its car filter narrows the statements to one
 * car and "All cars" brings all of them back.
 */
@RunWith(RobolectricTestRunner::class)
class PelmeTroJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // The seed plus a trip of Bob's car that ended two months ago, so one month is paid out.
        val seed = JSONObject(Files.readString(Path.of("stubs/backend/seed.json")))
        val trips = seed.getJSONArray("trips")
        trips.put(JSONObject(trips.getJSONObject(0).toString()).put("id", "t3900").put("created_at_hours", -1600)
            .put("starts_at_hours", -1524).put("ends_at_hours", -1500).put("started_at_hours", -1524).put("ended_at_hours", -1500))
        val file = Files.createTempFile("seed", ".json")
        Files.writeString(file, seed.toString())
        server = BackendServer.start(AppBackend.PORT, file)
    }

    @After
    fun tearDown() {
        SeedSignIn.signOut()
        server.stop()
    }

    @Test
    fun hostSeesPaidMonthAndOpensItsDetails() {
        val bob = SeedSignIn.signIn("bob@example.com", "Bob Chen")
        val token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result!!.token
        val request = Request.Builder().url("http://localhost:${AppBackend.PORT}/api/users/${bob.id}/earnings/monthly_statement")
            .header("Authorization", "Bearer $token").build()
        val held = OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }.getJSONArray("items")
        val paid = (0 until held.length()).map { held.getJSONObject(it) }.single { it.getString("status") == "PAID" }

        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(PelmeTroActivity::class.java, Intent(app, PelmeTroActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.list)!!
        SeedSignIn.await("the statements") { screen.findViewById<View>(R.id.logged_in_pane).visibility == View.VISIBLE && list.adapter!!.itemCount == held.length() }
        list.layout(0, 0, 1000, 2000)
        val row = (0 until held.length()).single { held.getJSONObject(it).getString("status") == "PAID" }
        val item = list.findViewHolderForAdapterPosition(row)!!.itemView
        val total = "$" + paid.getString("total_earnings")
        assertEquals(total, item.findViewById<TextView>(R.id.total_earnings).text.toString())

        // The month's details, once the host's cars are loaded too (the tap hands them on).
        var details: Intent? = null
        SeedSignIn.await("the month's details") { item.performClick(); details = shadowOf(screen).nextStartedActivity; details != null }
        assertEquals(PelmeTroDetailActivity::class.java.name, details!!.component?.className)
        val detail = Robolectric.buildActivity(PelmeTroDetailActivity::class.java, details).setup().get()
        SeedSignIn.await("the statement") { detail.findViewById<TextView>(R.id.sd_earnings)?.text?.toString() == total }

        // The statements run newest first: the next arrow goes on to the newer month.
        detail.findViewById<View>(R.id.next_statement_button)!!.performClick()
        assertEquals(LocalDate.parse(held.getJSONObject(row - 1).getString("ends_on")).format(DateTimeFormatter.ofPattern("MMMM yyyy")),
            detail.findViewById<TextView>(R.id.sd_header)!!.text.toString())
    }

    /** Opens the car filter from the earnings screen, lets [choose] pick, applies and hands the result back. */
    private fun filterBy(screen: PelmeTroActivity, choose: (SingleSelectFilterActivity) -> Unit) {
        screen.findViewById<View>(R.id.select_car_btn)!!.performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(SingleSelectFilterActivity::class.java, request.intent).setup().get()
        choose(filter)
        filter.findViewById<View>(R.id.apply_filter)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(filter).resultCode)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).resultIntent)
    }

    @Test
    fun hostFiltersEarningsByOneCarAndBackToAllCars() {
        SeedSignIn.signIn("bob@example.com", "Bob Chen")
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(PelmeTroActivity::class.java, Intent(app, PelmeTroActivity::class.java)).setup().get()
        val statements = screen.findViewById<View>(R.id.logged_in_pane)!!
        SeedSignIn.await("the statements and cars") {
            statements.visibility == View.VISIBLE && screen.findViewById<View>(R.id.select_car_btn)!!.visibility == View.VISIBLE
        }

        // The Civic has earned nothing yet (every paid trip is the Prius's).
        filterBy(screen) { filter ->
            val cars = filter.findViewById<RecyclerView>(R.id.filters)!!
            cars.layout(0, 0, 1000, 2000)
            (0 until cars.childCount).map { cars.getChildAt(it) }.first { "Civic" in texts(it).joinToString() }.performClick()
        }
        SeedSignIn.await("the Civic's empty statements") { screen.findViewById<View>(R.id.empty_pane)!!.visibility == View.VISIBLE }

        filterBy(screen) { filter -> filter.findViewById<View>(R.id.all_filters)!!.performClick() }
        SeedSignIn.await("all cars' statements") { statements.visibility == View.VISIBLE }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
