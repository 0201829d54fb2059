/*
 * Screen where the user picks a reason and confirms cancelling a trip. onCreate reads the rental
 * id, request id and an optional quote from the intent, wires the reason list and the confirm
 * button to a CancelTripReasonPresenter, and asks it to load the quote. The presenter then drives
 * the screen through the CancelTripReasonView callbacks below: it redraws rows, toggles the
 * button, shows errors, or finishes with a result. Dialogs that need a follow-up target a headless
 * CancelReasonFragment, and their results are handled by request code in onDialogResult.
 */
package com.raltatia.ui.trip.cancel.reason

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltatia.activity.ActionDialog
import com.raltatia.activity.MainActivity
import com.raltatia.activity.help.ContactGetaroundDialogFragment
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.CancelRentalQuoteMessage
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.util.ViewUtil
import app.common2.AppConstants
import api.keys.AppConfig
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo
import dagger.hilt.android.AndroidEntryPoint
import ui.binding.CancelTripReasonBinding
import ext.hideView
import app.ext.showDialogIfNotShown
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import javax.inject.Inject
import com.raltatia.activity.LoadingDialogFragment
import support.phone.SupportPhone
import app.di2.SessionManager
import app.di3.SnackbarUtils
import app.tracking.AnalyticsManager as TagAnalyticsManager

@AndroidEntryPoint
class CancelTripReasonActivity : HiltCancelTripReasonActivity(), CancelTripReasonView, CancelReasonFragment.CancelReasonListener {

    /**
     * Both are set in onCreate before any use. The adapter is built around the presenter, so
     * showReasons and notifyReasonChanged only tell it to redraw.
     */
    private lateinit var presenter: CancelTripReasonPresenter
    private lateinit var adapter: CancelReasonAdapter

    @Inject
    lateinit var getaroundConnector: SessionManager

    @Inject
    lateinit var appConfig: AppConfig

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var supportPhone: SupportPhone

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    @Inject
    lateinit var customerSupportManager: CustomerSupportManager

    @Inject
    lateinit var tagAnalyticsManager: TagAnalyticsManager

    private lateinit var binding: CancelTripReasonBinding

    /**
     * Built on the first showLoading and reused afterwards; it stays null until then, so
     * hideLoading before any showLoading does nothing.
     */
    private var loadingDialog: LoadingDialogFragment? = null

