package com.raltatia.activity.search

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.analytics2.CheckoutAnalytics
import app.common.DateUtils
import app.common2.AppConstants
import app.common2.EventBus
import app.di.GAViewModelFactory
import app.di2.MarketZoneCache
import app.ext.observeEventValue
import app.identity.IdentityVerificationFragment
import app.identity2.VerificationStatus
import app.network2.RetrofitCallback
import app.quotes.TripQuotesProvider
import app.rental.model.EditTextConsumedEvent
import app.rental.model.PromoCodeEvent
import app.tracking.AnalyticsDialogFactory
import com.raltatia.activity.EditTextDialog
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.activity.TermsListener
import com.raltatia.activity.search.viewmodel.CheckoutState
import com.raltatia.activity.search.viewmodel.CheckoutViewModel
import com.raltatia.activity.trips.TripActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.CarZone
import com.raltatia.api_getaround.model.TripRenterStatement
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.analytics.RentalAnalyticsTracker
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.core.network.error.RetrofitException
import com.raltatia.core.network.error.SwaggerError
import com.raltatia.feature.checkout.ui.activity.ProtectionOptionsActivity
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionAdded
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionError
import com.raltatia.feature.identity.boku.otp.BokuOtpActivity
import com.raltatia.feature.invoices.InvoiceEvent
import com.raltatia.feature.invoices.InvoicesActivity
import com.raltatia.ui.account.license.display.LicenseDisplayActivity
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import strings.sync.RemoteStringResources
import java.util.UUID
import javax.inject.Inject

/**
 * The legacy checkout, CheckoutActivity's screen: quotes the car for the times the car profile
 * chose and shows the receipt and its total. The renter may choose protection (the protection
 * screen hands back the plan and its quote) and enter a promo code (EditTextDialog). Book checks
 * the renter (licence, default card, terms, account status), books the trip with that plan and
 * code and opens it; an error, the backend's refusal of a quote among them, is shown in a dialog.
 */
@AndroidEntryPoint
class CheckoutFragment : Hilt_CheckoutFragment() {
    @Inject lateinit var preferences: SharedPreferences
    @Inject lateinit var checkoutStepInstrumentation: CheckoutAnalytics
    @Inject lateinit var checkoutInstrumentation: RentalAnalyticsTracker
    @Inject lateinit var bookingParamsStore: MarketZoneCache
    @Inject lateinit var tripQuoteUseCase: TripQuotesProvider
    @Inject lateinit var viewModelFactory: GAViewModelFactory
    @Inject lateinit var appStringsResourceManager: RemoteStringResources
    @Inject lateinit var dialogBuilderFactor: AnalyticsDialogFactory

    internal val viewModel: CheckoutViewModel by activityViewModels { viewModelFactory }

    /** The renter as the legacy API has it; the rent checks read it through the view model. */
    var user: SmallUser? = null

    /** Shown while the trip is being booked. */
    var submittingFragment: CheckoutLoadingDialogFragment? = null

    private lateinit var car: SmallCar
    private lateinit var startsAt: DateTime
    private lateinit var endsAt: DateTime
    private lateinit var use: String
    private val disposables = CompositeDisposable()

    /** The plan the protection screen handed back, with its quote; none books the default plan. */
    private var protection: ProtectionOptionAdded? = null

    /** The promo code the receipt's quote took. */
    private var promoCode: String? = null

    private var securityDeposit: Double? = null

    private val phoneVerification =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { viewModel.onPhoneVerificationComplete() }

