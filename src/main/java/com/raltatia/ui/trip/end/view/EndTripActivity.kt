/*
 * Runs the end-trip screen. onCreate decodes an EndTripData JSON from the launching intent and
 * builds an EndTripViewModel through a factory from the injected services. It binds that view
 * model to the layout and observes its LiveData results, logging analytics events and showing a
 * dialog for each outcome. Message dialogs go through showDialogFragment, which keeps one current
 * dialog in the dialog field and targets the CancelReasonFragment, whose listener callback
 * onDialogResult this class implements. The success dialog's request code 1055 sends the user back
 * to the trip screen. Lifecycle callbacks pair up: onStart/onStop init and release the view
 * model's strategy, and onResume/onPause start and stop location updates that feed the view model.
 */
package com.raltatia.ui.trip.end.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import app.analytics2.BleTripAnalytics
import app.analytics2.InspectionAnalytics
import app.analytics2.TripAnalyticsTracker
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.carkey.CarKeyStrategyFactory
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.activity.trips.TripActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.Trip
import com.raltatia.carkey.service.BluetoothCarKeyService
import com.raltatia.feature.inspection.InspectionRepository
import com.raltatia.feature.inspection.InspectionTrigger
import com.raltatia.network.swagger.model.extensions.isRideshare
import com.raltatia.util.Clock
import com.raltatia.util.ViewUtil
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import api.keys.AppConfig
import ui.binding.HeaderContentBinding
import app.tracking.AnalyticsDialogFactory
import endtrip.EndTripChecklistItem
import endtrip.EndTripUseCase
import app.ext.showDialogIfNotShown
import app.featureflags.LaunchDarklyManager
import com.raltatia.ui.trip.cancel.reason.CancelReasonFragment
import javax.inject.Inject
import app.gson.JsonConfig
import logging.AppLogger
import support.ujet.CustomerSupportManager
import app.inspection2.EndTripData
import app.inspection2.ZenbeBexPhoto
import trip.endtrip.EndTripViewModel
import trip.endtrip.EndTripViewModel.EndTripResult
import trip.endtrip.EndTripViewModel.UnlockResult
import trip.endtrip.EndTripViewModelFactory

/**
 * Passes itself into EndTripViewModelFactory along with the injected services, and also implements
 * ChecklistProvider, whose items depend on the trip's key setup.
 */
