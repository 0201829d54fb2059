/*
 * Drives the trip fuel summary screen by turning FuelSummary data from a relay into setter calls
 * on a TripFuelViewModel. While the lifecycle owner is started, it subscribes to the relay's
 * summaries and open-photo events; reportRental hands new rental data to the same relay. Each
 * summary first decides whether fuel tracking applies at all, then fills in the start and end fuel
 * levels and photos from self-reported inspections, the target and current levels from
 * connected-device inspections, and the error, warning and charging texts. Setters run in a fixed
 * order, and a later call such as setFuelRequired(false) can override an earlier one.
 */
package com.raltatia.inspection.receipt

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import app.common.CurrencyFormatter
import app.crashreport.CrashReporter
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Inspection
import com.raltatia.api_getaround.model.Trip
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.network.swagger.model.TripStatusUtil
import fuel.summary.FuelPolicyUri
import fuel.summary.FuelSummary
import fuel.summary.FuelSummaryRelay
import fuel.summary.TripFuelViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import timber.log.Timber

class FuelSummaryPresenter(
    private val fuelSummaryViewModel: TripFuelViewModel,
    private val fuelSummaryModel: FuelSummaryRelay = FuelSummaryRelay(),
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
) : DefaultLifecycleObserver {

    /**
     * Subscriptions are added to a shared CompositeDisposable. Errors from either stream are only
     * logged, and they end that subscription until the next onStart.
     */
    override fun onStart(owner: LifecycleOwner) {
        compositeDisposable.add(
            fuelSummaryModel.getFuelSummaries().subscribe(
                Consumer { dataModel -> updateFuelState(dataModel) }) { Timber.e(it) }
        )

        // Photo events are requested with the main-thread scheduler and a 200 argument, and each
        // URL is passed to the view model as a photo event.
        compositeDisposable.add(
            fuelSummaryModel.observeOpenFuelPhoto(200, AndroidSchedulers.mainThread()).subscribe(Consumer { url ->
                fuelSummaryViewModel.setPhotoUrlEvent(url)
            }, Consumer {
                Timber.e(it)
            })
        )
    }

    /**
     * clear disposes the current subscriptions but leaves the container usable, so the next
     * onStart can subscribe again.
     */
    override fun onStop(owner: LifecycleOwner) {
        compositeDisposable.clear()
    }

    /**
     * Null inputs count as false. The Uber texts and link are chosen only for a non-owner who is
     * an Uber driver. For example, owner=null with uber=true gives the Uber policy, while
     * owner=true with uber=true gives the Getaround policy.
     */
    fun getFuelPolicyInfo(isOwner: Boolean?, isUberDriver: Boolean?): TripFuelInfoClickableText {
        val isOwnerTemp = isOwner ?: false
        val isUberDriverTemp = isUberDriver ?: false
        return if (isOwnerTemp || !isUberDriverTemp) {
            TripFuelInfoClickableText(
                R.string.fuel_summary_bottom_sheet_msg,
                R.string.getaround_fuel_policy,
                FuelPolicyUri.GETAROUND_FUEL_POLICY_URI
            )
        } else {
            TripFuelInfoClickableText(
                R.string.fuel_summary_bottom_sheet_uber_msg,
                R.string.uber_fuel_policy,
                FuelPolicyUri.UBER_FUEL_POLICY_URI
            )
        }
    }

    fun reportRental(isOwner: Boolean, rental: SmallRental, trip: Trip) {
        fuelSummaryModel.publishFuelSummary(isOwner, rental, trip)
    }

    /**
     * Pushes one summary into the view model. This may return early after marking fuel as not
     * required, in which case later fields keep whatever values they had before.
     */
    private fun updateFuelState(data: FuelSummary) {
        val isOwner: Boolean = data.isOwner
        val isAutoChargedAfterCompletion = isAutoChargedAfterCompletion(data.tripStatus, data.hasBeenChargedAutomatically)
        fuelSummaryViewModel.setFuelPhotoRequired(isOwner)
        fuelSummaryViewModel.setFuelWarningVisible(data.isRideshare)

        // Fuel applies only to trips that are not canceled. A renter must not be on an upcoming
        // trip, an owner must be on a completed trip, and the fuel type must not contain
        // "electric"; a null fuel type counts as non-electric. For example, an owner on an active
        // trip gets false, while a renter on the same trip gets true.
        val canFuelBeRequired = !TripStatusUtil.isTripCanceled(data.tripStatus) &&
                (isOwner || !TripStatusUtil.isTripUpcoming(data.tripStatus)) &&
                (!isOwner || TripStatusUtil.isTripCompleted(data.tripStatus)) &&
                !data.fuelType.orEmpty().contains("electric", ignoreCase = true)

        val connectStartFuelLevel: Int? = data.connectStartTripInspection?.report?.fuel_percentage
        val connectEndFuelLevel: Int? = data.connectEndTripInspection?.report?.fuel_percentage
        // Data from the connected device counts as available if either the start or the end
        // reading has a percentage.
        val isObd2FuelLevelAvailable = connectStartFuelLevel != null || connectEndFuelLevel != null

        fuelSummaryViewModel.setFuelRequired(canFuelBeRequired)
        if (!canFuelBeRequired) return

        val startFuelLevel: Int? =
            data.selfReportedStartTripInspection?.report?.fuel_percentage
        val endFuelLevel: Int? = data.selfReportedEndTripInspection?.report?.fuel_percentage

        val noInspection =
            data.selfReportedStartTripInspection == null && data.selfReportedEndTripInspection == null
        fuelSummaryViewModel.setObd2FuelStatus(
            Obd2FuelStatus(
                hasBrariNorData = isObd2FuelLevelAvailable,
                hasSelfReportedData = !noInspection
            )
        )

        // set start photo and fuel level
        when {
            // With a start inspection, the level shows the percentage, or the not-recorded text if
            // it has none. If only an end inspection exists, the start shows as not recorded. If
            // neither exists, no start level is set.
            data.selfReportedStartTripInspection != null -> {
                firstPhotoUrl(data.selfReportedStartTripInspection)?.let {
                    fuelSummaryViewModel.setStartPhotoUrl(it)
                }
                fuelSummaryViewModel.setStartFuelLevel(
                    TripFuelLevel(
                        messageId = if (startFuelLevel == null)
                            R.string.fuel_not_recorded_text else
                            R.string.fuel_percentage_template,
                        fuelPercentage = startFuelLevel
                    )
                )
            }
            data.selfReportedStartTripInspection == null && data.selfReportedEndTripInspection != null -> {
                fuelSummaryViewModel.setStartFuelLevel(
                    TripFuelLevel(
                        messageId = R.string.fuel_not_recorded_text,
                        fuelPercentage = null,
                    )
                )
            }
        }

        // set end photo and fuel level
        firstPhotoUrl(data.selfReportedEndTripInspection).let {
            // An empty string is set as the end photo URL when there is no photo.
            fuelSummaryViewModel.setEndPhotoUrl(it ?: "")
            // This branch depends on whether an end photo exists, not on whether an end inspection
            // exists. Without a photo, a level is set only if a start inspection exists: "record
            // at end" while the trip is active, otherwise "not recorded".
            if (it == null) {
                if (data.selfReportedStartTripInspection != null) {
                    fuelSummaryViewModel.setEndFuelLevel(
                        TripFuelLevel(
                            messageId =
                            if (TripStatusUtil.isTripActive(data.tripStatus))
                                R.string.record_at_end_text else
                                R.string.fuel_not_recorded_text,
                            fuelPercentage = null
                        )
                    )
                }
            } else fuelSummaryViewModel.setEndFuelLevel(
                TripFuelLevel(
                    messageId = R.string.fuel_percentage_template,
                    fuelPercentage = endFuelLevel
                )
            )
        }

        // set from connect
        if (connectStartFuelLevel != null) {
            // The connected device's start reading fills the target level, and its end reading
            // fills the current level.
            fuelSummaryViewModel.setTargetFuelLevel(
                TripFuelLevel(
                    messageId = R.string.fuel_percentage_template,
                    fuelPercentage = connectStartFuelLevel
                )
            )
        } else fuelSummaryViewModel.setTargetFuelLevel(
            TripFuelLevel(
                messageId = R.string.fuel_not_recorded_text,
                fuelPercentage = null
            )
        )
        if (connectEndFuelLevel != null) {
            fuelSummaryViewModel.setCurrentFuelLevel(
                TripFuelLevel(
                    messageId = R.string.fuel_percentage_template,
                    fuelPercentage = connectEndFuelLevel
                )
            )
        } else fuelSummaryViewModel.setCurrentFuelLevel(
            TripFuelLevel(
                messageId =
                if (TripStatusUtil.isTripActive(data.tripStatus))
                    R.string.connect_record_at_end_text else
                    R.string.fuel_not_recorded_text,
                fuelPercentage = null
            )
        )

        val errorClickableText = if (isOwner)
            TripFuelWarningClickableText(
                R.string.fuel_owner_missing_fuel_error,
                R.string.reimbursement,
                FuelPolicyUri.REIMBURSEMENT_URI
            ) else
            TripFuelWarningClickableText(
                R.string.fuel_recorded_error,
                R.string.report_an_error,
                FuelPolicyUri.REPORT_ERROR_URI
            )

        fuelSummaryViewModel.setErrorClickableText(errorClickableText)

        // With no self-reported inspection and no device data, fuel is marked not required and
        // processing stops, unless the trip was auto-charged after completion. In that case the
        // fuel check is disabled and the charging texts are still shown.
        if (noInspection && !isObd2FuelLevelAvailable) {
            if (!isAutoChargedAfterCompletion) {
                fuelSummaryViewModel.setFuelRequired(false)
                return
            } else {
                fuelSummaryViewModel.setFuelCheckEnabled(false)
            }
        }
        fuelSummaryViewModel.setFuelLevelAvailable(isAutoChargedAfterCompletion)

        if (isAutoChargedAfterCompletion) {
            showChargingPolicyText(isOwner, data)
        }
    }

    /**
     * Builds the per-unit price text from the trip's refueling rule: owners see the reimbursement
     * rate and renters see the price. Any missing currency, rate or unit becomes an empty string,
     * and a missing rule makes the whole text empty.
     */
    private fun showChargingPolicyText(isOwner: Boolean, data: FuelSummary) {
        val volume = data.refuelingRule?.run {
            // This message is logged to the crash reporter each time a refueling rule is present.
            CrashReporter.logMessage("From refueling policy rule of the trip ")
            val currency = this.currency ?: ""
            val pricePerUnit = (if (isOwner) {
                this.reimbursementPerVolumeUnit
            } else {
                this.pricePerVolumeUnit
            }) ?: ""
            val volumeUnit = this.volumeUnit ?: ""
            CurrencyFormatter.formatCurrency(currency, pricePerUnit, volumeUnit)
        } ?: ""

        if (isOwner) {
            fuelSummaryViewModel.setFuelWarningText(
                TripFuelWarningClickableText(
                    R.string.owner_reimbursed_missing_fuel, null, null
                )
            )
            fuelSummaryViewModel.setAdditionalChargingText(
                TripFuelAdditionalChargingText(
                    R.string.owner_reimbursed_per_unit, volume
                )
            )
        } else {
            fuelSummaryViewModel.setFuelWarningText(
                TripFuelWarningClickableText(
                    R.string.renter_auto_charging_missing_fuel, null, null
                )
            )
            fuelSummaryViewModel.setAdditionalChargingText(
                TripFuelAdditionalChargingText(
                    R.string.renter_auto_charging_per_unit,
                    volume
                )
            )
        }
    }

    /**
     * True only when the trip is completed and the summary says it was charged automatically.
     */
    @VisibleForTesting
    private fun isAutoChargedAfterCompletion(
        tripStatus: String?,
        hasBeenChargedAutomatically: Boolean
    ): Boolean {
        return TripStatusUtil.isTripCompleted(tripStatus) && hasBeenChargedAutomatically
    }

    /**
     * Returns null when the inspection is null or has no photos; otherwise it returns the first
     * photo's url, which may itself be null.
     */
    private fun firstPhotoUrl(inspection: Inspection?) = if ((inspection?.photos?.size
            ?: 0) > 0
    )
        inspection?.photos?.get(0)?.url else null

    @VisibleForTesting
    companion object
}
