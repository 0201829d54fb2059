package com.raltatia.feature.inspection.starttrip

import androidx.lifecycle.ViewModelProvider
import com.raltatia.android.R
import com.raltatia.api_getaround.model.PolicyRule
import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.inspection.starttrip.reminder.ui.activity.EvneVoReminderActivity
import inspection.reminder.ui.EvneVoReminderFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import reminder.EvneVoReminderViewModel
import java.util.Locale

/**
 * Job 16, get ready to start a trip, through the started app: the pre-trip reminder screen (as
 * the checklist opens it for the trip) lists take the key, the trip's refuel price and included
 * miles from its policy rules, keep it clean and lock the car. A rideshare trip gets no mileage
 * tile, and a mileage rule without its figures (the harmless mistake) adds no tile rather than an
 * empty one.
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

    private fun reminders(trip: Trip): List<Pair<Int, String>> {
        Locale.setDefault(Locale.US)
        val activity = Robolectric.buildActivity(EvneVoReminderActivity::class.java, EvneVoReminderActivity.createIntent(app, trip))
            .setup().get()
        ShadowLooper.idleMainLooper()
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<EvneVoReminderFragment>().single()
        return ViewModelProvider(screen)[EvneVoReminderViewModel::class.java].reminders.value!!.map { it.iconResId to it.message }
    }

    @Test
    fun tripRulesAddRefuelAndMileageBetweenTheFixedTiles() {
        val tiles = reminders(Trip.create(id = "t1", use = "PERSONAL", policy_rules = listOf(refuel, mileage)))
        assertEquals(
            listOf(
                R.drawable.ic_trip_key to app.getString(R.string.msg_take_the_key),
                R.drawable.ic_refill_fuel to app.getString(R.string.msg_refill_the_fuel),
                R.drawable.ic_trip_include_distance to app.getString(R.string.msg_trip_includes_miles, "200 miles"),
                R.drawable.ic_trip_clean to app.getString(R.string.msg_cleaning_fee),
                R.drawable.ic_lock_end_trip to app.getString(R.string.msg_lock_car),
            ),
            tiles,
        )
    }

    @Test
    fun rideshareTripAndMileageWithoutFiguresGetNoMileageTile() {
        val rideshare = reminders(Trip.create(id = "t2", use = "RIDESHARE", policy_rules = listOf(mileage)))
        assertEquals(3, rideshare.size)

        val noFigures = reminders(Trip.create(id = "t3", use = "PERSONAL", policy_rules = listOf(PolicyRule(policyName = "mileage"))))
        assertEquals(listOf(R.drawable.ic_trip_key, R.drawable.ic_trip_clean, R.drawable.ic_lock_end_trip), noFigures.map { it.first })
    }
}
