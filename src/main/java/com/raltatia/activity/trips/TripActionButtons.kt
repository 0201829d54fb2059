/*
 * Fills a booking card's two info lines and its end, extend, cancel and self-rebook buttons from
 * either a Trip (bindTrip) or a SmallRental (bindRental), and handles taps on those buttons. Both
 * bind paths set visibility and text from the booking status. When ExtendRentalFragment's
 * validation returns null, they request the longest extension and finish the second line in an
 * async callback, while the buttons are set up at once from a TripDetailButtonsModel. The
 * extensionLoaded and loadingDialog state links that callback to the extend-tap dialogs.
 * actionReady stops overlapping end-trip flows, which re-fetch the trip and check for an allowed
 * "END" update before opening the end-trip inspection.
 */
package com.raltatia.activity.trips

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.analytics2.TripAnalyticsTracker
import app.common.DateUtils
import app.common.FormatUtils
import app.common2.AppConstants
import app.common2.AppConstants.BookingStatus
import app.di2.SessionManager
import ext.hide
import ext.show
import app.ext.showDialogIfNotShown
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import app.network2.RetrofitCallback
import app.network2.SwaggerCallback
import app.trip.TripUseCase
import app.ralretix.TripDetailButtonsModel
import com.raltatia.activity.BaseFragment
import com.raltatia.activity.EndTripSupportDialog
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_getaround.model.extensions.canSelfRebook
import com.raltatia.api_old.getaround3.model.data.LongestExtension
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.feature.inspection.InspectionContext
import com.raltatia.feature.inspection.checklist.InspectionChecklistActivity
import com.raltatia.feature.rebooking.ui.RebookingTopLevelActivity
import com.raltatia.network.swagger.model.extensions.parseToSmallRental
import com.raltatia.ui.trip.cancel.info.CancelTripInfoActivity
import com.raltatia.util.Clock
import com.raltatia.util.ViewUtil
import rebooking.analytics.RebookingAnalyticsTracker

/**
 * trip_info_1 and trip_info_2 must exist in the view, or construction throws; the button views may
 * be missing. A null launchDarklyManager means the flag-driven cancel placement is skipped, the
 * self-rebook button stays hidden and the BLE flag is passed as false.
 */
