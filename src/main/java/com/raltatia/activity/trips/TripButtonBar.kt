/*
 * Shows or hides a row of trip action buttons for one rental and wires each button to its action.
 * Each bind call works out visibility through ButtonVisibility, using fromRental when no Trip is
 * given and fromTrip otherwise. It applies that result to every button and to the bar, then
 * replaces every click listener so each one captures the rental and trip of that call. Most clicks
 * notify the optional TripActionListener, and several also start another screen from the given
 * fragment's activity.
 */
package com.raltatia.activity.trips

import android.view.View
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.raltatia.activity.BaseFragment
import com.raltatia.activity.MainActivity
import com.raltatia.activity.search.CarProfileActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.extensions.isActive
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.feature.checkout.ui.CheckoutActivity
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionTrigger
import com.raltatia.feature.inspection.InspectionType
import com.raltatia.feature.inspection.damage.ui.activity.DamageInspectionActivity
import com.raltatia.feature.inspection.model.InspectionModel
import com.raltatia.feature.rating.owner.ui.activity.DaldaLinActivity
import com.raltatia.util.Clock
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager

/**
 * Views are looked up once, at construction, so the given view must contain the bar and every
 * button. When userId is null, bind returns at once and changes nothing.
 */
class TripButtonBar(
    view: View,
    private val userId: String?,
    private val clock: Clock,
    private val launchDarklyManager: LaunchDarklyManager,
    private val tripInspectionManager: InspectionRepository,
) {
    /**
     * Every button below is looked up inside this bar, not in the whole view.
     */
    private val buttonBar = view.findViewById<View>(R.id.trip_button_bar)
    private val extendTripButton = buttonBar!!.findViewById<TextView>(R.id.extend_trip_button)
    private val inspectButton = buttonBar!!.findViewById<TextView>(R.id.inspect_button)
    private val carkitKeyButton = buttonBar!!.findViewById<TextView>(R.id.carkit_key_button)
    private val rentAgainButton = buttonBar!!.findViewById<TextView>(R.id.rent_again_button)
    private val searchAgainButton = buttonBar!!.findViewById<TextView>(R.id.search_again_button)
    private val daldaLinButton = buttonBar!!.findViewById<TextView>(R.id.owner_feedback_button)
    /**
     * Unlike the other buttons, this id comes from the Material library's R class rather than the
     * app's own.
     */
    private val searchButton = buttonBar!!.findViewById<TextView>(com.google.android.material.R.id.search_button)
    private val startTripButton = buttonBar!!.findViewById<TextView>(R.id.button_start_trip)

    /**
     * Call again whenever the rental, trip or list mode changes, because visibility and listeners
     * reflect only the arguments of the latest call. inListView defaults to true.
     */
    fun bind(
        fragment: BaseFragment,
        rental: SmallRental?,
        inListView: Boolean = true,
        trip: Trip? = null,
        listener: TripActionListener? = null,
    ) {
        // Without a user the view keeps exactly what the previous bind set, including its
        // listeners.
        val currentUserId = userId ?: return

        // A null rental hides the whole bar, while the buttons and listeners keep their earlier
        // state.
        if (rental == null) {
            buttonBar!!.isGone = true
            return
        }

        // When a trip is present, the repository is asked whether the start-trip inspection was
        // completed for trip.id. fromTrip uses that answer to choose between Start trip and
        // Inspect in the detail view.
        val visibility = if (trip == null) {
            // Rental only
            ButtonVisibility.fromRental(rental, clock, currentUserId, inListView)
        } else {
            // Rental together with its trip
            val isInspectionSubmitted = tripInspectionManager
                .isStartTripInspectionCompleted(tripId = trip.id)
            ButtonVisibility.fromTrip(rental, trip, clock, currentUserId, inListView, isInspectionSubmitted)
        }

        extendTripButton!!.isVisible = visibility.showExtendTrip
        inspectButton!!.isVisible = visibility.showInspect
        carkitKeyButton!!.isVisible = visibility.showCarkitKey
        rentAgainButton!!.isVisible = visibility.showRentAgain
        searchAgainButton!!.isVisible = visibility.showSearchAgain
        daldaLinButton!!.isVisible = visibility.showDaldaLin
        searchButton!!.isVisible = visibility.showSearch
        startTripButton!!.isVisible = visibility.showStartTrip

        // The bar is hidden when all eight flags are false, for example when an owner views a
        // cancelled trip, so no empty row takes up space.
        buttonBar!!.isVisible = visibility.showExtendTrip
                || visibility.showInspect
                || visibility.showCarkitKey
                || visibility.showRentAgain
                || visibility.showSearchAgain
                || visibility.showDaldaLin
                || visibility.showSearch
                || visibility.showStartTrip

        // Listeners are replaced on each bind, so they always act on the rental and trip passed
        // last.
        extendTripButton!!.setOnClickListener { view ->
            listener?.onExtend(rental)
            ExtendRentalActivity.start(fragment.activity!!, rental)
        }

        startTripButton!!.setOnClickListener { view ->
            listener?.onStartTrip()
        }

        inspectButton!!.setOnClickListener { view ->
            listener?.onInspect(rental)
            // The listener is told first, and if the fragment has no activity the click stops
            // there. The damage inspection screen opens only for a non-null active trip, so a
            // rental-only bind just notifies the listener.
            val activity = fragment.activity ?: return@setOnClickListener
            // Damage inspection during an active trip
            trip?.takeIf {
                it.isActive()
            }?.let {
                activity.startActivity(
                    DamageInspectionActivity.createIntent(
                        context = activity,
                        inspectionTransitionType = InspectionTrigger.Damage(
                            inspectionModel = InspectionModel.TripInspection(it, InspectionContext.DURING_TRIP),
                            inspectionType = InspectionType.DAMAGE,
                        ),
                    ),
                )
            }
        }

        // No screen is started here; the listener handles the car kit key and receives the trip or
        // null.
        carkitKeyButton!!.setOnClickListener { view ->
            listener?.onCarkitKey(rental, trip)
        }

        rentAgainButton!!.setOnClickListener { view ->
            listener?.onRentAgain(rental)
            // With the checkout flag on, the trip is preferred as the source and the rental is the
            // fallback. With the flag off, the car profile screen opens instead.
            if (launchDarklyManager.isFlagEnabled(FeatureFlag.NEW_EXPERIENCE_CHECKOUT)) {
                val intent = trip?.let { CheckoutActivity.rentAgainIntent(fragment.requireActivity(), it) }
                    ?: CheckoutActivity.rentAgainFromRentalIntent(fragment.requireActivity(), rental)
                fragment.startActivity(intent)
            } else {
                fragment.startActivity(CarProfileActivity.createIntent(fragment.requireContext(), rental))
            }
        }

        searchAgainButton!!.setOnClickListener { view ->
            listener?.onSearch(rental)
            val activity = fragment.activity
            activity?.let {
                // Passes the rental so the new search can start from it, whereas the plain search
                // button below passes none.
                MainActivity.startActivityFromCompanion(
                    it,
                    isUberUser = false,
                    rental = rental,
                )
            }
        }

        // No listener method is called here, and the trip is preferred over the rental when
        // building the intent. The request is started on the activity, so the result is delivered
        // to the activity rather than the fragment.
        daldaLinButton!!.setOnClickListener { view ->
            val intent = trip
                ?.let { DaldaLinActivity.createIntent(fragment.activity!!, it) }
                ?: DaldaLinActivity.createIntentFromRental(fragment.activity!!, rental)
            // Request code for the owner feedback result
            fragment.activity?.startActivityForResult(intent, 1066)
        }

        searchButton!!.setOnClickListener { view ->
            listener?.onSearch(rental)
            val activity = fragment.activity
            activity?.let {
                MainActivity.startActivityFromCompanion(it, false, false)
            }
        }
    }

    /**
     * The callbacks are optional, and the shown clicks call them before starting any screen.
     */
    interface TripActionListener {
        fun onExtend(rental: SmallRental)
        fun onInspect(rental: SmallRental)
        fun onCarkitKey(rental: SmallRental, trip: Trip?)
        fun onRentAgain(rental: SmallRental)
        fun onSearch(rental: SmallRental)
        fun onStartTrip()

        fun onRentalChanged(rental: SmallRental)
    }

    companion object
}
