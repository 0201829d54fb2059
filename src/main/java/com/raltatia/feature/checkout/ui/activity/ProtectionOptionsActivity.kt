/*
 * Runs the checkout step where the user picks a protection option. It reads the booking data from
 * intent extras on first launch, or from saved state after recreation, and hands it to
 * ProtectionOptionViewModel, which drives the Compose screen. View-model events become dialogs or
 * a launch of AxleWebViewActivity, and the URL that activity returns is passed back to the view
 * model. The activity finishes with a result Intent holding the added or failed protection. Order
 * in onCreate matters: restoreState fills the fields before setup and init read them.
 */
package com.raltatia.feature.checkout.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltatia.activity.TrackedActivity
import com.raltatia.android.R
import com.raltatia.api_getaround.model.ProtectionOption
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.feature.checkout.ui.current.ProtectionOptionViewModel
import com.raltatia.feature.checkout.ui.current.ProtectionOptionViewModel.ViewEvent.Error
import com.raltatia.feature.checkout.ui.current.ProtectionOptionViewModel.ViewEvent.InsuranceError
import com.raltatia.feature.checkout.ui.current.ProtectionOptionViewModel.ViewEvent.LinkInsurance
import com.raltatia.feature.checkout.ui.current.ProtectionOptionViewModel.ViewEvent.ViewPlan
import com.raltatia.feature.checkout.ui.current.model.ProtectionOptionAdded
import com.raltatia.feature.insurance.AxleWebViewActivity
import app.checkout.protectionoption.ProtectionOptionsScreen
import com.raltatia.util.ViewUtil
import app.analytics2.CheckoutAnalytics
import app.di2.SessionManager
import app.common2.AppConstants
import app.common.SpanLink
import app.common.FuelLinkFormatter
import app.crashreport.CrashReporter
import app.protection.AddProtectionRequest
import app.protection.AxleWebViewState
import app.network2.UserSession
import app.ext.observeEventValue as observeEvent
import auth.RequestWrapper
import strings.sync.RemoteStringResources
import com.google.android.material.dialog.MaterialAlertDialogBuilder as DialogBuilder
import alert.TwoButtonBottomSheet
import alert.TwoButtonViewModel
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.util.ArrayList
import java.util.Locale
import java.util.UUID
import javax.inject.Inject

class ProtectionOptionsActivity : HiltProtectionOptionsActivity() {

    companion object {
        /**
         * Builds the launch Intent. The car is stored as a JSON string under the EXTRA_CAR_ID key,
         * and restoreState reads it back through ViewUtil.getBundleObject using that same key.
         * Dates travel as Serializable Joda DateTime values.
         */
        fun createIntent(
            context: Context,
            car: SmallCar,
            startDate: DateTime,
            endDate: DateTime,
            use: String,
            protectionOptions: ArrayList<ProtectionOption>,
            addedDamageOption: ProtectionOptionAdded?,
            promoCode: String?,
            market: String?,
            securityDeposit: Double,
            checkoutAnalyticsId: UUID,
            paymentCardId: String?,
        ): Intent {
            val intent = Intent(context, ProtectionOptionsActivity::class.java)
            intent.putExtra(
                "com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_CAR_ID",
                AppConstants.gson.toJson(car)
            )
            // restoreState reads these dates with a safe cast, so a missing or mistyped extra
            // leaves startDate or endDate null instead of throwing.
            intent.putExtra("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_START_DATE", startDate)
            intent.putExtra("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_END_DATE", endDate)
            intent.putExtra("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_CAR_USE", use)
            // market is put even when null. promoCode, addedDamageOption and paymentCardId below
            // are put only when non-null, so an absent key reads back as null.
            intent.putExtra("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_CAR_MARKET", market)
            // Always present here, so restoreState's getDouble default of 0.0 applies only to
            // bundles built elsewhere.
            intent.putExtra("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_SECURITY_DEPOSIT", securityDeposit)
            if (addedDamageOption != null) {
                intent.putExtra(
                    "com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_ADDED_DAMAGE_OPTION",
                    addedDamageOption
                )
            }
            if (promoCode != null) {
                intent.putExtra("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_PROMO_CODE", promoCode)
            }
            // The list must be an ArrayList of Parcelables to be read back with
            // getParcelableArrayList in restoreState.
            intent.putParcelableArrayListExtra(
                "com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_PROTECTION_OPTIONS",
                protectionOptions
            )
            // Uses the bare key "checkoutAnalyticsId" rather than a CheckoutConstants-prefixed
            // one. onCreate and onSaveInstanceState use the same bare key.
            intent.putExtra("checkoutAnalyticsId", checkoutAnalyticsId)
            if (paymentCardId != null) {
                intent.putExtra("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_PAYMENT_CARD_ID", paymentCardId)
            }
            return intent
        }
    }

