package com.raltatia.appwidget

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.appcompat.app.AlertDialog
import com.raltatia.android.R
import com.google.android.gms.maps.MapView
import com.raltatia.activity.owner.GalleRelAccessActivity
import com.raltatia.api_getaround.model.Car
import com.raltatia.feature.owner.cardetail.ui.GalleRelDetailActivity
import layout.BlockCalendarDialogFragment
import com.raltatia.start.AppBackend
import com.raltatia.start.MapHost
import com.raltatia.start.SeedSignIn
import com.raltatia.start.TripSignIn
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendServer

/**
 * A host locks or unlocks a car remotely from the home-screen widget, through the started
 * app: the signed-in seed host places the widget and picks a car on its configuration screen; the
 * widget shows the car; its unlock button starts the access service, whose car-lock controller
 * sends the command and polls it until the backend's car is unlocked; its lock button then locks it
 * again. From the car's dashboard, unlocking while no block covers the present first offers to block
 * the calendar: skipping unlocks the car, and the lock locks it; a second unlock offers it again, and
 * blocking time adds the block and unlocks the car; inside the block the car locks at once. A tap on the dashboard's map, which shows where the car is, opens the car's remote key.
 * In the start's graphics mode, where the service's notification icon is decoded.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetCarAccessJobTest {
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

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun widgetUnlocksTheChosenCar() {
        SeedSignIn.signIn("bob@example.com", "Bob Chen")
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val widgetId = 7
        widgets.bindAppWidgetId(widgetId, ComponentName(app, GalleRelAppWidgetProvider::class.java))

        val configure = Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClass(app, GalleRelWidgetConfigurationActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val controller = Robolectric.buildActivity(GalleRelWidgetConfigurationActivity::class.java, configure).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.cars_list)!!
        SeedSignIn.await("the host's connected cars") { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        val civicRow = (0 until list.childCount).map { list.getChildAt(it) }.first { row -> texts(row).any { "Civic" in it } }
        civicRow.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        assertTrue(AppBackend.car(server, "c2002").get("locked").asBoolean)

        widgets.getViewFor(widgetId).findViewById<View>(R.id.unlock_button)!!.performClick()
        val command = shadowOf(app).allStartedServices.last { it.component?.className == GalleRelAccessService::class.java.name }
        assertEquals("com.raltatia.action.UNLOCK_CAR", command.action)
        Robolectric.buildService(GalleRelAccessService::class.java, command).create().startCommand(0, 1)

        val running = widgets.getViewFor(widgetId)!!
        assertEquals(View.VISIBLE, running.findViewById<View>(R.id.unlock_flipper)!!.visibility)
        assertEquals(View.GONE, running.findViewById<View>(R.id.unlock_button)!!.visibility)
        SeedSignIn.await("the car unlocked on the backend") { !AppBackend.car(server, "c2002").get("locked").asBoolean }

        SeedSignIn.await("the widget's lock button back") { widgets.getViewFor(widgetId).findViewById<View>(R.id.lock_button)!!.visibility == View.VISIBLE }
        widgets.getViewFor(widgetId).findViewById<View>(R.id.lock_button)!!.performClick()
        val lock = shadowOf(app).allStartedServices.last { it.component?.className == GalleRelAccessService::class.java.name }
        assertEquals("com.raltatia.action.LOCK_CAR", lock.action)
        Robolectric.buildService(GalleRelAccessService::class.java, lock).create().startCommand(0, 1)
        SeedSignIn.await("the car locked on the backend") { AppBackend.car(server, "c2002").get("locked").asBoolean }
    }

    @Test
    fun carDetailUnlocksOutsideABlockAfterBlockingTimeAndLocksInsideIt() {
        val session = TripSignIn.asUser("bob@example.com", "Bob Chen")
        val app = RuntimeEnvironment.getApplication()
        // The host allows nearby devices when the car key asks.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val detail = Robolectric.buildActivity(GalleRelDetailActivity::class.java, GalleRelDetailActivity.createIntent(app, Car(id = "c2002"))).setup().get()
        val car = { AppBackend.car(server, "c2002").get("locked").asBoolean }
        assertTrue(car())

        val map = MapHost.of(detail.findViewById<MapView>(R.id.map_view)!!)
        SeedSignIn.await("the car on the map") { map.markers().isNotEmpty() }
        map.tapMap(map.markers().single().position)
        assertEquals(GalleRelAccessActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)

        val offer = {
            detail.findViewById<View>(R.id.button_unlock)!!.performClick()
            var prompt: BlockCalendarDialogFragment? = null
            SeedSignIn.await("the offer to block the calendar") {
                prompt = detail.supportFragmentManager.fragments.filterIsInstance<BlockCalendarDialogFragment>().lastOrNull()
                prompt?.dialog?.isShowing == true
            }
            prompt!!.dialog as AlertDialog
        }
        val blocks = {
            val request = Request.Builder().url("http://localhost:${AppBackend.PORT}/cars/c2002/calendar_blocks/current")
                .header("Authorization", "Bearer ${session.getUserToken()}").build()
            OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()).getJSONArray("items").length() }
        }
        offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        SeedSignIn.await("the car unlocked") { !car() }
        detail.findViewById<View>(R.id.button_lock)!!.performClick()
        SeedSignIn.await("the car locked") { car() }

        // A moment later, as a user taps again (the button takes no second tap within a second).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val before = blocks()
        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        SeedSignIn.await("the block added and the car unlocked") { blocks() == before + 1 && !car() }
        detail.findViewById<View>(R.id.button_lock)!!.performClick()
        SeedSignIn.await("the car locked") { car() }
    }
}
