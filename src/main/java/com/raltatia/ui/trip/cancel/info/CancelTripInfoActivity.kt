/*
 * Shows a rental's pickup and drop-off dates, a clickable cancellation policy and a quote of the
 * paid and refund amounts, with CancelTripPresenter driving the screen through the view callbacks
 * below. onCreate builds the presenter and hands it the rental from the intent, onStart requests a
 * quote and onStop cancels it. Confirming sends the quote to CancelTripReasonActivity under
 * request code 1031. An OK result returns the stored refund amount to this screen's caller and
 * finishes, while RESULT_FIRST_USER refreshes the quote and shows a penalty dialog whose code 1036
 * result opens the help article.
 */
package com.raltatia.ui.trip.cancel.info

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.core.content.ContextCompat
import ui.binding.ActivityCancelTripInfoBinding
import com.raltatia.activity.ActionDialog
import com.raltatia.activity.trips.TripDatesBinder
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.CancelRentalQuoteMessage
import com.raltatia.api_old.getaround3.model.data.SmallRental
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.ui.trip.cancel.reason.CancelTripReasonActivity
import com.raltatia.util.Clock
import com.raltatia.util.ViewUtil
import app.common2.AppConstants
import api.keys.AppConfig
import app.di2.SessionManager
import com.raltatia.ui.trip.cancel.reason.CancelReasonFragment
import ext.hide
import ext.setDebouncedClickListener
import ext.show
import app.ext.showDialogIfNotShown
import app.common.FormatUtils
import app.ext.formatValue
import javax.inject.Inject
import app.tracking.AnalyticsManager as TagAnalyticsManager

class CancelTripInfoActivity : CancelTripInfoActivityBase(), CancelTripInfoView, CancelReasonFragment.CancelReasonListener {
    private lateinit var binding: ActivityCancelTripInfoBinding

    /**
     * Restored in onCreate, saved in onSaveInstanceState and passed to the presenter, which uses
     * it for the quote request.
     */
    @Inject lateinit var getaroundConnector: SessionManager

    @Inject lateinit var connectivityHelper: AppConfig

    @Inject lateinit var clock: Clock

    lateinit var analyticsTracker: com.raltatia.core.analytics.AnalyticsTracker

    @Inject lateinit var tagAnalyticsManager: TagAnalyticsManager

    /**
     * Created in onCreate; showRental uses a safe call, so a rental shown before then is not
     * bound.
     */
    private var pickupDropOffController: TripDatesBinder? = null

    private lateinit var presenter: CancelTripPresenter
    private lateinit var contentFragment: CancelReasonFragment
    /**
     * Last refund total the presenter reported through showRefundAmount; stays 0.0 until a quote
     * with a body arrives, and is what gets returned on a 1031 OK result.
     */
    private var refundAmount = 0.0

