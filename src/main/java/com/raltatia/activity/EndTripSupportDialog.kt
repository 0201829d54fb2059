/*
 * Builds a dialog that offers support to a user ending a trip, for the rental passed as JSON in
 * the fragment arguments. onCreateDialogImpl parses that rental into the lateinit field. It then
 * wires the support text to contactSupport and to an analytics event built by
 * buildAnalyticsParams, so both need the dialog to be created first. A feature flag decides
 * whether support opens in-app or through the phone dialer.
 */
package com.raltatia.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import app.common2.AppConstants
import app.common.RideshareUtil
import app.common.DateUtils
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.android.R
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.util.Clock
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import support.phone.SupportPhone
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo

@AndroidEntryPoint
class EndTripSupportDialog : HiltWidgetFragmentWithInjector() {

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var phoneUseCase: SupportPhone

    @Inject
    lateinit var clock: Clock

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    @Inject
    lateinit var customerSupportManager: CustomerSupportManager

    /**
     * Assigned in onCreateDialogImpl; reading it before then throws.
     */
    lateinit var rental: SmallRental

    override fun onCreateDialogImpl(savedInstanceState: Bundle?): Dialog {
        val layout = activity?.layoutInflater
            ?.inflate(R.layout.end_trip_call_support_dialog, null)

        val gson = AppConstants.gson
        // Parsed with Gson from the JSON string stored under "rental".
        rental = gson.fromJson<SmallRental>(
            arguments?.getString("rental"),
            SmallRental::class.java
        )

        // With no activity the layout is null and no support link is wired; the !! throws if the
        // layout lacks the contact_support view.
        layout?.let {
            val callSupport = it.findViewById<TextView>(R.id.contact_support)!!
            callSupport.text = getString(R.string.end_trip_car_far_contact_support)
            callSupport.setOnClickListener {
                contactSupport()
                // Recorded after contactSupport has started its screen; toMutableMap passes a
                // mutable copy of the parameters.
                analyticsManager.recordEvent(
                    AnalyticsEvent.END_TRIP_CONTACT_SUPPORT_BUTTON_TAPPED,
                    buildAnalyticsParams(clock, rental).toMutableMap()
                )
            }
        }

        val dialog = AlertDialog.Builder(activity)
            .setPositiveButton(R.string.ok) { _, _ -> dismiss() }
            .setView(layout)
            .create()

        dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_bg)

        return dialog
    }

    fun contactSupport() {
        // With the flag on, the rental goes to the in-app support manager; otherwise ACTION_DIAL
        // opens the dialer with the support number filled in but not yet called.
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.ENABLE_CONTACT_VIA_UJET)) {
            val supportInfo = SupportInfo(latestRental = rental)
            customerSupportManager.openSupport(supportInfo)
        } else {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:${phoneUseCase.phoneNumber()}")
            startActivity(intent)
        }
    }

    /**
     * Sends four properties: a fixed end-trip version of "2", the rental's request id, its trip
     * status enum name lowercased in the default locale, and whether the rental counts as
     * rideshare or carshare.
     */
    fun buildAnalyticsParams(clock: Clock, rental: SmallRental): Map<AnalyticsProperty, String> {
        return mapOf(
            AnalyticsProperty.ENDTRIP_VERSION to "2",
            AnalyticsProperty.TRIP_ID to rental.request_id,
            AnalyticsProperty.TRIP_TYPE to DateUtils.tripStatus(clock, rental).name.lowercase(Locale.getDefault()),
            AnalyticsProperty.USE to if (RideshareUtil.isRideshare(rental)) "rideshare" else "carshare"
        )
    }
}