    private val protectionOptions = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data ?: return@registerForActivityResult
        data.getParcelableExtra<ProtectionOptionAdded>(EXTRA_ADDED_PROTECTION)?.let {
            protection = it
            showReceipt(it.quoteStatement, it.quoteHash)
        }
        data.getParcelableExtra<ProtectionOptionError>(EXTRA_FAILED_PROTECTION)?.let {
            MessageDialogFragment.newInstance(it.message).show(parentFragmentManager, TAG_ERROR)
        }
    }

    override val layoutId: Int get() = R.layout.fragment_checkout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The car profile's extras (CheckoutActivity.createIntent): the car as JSON, the times in
        // the short ISO form.
        val extras = requireActivity().intent
        car = AppConstants.gson.fromJson(extras.getStringExtra("car"), SmallCar::class.java)
        startsAt = DateUtils.timeFormatShort.parseDateTime(extras.getStringExtra("pickup"))
        endsAt = DateUtils.timeFormatShort.parseDateTime(extras.getStringExtra("dropoff"))
        use = extras.getStringExtra("use") ?: "CARSHARE"
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.checkout_car)!!.text =
            listOfNotNull(car.year, car.make, car.model).joinToString(" ")
        view.findViewById<View>(R.id.checkout_book_button)!!.setOnClickListener { onRentButtonClicked(false) }
        view.findViewById<View>(R.id.checkout_protection)!!.setOnClickListener { openProtectionOptions() }
        view.findViewById<View>(R.id.checkout_promo_code)!!.setOnClickListener {
            EditTextDialog.newInstance(R.string.promo_code, R.layout.dialog_edit_text, R.string.loading, promoCode)
                .show(parentFragmentManager, TAG_PROMO_CODE)
        }
        requireActivity().intent.getParcelableExtra<CarZone>("com.raltatia.CAR_ZONE")?.let(viewModel::setCarMarket)
        viewModel.total.observe(viewLifecycleOwner) { total ->
            view.findViewById<TextView>(R.id.checkout_total)!!.text = total?.let { getString(R.string.total_price, it.toDouble()) }
        }
        viewModel.securityDeposit.observe(viewLifecycleOwner) { securityDeposit = it }

        viewLifecycleOwner.lifecycleScope.launchCheckoutCollectors(this)
        viewModel.checkoutState.observeEventValue(viewLifecycleOwner, ::onCheckoutState)
        viewModel.error.observeEventValue(viewLifecycleOwner) { error ->
            if (error == CheckoutViewModel.INVALID_LICENSE_ERROR_CODE) {
                startActivity(Intent(requireContext(), LicenseDisplayActivity::class.java))
            } else {
                MessageDialogFragment.newInstance(getString(error)).show(parentFragmentManager, TAG_ERROR)
            }
        }
        viewModel.showLoading.observeEventValue(viewLifecycleOwner) { showLoadingDialog(it) }
        viewModel.hideLoading.observeEventValue(viewLifecycleOwner) { hideLoadingDialog() }
        viewModel.invoiceResult.observe(viewLifecycleOwner) { result ->
            if (result == InvoiceEvent.SHOW_INVOICE_DIALOG) {
                startActivity(InvoicesActivity.createIntent(requireContext(), car.car_id, use))
            }
        }

        viewModel.init()
        fetchData()
        fetchQuote()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /** Loads the renter; their outstanding invoices are checked once they are known. */
    override fun fetchData() {
        getaroundConnector.getUser(getaroundConnector.userId, object : RetrofitCallback<SmallUser> {
            override fun success(result: SmallUser?) = updateUser(result)

            override fun failure(error: RetrofitError) = showRetrofitErrorSnackBar(error)
        })
    }

    override fun updateUser(user: SmallUser?) {
        this.user = user
        viewModel.setUser(user)
        viewModel.checkInvoices()
    }

    /**
     * Quotes the car with the chosen plan and the promo code; a code the promo code dialog sent is
     * kept once the quote takes it, and the dialog closes.
     */
    private fun fetchQuote(promo: String? = promoCode) {
        disposables.add(
            tripQuoteUseCase.fetchQuoteWithPolicies(car.car_id, startsAt, endsAt, use, protection?.type, promo).subscribe({ quote ->
                promoCode = promo
                EventBus.post(EditTextConsumedEvent(promo, true))
                showReceipt(quote.renterStatement!!, quote.quoteHash)
            }, { error -> handleRentError(RentalError.TripRentalError(quoteException(error))) }),
        )
    }

    /** The renter statement of the quote is the receipt; its hash goes with the booking. */
    private fun showReceipt(statement: TripRenterStatement, quoteHash: String?) {
        viewModel.currentQuoteHash = quoteHash
        val receiptView = requireView().findViewById<LinearLayout>(R.id.checkout_receipt)!!
        val receipt = CheckoutReceiptCreator().createReceipt(statement, appStringsResourceManager, getString(R.string.promo_code))
        viewModel.setReceipt(receipt)
        ReceiptPopulator.populateReceipt(layoutInflater, receiptView, receipt, true, true) { type, name ->
            receipt.items.firstOrNull { it.name == name }?.let { ReceiptInfoClickHandler(type, it, this).invoke(receiptView) }
        }
    }

    /** A quote the backend refused, with its error code and message, as the view model makes a refused booking. */
    private fun quoteException(error: Throwable): CheckoutException {
        val body = (error as? RetrofitException)?.getResponse()?.let { SwaggerError.getBody(it) }
        return CheckoutException(body?.error, body?.error_id, body?.message ?: error.message, error)
    }

    /**
     * The protection screen, with the protection options quoted for these times and the renter's
     * default card; the plan it hands back is the receipt's and is booked.
     */
    private fun openProtectionOptions() {
        val cardId = user?.payments?.firstOrNull { it.default_card == 1 }?.payment_id
        val checkoutAnalyticsId = requireActivity().intent.getSerializableExtra("checkoutAnalyticsId") as UUID
        disposables.add(
            tripQuoteUseCase.fetchQuote(car.car_id, startsAt, endsAt, use, cardId).subscribe({ quote ->
                protectionOptions.launch(
                    ProtectionOptionsActivity.createIntent(
                        requireContext(), car, startsAt, endsAt, use, ArrayList(quote.protectionPlanOptions.orEmpty()), protection,
                        promoCode, viewModel.carMarket, securityDeposit ?: 0.0, checkoutAnalyticsId, cardId,
                    ),
                )
            }, { error -> handleRentError(RentalError.TripRentalError(quoteException(error))) }),
        )
    }

    /** A promo code entered in the dialog is quoted; none (blank) quotes without one. */
    @Subscribe
    fun onPromoCodeEvent(event: PromoCodeEvent) {
        if (event.titleId == R.string.promo_code) fetchQuote(event.promoCode)
    }

    fun onRentButtonClicked(userAcceptsTerms: Boolean) {
        viewModel.startRentProcess(userAcceptsTerms)
    }

    private fun onCheckoutState(state: CheckoutState) {
        when (state) {
            is CheckoutState.UserValid -> book()
            CheckoutState.AcceptTermsOfServiceRequired ->
                TermsOfServiceDialogFragment.newInstance(true).also { it.setTargetFragment(this, REQUEST_TERMS) }
                    .show(parentFragmentManager, TAG_TERMS)
            CheckoutState.MergeUserRequired -> handleUserActionRequired(userProvider.user!!)
            CheckoutState.PhoneVerificationRequired ->
                phoneVerification.launch(BokuOtpActivity.createIntent(requireContext(), user!!.user_id, user!!.phone_number))
            CheckoutState.DocumentVerificationRequired -> showIdentityVerification(VerificationStatus.INTEGRITY_VERIFICATION_DOCUMENTS_REQUIRED)
            CheckoutState.DocumentVerificationInProgress -> showIdentityVerification(VerificationStatus.INTEGRITY_VERIFICATION_AWAITING_DECISION)
            CheckoutState.ManualVerificationRequired -> showIdentityVerification(VerificationStatus.MANUAL_VERIFICATION_REQUIRED)
            is CheckoutState.Error -> MessageDialogFragment.newInstance(state.message).show(parentFragmentManager, TAG_ERROR)
            is CheckoutState.ErrorDescription -> MessageDialogFragment.newInstance(
                state.error?.message ?: getString(R.string.generic_error),
            ).show(parentFragmentManager, TAG_ERROR)
        }
    }

    private fun showIdentityVerification(status: VerificationStatus) =
        IdentityVerificationFragment.newInstance(status).show(parentFragmentManager, TAG_IDENTITY)

    /** Books with the renter's default card, the chosen plan (none: the default) and the promo code. */
    private fun book() {
        submittingFragment = CheckoutLoadingDialogFragment.newInstance(R.string.submitting)
            .also { it.show(parentFragmentManager, TAG_SUBMITTING) }
        viewModel.createTrip(car, startsAt, endsAt, user?.payments?.firstOrNull { it.default_card == 1 }, protection?.type, promoCode, use)
    }

    /** Accepted terms are saved on the renter (updateUser), then renting goes on. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_TERMS && resultCode == Activity.RESULT_OK) {
            if (data?.getBooleanExtra("acceptedTerms", false) == true) {
                setUserHasAgreedToTerms(object : TermsListener {
                    override fun onTermsOfServiceAccepted() = onRentButtonClicked(true)
                })
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /** The booked trip opens; checkout is done. */
    fun rentSucceeded(success: RentalSuccess) {
        dismissSubmitting()
        startActivity(TripActivity.createIntent(requireContext(), rentalId = success.requestId))
        requireActivity().finish()
    }

    fun handleRentError(error: RentalError) {
        dismissSubmitting()
        // An open promo code dialog stays open to change a refused code, and closes on any other error.
        EventBus.post(EditTextConsumedEvent(null, !error.isCheckoutPromoError))
        MessageDialogFragment.newInstance(error.message ?: getString(R.string.generic_error))
            .show(parentFragmentManager, TAG_ERROR)
    }

    private fun dismissSubmitting() {
        submittingFragment?.dismissAllowingStateLoss()
        submittingFragment = null
    }

    override fun getScreenName(): String = "checkout"

    companion object {
        private const val REQUEST_TERMS = 1071
        private const val TAG_TERMS = "TermsOfService"
        private const val TAG_SUBMITTING = "Submitting"
        private const val TAG_IDENTITY = "IdentityVerification"
        private const val TAG_ERROR = "CheckoutError"
        private const val TAG_PROMO_CODE = "PromoCode"
        private const val EXTRA_ADDED_PROTECTION = "com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_ADDED_PROTECTION_RESULT"
        private const val EXTRA_FAILED_PROTECTION = "com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_FAILED_PROTECTION_RESULT"
    }
}