    /**
     * Looks up an existing fragment by tag first, so after recreation the restored fragment is
     * reused instead of adding a second one, and dialogs target that same instance.
     */
    private val cancelReasonFragment by lazy {
        supportFragmentManager.findFragmentByTag(CancelReasonFragment.TAG) as? CancelReasonFragment
            ?: CancelReasonFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CancelTripReasonBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Restored before the presenter is built on the connector, so the presenter starts from
        // the saved session state.
        getaroundConnector.restoreState(savedInstanceState)

        // Any of these three extras may be null; they are passed to loadQuote unchanged.
        val rentalId = intent.getStringExtra("rentalId")
        val requestId = intent.getStringExtra("request_id")
        val cancelRentalQuote = ViewUtil.getIntentObject(
            intent,
            "cancelRentalQuote",
            CancelRentalQuoteMessage::class.java,
        )

        binding.toolbar.navButtonBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black))
        binding.toolbar.navButtonBack.setOnClickListener { finish() }
        binding.toolbar.txtToolbarTitle.setText(R.string.title_cancel_trip)

        binding.toolbar.btnMoreAction.hideView()

        presenter = CancelTripReasonPresenter(getaroundConnector, this)

        adapter = CancelReasonAdapter(presenter)
        binding.viewReasons.cancelReasons.adapter = adapter
        binding.viewReasons.cancelReasons.setHasFixedSize(true)
        binding.viewReasons.cancelReasons.layoutManager = LinearLayoutManager(this)

        // Headless fragment that receives the results of the dialogs shown here
        if (!cancelReasonFragment.isAdded) {
            // The isAdded check above keeps repeated onCreate runs on a reused fragment from
            // adding it twice under the same tag.
            supportFragmentManager.beginTransaction()
                .add(cancelReasonFragment, CancelReasonFragment.TAG)
                .commit()
        }

        // Runs after the adapter and target fragment exist, so any view callback the presenter
        // makes can use them.
        presenter.loadQuote(rentalId, requestId, cancelRentalQuote)
        tagAnalyticsManager.trackScreen(this, "cancel_rental_reason")

        binding.buttonBottomBar.buttonAction.setText(R.string.confirm_cancellation_button)
        // The presenter controls whether this button is clickable through setSubmitEnabled.
        binding.buttonBottomBar.buttonAction.setOnClickListener { presenter.submitCancellation() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getaroundConnector.saveState(outState)
    }

    override fun onStop() {
        // Drops any call still in flight when the screen stops. loadQuote runs only in onCreate,
        // so returning to the screen does not reissue it here.
        presenter.cancelPendingCall()
        super.onStop()
    }

    override fun getErrorMessage(error: RetrofitError): String = ViewUtil.getErrorMessage(this, error)

    override fun showLoading() {
        // The dialog is shown under its class name as the tag, and the same instance is reused on
        // every call.
        if (loadingDialog == null) {
            loadingDialog =
                LoadingDialogFragment.newInstance(
                    R.string.trip_cancelling,
                )
        }

        loadingDialog?.let {
            it.showDialogIfNotShown(
                supportFragmentManager,
                LoadingDialogFragment::class.java.name,
            )
        }
    }

    override fun hideLoading() {
        // Allowing state loss lets the dialog be hidden even after onSaveInstanceState has run.
        loadingDialog?.dismissAllowingStateLoss()
    }

    override fun showReasons() {
        adapter.notifyDataSetChanged()
    }

    override fun notifyReasonChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        binding.buttonBottomBar.buttonAction.isEnabled = enabled
    }

    override fun showError(error: String) {
        SnackbarUtils.makeShortMessage(this, findViewById<CoordinatorLayout>(R.id.snackbar_container), error)
    }

    override fun showQuoteExpiredError() {
        // RESULT_FIRST_USER with an empty intent tells the caller the quote expired. This keeps it
        // apart from RESULT_OK on success and from the default result when the user backs out.
        setResult(Activity.RESULT_FIRST_USER, Intent())
        finish()
    }

    override fun showAlreadyStartedError() {
        // The OK button reads "contact" and returns request code 1034, which onDialogResult turns
        // into presenter.confirmCancellation(). The cancel button only dismisses.
        ActionDialog.ActionDialogBuilder()
                .setIconId(R.drawable.dialog_error_triangle)
                .setTitleId(R.string.cancel_trip_already_started_title)
                .setMessageId(R.string.cancel_trip_already_started_msg)
                .setOkId(R.string.contact_getaround)
                .setCancelId(R.string.okay)
                .setBigIcon(true)
                .build().apply {
                    setTargetFragment(
                        cancelReasonFragment,
                        1034,
                    )
                }.showDialogIfNotShown(supportFragmentManager, "Cancel Trip Error")
    }

    override fun showAlreadyCanceledError() {
        // OK here leads to request code 1033, which onDialogResult handles by opening search on
        // MainActivity.
        ActionDialog.ActionDialogBuilder()
                .setIconId(R.drawable.ic_dialog_success)
                .setTitleId(R.string.cancel_trip_already_canceled_title)
                .setMessageId(R.string.cancel_trip_already_canceled_msg)
                .setOkId(R.string.search_cars)
                .setCancelId(R.string.okay)
                .setBigIcon(true)
                .build().apply {
                    setTargetFragment(
                        cancelReasonFragment,
                        1033,
                    )
                }.showDialogIfNotShown(supportFragmentManager, "Cancel Trip Error")
    }

    override fun showUnlockError() {
        // This dialog and the one in showStartingError set no target fragment, so their buttons
        // never reach onDialogResult.
        val dialog =
            com.raltatia.widget.ClickableDialogFragment.newInstance(
                com.raltatia
                    .widget.ClickableDialogFragmentConfig(
                        R.drawable.dialog_error_triangle,
                        R.string.cancel_trip_cannot_unlock_car_dialog_title,
                        R.string.cancel_trip_cannot_unlock_car_dialog_msg,
                        0,
                        R.string.ok,
                    ),
            )

        dialog.showDialogIfNotShown(supportFragmentManager, "Cannot Unlock Car")
    }

    override fun showStartingError() {
        val dialog =
            com.raltatia.widget.ClickableDialogFragment.newInstance(
                com.raltatia
                    .widget.ClickableDialogFragmentConfig(
                        R.drawable.dialog_error_triangle,
                        R.string.cancel_trip_car_not_starting_title,
                        R.string.cancel_trip_car_not_starting_msg,
                        0,
                        R.string.ok,
                    ),
            )

        dialog.showDialogIfNotShown(supportFragmentManager, "Car Not Starting")
    }

    override fun showStatusError() {
        // Request code 1035 is handled the same way as 1033 in onDialogResult: OK opens search.
        ActionDialog.ActionDialogBuilder()
                .setIconId(R.drawable.dialog_error_triangle)
                .setTitleId(R.string.cancel_trip_error_status_title)
                .setMessageId(R.string.cancel_trip_error_status_msg)
                .setOkId(R.string.search_cars)
                .setCancelId(R.string.okay)
                .setBigIcon(true)
                .build().apply {
                    setTargetFragment(cancelReasonFragment, 1035)
                }.showDialogIfNotShown(supportFragmentManager, "Cancel Trip Error")
    }

    /**
     * The rental goes back as JSON through the shared gson instance, together with the chosen
     * reason, under RESULT_OK.
     */
    override fun showCancelSuccess(rental: SmallRental, reason: String) {
        val data = Intent()
        data.putExtra("rental", AppConstants.gson.toJson(rental))
        data.putExtra("cancelRentalReason", reason)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun showCancelConfirmation(rentalId: String, requestId: String) {
        // With the flag on, support opens with an empty SupportInfo and nothing reports back.
        // Otherwise the dialog targets request code 1013, which has no branch in onDialogResult,
        // so its OK ends there.
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.ENABLE_CONTACT_VIA_UJET)) {
            customerSupportManager.openSupport(SupportInfo())
        } else {
            ContactGetaroundDialogFragment.Builder()
                .setTripId(rentalId)
                .setRequestId(requestId)
                .build()
                .apply {
                    setTargetFragment(cancelReasonFragment, 1013)
                }.show(supportFragmentManager, ContactGetaroundDialogFragment.getClassName())
        }
    }

    /**
     * Handles the results of the dialogs targeting the cancel reason fragment
     *
     * @param requestCode request code of the dialog
     * @param resultCode OK or CANCEL
     * @param data not used
     */
    override fun onDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancel or dismiss from any targeted dialog is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // Example: on the "already started" dialog, tapping the contact button gives (1034,
            // RESULT_OK), so the presenter is asked to confirm the cancellation.
            1034 -> presenter.confirmCancellation()

            1033,
            1035,
            -> {
                val i = Intent(this, MainActivity::class.java)
                i.putExtra("titleId", R.string.title_search)
                // CLEAR_TOP closes any activities above an existing MainActivity in the task, and
                // finish() also closes this screen.
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i)

                finish()
            }
        }
    }

    companion object
}