    @Inject
    lateinit var connector: SessionManager

    @Inject
    lateinit var checkoutStepInstrumentation: CheckoutAnalytics

    @Inject
    lateinit var analytics: RemoteStringResources

    @Inject
    lateinit var userProvider: UserSession

    /**
     * These fields are filled by restoreState, read by the screen callbacks and result handlers,
     * and written back by onSaveInstanceState under the same keys.
     */
    private var carUse: String? = null
    private var addedDamageOption: ProtectionOptionAdded? = null
    private var promoCode: String? = null
    private var securityDeposit: Double? = null
    private var carMarket: String? = null
    /**
     * Only appended to, in restoreState. Each onCreate runs on a fresh instance, so the list holds
     * one copy of the options.
     */
    private val protectionOptions: MutableList<ProtectionOption> = ArrayList()
    private var paymentCardId: String? = null

    /**
     * Assigned in onCreate after restoreState and before init, so it is set before the result
     * observer that reads it is registered.
     */
    private lateinit var checkoutAnalyticsId: UUID
    private var car: SmallCar? = null

    private var startDate: DateTime? = null

    private var endDate: DateTime? = null

    private val viewModel by viewModels<ProtectionOptionViewModel>()
    /**
     * Activity-scoped. Its positiveEvents and negativeEvents are observed in init to request the
     * Axle auth URL or to collapse the view.
     */
    private val protectionViewModel by viewModels<TwoButtonViewModel>()


    /**
     * Registered as a property initializer, because the Activity Result API requires registration
     * before the activity reaches STARTED. Results arrive in handleActivityResult.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::handleActivityResult
    )

    /**
     * Any non-OK result, or an OK result without a RESULT_URL extra, collapses the view. Otherwise
     * the URL goes to the view model together with the booking data. The use is uppercased with
     * Locale.ROOT, so "personal" becomes "PERSONAL" whatever the device locale.
     */
    private fun handleActivityResult(result: ActivityResult) {
        if(result.resultCode != RESULT_OK) {
            viewModel.collapse()
        } else {
            val resultUrl = result.data?.getStringExtra("RESULT_URL")
            if (resultUrl != null) {
                viewModel.handleAxleResult(
                    resultUrl,
                    car!!.car_id,
                    startDate!!,
                    endDate!!,
                    carUse!!.uppercase(Locale.ROOT),
                    promoCode,
                    paymentCardId
                )
            } else {
                viewModel.collapse()
            }
        }
    }

    /**
     * Shows an information sheet whose message embeds three tappable links, built from
     * string-resource pairs by FuelLinkFormatter. setMessageClickable(true) makes those links
     * respond to taps. The sheet has an OK button and no close button, and is added under a fixed
     * fragment tag.
     */
    private fun openInsuranceInfoSheet() {
        TrackedActivity.Builder()
            .setTitleId(R.string.checkout_protection_insurance_info_sheet_title)
            .setMessage(
                FuelLinkFormatter.format(
                    this,
                    R.string.checkout_protection_insurance_info_sheet_msg,
                    arrayOf(
                        SpanLink(
                            R.string.checkout_insurance_summary,
                            R.string.checkout_insurance_summary_link
                        ),
                        SpanLink(
                            R.string.checkout_roadside_assistance_summary,
                            R.string.checkout_roadside_assistance_link
                        ),
                        SpanLink(
                            R.string.checkout_damage_fee_summary,
                            R.string.checkout_damage_fee_link
                        )
                    )
                )
            )
            .setMessageClickable(true)
            .setOkayId(R.string.ok)
            .setCloseButtonEnabled(false).build().show(
                supportFragmentManager,
                "com.raltatia.feature.checkout.ui.activity.DamageProtectionActivity.Insurance_Info_Tag"
            )
    }