    override fun onDialogResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        // 1036 is the request code set on the penalty dialog in showPenalty, and RESULT_OK there
        // is its "see policy" button.
        if (requestCode == 1036 && resultCode == RESULT_OK) {
            openHelpArticle()
        }
    }

    private fun openHelpArticle() {
        val url = "https://help.carshare.example/hc/en-us/articles/204371374-How-do-I-cancel-a-trip-"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    override fun getErrorMessage(error: RetrofitError): String {
        val context = this
        return ViewUtil.getErrorMessage(context, error)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1031) {
            if (resultCode == RESULT_OK) {
                // If the reason screen returns no data, the amount is not attached and the result
                // is set with null data.
                data?.putExtra("refundAmount", this.refundAmount)
                setResult(RESULT_OK, data)
                finish()
                return
            } else if (resultCode == RESULT_FIRST_USER) {
                // Requests a fresh quote with showPenalty set, so the penalty dialog appears once
                // it arrives.
                this.presenter.refreshQuote()
                return
            }
        }
        // Any other request code or result goes to the base handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCancelTripInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Restored before the presenter is created with this connector.
        getaroundConnector.restoreState(savedInstanceState)

        binding.toolbarMaterialAppbar.navButtonBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black))
        binding.toolbarMaterialAppbar.navButtonBack.setOnClickListener {
            onBackClicked(it)
        }

        binding.toolbarMaterialAppbar.txtToolbarTitle.setText(R.string.title_cancel_trip)
        binding.toolbarMaterialAppbar.btnMoreAction.hide()

        val rootView = findViewById<View>(R.id.layout_pickup_drop_off)
        val pickupDropOffController = TripDatesBinder(rootView, clock)
        this.pickupDropOffController = pickupDropOffController

        // The accent colour is passed as a hex string into the policy message, which is then
        // rendered as HTML; tapping anywhere on it opens the help article.
        val policyMsgRes = getString(
            R.string.cancellation_policy_msg,
            FormatUtils.toHexColor(this, R.color.accent)
        )
        binding.viewInfo.cancellationPolicyText.setText(Html.fromHtml(policyMsgRes))
        binding.viewInfo.cancellationPolicyText.setDebouncedClickListener { openHelpArticle() }

        // After recreation the fragment already exists under its tag, so it is reused instead of
        // adding a second one; a new one is added without a container view.
        contentFragment = supportFragmentManager.findFragmentByTag(CancelReasonFragment.TAG) as? CancelReasonFragment
            ?: CancelReasonFragment().also {
                supportFragmentManager.beginTransaction()
                    .add(it, CancelReasonFragment.TAG)
                    .commit()
            }

        // If the extra is missing or null, setRental shows nothing and requestQuote returns early,
        // so no quote is loaded.
        val rental = ViewUtil.getIntentObject(intent, "rental", SmallRental::class.java)

        presenter = CancelTripPresenter(getaroundConnector, this)
        presenter.setRental(rental)

        binding.buttonCancel.setOnClickListener { onConfirmClicked(it) }

        tagAnalyticsManager.trackScreen(this, "cancel_rental_quote")
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onConfirmClicked(button: View) {
        presenter.confirmCancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getaroundConnector.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Paired with cancelQuoteRequest in onStop, so each return to the foreground may start a
        // new request.
        presenter.requestQuote()
    }

    override fun onStop() {
        presenter.cancelQuoteRequest()
        super.onStop()
    }

    /**
     * Called by the presenter before each request and on failure, so stale amounts are not left
     * visible.
     */
    override fun closeScreen() {
        binding.viewInfo.paidAmountText.hide()
        binding.viewInfo.refundAmountText.hide()
    }

    override fun showRental(rental: SmallRental) {
        pickupDropOffController?.bindRental(this, rental)
    }

    override fun showError(errorMessage: String?) {
        binding.viewInfo.errorText.setText(ViewUtil.replaceLastSpaceWithNbsp(errorMessage))
        binding.viewInfo.errorText.show()
    }

    override fun showLoading() {
        binding.viewInfo.loadingGroup.show()
    }

    override fun hideLoading() {
        binding.viewInfo.loadingGroup.hide()
    }

    /**
     * Only clears the error text; the presenter calls it before loading and after success to drop
     * an earlier error.
     */
    override fun showCancelConfirmation() {
        binding.viewInfo.errorText.hide()
    }

    override fun showPenalty(penalty: Double) {
        // The penalty is converted to Float before formatting into the dialog title.
        val title = getString(R.string.cancel_trip_quote_expired_title, penalty.toFloat().formatValue())

        ActionDialog.ActionDialogBuilder()
            .setIconId(R.drawable.dialog_error_triangle)
            .setTitle(title)
            .setMessageId(R.string.cancel_trip_quote_expired_msg)
            .setOkId(R.string.cancel_trip_see_policy)
            .setCancelId(R.string.okay)
            .setBigIcon(true)
            .build().also {
                // The dialog reports to the reason fragment with code 1036, and the tag stops a
                // second copy being shown.
                it.setTargetFragment(contentFragment, 1036)
                it.showDialogIfNotShown(supportFragmentManager, "Cancel Trip Error")
            }
    }

    override fun showCancellationQuote(rentalId: String, requestId: String, quote: CancelRentalQuoteMessage) {
        val intent = Intent(this, CancelTripReasonActivity::class.java)
        intent.putExtra("rentalId", rentalId)
        intent.putExtra("request_id", requestId)
        // The quote crosses to the next screen as a JSON string built with the shared Gson
        // instance, along with the rental and request ids.
        intent.putExtra("cancelRentalQuote", AppConstants.gson.toJson(quote))
        startActivityForResult(intent, 1031)
    }

    override fun setActionsEnabled(enabled: Boolean) {
        binding.buttonCancel.isEnabled = enabled
    }

    override fun showRoute(paidAmount: Double, refundAmount: Double) {
        binding.viewInfo.paidAmountText.text = getString(R.string.cancel_trip_paid_amount, paidAmount.toFloat().formatValue())
        binding.viewInfo.paidAmountText.show()

        binding.viewInfo.refundAmountText.text = getString(R.string.cancel_trip_refund_amount, refundAmount.toFloat().formatValue())
        binding.viewInfo.refundAmountText.show()
    }

    override fun showRefundAmount(amount: Double) {
        this.refundAmount = amount
    }
}
