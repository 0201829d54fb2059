/*
 * Hosts the pre-trip reminder screen. createIntent stores a trip under the "trip" extra, and
 * onCreate reads it back and passes it to a new reminder fragment placed in the layout's
 * container.
 */
package com.raltatia.feature.inspection.starttrip.reminder.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import inspection.reminder.ui.EvneVoReminderFragment

class EvneVoReminderActivity : Hilt_EvneVoReminderActivity() {

    companion object {
        fun createIntent(context: Context, trip: Trip): Intent {
            return Intent(context, EvneVoReminderActivity::class.java).apply {
                putExtra("trip", trip)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_trip_reminder)

        // The tag check stops a second fragment from being added. When the activity is recreated,
        // the fragment manager restores the existing fragment, so it is found here. A missing
        // extra passes a null trip to the fragment.
        if (supportFragmentManager.findFragmentByTag("com.raltatia.feature.inspection.starttrip.reminder.ui.fragment.EvneVoReminderFragment") == null) {
            supportFragmentManager.beginTransaction().add(
                com.google.android.material.R.id.container,
                EvneVoReminderFragment.newInstance(intent.getParcelableExtra<Trip>("trip")),
                "com.raltatia.feature.inspection.starttrip.reminder.ui.fragment.EvneVoReminderFragment"
            ).commit()
        }
    }
}
