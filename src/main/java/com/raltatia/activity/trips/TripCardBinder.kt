/*
 * Fills one trip card from either a newer Trip or an older SmallRental: status byline, car spec
 * line, car-use label and, for rentals seen from the owner side, the renter's photo and detail
 * text. Both bind methods first work out a BookingStatus and store it in tripType, which
 * tripTypeColor reads, so that assignment must come before the byline is built. Pickup and dropoff
 * fields go to TripDatesBinder and action buttons to TripActionButtons, both built once from the
 * same card view. Each bind call returns the status it worked out so the caller can use it.
 */
package com.raltatia.activity.trips

import app.analytics2.TripAnalyticsTracker
import android.app.Activity
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.raltatia.activity.BaseFragment
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.extensions.isCancelled
import com.raltatia.api_getaround.model.extensions.isCompleted
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.util.Clock
import com.raltatia.util.ViewUtil
import com.raltatia.widget.CarStatusTextView
import com.raltatia.widget.CircleTransformation
import com.raltatia.widget.CompositeTransformation
import com.raltatia.widget.GrayscaleTransformation
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import app.common.CarUseLabels
import app.common.DateUtils
import app.common.FormatUtils
import app.featureflags.LaunchDarklyManager
import rebooking.analytics.RebookingAnalyticsTracker
import app.di2.SessionManager
import strings.sync.RemoteStringResources
import app.common2.AppConstants.BookingStatus
import app.trip.TripUseCase

