/*
 * Hosts the trip screen with its activity-scoped TripViewModel and builds its own launch intents.
 * On creation, it opens the notification permission screen if the launching intent asked for it
 * and notifications are off. When the activity receives a new intent, a rebooked trip is handed to
 * the view model, and an end-trip-complete flag makes the view model emit a dismiss. createIntent
 * writes only the extras it is given, plus the title and the permission flag.
 */
package com.raltatia.activity.trips

import app.ext.putParcelableExtra

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.permission.NotificationPermissionActivity
import app.common2.AppConstants
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class TripActivity : TripActivityHiltBase() {

    private val viewModel: TripViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_trip)

        val notificationManager: NotificationManagerCompat =
            NotificationManagerCompat.from(this)

        // The permission screen opens only when the caller passed true and notifications are
        // reported disabled; a missing extra counts as false.
        if (intent.getBooleanExtra("EXTRA_SHOW_NOTIFICATION_PERMISSION", false) &&
            !notificationManager.areNotificationsEnabled()
        ) {
            startActivity(NotificationPermissionActivity.createIntent(this))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val endTripComplete = intent?.getBooleanExtra(endTripCompleteExtra, false)

        // The rebooked trip is handled before the dismiss check, so when both extras are present
        // the view model gets the trip first.
        val tripFromRebooking = intent?.getParcelableExtra<Trip>("EXTRA_TRIP_FROM_REBOOKING")
        if (tripFromRebooking != null) {
            viewModel.handleTrip(tripFromRebooking)
        }
        if (endTripComplete == true) {
            viewModel.emitDismiss()
        }
    }

    companion object TripIntentFactory {
        private val className: String = TripActivity::class.java.name
        /**
         * The key is prefixed with the class name, e.g.
         * "com.raltatia.activity.trips.TripActivity.EXTRA_END_TRIP_COMPLETE".
         */
        private val endTripCompleteExtra: String = "$className.EXTRA_END_TRIP_COMPLETE"
        private val showExtendTripExtra = "$className.EXTRA_SHOW_EXTEND_TRIP"

        val showExtendTripKey: String
            get() = showExtendTripExtra
        val endTripCompleteKey: String
            get() = endTripCompleteExtra

        /**
         * Null arguments add no extra. The rental is sent as Gson JSON, while the trip is sent as
         * a Parcelable, so a reader must use the matching getter for each.
         */
        fun createIntent(
            context: Context,
            rentalId: String? = null,
            rental: SmallRental? = null,
            trip: Trip? = null,
            showExtendTrip: Boolean? = null,
            showNotificationPermission: Boolean = false,
        ): Intent {
            val intent = Intent(context, TripActivity::class.java)
            intent.putExtra("titleId", R.string.title_trips)
            rental?.let {
                intent.putExtra("rental", AppConstants.gson.toJson(rental))
            }
            rentalId?.let {
                intent.putExtra("rentalId", rentalId)
            }
            trip?.let {
                intent.putParcelableExtra("trip", trip)
            }
            showExtendTrip?.let {
                intent.putExtra(showExtendTripKey, it)
            }
            intent.putExtra("EXTRA_SHOW_NOTIFICATION_PERMISSION", showNotificationPermission)
            return intent
        }
    }
}