class EndTripActivity : HiltEndTripActivity(), CancelReasonFragment.CancelReasonListener,
    ChecklistProvider {

    @Inject
    lateinit var clock: Clock

    @Inject
    lateinit var configs: AppConfig

    @Inject
    lateinit var tripInstrumentation: TripAnalyticsTracker

    @Inject
    lateinit var endTripInstrumentation: BleTripAnalytics

    @Inject
    lateinit var carKeyStrategyFactory: CarKeyStrategyFactory

    @Inject
    lateinit var endTripUseCase: EndTripUseCase

    @Inject
    lateinit var inspectionInstrumentation: InspectionAnalytics

    @Inject
    lateinit var analyticsTracker: LaunchDarklyManager

    @Inject
    lateinit var tripInspectionManager: InspectionRepository

    @Inject
    lateinit var customerSupportManager: CustomerSupportManager

    /**
     * Builds the alert-style dialogs for car command failures and support; these are not tracked
     * in dialog.
     */
    @Inject
    lateinit var alertDialogBuilderFactory: AnalyticsDialogFactory

    /**
     * Set once in onCreate from the decoded intent data. It is read when the success dialog result
     * arrives and when reporting the trip status change.
     */
    var trip: Trip? = null
        private set
    /**
     * Assigned at the end of onCreate; onResume and onPause use it and run after onCreate.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * The message dialog last shown by showDialogFragment. Each result path dismisses it before
     * showing its own dialog, so at most one tracked dialog is on screen.
     */
    private var dialog: AppCompatDialogFragment? = null

    /**
     * Holds the view model. The back handlers, lifecycle callbacks and location code all reach it
     * through binding.viewModel.
     */
    private lateinit var binding: HeaderContentBinding
    /**
     * Reuses the instance restored under its tag, or creates one that onCreate adds. Every dialog
     * from showDialogFragment uses it as its target fragment.
     */
    private val fragment by lazy {
        // The safe cast gives null when no fragment has that tag, so a fresh instance is used
        // instead.
        supportFragmentManager.findFragmentByTag(CancelReasonFragment.TAG) as? CancelReasonFragment
            ?: CancelReasonFragment()
    }

    companion object {

        /**
         * Builds the intent that opens this screen for the given end-trip transition.
         */
        fun createIntent(
            context: Context,
            transitionType: InspectionTrigger.EndTrip,
            isBLEServiceRefactorEnabled: Boolean
        ): Intent {
            val intent = Intent(context, EndTripActivity::class.java)
            // A photo is forwarded only when exactly one pending inspection photo exists. For
            // example, a list of size 1 gives that photo, while size 0 or 2 gives null.
            val photo = transitionType.inspectionData?.pendingInspectionPhotos?.takeIf { it.size == 1 }
                ?.firstOrNull()
            // Fuel percentage falls back to 100 when the inspection data or its report is missing.
            val endTripData = EndTripData(
                transitionType.trip,
                photo?.let { ZenbeBexPhoto.fromPendingPhoto(it) },
                transitionType.inspectionData?.inspectionReport?.fuel_percentage ?: 100,
                transitionType.inspectionData?.bleFuelReport
            )

            // EndTripData travels as a JSON string under the endTripData key, which onCreate reads
            // back with ViewUtil.getIntentObject.
            intent.putExtra("endTripData", JsonConfig.gson.toJson(endTripData))
            // onCreate reads this flag with a default of false and hands it to the view model
            // factory.
            intent.putExtra(
                "com.raltatia.extra.EXTRA_USE_BLE_SERVICE_REFACTOR",
                isBLEServiceRefactorEnabled
            )
            return intent
        }
    }

    /**
     * Reacts only to request code 1055, the end-trip success dialog, and only once a trip has been
     * decoded. The other codes used here (1010, 1056, 1057) fall through with no action.
     */
    override fun onDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1055 && trip != null) {
            val intent = TripActivity.createIntent(this, trip = trip!!).apply {
                // CLEAR_TOP with SINGLE_TOP reuses an existing trip screen in the back stack and
                // removes the screens above it, instead of stacking a new copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra(TripActivity.endTripCompleteKey, true)
            }
            startActivity(intent)
        }
    }

    /**
     * Builds the items in a fixed order: an optional RF pouch item, then one key item, an optional
     * rideshare item, and finally the belongings and cleaning items. A null trip yields three
     * items: return keys, grab belongings and cleaned car.
     */
    override fun getChecklistItems(trip: Trip?): Collection<EndTripChecklistItem> {
        val items = mutableListOf<EndTripChecklistItem>()

        if (trip?.car?.physicalKey?.in_rf_pouch == true) {
            items.add(
                EndTripChecklistItem(
                    R.drawable.ic_rf_pouch,
                    getString(R.string.end_trip_checklist_title_rf_pouch)
                )
            )
        }

        // The lockbox wording is used only when the key is in a lockbox and the code is non-empty.
        // A null trip, car or physical key counts as no lockbox, so the generic return-keys text
        // is shown.
        val has_lockbox =
            trip?.car?.physicalKey?.let { it.in_lock_box && !it.lock_box_code.isNullOrEmpty() }
                ?: false
        val text = if (has_lockbox) {
            // Passes the lockbox code and the gray color resource to ViewUtil to build the title
            // text.
            ViewUtil.buildColoredHtml(
                this,
                R.string.end_trip_checklist_title_lockbox_code,
                trip?.car?.physicalKey?.lock_box_code,
                R.color.gray
            )
        } else {
            getString(R.string.end_trip_checklist_title_return_keys)
        }

        items.add(EndTripChecklistItem(R.drawable.ic_key, text))

        // Comparing with true treats a null trip as not rideshare.
        if (trip?.isRideshare() == true) {
            val text = getString(R.string.end_trip_checklist_title_uber)
            items.add(
                EndTripChecklistItem(
                    R.drawable.ic_acknowledge_uber,
                    text
                )
            )
        }

        items.add(
            EndTripChecklistItem(
                R.drawable.ic_suitcase,
                getString(R.string.end_trip_checklist_title_grab_belongings)
            )
        )
        items.add(
            EndTripChecklistItem(
                R.drawable.ic_sparkles,
                getString(R.string.end_trip_checklist_title_cleaned_car)
            )
        )
        return items
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The event is tracked only when a view model with end-trip data is bound.
        binding.viewModel?.endTripData?.let { endTripInstrumentation.trackBackButtonTapped(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // The binding must exist before the view model is stored into it at the end of this
        // method.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_end_trip)
        // After a configuration change, the lazy lookup finds the restored fragment by tag, which
        // is already added. It is therefore added only when not yet attached, which avoids a
        // second copy.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(fragment, CancelReasonFragment.TAG).commit()
        }

        val data = ViewUtil.getIntentObject(intent, "endTripData", EndTripData::class.java)
        val isRefactoredServiceEnabled = intent.getBooleanExtra(
            "com.raltatia.extra.EXTRA_USE_BLE_SERVICE_REFACTOR",
            false
        )
        // Kept on the activity so onDialogResult and the success analytics can use it later.
        trip = data.trip
        val factory = EndTripViewModelFactory(
            endTripUseCase,
            carKeyStrategyFactory,
            this,
            endTripInstrumentation,
            clock,
            inspectionInstrumentation,
            tripInspectionManager,
            customerSupportManager,
            data,
            isRefactoredServiceEnabled,
            configs
        )
        // ViewModelProvider returns the same view model for this activity across configuration
        // changes. The observers below are tied to this activity's lifecycle.
        val viewModel = ViewModelProvider(this, factory)[EndTripViewModel::class.java]
            .apply {
                endTripResult.observe(this@EndTripActivity) {
                    when (it) {
                        // Shows an auto-dismissing dialog with request code 1055, whose result
                        // later triggers the return to the trip screen in onDialogResult. It then
                        // starts BluetoothCarKeyService with the intent from
                        // disconnectIfNotConnectedIntent.
                        EndTripResult.END_TRIP_SUCCESS -> {
                            endTripInstrumentation.trackEndTripCompleted(endTripData)
                            tripInstrumentation.trackTripStatusChange(this@EndTripActivity.trip)

                            showDialogFragment(
                                MessageDialogFragment.Builder()
                                    .setMessageId(R.string.end_trip_success_msg)
                                    .setIconId(R.drawable.ic_car_key_lock_turquiose)
                                    .setHasOkayButton(false)
                                    .setAutoDismiss(true),
                                1055, true, "End Trip Success"
                            )
                            this@EndTripActivity.apply {
                                startService(
                                    BluetoothCarKeyService.disconnectIfNotConnectedIntent(
                                        this@EndTripActivity
                                    )
                                )
                            }
                        }
                        EndTripResult.LOCK_FAILURE -> {
                            endTripInstrumentation.trackLockFailed(endTripData)
                            showCarCommandFailedDialog()
                        }
                        // A contact-support outcome is still tracked as a lock failure, but it
                        // shows the support dialog instead of the generic failure dialog.
                        EndTripResult.CONTACT_GETAROUND -> {
                            endTripInstrumentation.trackLockFailed(endTripData)
                            showContactSupportDialog()
                        }
                        // The failure dialog uses request code 1056, which onDialogResult ignores,
                        // so dismissing it keeps the user on this screen.
                        EndTripResult.END_TRIP_FAILURE -> {
                            endTripInstrumentation.trackEndTripFailed(endTripData)
                            showDialogFragment(
                                MessageDialogFragment.Builder()
                                    .setTitleId(R.string.end_trip_failure_title)
                                    .setMessageId(R.string.end_trip_failure_msg)
                                    .setIconId(R.drawable.ic_error_triangle),
                                1056, true, "End Trip Failure"
                            )
                        }
                        else -> {}
                    }
                }
                // Each lock event shows the non-cancelable connecting dialog (1057). The next
                // result dialog replaces it, because every result path first dismisses dialog.
                lockEvent.observe(this@EndTripActivity) { showConnectingDialog() }
                unlockResult.observe(this@EndTripActivity) {
                    when (it) {
                        // Shows an auto-dismissing unlock confirmation under request code 1010,
                        // which onDialogResult ignores.
                        UnlockResult.UNLOCK_SUCCESS -> {
                            endTripInstrumentation.trackUnlockCompleted(endTripData)
                            showDialogFragment(
                                MessageDialogFragment.Builder()
                                    .setMessageId(R.string.car_unlocked)
                                    .setIconId(R.drawable.ic_car_key_unlock_green)
                                    .setHasOkayButton(false)
                                    .setAutoDismiss(true),
                                1010, true, "Unlock Success"
                            )
                        }
                        UnlockResult.UNLOCK_FAILURE -> {
                            endTripInstrumentation.trackUnlockFailed(endTripData)
                            showCarCommandFailedDialog()
                        }
                        UnlockResult.CONTACT_GETAROUND -> {
                            endTripInstrumentation.trackUnlockFailed(endTripData)
                            showContactSupportDialog()
                        }
                        else -> {}
                    }
                }
                // Shows the checklist-not-done dialog. This path bypasses showDialogFragment, so
                // it neither dismisses nor replaces the tracked dialog.
                endTripFailure.observe(this@EndTripActivity) {
                    endTripInstrumentation.trackIncompleteModalViewed(endTripData)
                    showChecklistNotDone()
                }
            }

        // Assigned last; everything that reads binding.viewModel depends on this assignment.
        binding.viewModel = viewModel
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow is tracked like the back button and then finishes this activity
        // directly.
        return if (item.itemId == android.R.id.home) {
            binding.viewModel?.endTripData?.let { endTripInstrumentation.trackBackButtonTapped(it) }
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        // Stops the updates that onResume started, so the callback does not fire while the screen
        // is paused.
        fusedLocationClient.removeLocationUpdates(locationCallback)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this screen counts as another form view.
        binding.viewModel?.endTripData?.let { endTripInstrumentation.trackEndTripFormViewed(it) }
        requestLocationUpdates()
    }

    override fun onStart() {
        super.onStart()
        // initStrategy here and releaseStrategy in onStop form a pair, so each start is matched by
        // a release when the screen stops.
        binding.viewModel?.initStrategy()
    }

    override fun onStop() {
        binding.viewModel?.releaseStrategy()
        super.onStop()
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {
        // When GPS is disabled in config, or fine location permission is missing, nothing is
        // requested and the view model receives no location.
        if (!configs.isGpsEnabled) return
        if (configs.hasFineLocationPermission()) {
            // The last known location may be null and is then ignored. When present, it gives the
            // view model a location before the periodic updates arrive.
            fusedLocationClient.lastLocation.addOnSuccessListener {
                if (it != null) {
                    binding.viewModel?.setLocation(it)
                    AppLogger.log(it.toString())
                }
            }

            // Sets the update interval to 5 * 1000 ms, that is 5 seconds. The null looper makes
            // callbacks run on the calling thread's looper.
            val request = LocationRequest().apply { setInterval(5 * 1000L) }
            fusedLocationClient.requestLocationUpdates(request, locationCallback, null)
        }
    }

    /**
     * Dismisses and clears the tracked message dialog, such as the connecting dialog. The alert
     * shown here is not stored in dialog, so later calls do not dismiss it.
     */
    private fun showCarCommandFailedDialog() {
        ViewUtil.dismissDialog(dialog)
        dialog = null

        alertDialogBuilderFactory.createDialog(
            this,
            R.style.CarKeyDialog
        )
            .setTitle(R.string.car_command_failed_title)
            .setMessage(R.string.car_command_failed_msg)
            .setPositiveButton(R.string.ok) { _, _ -> }
            .show()
    }

    /**
     * The Call button asks the view model to request support; Cancel only closes the alert.
     */
    private fun showContactSupportDialog() {
        ViewUtil.dismissDialog(dialog)
        dialog = null

        alertDialogBuilderFactory.createDialog(
            this,
            R.style.CarKeyDialog
        )
            .setTitle(R.string.car_command_error_contact_support_title)
            .setMessage(R.string.car_command_error_contact_support_msg)
            .setPositiveButton(R.string.call) { _, _ -> binding.viewModel?.requestSupport() }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .show()
    }

    private fun showChecklistNotDone() {
        MessageDialogFragment.Builder()
            .setIconId(R.drawable.dialog_error_triangle)
            .setTitleId(R.string.end_trip_checklist_not_done_title)
            .setMessageId(R.string.end_trip_checklist_not_done_msg)
            .setBigIcon(true)
            .build()
            .showDialogIfNotShown(supportFragmentManager, "End Trip Checklist Not Done")
    }

    /**
     * Replaces the current message dialog. It dismisses the old one, builds the new one with the
     * given request code and cancelability, shows it under the tag and records it in dialog.
     */
    private fun showDialogFragment(
        dialogBuilder: MessageDialogFragment.Builder,
        requestCode: Int,
        cancelable: Boolean,
        tag: String,
    ) {
        ViewUtil.dismissDialog(dialog)
        val newDialog = dialogBuilder.build().apply {
            // The request code set with the target identifies the dialog in onDialogResult; for
            // example, 1055 marks the end-trip success.
            setTargetFragment(fragment, requestCode)
            isCancelable = cancelable
            // retainInstance keeps this dialog fragment instance across configuration changes.
            retainInstance = true
        }

        newDialog.showDialogIfNotShown(supportFragmentManager, tag)
        dialog = newDialog
    }

    /**
     * Has no OK button and cannot be cancelled, so it stays until another showDialogFragment or
     * alert call dismisses it.
     */
    private fun showConnectingDialog() {
        showDialogFragment(
            MessageDialogFragment.Builder()
                .setMessageId(R.string.connect_key_getaround)
                .setIconId(R.drawable.ic_connecting)
                .setHasOkayButton(false), 1057, false, "Connecting"
        )
    }

    /**
     * Registered in requestLocationUpdates and removed in onPause. It passes only the first
     * location of each batch to the view model; an empty batch is skipped.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            result.locations?.firstOrNull()?.let { location ->
                binding.viewModel?.setLocation(location)
                AppLogger.log(location.toString())
            }
        }
    }
}