class TripCardBinder(
    view: View,
    private val getaroundConnector: SessionManager,
    launchDarklyManager: LaunchDarklyManager,
    clock: Clock,
    tripInstrumentation: TripAnalyticsTracker,
    tripUseCase: TripUseCase,
    selfRebookingInstrumentation: RebookingAnalyticsTracker?,
    private val appStringsResourceManager: RemoteStringResources
) {
    companion object {
        /**
         * Turns the rental's status into its label string, then places that label into the
         * title_trip_with_type format to build the title.
         */
        fun titleFor(activity: Activity, fragment: Fragment, clock: Clock, rental: SmallRental): String {
            val type = DateUtils.tripStatus(clock, rental)
            val tripTypeString = ViewUtil.getFragmentString(activity, fragment, statusLabelRes(type))
            return ViewUtil.formatFragmentString(activity, fragment, R.string.title_trip_with_type, tripTypeString)
        }

        /**
         * Cancelled is tested before completed, so a trip flagged as both reports CANCELED; only
         * trips that are neither are placed by comparing the clock's current time with the
         * reservation window.
         */
        fun tripTypeOf(clock: Clock, trip: Trip): BookingStatus {
            if (trip.isCancelled()) {
                return BookingStatus.CANCELED
            } else if (trip.isCompleted()) {
                return BookingStatus.COMPLETED
            }

            val now = clock.newDateTime()
            // When reservation is null, both bounds reach DateUtils.tripStateAt as null.
            return DateUtils.tripStateAt(now, trip.reservation?.startsAt, trip.reservation?.endsAt)
        }

        /**
         * Any status other than ACTIVE, UPCOMING or CANCELED, COMPLETED included, gets the
         * completed label.
         */
        fun statusLabelRes(tripType: BookingStatus): Int {
            return when (tripType) {
                BookingStatus.ACTIVE ->
                    R.string.active
                BookingStatus.UPCOMING ->
                    R.string.upcoming
                BookingStatus.CANCELED ->
                    R.string.canceled
                else ->
                    R.string.completed
            }
        }
    }

    /**
     * Set by bindTrip and bindRental; as a lateinit, reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tripType: BookingStatus

    /**
     * Circular crop with an inner and an outer border ring, used for renter photos of rentals that
     * are not finished.
     */
    private val borderTransform: Transformation = CircleTransformation(
        view.context,
        R.color.photo_inner_border,
        R.dimen.photo_inner_border,
        R.color.photo_outer_border,
        R.dimen.photo_outer_border
    )
    /**
     * Applies the bordered circle and then grayscale, for renter photos of completed or cancelled
     * rentals.
     */
    private val avatarTransform: Transformation = CompositeTransformation(
        borderTransform,
        GrayscaleTransformation()
    )

    /**
     * These four views are nullable, and every use below goes through ?. or a null check, so
     * layouts without them simply skip those parts.
     */
    private val bylineView = view.findViewById<TextView?>(R.id.byline)
    private val carSpecView = view.findViewById<TextView?>(R.id.car_spec)
    private val renterPhotoView = view.findViewById<ImageView?>(R.id.renter_photo)
    private val renterDetailView = view.findViewById<TextView?>(R.id.renter_detail)
    /**
     * Required view: construction throws if the layout has no text_car_share_status.
     */
    private val shareStatusView: CarStatusTextView = view.findViewById(R.id.text_car_share_status)!!
    private val dateBinder = TripDatesBinder(view, clock)
    private val actionBinder = TripActionButtons(
        view, getaroundConnector, tripInstrumentation, launchDarklyManager, tripUseCase,
        selfRebookingInstrumentation
    )

    /**
     * Uses the same grouping as statusLabelRes, so label and color always match; statuses outside
     * the first three fall to the base graphite color.
     */
    private fun tripTypeColor(): Int {
        return when (tripType) {
            BookingStatus.ACTIVE ->
                R.color.system_green_dark
            BookingStatus.UPCOMING ->
                R.color.brand_turquoise_base
            BookingStatus.CANCELED ->
                R.color.system_graphite_light
            else ->
                R.color.system_graphite_base
        }
    }

    fun bindTrip(fragment: BaseFragment, clock: Clock, trip: Trip): BookingStatus {

        val context = fragment.activity
        // True only when a renter exists and its id equals the session user id; it picks the
        // renter summary over the owner summary string.
        val myTrip = trip.renter != null && trip.renter?.id == getaroundConnector.userId

        // Assigned here because tripTypeColor() is called further down, while the byline's format
        // arguments are built.
        tripType = tripTypeOf(clock, trip)
        val tripTypeText = fragment.getStringSafely(statusLabelRes(tripType))
        // The format gets five values in order: status label, car name, status color and primary
        // text color as hex strings, then the escaped emoji suffix; the result is parsed as HTML
        // and then passed through styleCarEmoji.
        bylineView?.text = ViewUtil.styleCarEmoji(
            bylineView,
            Html.fromHtml(
                String.format(
                    fragment.getStringSafely(
                        if (myTrip)
                            R.string.trip_summary
                        else
                            R.string.owner_rental_summary
                    ),
                    tripTypeText,
                    trip.car?.name,
                    FormatUtils.toHexColor(context, tripTypeColor()),
                    FormatUtils.toHexColor(context, R.color.trip_summary_primary_text),
                    "\uD83D\uDE98\u00A0"
                )
            )
        )

        // car is nullable, so year, make and model can each reach the car_spec format as null.
        carSpecView?.text = fragment.getStringSafely(
            R.string.car_spec,
            trip.car?.year,
            trip.car?.make,
            trip.car?.model
        )
        // When trip.use is null the share status view is left as it was before this call; a use
        // with no label key hides it, and any other use shows the label from the remote strings.
        trip.use?.let {
            val key = CarUseLabels.toLabelKey(it)
            if (shareStatusView != null) {
                if (key == null) {
                    shareStatusView.visibility = View.GONE
                } else {
                    shareStatusView.visibility = View.VISIBLE
                    shareStatusView.applyLabel(key, appStringsResourceManager)
                }
            }
        }
        // context!! throws if the fragment is not attached to an activity at bind time.
        dateBinder.bind(context!!, trip)
        actionBinder.bindTrip(fragment, clock, trip)
        return tripType
    }

    /**
     * Does the same byline, spec and label steps as bindTrip for the older rental model, taking
     * the status from DateUtils.tripStatus rather than tripTypeOf. Only when the user is not the
     * renter does it also fill the renter photo and detail views.
     */
    fun bindRental(fragment: BaseFragment, clock: Clock, rental: SmallRental): BookingStatus {
        val context = fragment.activity

        // strain fills the role that use has in bindTrip; when it is null the label view is left
        // unchanged.
        rental.strain?.let {
            val key = CarUseLabels.toLabelKey(it)
            if (shareStatusView != null) {
                if (key == null) {
                    shareStatusView.visibility = View.GONE
                } else {
                    shareStatusView.visibility = View.VISIBLE
                    shareStatusView.applyLabel(key, appStringsResourceManager)
                }
            }
        }
        // myTrip compares the renter's user_id with the session user id and decides whether the
        // renter photo and detail blocks below run.
        val myTrip = rental.renter != null && rental.renter.user_id == getaroundConnector.userId

        // Must come before tripTypeColor() is called in the byline arguments.
        tripType = DateUtils.tripStatus(clock, rental)
        val stateText = fragment.getStringSafely(statusLabelRes(tripType))
        bylineView?.text = ViewUtil.styleCarEmoji(
            bylineView,
            Html.fromHtml(
                String.format(
                    fragment.getStringSafely(
                        if (myTrip)
                            R.string.trip_summary
                        else
                            R.string.owner_rental_summary
                    ),
                    stateText,
                    rental.car.car_name,
                    FormatUtils.toHexColor(context, tripTypeColor()),
                    FormatUtils.toHexColor(context, R.color.trip_summary_primary_text),
                    "\uD83D\uDE98\u00A0"
                )
            )
        )

        carSpecView?.text = fragment.getStringSafely(
            R.string.car_spec,
            rental.car.year, rental.car.make, rental.car.model
        )

        if (!myTrip && renterPhotoView != null) {
            // Finished rentals, whether completed or cancelled, get the grayscale avatar.
            val grayscale = (tripType == BookingStatus.COMPLETED ||
                tripType == BookingStatus.CANCELED)

            // One pixel size is used both to ask the server for a resized image and to resize it
            // again locally, keeping the photo square.
            val photoSize = fragment.resources.getDimensionPixelSize(R.dimen.account_photo_size)
            val photoUrl = rental.renter.cdn_photo_url
            when {
                // A null or empty URL shows the placeholder directly and starts no network load.
                TextUtils.isEmpty(photoUrl) -> {
                    renterPhotoView.setImageResource(R.drawable.account_photo_placeholder)
                }
                else -> {
                    // The placeholder shows until the image arrives; the image is then
                    // center-cropped to photoSize square and run through the chosen transform.
                    Picasso.get()
                        .load(ViewUtil.getResizedImageUrl(photoUrl, photoSize, photoSize))
                        .resize(photoSize, photoSize)
                        .centerCrop()
                        .placeholder(R.drawable.account_photo_placeholder)
                        .transform(if (grayscale) avatarTransform else borderTransform)
                        .into(renterPhotoView)
                }
            }
        }

        if (!myTrip && renterDetailView != null) {
            val detailText = SpannableStringBuilder()
            // With no rental count only the name is shown, in the primary text color; otherwise
            // there is a two-line title/subtitle, e.g. a count of 3 picks the plural form for 3
            // and puts 3 into it.
            if (rental.renter.number_of_rentals == null) {
                detailText.append(
                    ViewUtil.createSpan(
                        rental.renter.full_name,
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                fragment.context!!,
                                R.color.trip_summary_primary_text
                            )
                        )
                    )
                )
            } else {
                detailText.append(
                    ViewUtil.createTwoLineText(
                        fragment.activity, rental.renter.full_name,
                        R.style.UserInfoTitleTextAppearance,
                        fragment.resources.getQuantityString(
                            R.plurals.number_of_rentals,
                            rental.renter.number_of_rentals.toInt(),
                            rental.renter.number_of_rentals
                        ),
                        R.style.UserInfoSubtitleTextAppearance
                    )
                )
            }

            // Two newlines at 4dp make a small gap before the feedback line; at most one of the
            // two feedback blocks can append it.
            val EMPTY_SPACE = ViewUtil.createSpan("\n\n", AbsoluteSizeSpan(4, true))

            // Falls back to the full name when first_name is null or empty.
            val firstName = if (TextUtils.isEmpty(rental.renter.first_name)) {
                rental.renter.full_name
            } else {
                rental.renter.first_name
            }

            // The checks below match exact strings; any other owner_feedback_status, null
            // included, adds no feedback line.
            if ("TRUST" == rental.owner_feedback_status) {
                detailText.append(EMPTY_SPACE)
                detailText.append(
                    ViewUtil.createSpan(
                        fragment.getString(R.string.owner_feedback_submitted_yes_title, firstName),
                        ForegroundColorSpan(ContextCompat.getColor(fragment.context!!, R.color.gray))
                    )
                )
            }

            if ("DISTRUST" == rental.owner_feedback_status) {
                detailText.append(EMPTY_SPACE)
                detailText.append(
                    ViewUtil.createSpan(
                        fragment.getString(R.string.owner_feedback_submitted_no_title, firstName),
                        ForegroundColorSpan(ContextCompat.getColor(fragment.context!!, R.color.gray))
                    )
                )
            }

            renterDetailView.text = detailText.subSequence(0, detailText.length)
        }

        // Same dependency on an attached activity as in bindTrip.
        dateBinder.bindRental(context!!, rental)
        actionBinder.bindRental(fragment, clock, rental, null)
        return tripType
    }
}
