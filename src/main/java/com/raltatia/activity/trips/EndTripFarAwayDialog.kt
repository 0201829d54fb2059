/*
 * Shows a bottom-sheet message when the user tries to end a trip while the car is far away, and
 * offers "not ready" and "contact support" actions. newInstance serializes the rental to JSON and
 * stores it in the fragment arguments, along with the title, body and button labels. onCreate
 * reads the rental back, records the screen view and installs the button listener. The injected
 * fields and the rental must all be set by the time either button is tapped. Each analytics call
 * rebuilds its property map from the current clock and rental.
 */
package com.raltatia.activity.trips

import android.content.Context
import android.os.Bundle
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsProperty
import com.raltatia.core.analytics.AnalyticsScreen
import com.raltatia.util.Clock
import com.raltatia.util.ViewUtil
import com.raltatia.widget.BottomSheetMessageFragment
import app.common2.AppConstants
import app.common.DateUtils
import app.common.RideshareUtil
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import javax.inject.Inject
import support.phone.SupportPhone
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo

class EndTripFarAwayDialog: InjectableFragment() {

    @Inject lateinit var analyticsManager: AnalyticsManager
    @Inject lateinit var clock: Clock
    @Inject lateinit var phoneUseCase: SupportPhone
    @Inject lateinit var launchDarklyManager: LaunchDarklyManager
    lateinit var rental: SmallRental
    @Inject lateinit var customerSupportManager: CustomerSupportManager

    companion object {
        /**
         * The rental travels as a Gson JSON string, so it survives fragment recreation and is
         * parsed again in onCreate.
         */
        fun newInstance(context: Context, rental: SmallRental) : EndTripFarAwayDialog {
            val dialog = EndTripFarAwayDialog()
            val args = Bundle()
            args.putString("rental", AppConstants.gson.toJson(rental))
            args.putString("ARGS_TITLE", context.getString(R.string.end_trip_car_far_away_title))
            args.putString("ARGS_CONTENT", context.getString(R.string.end_trip_car_far_away_text))
            args.putString("ARGS_PRIMARY_BUTTON", context.getString(R.string.end_trip_car_far_away_negative_text))
            args.putString("ARGS_SECONDARY_BUTTON", context.getString(R.string.end_trip_car_far_contact_support))
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Returns a new mutable map on each call. The trip type is the lowercased name of the status
     * that DateUtils.tripStatus computes from the clock at call time, so a tap can report a
     * different type than the screen view did.
     */
    fun buildAnalyticsProperties(clock: Clock, rental: SmallRental) : MutableMap<AnalyticsProperty, String> {
        return mutableMapOf(
            AnalyticsProperty.ENDTRIP_VERSION to "2",
            AnalyticsProperty.TRIP_ID to rental.request_id,
            AnalyticsProperty.TRIP_TYPE to DateUtils.tripStatus(clock, rental).name.lowercase(),
            AnalyticsProperty.USE to if (RideshareUtil.isRideshare(rental)) "rideshare" else "carshare"
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The rental has to be restored before anything else here, because the screen record and
        // both button handlers read it.
        rental = AppConstants.gson.fromJson(arguments?.getString("rental"), SmallRental::class.java)

        analyticsManager.recordScreen(AnalyticsScreen.END_TRIP_NOT_HOME, buildAnalyticsProperties(clock, rental))
        setListener(object: BottomSheetMessageFragment.ButtonClickListener {
            // The primary button carries the "not ready" label; it only closes the sheet and logs
            // the tap.
            override fun onPrimaryButtonClick() {
                dismiss()
                analyticsManager.recordEvent(AnalyticsEvent.END_TRIP_NOT_READY_BUTTON_TAPPED, buildAnalyticsProperties(clock, rental))
            }
            // If the contact-via-UJET flag is on, this opens the support flow with the rental
            // attached. Otherwise it dials the support number. The tap is logged either way.
            override fun onSecondaryButtonClick() {
                if (launchDarklyManager.isFlagEnabled(FeatureFlag.ENABLE_CONTACT_VIA_UJET)) {
                    val supportInfo = SupportInfo(latestRental = rental)
                    customerSupportManager.openSupport(supportInfo)
                } else {
                    ViewUtil.dialPhone(activity!!, phoneUseCase.phoneNumber())
                }
                analyticsManager.recordEvent(AnalyticsEvent.END_TRIP_CONTACT_SUPPORT_BUTTON_TAPPED, buildAnalyticsProperties(clock, rental))
            }
        })
    }
}