    /**
     * Accepts either intent extras or a saved-state bundle, because createIntent and
     * onSaveInstanceState write the same keys. When the key is absent or unreadable, car falls
     * back to an empty SmallCar. Every other field is read only when the bundle is non-null.
     */
    private fun restoreState(bundle: Bundle?) {
        car = ViewUtil.getBundleObject(
            bundle,
            "com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_CAR_ID", SmallCar::class.java
        )
            ?: SmallCar()
        if (bundle != null) {
            val protectionOptions =
                bundle.getParcelableArrayList<ProtectionOption>("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_PROTECTION_OPTIONS")
            if (protectionOptions != null) {
                this.protectionOptions.addAll(protectionOptions)
            }

            this.startDate = bundle.getSerializable("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_START_DATE") as? DateTime
            this.endDate = bundle.getSerializable("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_END_DATE") as? DateTime

            // Defaults to an empty string, which the blank check below treats the same as missing.
            carUse = bundle.getString("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_CAR_USE", "")
            addedDamageOption =
                bundle.getParcelable("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_ADDED_DAMAGE_OPTION")
            promoCode = bundle.getString("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_PROMO_CODE")
            carMarket = bundle.getString("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_CAR_MARKET")
            // With a non-null bundle this always yields a value, 0.0 when the key is absent, so
            // securityDeposit becomes non-null.
            securityDeposit = bundle.getDouble("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_SECURITY_DEPOSIT", 0.0)
            paymentCardId = bundle.getString("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_PAYMENT_CARD_ID")
        }


        // Without both dates and a non-blank use, the step cannot proceed, so the activity logs
        // the problem and closes. finish() only schedules the close, and onCreate continues after
        // this method returns.
        if (car == null || startDate == null || endDate == null || carUse.isNullOrBlank()) {
            CrashReporter.logMessage("Missing data")
            finish()
        }
    }

