package com.raltatia.feature.inspection.starttrip

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.gson.JsonConfig
import com.raltatia.activity.trips.CarAccessActivity
import com.raltatia.activity.trips.TripActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.checklist.InspectionChecklistActivity
import com.raltatia.feature.inspection.damage.ui.activity.DamageInspectionActivity
import com.raltatia.feature.inspection.fuel.ZenbeBexActivity
import com.raltatia.feature.inspection.starttrip.reminder.ui.activity.EvneVoReminderActivity
import com.raltatia.feature.inspection.walkaround.WalkaroundInspectionActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.InspectionSteps
import com.raltatia.start.ScreenOrder
import com.raltatia.start.TripSignIn
import com.raltatia.start.TripSignIn.waitFor
import inspection.reminder.ui.EvneVoReminderFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import reminder.EvneVoReminderViewModel
import java.util.Locale

/**
 * Get ready to start a trip, through the started app: the pre-trip reminder screen (as
 * the checklist opens it for the trip) lists take the key, the trip's refuel price and included
 * miles from its policy rules, keep it clean and lock the car. A rideshare trip gets no mileage
 * tile, and a mileage rule without its figures (the harmless mistake) adds no tile rather than an
 * empty one. The car key screen's Start inspection leads through the checklist to that screen.
 */
@RunWith(RobolectricTestRunner::class)
class TripReminderJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private val refuel = PolicyRule(policyName = "REFUELING", currency = "USD", pricePerVolumeUnit = "4.50", volumeUnit = "gal")
    private val mileage = PolicyRule(
        policyName = "Mileage",
        interpolationDictionary = mapOf(
            "currency" to "USD", "price_per_distance_unit" to "0.35", "distance_unit" to "mi",
            "distance_allowed" to "200", "distance_units" to "Miles",
        ),
    )

    private fun reminders(trip: Trip) = reminders(EvneVoReminderActivity.createIntent(app, trip))

    private fun reminders(intent: Intent): List<Pair<Int, String>> {
        Locale.setDefault(Locale.US)
        val activity = Robolectric.buildActivity(EvneVoReminderActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<EvneVoReminderFragment>().single()
        return ViewModelProvider(screen)[EvneVoReminderViewModel::class.java].reminders.value!!.map { it.iconResId to it.message }
    }

    private val tiles get() = listOf(
        R.drawable.ic_trip_key to app.getString(R.string.msg_take_the_key),
        R.drawable.ic_refill_fuel to app.getString(R.string.msg_refill_the_fuel),
        R.drawable.ic_trip_include_distance to app.getString(R.string.msg_trip_includes_miles, "200 miles"),
        R.drawable.ic_trip_clean to app.getString(R.string.msg_cleaning_fee),
        R.drawable.ic_lock_end_trip to app.getString(R.string.msg_lock_car),
    )

    @Test
    fun tripRulesAddRefuelAndMileageBetweenTheFixedTiles() {
        assertEquals(tiles, reminders(Trip.create(id = "t1", use = "PERSONAL", policy_rules = listOf(refuel, mileage))))
    }

    /**
     * The renter's trip has begun but is not started: the car key screen's Start inspection opens the
     * start-of-trip checklist (walkaround, interior, fuel), each step opens from it and hands its
     * result back (the walkaround's four shots and no exterior damage; the car unlocked, on her
     * go-ahead, to look inside, and no interior damage; the key help and the car's own fuel level),
     * then the reminder lists the refuel and included miles of the backend's trip rules, and the
     * backend holds the start walkaround with its four photos.
     */
    @Test
    fun startInspectionLeadsThroughTheChecklistToTheReminder() {
        val server = AppBackend.start()
        try {
            val session = TripSignIn.asUser("alice@example.com", "Alice Rivera")
            val tripId = TripSignIn.bookedTrip(session, "c2002", 5, 2 * 3600)
            InspectionSteps.phone()
            val trip = JsonConfig.gson.fromJson(TripSignIn.trip(session, tripId).toString(), Trip::class.java)
            val trips = Robolectric.buildActivity(TripActivity::class.java, TripActivity.createIntent(app, rentalId = tripId)).setup()
            val tripScreen = trips.get()
            val keys = Robolectric.buildActivity(CarAccessActivity::class.java, CarAccessActivity.createIntent(tripScreen, trip, false)).setup()
            val carKey = keys.get()
            // Each screen stops once another covers it, as on a phone (a screen left running behind opened another checklist)
            trips.pause().stop()
            val start = { carKey.findViewById<View>(R.id.btn_start_inspection) }
            waitFor { start()?.isShown == true && start()!!.isEnabled }
            InspectionSteps.click(carKey, R.id.btn_start_inspection)
            val checklist = Robolectric.buildActivity(InspectionChecklistActivity::class.java, shadowOf(carKey).nextStartedActivity).setup().get()
            keys.pause().stop()
            assertEquals(3, checklist.findViewById<RecyclerView>(R.id.list_inspection_checklist)!!.adapter!!.itemCount)
            ScreenOrder.assertReadsDown(checklist, R.id.toolbar_inspection_checklist, R.id.list_inspection_checklist, R.id.button_bar)

            val walkaround = InspectionSteps.next(checklist, WalkaroundInspectionActivity::class.java)
            InspectionSteps.shoot(walkaround, 4)
            InspectionSteps.back(checklist, walkaround)
            InspectionSteps.uploads()
            waitFor { AppBackend.files(server) == 4 }
            InspectionSteps.noDamage(checklist)
            InspectionSteps.click(checklist, R.id.button_action)
            checklist.supportFragmentManager.findFragmentByTag("TAG_UNLOCK_CONFIRMATION")!!.requireView().findViewById<View>(R.id.okay_button).performClick()
            waitFor { !AppBackend.car(server, "c2002").get("locked").asBoolean }
            // The interior's damage question, once the unlock is through (the car key's start of this checklist is still listed).
            waitFor { shadowOf(checklist).peekNextStartedActivityForResult()?.intent?.component?.className == DamageInspectionActivity::class.java.name }
            InspectionSteps.noDamage(checklist)
            val fuel = InspectionSteps.next(checklist, ZenbeBexActivity::class.java)
            ScreenOrder.assertReadsDown(fuel, R.id.toolbar_appbar, R.id.text_fuel_key_subtitle, R.id.text_fuel_key_body, R.id.bottom_bar_layout)
            InspectionSteps.click(fuel, R.id.button_action)
            InspectionSteps.click(fuel, R.id.buttonAccept)
            InspectionSteps.back(checklist, fuel)

            InspectionSteps.click(checklist, R.id.button_action)
            assertEquals(tiles, reminders(shadowOf(checklist).nextStartedActivity))
            InspectionSteps.uploads()
            val walk = { InspectionSteps.inspections(TripSignIn.trip(session, tripId))["START_OF_TRIP WALK_AROUND_PHOTO"] }
            waitFor { walk() != null }
            assertEquals(4, walk()!!.getJSONArray("photos").length())
        } finally {
            server.stop()
        }
    }

    @Test
    fun rideshareTripAndMileageWithoutFiguresGetNoMileageTile() {
        val rideshare = reminders(Trip.create(id = "t2", use = "RIDESHARE", policy_rules = listOf(mileage)))
        assertEquals(3, rideshare.size)

        val noFigures = reminders(Trip.create(id = "t3", use = "PERSONAL", policy_rules = listOf(PolicyRule(policyName = "mileage"))))
        assertEquals(listOf(R.drawable.ic_trip_key, R.drawable.ic_trip_clean, R.drawable.ic_lock_end_trip), noFigures.map { it.first })
    }
}