class TripActionButtons(
    view: View,
    private val getaroundConnector: SessionManager,
    private val tripInstrumentation: TripAnalyticsTracker,
    private val launchDarklyManager: LaunchDarklyManager? = null,
    private val tripUseCase: TripUseCase,
    private val selfRebookingInstrumentation: RebookingAnalyticsTracker? = null
) {
    /**
     * Set to true only in the longest-extension success callbacks and never reset here. It gates
     * extendButton.isEnabled in both update methods, and it chooses between the error dialog and
     * the loading dialog when a disabled extend button is tapped.
     */
    private var extensionLoaded = false
    /**
     * Holds the "checking extension time" dialog shown when extend is tapped before the lookup
     * returns, so that either callback can dismiss it.
     */
    private var loadingDialog: MessageDialogFragment? = null
    /**
     * These two lines are non-null asserted, so a layout without them fails here rather than at
     * bind time.
     */
    private val tripInfo1: TextView = view.findViewById(R.id.trip_info_1)!!
    private val tripInfo2: TextView = view.findViewById(R.id.trip_info_2)!!
    /**
     * The button views are nullable; both update methods return early unless the container, end,
     * extend and (top) cancel views are all present.
     */
    private val detailButtons: View? = view.findViewById(R.id.trip_detail_buttons)
    private val endButton: View? = view.findViewById(R.id.trip_detail_end_button)
    private val extendButton: View? = view.findViewById(R.id.trip_detail_extend_button)
    private val cancelButton: View? = view.findViewById(R.id.trip_detail_cancel_button)
    private val cancelButtonMiddle: View? = view.findViewById(R.id.trip_detail_cancel_button_middle)
    private val cancelButtonBottom: View? = view.findViewById(R.id.trip_cancel_button_bottom)
    private val pickupIssuesButton: View? = view.findViewById(R.id.trip_detail_pickup_issues_button)
    /**
     * Cleared when an end-trip tap starts its flow, and restored after the too-far dialog or when
     * the trip fetch ends in success, failure or error. Every bind also sets it back to true.
     */
    private var actionReady = true

    /**
     * Trip-based binding. "me" is true when the session user is the trip's renter, and the status
     * comes from TripCardBinder.
     */
    fun bindTrip(fragment: BaseFragment, clock: Clock, trip: Trip) {
        val now = clock.newDateTime()
        val me = trip.renter?.id == getaroundConnector.userId
        val status: BookingStatus = TripCardBinder.tripTypeOf(clock, trip)

        // Because && binds tighter than ||, this reads CANCELED || (COMPLETED && me): for example,
        // a completed trip viewed by the owner keeps tripInfo1 visible, while the renter's copy
        // hides it.
        tripInfo1.visibility =
            if (status == BookingStatus.CANCELED ||
                status == BookingStatus.COMPLETED && me
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // The second line is hidden for any canceled or completed booking, whoever is viewing.
        tripInfo2.visibility =
            if (status == BookingStatus.CANCELED || status == BookingStatus.COMPLETED) {
                View.GONE
            } else {
                View.VISIBLE
            }
        val activity: Context? = fragment.getActivity()
        val rsvpTimeString = DateUtils.formatTripTime(
            activity, now,
            trip.reservation?.startsAt, trip.reservation?.endsAt
        )
        // A null result starts the extension lookup below and shows the "checking" placeholder; a
        // non-null result hides tripInfo2 and skips the request.
        var extensionInfo: ExtendRentalFragment.ExtensionInfo? =
            ExtendRentalFragment.Companion.validateTrip(trip, status, getaroundConnector.userId)
        // Only active statuses get the reservation time text; completed and canceled bookings keep
        // tripInfo2 hidden from above.
        if (status != BookingStatus.COMPLETED && status != BookingStatus.CANCELED) {
            tripInfo1.setText(
                rsvpTimeString
            )
            if (extensionInfo == null) {
                tripInfo2.setText(R.string.checking_extension_time)
            } else {
                tripInfo2.visibility = View.GONE
            }
        }
        // The response can arrive after the user has left the screen, so the callback checks the
        // lifecycle before touching views.
        if (extensionInfo == null) {
            val callback: RetrofitCallback<LongestExtension> =
                object : RetrofitCallback<LongestExtension> {
                    override fun success(extension: LongestExtension?) {
                        // Set before the lifecycle check, so a later extend tap sees the lookup as
                        // done even if the UI was not refreshed.
                        extensionLoaded = true
                        val activity: Activity? = fragment.getActivity()
                        // When the activity is gone or the fragment is not resumed, nothing else
                        // runs, and that includes not dismissing loadingDialog.
                        if (activity == null || activity.isFinishing() || !fragment.isResumed()) {
                            return
                        }
                        ViewUtil.dismissDialog(loadingDialog)
                        if (tripInfo2 == null) {
                            return
                        }
                        val now = clock.newDateTime()
                        // Extension text is shown only if the longest possible dropoff is still in
                        // the future. For example, a reservation ending at 17:00 with a longest
                        // dropoff of 19:00 at 16:30 shows the period 17:00–19:00; at 19:30 the
                        // line is hidden.
                        if (now.isBefore(extension?.dropoff_date)) {
                            val period: String? = DateUtils.formatPeriod(
                                trip.reservation?.endsAt,
                                extension?.dropoff_date,
                                DateUtils.periodTypeAlt
                            )
                            tripInfo2.text = fragment.getStringSafely(
                                R.string.extension_time,
                                period
                            )
                            if (extendButton != null) {
                                // The extend button is re-evaluated here because updateRalreTix
                                // ran at bind time, most likely before extensionLoaded became
                                // true, and so left the button disabled.
                                extendButton.isEnabled = TripDetailButtonsModel.buildFromTrip(
                                    trip, clock, getaroundConnector.userId
                                ).extendEnabled
                            }
                        } else {
                            tripInfo2.visibility = View.GONE
                        }
                    }

                    // An IO error keeps the message inline in the info line; any other error goes
                    // to a snackbar. Unlike success, this path does no lifecycle check.
                    override fun failure(e: RetrofitError) {
                        ViewUtil.dismissDialog(loadingDialog)
                        if (e != null && e.isIoError()) {
                            tripInfo2.setText(R.string.extension_time_unavailable)
                        } else {
                            fragment.showRetrofitErrorSnackBar(e)
                        }
                    }
                }
            // Trips are looked up by deprecated_rental_id, rentals by rental_id.
            getaroundConnector.getLongestExtension(trip.deprecated_rental_id, callback)
        }
        // Buttons are set up now, without waiting for the extension callback.
        updateRalreTix(fragment, clock, trip)
    }

    /**
     * Same flow as bindTrip, built from a SmallRental. The optional trip is passed on to the
     * button model and to the end-trip check.
     */
    fun bindRental(fragment: BaseFragment, clock: Clock, rental: SmallRental, trip: Trip?) {
        val now = clock.newDateTime()
        val me = rental.renter?.user_id == getaroundConnector.userId
        val status: BookingStatus = DateUtils.tripStatus(clock, rental)

        tripInfo1.visibility =
            if (status == BookingStatus.CANCELED ||
                status == BookingStatus.COMPLETED && me
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
        tripInfo2.visibility =
            if (status == BookingStatus.CANCELED || status == BookingStatus.COMPLETED) {
                View.GONE
            } else {
                View.VISIBLE
            }
        val rsvpTimeString = DateUtils.formatTripTime(
            fragment.getActivity(), now,
            rental.pickup_date,
            rental.dropoff_date
        )
        var extensionInfo: ExtendRentalFragment.ExtensionInfo?
        extensionInfo =
            ExtendRentalFragment.Companion.validateRental(
                rental,
                status,
                getaroundConnector.userId,
                clock
            )
        // A renter with an active booking sees time and extension. Everyone else sees a price in
        // tripInfo1 and the time in tripInfo2.
        if (me && status != BookingStatus.COMPLETED) {
            tripInfo1.setText(rsvpTimeString)
            if (extensionInfo == null) {
                tripInfo2.setText(R.string.checking_extension_time)
            } else {
                tripInfo2.visibility = View.GONE
            }
        } else {
            // The renter sees total_price and the owner sees owner_commission, with a null amount
            // formatted as 0.0. For example, an owner with a null commission sees the earnings
            // string with the formatted zero.
            val total = if (me) rental.total_price else rental.owner_commission
            tripInfo1.setText(
                fragment.getStringSafely(
                    if (me) R.string.price_total else R.string.earnings,
                    FormatUtils.decimalPriceFormatter
                        .format(total ?: 0.0)
                ),
            )
            tripInfo2.setText(rsvpTimeString)
        }
        if (extensionInfo == null) {
            val callback: RetrofitCallback<LongestExtension> =
                object : RetrofitCallback<LongestExtension> {
                    override fun success(
                        extension: LongestExtension?,
                    ) {
                        extensionLoaded = true
                        val activity: Activity? = fragment.getActivity()
                        if (activity == null ||
                            activity.isFinishing() ||
                            !fragment.isResumed()
                        ) {
                            return
                        }
                        ViewUtil.dismissDialog(loadingDialog)
                        if (tripInfo2 == null) {
                            return
                        }
                        val now = clock.newDateTime()
                        if (now.isBefore(extension?.dropoff_date)) {
                            val suffix: String? = DateUtils.formatPeriod(
                                rental.dropoff_date,
                                extension?.dropoff_date,
                                DateUtils.periodTypeAlt
                            )
                            tripInfo2.text = fragment.getStringSafely(
                                R.string.extension_time,
                                suffix
                            )
                            if (extendButton != null) {
                                // In the rental path a future extension enables the button
                                // directly, without rebuilding the button model.
                                extendButton.isEnabled = true
                            }
                        } else {
                            tripInfo2.visibility = View.GONE
                        }
                    }

                    override fun failure(e: RetrofitError) {
                        ViewUtil.dismissDialog(loadingDialog)
                        if (e != null && e.isIoError()) {
                            tripInfo2.setText(R.string.extension_time_unavailable)
                        } else {
                            fragment.showRetrofitErrorSnackBar(e)
                        }
                    }
                }
            getaroundConnector.getLongestExtension(rental.rental_id, callback)
        }
        updateRentalButtons(fragment, clock, rental, trip)
    }

    /**
     * Rental variant of the button setup. The model is built from the rental plus the optional
     * trip.
     */
    private fun updateRentalButtons(
        fragment: BaseFragment, clock: Clock,
        rental: SmallRental, trip: Trip?
    ) {
        if (detailButtons == null || endButton == null || extendButton == null || cancelButton == null) {
            return
        }
        val tripDetailButtons = TripDetailButtonsModel.buildFromRental(
            rental, trip, clock, getaroundConnector.userId
        )
        val showButtons = tripDetailButtons.visible
        val enableEndButton = tripDetailButtons.endTripVisible
        val enableExtendButton = tripDetailButtons.extendEnabled
        val enableCancelButton = tripDetailButtons.cancelTripVisible
        // The container visibility and the middle/bottom cancel sync are applied before the early
        // return, so a hidden state also reaches those cancel buttons.
        detailButtons.visibility = if (showButtons) View.VISIBLE else View.GONE
        updateCancelButtons(showButtons)
        if (!showButtons) {
            return
        }
        endButton.visibility = if (enableEndButton) View.VISIBLE else View.GONE
        // Stays disabled until an extension result has arrived. A disabled button still gets its
        // click listener, and the extend handlers use that to show a dialog instead.
        extendButton.isEnabled = enableExtendButton && extensionLoaded

        // The flag defaults to "top", and any unrecognised value also falls back to the top
        // button. Only the chosen view gets the model's visibility and a click listener; the other
        // two are hidden.
        launchDarklyManager?.let { ldManager ->
            val cancelVisibility = ldManager.getStringFlag(
                FeatureFlag.EXPERIMENT_OBSCURE_CANCEL_BUTTON, TOP_POSITION
            )
            val cancelButtonShown: View? = when (cancelVisibility) {
                TOP_POSITION -> {
                    cancelButtonBottom?.hide()
                    cancelButtonMiddle?.hide()
                    cancelButton?.show()
                    cancelButton
                }
                MIDDLE_POSITION -> {
                    cancelButtonBottom?.hide()
                    cancelButtonMiddle?.show()
                    cancelButton?.hide()
                    cancelButtonMiddle
                }
                BOTTOM_POSITION -> {
                    cancelButtonBottom?.show()
                    cancelButtonMiddle?.hide()
                    cancelButton?.hide()
                    cancelButtonBottom
                }
                else -> {
                    cancelButtonBottom?.hide()
                    cancelButtonMiddle?.hide()
                    cancelButton?.show()
                    cancelButton
                }
            }
            // This can override the show() call above when the model says cancelling is not
            // offered.
            cancelButtonShown?.visibility = if (enableCancelButton) View.VISIBLE else View.GONE

            cancelButtonShown?.setOnClickListener { view ->
                onCancelRentalClick(fragment, rental, view)
            }
        }

        // Rebinding re-allows end taps even if a previous end-trip fetch is still running.
        actionReady = true
        endButton.setOnClickListener { view -> onEndRentalClick(rental, trip, fragment, view) }
        extendButton.setOnClickListener { view ->
            onExtendRentalClick(fragment, rental, enableExtendButton, view)
        }
    }

    /**
     * Trip variant of the button setup. The trip is converted to a SmallRental for the cancel and
     * end handlers, and this path adds the self-rebook button.
     */
    private fun updateRalreTix(fragment: BaseFragment, clock: Clock, trip: Trip) {
        if (detailButtons == null || endButton == null || extendButton == null || cancelButton == null) {
            return
        }
        val rental = trip.parseToSmallRental()
        val tripDetailButtons = TripDetailButtonsModel.buildFromTrip(
            trip, clock, getaroundConnector.userId
        )
        val showButtons = tripDetailButtons.visible
        val enableEndButton = tripDetailButtons.endTripVisible
        val enableExtendButton = tripDetailButtons.extendEnabled
        val enableCancelButton = tripDetailButtons.cancelTripVisible
        detailButtons.visibility = if (showButtons) View.VISIBLE else View.GONE
        updateCancelButtons(showButtons)
        if (!showButtons) {
            return
        }
        endButton.visibility = if (enableEndButton) View.VISIBLE else View.GONE
        extendButton.isEnabled = enableExtendButton && extensionLoaded

        launchDarklyManager?.let { ldManager ->
            val cancelVisibility = ldManager.getStringFlag(
                FeatureFlag.EXPERIMENT_OBSCURE_CANCEL_BUTTON, TOP_POSITION
            )

            val cancelButtonShown: View? = when (cancelVisibility) {
                TOP_POSITION -> {
                    cancelButtonBottom?.hide()
                    cancelButtonMiddle?.hide()
                    cancelButton?.show()
                    cancelButton
                }
                MIDDLE_POSITION -> {
                    cancelButtonBottom?.hide()
                    cancelButtonMiddle?.show()
                    cancelButton?.hide()
                    cancelButtonMiddle
                }
                BOTTOM_POSITION -> {
                    cancelButtonBottom?.show()
                    cancelButtonMiddle?.hide()
                    cancelButton?.hide()
                    cancelButtonBottom
                }
                else -> {
                    cancelButtonBottom?.hide()
                    cancelButtonMiddle?.hide()
                    cancelButton?.show()
                    cancelButton
                }
            }
            cancelButtonShown?.visibility = if (enableCancelButton) View.VISIBLE else View.GONE

            cancelButtonShown?.setOnClickListener { view -> onCancelRentalClick(fragment, rental, view) }
        }

        actionReady = true
        endButton.setOnClickListener { view -> onEndTripClick(rental, trip, fragment, view) }
        extendButton.setOnClickListener { view ->
            onExtendTripClick(fragment, trip, enableExtendButton, view)
        }

        // Only the trip path manages the self-rebook button; bindRental leaves it as it was.
        updateSelfRebookButton(trip)
    }

    /**
     * Runs before the flag-based placement and never shows a hidden button. For example, with
     * showButtons false, a visible middle button becomes GONE.
     */
    private fun updateCancelButtons(showButtons: Boolean) {
        // Only update the cancel buttons that are currently visible.
        if (cancelButtonMiddle?.visibility == View.VISIBLE) {
            cancelButtonMiddle.visibility = if (showButtons) View.VISIBLE else View.GONE
        }
        if (cancelButtonBottom?.visibility == View.VISIBLE) {
            cancelButtonBottom.visibility = if (showButtons) View.VISIBLE else View.GONE
        }
    }

    /**
     * The button shows only when the flag is on, the trip was not itself rebooked from another
     * trip, and canSelfRebook holds; otherwise it is hidden.
     */
    private fun updateSelfRebookButton(trip: Trip) {
        if (launchDarklyManager?.isFlagEnabled(FeatureFlag.ANDROID_SELF_REBOOKING) == true &&
            trip.rebooked_from_trip == null &&
            trip.canSelfRebook
        ) {
            pickupIssuesButton?.show()
            pickupIssuesButton?.setOnClickListener { view -> onSelfRebookClick(trip, view) }
        } else {
            pickupIssuesButton?.hide()
        }
    }

    /**
     * The start is tracked before the rebooking activity is launched from the button's context.
     */
    private fun onSelfRebookClick(trip: Trip, view: View) {
        selfRebookingInstrumentation?.trackRebookingStarted(trip)
        view.context.startActivity(RebookingTopLevelActivity.createIntent(view.context, trip))
    }

    /**
     * When enabled, this opens ExtendRentalActivity with the rental as JSON under "rental". When
     * disabled and loaded, it shows "car unavailable" if the model allowed extending (for example,
     * the lookup found no future dropoff), otherwise "deadline passed". When not yet loaded, it
     * shows a loading dialog and keeps it in loadingDialog.
     */
    private fun onExtendRentalClick(
        fragment: BaseFragment, rental: SmallRental, tripCanBeExtended: Boolean,
        view: View
    ) {
        if (view.isEnabled) {
            val intent = Intent(fragment.getActivity(), ExtendRentalActivity::class.java)
                .putExtra(
                    "rental",
                    AppConstants.gson.toJson(rental)
                )
            fragment.startActivity(intent)
        } else {
            val extendRentalDialog: MessageDialogFragment
            if (extensionLoaded) {
                extendRentalDialog = MessageDialogFragment.Builder()
                    .setIconId(R.drawable.dialog_error_triangle)
                    .setTitleId(R.string.cannot_extend_trip_title)
                    .setMessageId(
                        if (tripCanBeExtended) R.string.cannot_extend_trip_car_unavailable
                        else
                            R.string.cannot_extend_trip_deadline_passed
                    )
                    .setBigIcon(true)
                    .build()
            } else {
                extendRentalDialog = MessageDialogFragment.Builder()
                    .setIconId(R.drawable.animated_loading_progress)
                    .setMessageId(R.string.checking_extension_time)
                    .build()
                loadingDialog = extendRentalDialog
            }
            // Both dialogs use the same tag, so showDialogIfNotShown keeps repeated taps from
            // stacking them.
            extendRentalDialog.showDialogIfNotShown(fragment.getFragmentManager(),
                "Extend Trip Error"
            )
        }
    }

    /**
     * Same decision as onExtendRentalClick, except the Trip is converted to a SmallRental before
     * it is serialised.
     */
    private fun onExtendTripClick(
        fragment: BaseFragment, trip: Trip, tripCanBeExtended: Boolean,
        view: View
    ) {
        if (view.isEnabled) {
            val intent = Intent(fragment.getActivity(), ExtendRentalActivity::class.java)
                .putExtra(
                    "rental",
                    AppConstants.gson.toJson(trip.parseToSmallRental())
                )
            fragment.startActivity(intent)
        } else {
            val extendTripDialog: MessageDialogFragment
            if (extensionLoaded) {
                extendTripDialog = MessageDialogFragment.Builder()
                    .setIconId(R.drawable.dialog_error_triangle)
                    .setTitleId(R.string.cannot_extend_trip_title)
                    .setMessageId(
                        if (tripCanBeExtended) R.string.cannot_extend_trip_car_unavailable
                        else
                            R.string.cannot_extend_trip_deadline_passed
                    )
                    .setBigIcon(true)
                    .build()
            } else {
                extendTripDialog = MessageDialogFragment.Builder()
                    .setIconId(R.drawable.animated_loading_progress)
                    .setMessageId(R.string.checking_extension_time)
                    .build()
                loadingDialog = extendTripDialog
            }
            extendTripDialog.showDialogIfNotShown(fragment.getFragmentManager(),
                "Extend Trip Error"
            )
        }
    }

    /**
     * When enabled, this opens the cancel info screen for a result; when disabled, it shows the
     * cannot-cancel dialog.
     */
    private fun onCancelRentalClick(fragment: BaseFragment, rental: SmallRental, view: View) {
        if (view.isEnabled) {
            val intent = Intent(fragment.getActivity(), CancelTripInfoActivity::class.java)
                .putExtra("rental", AppConstants.gson.toJson(rental))
            fragment.startActivityForResult(intent, 1031)
        } else {
            val cannotCancelRentalDialog = MessageDialogFragment.Builder()
                .setIconId(R.drawable.dialog_error_triangle)
                .setTitleId(R.string.cannot_cancel_trip_title)
                .setMessageId(R.string.cannot_cancel_trip_msg)
                .setBigIcon(true)
                .build()
            cannotCancelRentalDialog.showDialogIfNotShown(fragment.getFragmentManager(),
                "Cancel Trip Error"
            )
        }
    }

    /**
     * The tap is tracked before the actionReady guard, so ignored repeat taps are still recorded.
     * With a null trip the local check is skipped and the flow goes straight to the server fetch.
     */
    private fun onEndRentalClick(
        rental: SmallRental, trip: Trip?, fragment: BaseFragment,
        view: View
    ) {
        tripInstrumentation.trackEndTripTapped(rental)
        if (!actionReady) return
        actionReady = false
        // The local check uses the bound, possibly stale trip; loadTripAndProceed checks again
        // against a freshly fetched copy.
        if (trip == null || canEndTrip(trip)) {
            loadTripAndProceed(fragment, rental)
        } else {
            showCarTooFarDialog(fragment, rental)
            actionReady = true
        }
    }

    /**
     * Same as onEndRentalClick, but a trip is always available for the local check.
     */
    private fun onEndTripClick(rental: SmallRental, trip: Trip, fragment: BaseFragment, view: View) {
        tripInstrumentation.trackEndTripTapped(rental)
        if (!actionReady) return
        actionReady = false
        if (canEndTrip(trip)) {
            loadTripAndProceed(fragment, rental)
        } else {
            showCarTooFarDialog(fragment, rental)
            actionReady = true
        }
    }

    /**
     * Fetches the current trip by the rental's request_id. Success re-checks "END" and opens the
     * inspection or the too-far dialog. Failure and error show the support dialog instead. All
     * three paths restore actionReady.
     */
    private fun loadTripAndProceed(fragment: BaseFragment, rental: SmallRental) {
        val callback: SwaggerCallback<Trip?> = object : SwaggerCallback<Trip?> {
            override fun success(trip: Trip?) {
                // A successful response carrying a null trip throws at this assertion.
                tripInstrumentation.trackTripStatusChange(trip!!)
                if (canEndTrip(trip)) {
                    openEndTripInspection(trip, fragment)
                } else {
                    showCarTooFarDialog(fragment, rental)
                }
                actionReady = true
            }

            override fun failure(e: Throwable, retriable: Boolean) {
                showCarTooFarFragment(rental, fragment)
                actionReady = true
            }

            override fun error(e: SwaggerError?) {
                showCarTooFarFragment(rental, fragment)
                actionReady = true
            }
        }

        val requestId = rental.request_id

        tripUseCase.getTripWithCallback(requestId, callback)
    }

    /**
     * Opens the inspection checklist with the END_TRIP context. The BLE flag is false when no flag
     * manager was given. Nothing happens if the fragment is detached.
     */
    private fun openEndTripInspection(trip: Trip?, fragment: BaseFragment) {
        val activity = fragment.activity

        if (activity != null && trip != null) {
            val inspectionIntent =
                InspectionChecklistActivity.intentFactory.createTripInspectionIntent(
                    activity,
                    trip,
                    InspectionContext.END_TRIP,
                    launchDarklyManager?.isFlagEnabled(FeatureFlag.BLE_SERVICE_REFACTOR) == true,
                )

            fragment.startActivity(inspectionIntent)
        }
    }

    /**
     * The support dialog gets the rental as JSON under "rental". If the fragment has no
     * FragmentManager, nothing is shown.
     */
    private fun showCarTooFarFragment(rental: SmallRental, fragment: BaseFragment) {
        val endTripSupportDialog = EndTripSupportDialog()
        val args = Bundle()
        args.putString("rental", AppConstants.gson.toJson(rental))
        endTripSupportDialog.arguments = args
        val fragmentManager: FragmentManager? = fragment.getFragmentManager()
        fragmentManager?.let { fm ->
            endTripSupportDialog.show(fm, "Car too far away")
        }
    }

    /**
     * The activity is non-null asserted only once a FragmentManager is available.
     */
    private fun showCarTooFarDialog(fragment: BaseFragment, rental: SmallRental) {
        val fm = fragment.getFragmentManager()
        fm?.let {
            EndTripFarAwayDialog.newInstance(fragment.getActivity()!!, rental).show(fm, "Car too far away")
        }
    }

    /**
     * True only if the renter's updates_allowed contains exactly "END". A null status, renter or
     * list counts as empty and gives false. For example, ["EXTEND","END"] gives true and
     * ["EXTEND"] gives false.
     */
    private fun canEndTrip(trip: Trip): Boolean {
        val actions = trip.status?.renter?.updates_allowed.orEmpty()
        return actions.contains("END")
    }

    /**
     * These are matched exactly against the cancel-position flag string; anything else takes the
     * top placement.
     */
    companion object {
        private const val TOP_POSITION = "top"
        private const val MIDDLE_POSITION = "middle"
        private const val BOTTOM_POSITION = "bottom"
    }
}
