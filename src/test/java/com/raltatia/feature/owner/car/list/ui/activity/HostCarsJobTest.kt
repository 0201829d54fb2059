package com.raltatia.feature.owner.car.list.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.raltatia.start.HostInstall
import com.raltatia.start.drawn
import com.raltatia.start.ScreenOrder
import com.raltatia.start.settle
import com.raltatia.start.views
import com.raltatia.widget.CarCalendarDayView
import org.robolectric.RuntimeEnvironment
import com.google.firebase.auth.FirebaseAuth
import com.google.android.material.tabs.TabLayout
import com.raltatia.activity.SignInActivity
import com.raltatia.activity.owner.AddBlockDialogFragment
import com.raltatia.activity.owner.GalleRelCalendarActivity
import com.raltatia.activity.owner.GalleRelCalendarAddBlockActivity
import com.raltatia.activity.owner.GalleRelCalendarBlocksActivity
import com.raltatia.feature.owner.cardetail.ui.GalleRelDetailActivity
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import com.raltatia.android.R
import com.raltatia.start.AppBackend
import com.raltatia.start.SeedSignIn
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.joda.time.LocalDate
import owner.cars2.GalleRelAdapter
import stubs.backend.BackendServer

/**
 * A host manages cars and their calendars, through the started app: the signed-in seed
 * host opens "Cars" and sees their cars from the backend; with the full-rollout phase flag set, a
 * tap on one opens the car's dashboard and from it the car's calendar (its first page lists the
 * car's blocks) and the blocks screen; blocking time from the add-block screen puts the block on
 * the backend's calendar for that car, the screen confirms it and both lists show it. A session
 * the backend refuses (401) on the cars list or on a car's calendar blocks sends the host to sign in.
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

    /** The backend refuses one endpoint with a 401, as it does a session it no longer takes. */
    private fun refuse(method: String, pattern: String) = AppBackend.answer(server, method, pattern) { _, _ ->
        throw AppBackend.error(401, "UNAUTHORIZED_ERROR", "A valid token is required")
    }

    /** Waits for the app to open the sign-in screen. */
    private fun awaitSignIn() = SeedSignIn.await("the sign-in screen") {
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .any { it.component?.className == SignInActivity::class.java.name }
    }

    /** A session the backend no longer takes: the cars list is refused, and the host is sent to sign in. */
    @Test
    fun anExpiredSessionOnTheCarsListSendsTheHostToSignIn() {
        refuse("GET", "/cars")
        SeedSignIn.signIn("bob@example.com", "Bob Chen")
        Robolectric.buildActivity(BrideTixActivity::class.java, BrideTixActivity.createIntent(RuntimeEnvironment.getApplication())).setup()
        awaitSignIn()
    }

    /** On a car's dashboard, only its calendar blocks are refused: the host is sent to sign in. */
    @Test
    fun anExpiredSessionOnTheCarsCalendarBlocksSendsTheHostToSignIn() {
        refuse("GET", "/cars/{car_id}/calendar_blocks/current")
        HostInstall.flags("integration-full-rollout-phase=3")
        SeedSignIn.signIn("bob@example.com", "Bob Chen")
        val cars = Robolectric.buildActivity(BrideTixActivity::class.java, BrideTixActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
        val list = cars.findViewById<RecyclerView>(R.id.list_owner_cars)!!
        SeedSignIn.await("the host's cars") { (list.adapter as GalleRelAdapter).itemCount == 3 }
        val civic = (list.adapter as GalleRelAdapter).snapshot().items.indexOfFirst { it.toCar().model == "Civic" }
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(civic)!!.itemView.performClick()
        var detailIntent: Intent? = null
        SeedSignIn.await("the car's dashboard opening") { detailIntent = shadowOf(cars).nextStartedActivity; detailIntent != null }
        Robolectric.buildActivity(GalleRelDetailActivity::class.java, detailIntent).setup()
        awaitSignIn()
    }

    /** In the start's graphics mode, so the month's days are drawn as on a phone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun hostSeesTheirCarsAndBlocksTimeOnOne() {
        HostInstall.flags("integration-full-rollout-phase=3")
        SeedSignIn.signIn("bob@example.com", "Bob Chen")
        val app = RuntimeEnvironment.getApplication()
        val cars = Robolectric.buildActivity(BrideTixActivity::class.java, BrideTixActivity.createIntent(app)).setup().get()

        val list = cars.findViewById<RecyclerView>(R.id.list_owner_cars)!!
        SeedSignIn.await("the host's cars") { (list.adapter as GalleRelAdapter).itemCount == 3 }
        val listed = (list.adapter as GalleRelAdapter).snapshot().items.map { it.toCar() }
        assertEquals(setOf("Toyota Prius", "Honda Civic", "Tesla Model 3"), listed.map { "${it.make} ${it.model}" }.toSet())

        // With the full-rollout phase set, a tap on a car (not in the MVP) opens its dashboard.
        val civic = listed.first { it.model == "Civic" }
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(listed.indexOf(civic))!!.itemView.performClick()
        var detailIntent: Intent? = null
        SeedSignIn.await("the car's dashboard opening") { detailIntent = shadowOf(cars).nextStartedActivity; detailIntent != null }
        assertEquals(GalleRelDetailActivity::class.java.name, detailIntent!!.component!!.className)
        val detail = Robolectric.buildActivity(GalleRelDetailActivity::class.java, detailIntent).setup().get()
        SeedSignIn.await("the car's dashboard") { detail.findViewById<TextView>(R.id.text_car_make)?.text.toString() == "2017 Honda Civic" }
        ScreenOrder.assertReadsDown(detail, R.id.toolbar, R.id.list_actions, R.id.button_lock)
        val actions = detail.findViewById<RecyclerView>(R.id.list_actions)!!
        actions.layout(0, 0, 1000, 2000)
        val calendarTitle = detail.getString(R.string.owner_car_detail_calendar)
        (0 until actions.childCount).map { actions.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.text_title).text == calendarTitle }
            .findViewById<View>(R.id.chevron_item_layout).performClick()
        var calendarIntent: Intent? = null
        SeedSignIn.await("the calendar") { calendarIntent = shadowOf(detail).nextStartedActivity; calendarIntent != null }
        assertEquals(GalleRelCalendarActivity::class.java.name, calendarIntent!!.component!!.className)

        // The calendar, opened fresh: its List tab lists the car's blocks from the backend. Then, as
        // a day's "see all" opens it with the calendar's extras, the blocks screen.
        val before = ownerBlocks(civic.id!!)
        val calendar = Robolectric.buildActivity(GalleRelCalendarActivity::class.java, calendarIntent).setup().get()
        // It opens on Month: the month's name and the weekday strip, the month's days below them.
        val months = calendar.findViewById<RecyclerView>(R.id.months_view)!!
        SeedSignIn.await("the month's days") { months.adapter!!.itemCount > 0 }
        ScreenOrder.assertReadsDown(calendar, R.id.calendar_tabs, R.id.month_header, R.id.days_of_the_week, R.id.months_view)
        assertTrue("no day shown", views(months).any { it is CarCalendarDayView && it.isShown && it.height > 0 })
        // Each day's number stands whole below its cell's top, today's on its circle, and the seed
        // block's day (four days on; swiped to, as a user does) shows its dot.
        fun cells() = views(months).filterIsInstance<CarCalendarDayView>().filter { it.isShown && it.height > 0 }
        fun Bitmap.shows(color: Int) = (0 until width).any { x -> (0 until height).any { y -> getPixel(x, y) == color } }
        assertTrue("a day cut at its top", cells().map(::drawn).all { b -> (0 until b.width).all { b.getPixel(it, 0) == 0 } })
        assertTrue("today unmarked", drawn(cells().first { it.isToday }).shows(calendar.getColor(R.color.calendar_today_circle_fill)))
        val blockDay = LocalDate.now().plusDays(4)
        settle { cells().any { it.day!!.date.toLocalDate() == blockDay } || false.also { months.scrollBy(0, months.height / 4) } }
        assertTrue("no block's dot", drawn(cells().first { it.day!!.date.toLocalDate() == blockDay }).shows(calendar.getColor(R.color.calendar_block)))
        calendar.findViewById<TabLayout>(R.id.calendar_tabs)!!.getTabAt(0)!!.select()
        val blockList = calendar.findViewById<RecyclerView>(R.id.blocks)!!
        SeedSignIn.await("the car's blocks listed") { blockList.isShown && blockList.adapter!!.itemCount == before }
        // ... and, as the clock moves on, the List page comes onto the screen in place of Month.
        settle { IntArray(2).also(blockList::getLocationInWindow)[0] == 0 }
        val allBlocks = Intent(calendarIntent).setClass(app, GalleRelCalendarBlocksActivity::class.java)
        val blocksScreen = Robolectric.buildActivity(GalleRelCalendarBlocksActivity::class.java, allBlocks).setup().get()

        // The calendar's add button opens the add-block screen with the calendar's extras.
        calendar.findViewById<View>(R.id.add_block_button)!!.performClick()
        val addBlock = shadowOf(calendar).nextStartedActivity
        assertEquals(GalleRelCalendarAddBlockActivity::class.java.name, addBlock.component!!.className)
        val screen = Robolectric.buildActivity(GalleRelCalendarAddBlockActivity::class.java, addBlock).setup().get()
        screen.findViewById<View>(R.id.add_block_submit_button)!!.performClick()

        SeedSignIn.await("the new block on the backend") { ownerBlocks(civic.id!!) == before + 1 }
        SeedSignIn.await("the confirmation") { screen.supportFragmentManager.findFragmentByTag("Add Block") is AddBlockDialogFragment }
        // Both lists now hold the car's blocks, the new one with them.
        for (list in listOf(calendar, blocksScreen).map { it.findViewById<RecyclerView>(R.id.blocks)!! }) {
            SeedSignIn.await("the blocks listed") { list.adapter!!.itemCount == before + 1 }
        }
    }
}