    /**
     * Wires the observers. It is called last in onCreate so that checkoutAnalyticsId and the
     * restored fields are already set.
     */
    private fun init() {
        // Null events are ignored. The reply Intent carries both the result and the error. The
        // code is RESULT_OK only when a result exists, and only then is the step tracked. The
        // activity finishes in both cases.
        viewModel.resultLiveData.observe(this) { resultEvent ->
            val viewEvent = resultEvent ?: return@observe
            val data = Intent()
            data.putExtra("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_ADDED_PROTECTION_RESULT", viewEvent.result)
            data.putExtra("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_FAILED_PROTECTION_RESULT", viewEvent.error)
            val resultCode =
                if (viewEvent.result == null) RESULT_CANCELED else RESULT_OK

            if (resultCode == RESULT_OK) {
                checkoutStepInstrumentation.trackAddProtectionStep(
                    car?.car_id,
                    userProvider.userId,
                    carMarket,
                    securityDeposit,
                    viewEvent.result,
                    checkoutAnalyticsId
                )
            }
            setResult(resultCode, data)
            finish()
        }

        // The two child coroutines collect in parallel while the activity is at least STARTED.
        // They are cancelled on stop and restarted on start, so no dialog is shown or web view
        // launched while the activity is in the background.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.eventFlow.collect { event ->
                        when (event) {
                            LinkInsurance -> {
                                // Shows the insurance verification sheet under a fixed tag that
                                // identifies it in the fragment manager.
                                TwoButtonBottomSheet.newInstance(
                                    R.string.insurance_verification_dialog_title,
                                    R.string.insurance_verification_dialog_msg,
                                    R.string.insurance_verification_dialog_positive_btn,
                                    R.string.insurance_verification_dialog_negative_btn,
                                ).show(supportFragmentManager, "TAG_AXLE_INSURANCE_DIALOG")
                            }
                            // The positive button expands the plan through onExpand. The negative
                            // button only dismisses the dialog.
                            ViewPlan -> {
                                DialogBuilder(
                                    this@ProtectionOptionsActivity,
                                    R.style.ViewProtectionDialog
                                )
                                    .setTitle(R.string.view_protection_plan_dialog_title)
                                    .setMessage(R.string.view_protection_plan_dialog_msg)
                                    .setPositiveButton(R.string.view_protection_plan_dialog_positive_btn) { _, _ ->
                                        viewModel.onExpand()
                                    }
                                    .setNegativeButton(R.string.view_protection_plan_dialog_negative_btn) { _, _ -> }
                                    .show()
                            }

                            is InsuranceError -> {
                                DialogBuilder(
                                    this@ProtectionOptionsActivity,
                                    R.style.ViewProtectionDialog
                                )
                                    .setTitle(R.string.insurance_error_dialog_title)
                                    .setMessage(event.msg)
                                    .setPositiveButton(R.string.ok) { _, _ -> }
                                    .show()
                            }

                            is Error -> {
                                // The title is fixed. The message is event.msg when present,
                                // otherwise the generic unknown_error string.
                                DialogBuilder(this@ProtectionOptionsActivity).setTitle(R.string.something_went_wrong)
                                    .apply {
                                        if (event.msg != null) {
                                            setMessage(event.msg)
                                        } else {
                                            setMessage(R.string.unknown_error)
                                        }
                                    }
                                    .setPositiveButton(R.string.ok) { _, _ -> }
                                    .show()
                            }
                        }
                    }
                }

                launch {
                    // Only the AxleWebView state acts. It launches the web view through
                    // resultLauncher with the URL and callback URL, and the outcome returns into
                    // handleActivityResult. Every other state is ignored.
                    viewModel.authFlow.collect { authState ->
                        when (authState) {
                            is AxleWebViewState.AxleWebView -> {
                                resultLauncher.launch(
                                    AxleWebViewActivity.createIntent(
                                        this@ProtectionOptionsActivity,
                                        authState.url,
                                        authState.callbackUrl
                                    )
                                )
                            }
                            else -> {}
                        }
                    }
                }
            }
        }

        // The positive action asks the view model for the Axle auth URL. The negative action
        // collapses the view only if it is expanded.
        protectionViewModel.positiveEvents.observeEvent(this) {
            viewModel.getAxleAuthUrl()
        }
        protectionViewModel.negativeEvents.observeEvent(this) {
            viewModel.collapseIfExpanded()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The composition is set up before restoreState runs. The callbacks read the fields when
        // tapped, not when created, so they see the restored values.
        setContent {
            ProtectionOptionsScreen(
                viewModel,
                {
                    // Applying also requires a signed-in user. If any value is missing, it logs
                    // and closes instead of calling the view model. The third callback closes
                    // without calling setResult, so the caller receives the default
                    // RESULT_CANCELED.
                    if (userProvider.userId != null && car != null && startDate != null && endDate != null && !carUse.isNullOrBlank()) {
                        viewModel.applyProtection(
                            car!!.car_id,
                            startDate!!,
                            endDate!!,
                            carUse!!,
                            promoCode,
                            paymentCardId
                        )
                    } else {
                        CrashReporter.logMessage("Missing data")
                        finish()
                    }
                },
                {
                    openInsuranceInfoSheet()
                },
                {
                    finish()
                }
            )
        }

        // On a fresh launch the extras are read and the screen view is tracked. On recreation the
        // saved state is read and the view is not tracked again, so a rotation does not count
        // twice.
        if (savedInstanceState == null) {
            restoreState(intent.extras)
            checkoutStepInstrumentation.trackAddProtectionViewed(
                car?.car_id,
                userProvider.userId,
                securityDeposit,
                carMarket
            )
        } else {
            restoreState(savedInstanceState)
        }

        if (car != null) {
            // Hands the view model the car, the offered options, any previously added damage
            // option, and a request built from the restored booking fields.
            viewModel.setup(
                car!!,
                protectionOptions,
                addedDamageOption,
                AddProtectionRequest(
                    car!!.car_id,
                    startDate!!,
                    endDate!!,
                    carUse!!,
                    promoCode,
                    paymentCardId,
                )
            )
        }

        // Prefers the saved id so that recreation keeps the same analytics id. The fallback is the
        // id that createIntent placed in the intent.
        checkoutAnalyticsId = if (savedInstanceState != null && savedInstanceState.containsKey(
                "checkoutAnalyticsId"
            )
        ) {
            savedInstanceState.getSerializable("checkoutAnalyticsId") as UUID
        } else {
            intent.getSerializableExtra("checkoutAnalyticsId") as UUID
        }
        init()
    }

    /**
     * Writes the same keys that restoreState reads. The car is stored as JSON, as in createIntent,
     * and securityDeposit is written only when non-null. The options are copied into a new
     * ArrayList because putParcelableArrayList takes an ArrayList, not a MutableList.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_CAR_ID", AppConstants.gson.toJson(car))
        outState.putSerializable("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_START_DATE", startDate)
        outState.putSerializable("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_END_DATE", endDate)
        outState.putString("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_CAR_USE", carUse)
        outState.putString(
            "com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_CAR_MARKET",
            carMarket
        )
        if (securityDeposit != null) {
            outState.putDouble(
                "com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_SECURITY_DEPOSIT",
                securityDeposit!!
            )
        }
        outState.putParcelable(
            "com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_ADDED_DAMAGE_OPTION",
            addedDamageOption
        )
            outState.putParcelableArrayList(
                "com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_PROTECTION_OPTIONS",
                ArrayList(protectionOptions)
            )
        if (promoCode != null) {
            outState.putString("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_PROMO_CODE", promoCode)
        }
        if (paymentCardId != null) {
            outState.putString("com.raltatia.feature.checkout.model.CheckoutConstants.EXTRA_PAYMENT_CARD_ID", paymentCardId)
        }
        // Saved so that onCreate can restore the same id after recreation instead of reading the
        // intent again.
        outState.putSerializable("checkoutAnalyticsId", checkoutAnalyticsId)
        super.onSaveInstanceState(outState)
    }

    /**
     * EventBus calls this for each posted RequestWrapper while the activity is registered as a
     * subscriber. The event is forwarded unchanged to connector.
     */
    @Subscribe
    fun subscribeLogout(event: RequestWrapper) {
        connector.onLogoutRequestedEvent(event)
    }
}
