/*
 * Shows a prompt suggesting the user end a trip, built from a Trip and a SmallRental that
 * createIntent passes as JSON extras. The end-trip button records an analytics event and starts
 * the end-trip inspection checklist for a result. When that checklist returns OK under the
 * matching request code, a TripEndedEvent is posted on the EventBus. Any activity result, the
 * close button or the up arrow finishes the screen, and onDestroy stores the current time under
 * the suggestion policy's dismissed key. The screen view and the tap event both use the property
 * map from buildAnalyticsProperties.
 */
package com.raltatia.activity.trips

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.checklist.InspectionChecklistActivity
import com.raltatia.util.Clock
import com.raltatia.util.ViewUtil
import com.raltatia.widget.ClickableDisabledTextView
import app.common2.AppConstants
import app.common2.EventBus
import dagger.hilt.android.AndroidEntryPoint
import events.TripEndedEvent
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import javax.inject.Inject
import org.joda.time.DateTime
import app.common.DateUtils
import app.common.RideshareUtil
import app.di2.EndTripSuggestionPolicy
import app.di3.ViewIds

@AndroidEntryPoint
class SuggestEndTripActivity : SuggestEndTripActivityHiltBase() {
    @Inject lateinit var clock: Clock
    @Inject lateinit var analyticsManager: AnalyticsManager
    @Inject lateinit var preferences: SharedPreferences
    @Inject lateinit var launchDarklyManager: LaunchDarklyManager

    /**
     * Both are set in onCreate from the intent extras; reading them before that throws, since they
     * are lateinit.
     */
    lateinit var rental: SmallRental
    lateinit var trip: Trip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_suggest_end_trip)

        // The keys must match those written by createIntent.
        trip = ViewUtil.getIntentObject(intent, "trip", Trip::class.java)
        rental = ViewUtil.getIntentObject(intent, "rental", SmallRental::class.java)

        // This runs after rental is assigned, because buildAnalyticsProperties reads
        // rental.request_id.
        analyticsManager.recordScreen(
            screen = AnalyticsScreen.END_TRIP_AWARENESS,
            properties = buildAnalyticsProperties(clock, rental)
        )

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        findViewById<ClickableDisabledTextView>(ViewIds.endTripButton)!!.setOnClickListener {
            onEndTripClicked(it)
        }

        findViewById<TextView>(ViewIds.closeButton)!!.setOnClickListener {
            onCloseClicked(it)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1053 is the request code used in onEndTripClicked, so only an OK result from the
        // checklist posts TripEndedEvent.
        if (requestCode == 1053 &&
            resultCode == RESULT_OK
        ) {
            EventBus.post(TripEndedEvent())
        }
        // This runs for any request or result code, so returning from the checklist closes this
        // prompt even when it was cancelled.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The time is written on every destroy, whichever way the screen was left, as epoch
        // milliseconds from DateTime.now().
        preferences.edit().putLong(EndTripSuggestionPolicy.dismissedKey, DateTime.now().millis).apply()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun onEndTripClicked(v: View) {
        analyticsManager.recordEvent(
            event = AnalyticsEvent.TRIPS_END_TRIP_BUTTON_TAPPED,
            properties = buildAnalyticsProperties(clock, rental)
        )

        // The BLE refactor flag is read at tap time and passed on, so the checklist gets the
        // flag's current value.
        val intent = InspectionChecklistActivity.createIntent(
            this,
            trip = trip,
            inspectionContext = InspectionContext.END_TRIP,
            isBleServiceRefactorFlagEnabled = launchDarklyManager.isFlagEnabled(FeatureFlag.BLE_SERVICE_REFACTOR)
        )
        startActivityForResult(intent, 1053)
    }

    private fun onCloseClicked(v: View) {
        finish()
    }

    companion object IntentFactory {
        /**
         * Generate an intent for starting [SuggestEndTripActivity]
         */
        fun createIntent(
            context: Context,
            trip: Trip,
            rental: SmallRental
        ): Intent {
            val intent = Intent(context, SuggestEndTripActivity::class.java)
            // Both objects go as Gson JSON strings under "rental" and "trip", the keys onCreate
            // reads back.
            intent.putExtra("rental", AppConstants.gson.toJson(rental))
            intent.putExtra("trip", AppConstants.gson.toJson(trip))
            return intent
        }
    }

    /**
     * A new map is built on each call. TRIP_TYPE is the lowercased name of the status that
     * DateUtils.tripStatus computes from the clock and the rental. USE is "rideshare" when
     * RideshareUtil flags the rental, otherwise "carshare". ENDTRIP_VERSION is fixed at "2" and
     * SOURCE at "awareness".
     */
    fun buildAnalyticsProperties(clock: Clock, rental: SmallRental): MutableMap<AnalyticsProperty, String> {
        return mutableMapOf(
            AnalyticsProperty.ENDTRIP_VERSION to "2",
            AnalyticsProperty.TRIP_ID to rental.request_id,
            AnalyticsProperty.TRIP_TYPE to DateUtils.tripStatus(clock, rental).name.lowercase(),
            AnalyticsProperty.USE to if (RideshareUtil.isRideshare(rental)) {
                "rideshare"
            } else {
                "carshare"
            },
            AnalyticsProperty.SOURCE to "awareness"
        )
    }
}
