/*
 * Turns a list of rentals into list rows. Rentals whose renter is the signed-in user get the trip
 * layout, and the rest get owner_rental. Each row's views are wrapped once in a ViewHolder kept in
 * the view tag, holding a TripCardBinder and a TripButtonBar that are rebound on every getView
 * call. Tapping a row asks the hosting AbstractTripsFragment to open that rental. The listener set
 * through setListener is handed to the button bar and to the claim link.
 */
package com.raltatia.activity.trips

import ext.hide
import ext.setOnClick

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import app.analytics2.TripAnalyticsTracker
import com.raltatia.activity.BaseFragment
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.util.Clock
import com.raltatia.widget.ProportionalImageView
import com.raltatia.widget.RoundedCornersTransformation
import app.common.DateUtils
import app.common2.AppConstants
import app.featureflags.LaunchDarklyManager
import rebooking.analytics.RebookingAnalyticsTracker
import app.di2.SessionManager
import strings.sync.RemoteStringResources
import app.trip.TripUseCase

class TripsAdapter(

    private val fragment: BaseFragment,

    val rentals: List<SmallRental>,

    private val getaroundConnector: SessionManager,

    // Other Dependencies
    private val launchDarklyManager: LaunchDarklyManager,
    private val clock: Clock,
    private val tripInstrumentation: TripAnalyticsTracker,
    private val tripUseCase: TripUseCase,
    private val tripInspectionManager: InspectionRepository,
    private var selfRebookingAnalyticsManager: RebookingAnalyticsTracker,
    private val appStringsResourceManager: RemoteStringResources,
) : ArrayAdapter<SmallRental>(
    fragment.requireActivity(),
    R.layout.trip,
    rentals,
) {
    private val inflater: LayoutInflater = LayoutInflater.from(fragment.activity)
    private var listener: TripButtonBar.TripActionListener? = null

    /**
     * Takes effect for rows bound after the call, since getView hands the current listener to each
     * button bar as it binds.
     */
    fun setListener(listener: TripButtonBar.TripActionListener?) {
        this.listener = listener
    }

    //Claim Updates
    private fun onRentalClicked(rental: SmallRental, view: View) {
        listener?.onRentalChanged(rental)
    }
    /**
     * True only when the rental has a renter with a non-empty user_id equal to the session's
     * userId. A null rental, a missing renter or an empty id all give false, so an empty session
     * id never matches.
     */
    private fun isCurrentUserRental(rental: SmallRental?): Boolean {
        val renter = rental?.renter
        return renter != null && !TextUtils.isEmpty(renter.user_id) && renter.user_id == getaroundConnector.userId
    }

    override fun getViewTypeCount(): Int {
        // return 2 to indicate there will be 2 distinct view types
        return 2
    }

    /**
     * Must follow the same rule as the layout choice in getView, because the list only recycles a
     * view into a row of the same type; that is why getView can reuse v without checking which
     * layout it came from.
     */
    override fun getItemViewType(position: Int): Int {
        // return the view type code based on the `rental` type
        val rental = getItem(position)
        return if (isCurrentUserRental(rental)) 0 else 1
    }

    override fun getView(position: Int, v: View?, parent: ViewGroup): View {
        // getItem is non-null for positions below the adapter count, which is what the list passes
        // in.
        val rental = getItem(position)!!
        val view = if (v == null) {
            val layout = if (isCurrentUserRental(rental)) R.layout.trip else R.layout.owner_rental
            inflater.inflate(layout, null)
        } else {
            v
        }

        // Binders are built once per inflated view and kept in its tag; recycled views skip this
        // block and are only rebound below.
        var viewHolder = view.tag as? ViewHolder
        if (viewHolder == null) {
            viewHolder = ViewHolder()

            // create a new view holder for this view
            val tripCardBinder = TripCardBinder(view, getaroundConnector, launchDarklyManager, clock, tripInstrumentation, tripUseCase, selfRebookingAnalyticsManager, appStringsResourceManager)
            viewHolder.tripHolder = tripCardBinder

            viewHolder.carPhoto = view.findViewById(R.id.car_photo)
            viewHolder.ownerHolder = TripButtonBar(view, getaroundConnector.userId, clock, launchDarklyManager, tripInspectionManager)
            viewHolder.claimDescriptionView = view.findViewById<TextView>(R.id.text_claim_description)
            viewHolder.reportClaimView = view.findViewById<TextView>(R.id.text_report_claim)

            view.tag = viewHolder
        }

        // Set on every bind rather than only when the holder is created, so a recycled view opens
        // the rental at its current position and not the one it first showed.
        view.setOnClick {
            // Hosts other than AbstractTripsFragment make the tap do nothing.
            val abstractTripFragment = fragment as? AbstractTripsFragment ?: return@setOnClick

            // positions past the rental list open the "All rentals" page
            if (position < rentals.size) {
                val intent: Intent = abstractTripFragment.createRentalIntent(rentals[position])
                abstractTripFragment.startActivity(intent)
            } else {
                abstractTripFragment.showAllRentals()
            }
        }

        // carPhoto is null when the layout has no car_photo view. Otherwise the corners,
        // placeholder and URL are applied again on each bind because the recycled view may have
        // shown another car.
        viewHolder.carPhoto?.let { carPhoto ->
            val resources = carPhoto.resources
            carPhoto.setTransform(
                RoundedCornersTransformation(resources.getDimensionPixelOffset(R.dimen.trip_car_photo_corner_radius)),
            )
            carPhoto.setPlaceholderResId(R.drawable.placeholder_car)
            carPhoto.setImageUrl(rental.car.cdn_photo_url)
        }

        // Both binders are non-null here because they are set whenever the holder is created.
        viewHolder.tripHolder!!.bindRental(fragment, clock, rental)
        viewHolder.ownerHolder!!.bind(fragment, rental, false, null, listener)

        // Check trip status
        val status = DateUtils.tripStatus(clock, rental)
        // For example, an owner_rental row, or a current-user rental in any status other than
        // ACTIVE or COMPLETED, skips this block entirely.
        if (isCurrentUserRental(rental) && (status == AppConstants.BookingStatus.ACTIVE || status == AppConstants.BookingStatus.COMPLETED)) {
            viewHolder.claimDescriptionView?.let{
                it.hide()
            }
            viewHolder.reportClaimView?.let{
                it.hide()
            }

            // A tap on the claim link forwards the rental through onRentalClicked; nothing happens
            // if no listener is set.
            viewHolder.reportClaimView?.setOnClickListener {
                onRentalClicked(rental, it)
            }
        }
        return view
    }

    /**
     * The view fields stay null when the inflated layout lacks the matching id, which is why
     * callers reach them through safe calls.
     */
    private class ViewHolder {
        var carPhoto: ProportionalImageView? = null
        var tripHolder: TripCardBinder? = null
        var ownerHolder: TripButtonBar? = null
        var claimDescriptionView: TextView? = null
        var reportClaimView: TextView? = null
    }
}
