/*
 * Collects a new payment card on a form, checks it locally and passes it to a view model shared
 * with the activity, whose events drive the rest of the flow. Two inner classes each act as both
 * input filter and text watcher. One caps the card number's length by detected brand, regroups its
 * digits and swaps the brand icon and CVV length. The other rejects expiry text that
 * ExpiryDateInput finds unacceptable. After triggerSubmit calls createPayment, the Collect event
 * reloads the payment list, stores it on the user extra, posts PaymentsUpdatedEvent and shows a
 * success dialog whose result finishes the activity.
 */
package com.raltatia.activity.account

import org.greenrobot.eventbus.Subscribe

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltatia.activity.HomeButtonIntentProvider
import com.raltatia.activity.LoadingDialogFragment
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.api_old.getaround3.model.protocol.PaymentCollectionResponse
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.util.ViewUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.stripe.android.model.Address
import com.stripe.android.model.CardParams
import com.stripe.android.stripecardscan.cardscan.CardScanSheet
import dagger.hilt.android.AndroidEntryPoint
import app.events.GetaroundLogoutEvent as LogoutEvent
import app.events.ErrorMessage
import app.rental.model.PaymentsUpdatedEvent
import app.analytics2.PaymentAnalytics
import app.common2.AppConstants
import app.common2.EventBus
import app.ext.setThrottledClickListener
import app.ext.showDialogIfNotShown
import app.featureflags.FeatureFlag
import app.network2.RetrofitCallback
import payment.cardscan.CardScanResultHandler
import ui.binding.FragmentAddPaymentBinding
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class AddPaymentFragment : HiltAddPaymentFragment(), HomeButtonIntentProvider {
    @Inject
    lateinit var instrumentation: PaymentAnalytics

    /**
     * These views are bound in onCreateView; touching any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentAddPaymentBinding
    private lateinit var cardScanSheet: CardScanSheet
    private lateinit var scanButton: View
    private lateinit var cardNumberInput: TextInputEditText
    private lateinit var cardExpiryInput: TextInputEditText
    private lateinit var cardCvvInput: TextInputEditText
    private lateinit var zipCodeInput: TextInputEditText
    private lateinit var zipCodeLayout: TextInputLayout
    private lateinit var cardNicknameInput: TextInputEditText
    private lateinit var nameOnCardInput: TextInputEditText
    private lateinit var streetAddressInput: TextInputEditText
    private lateinit var cityInput: TextInputEditText
    private lateinit var ftdcRecommendationBanner: LinearLayout
    private lateinit var cardExpiryFormatter: ExpiryDateInput
    private lateinit var countryStateSpinner: CountryStatePicker
    /**
     * Created on each Adding event and dismissed on error, on either collection callback, or on an
     * API error event; stays null until the first Adding.
     */
    private var progressDialog: LoadingDialogFragment? = null
    /**
     * Read from the activity intent's "user" extra; when it is absent, a successful collection
     * still posts the event but writes nothing back to the intent.
     */
    private var user: SmallUser? = null

    /**
     * setText runs through the card field's filters and watchers, so a scanned number gets the
     * length cap, grouping and brand icon as if typed.
     */
    private val cardScanCallback = CardScanResultHandler { scanResult ->
        cardNumberInput.setText(scanResult.number)
    }

    /**
     * Scoped to the host activity, so the fragment's view can be recreated without losing the view
     * model or its pending events.
     */
    private val viewModel: AddPaymentViewModel by activityViewModels()

    /**
     * Three digits by default; the card-number watcher switches to the four-digit array below
     * whenever the number is detected as Amex.
     */
    private val cvvFilters = arrayOf<InputFilter>(
        InputFilter.LengthFilter(3)
    )

    private val amexCvvFilters = arrayOf<InputFilter>(
        InputFilter.LengthFilter(4)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        user = ViewUtil.getIntentObject(activity?.intent, "user", SmallUser::class.java)
        // Created once per fragment instance; setupScanButton and the permission callback use this
        // same sheet.
        cardScanSheet = CardScanSheet.create(
            this,
            configs.stripeKey,
            cardScanCallback
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAddPaymentBinding.inflate(layoutInflater, container, false)
        scanButton = binding.scanCardButton
        cardNumberInput = binding.cardNumberInput
        cardExpiryInput = binding.cardExpirationInput
        cardCvvInput = binding.cardCvvInput
        zipCodeInput = binding.cardPostalCodeInput
        zipCodeLayout = binding.cardPostalCodeLayout
        cardNicknameInput = binding.cardNicknameInput
        nameOnCardInput = binding.nameOnCardInput
        streetAddressInput = binding.streetAddressInput
        cityInput = binding.cityInput
        ftdcRecommendationBanner = binding.ftdcBanner
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Runs after onCreateView, since it needs scanButton to be bound.
        setupScanButton()
        // Must be assigned before any expiry text is entered, because CardExpiryWatcher.filter and
        // afterTextChanged both call into it.
        cardExpiryFormatter = ExpiryDateInput(clock)
        val countryLayout = binding.countryLayout
        val stateLayout = binding.stateLayout
        countryStateSpinner = CountryStatePicker(
            countryLayout,
            stateLayout,
            countryStateListener
        )

        val cardNumberWatcher = CardNumberWatcher()
        // Assigning the array replaces every filter the field already had, so the watcher's
        // brand-dependent length filter is the only cap.
        cardNumberInput.filters = arrayOf<InputFilter>(cardNumberWatcher)
        cardNumberInput.addTextChangedListener(cardNumberWatcher)

        val cardExpiryWatcher = CardExpiryWatcher()
        cardExpiryInput.filters = arrayOf<InputFilter>(cardExpiryWatcher)
        cardExpiryInput.addTextChangedListener(cardExpiryWatcher)

        // Picks the CVV length for text already present when the view is created; an empty number
        // maps to the placeholder, so three digits apply until the watcher sees a brand.
        val cardBrand = findCardBrandIcon(cardNumberInput.text.toString())
        cardCvvInput.filters = if (cardBrand == R.drawable.creditcard_amex) amexCvvFilters else cvvFilters

        binding.saveButton.setThrottledClickListener { triggerSubmit() }
        viewLifecycleOwner.lifecycleScope.launch {
            // Events are collected only while the view is at least STARTED; collection restarts on
            // each return to that state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { state ->
                    when (state) {
                        PaymentState.Adding -> {
                            // Not cancelable, so the user cannot dismiss it while the payment is
                            // being added.
                            progressDialog = LoadingDialogFragment.newInstance(R.string.adding_payment).apply { isCancelable = false }
                            progressDialog?.showDialogIfNotShown(parentFragmentManager, "Adding payment")
                        }
                        is PaymentState.Error -> {
                            ViewUtil.dismissDialog(progressDialog)
                            MessageDialogFragment.FACTORY.newInstance(state.message)
                                .show(parentFragmentManager, "Error")
                        }

                        // Sent once the payment exists; reloading the list is what leads to the
                        // success dialog.
                        PaymentState.Collect -> requestPaymentCollection()
                    }
                }
            }
        }

        // The banner appears only when this extra is present, and its text is shown as given.
        val ftdcAction = requireActivity().intent.getStringExtra("ftdc_recommended_action")
        ftdcAction?.let {
            ftdcRecommendationBanner.visibility = View.VISIBLE
            ftdcRecommendationBanner.findViewById<TextView>(R.id.recommendation_text)!!.text = it
        }
    }

    override fun onResume() {
        super.onResume()
        instrumentation.trackAddPaymentScreenLoaded()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 101 is handled; the scan sheet opens only if the camera permission is
        // held once the request returns.
        if (requestCode == 101 && configs.hasCameraPermission()) {
            cardScanSheet.present()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        when (requestCode) {
            // 1008 is the request code set on the success dialog in requestPaymentCollection; an
            // OK result ends the screen with RESULT_OK, and any other result for 1008 is ignored.
            1008 -> if (resultCode == Activity.RESULT_OK) {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Up goes to the activity's declared parent (none: the screen just closes).
    override fun getHomeButtonIntent(): Intent? = activity?.let { androidx.core.app.NavUtils.getParentActivityIntent(it) }

    @Subscribe
    override fun onGetaroundLogout(logoutEvent: LogoutEvent) {
        super.onGetaroundLogout(logoutEvent)
    }

    @Subscribe
    fun onApiErrorEvent(errorMessage: ErrorMessage) {
        // Shows the message as a snackbar on this fragment's view; requireView throws if the view
        // no longer exists.
        progressDialog?.dismiss()
        ViewUtil.showSnackbar(activity, requireView(), errorMessage.message, null)
    }

    /**
     * Initialized with the fragment itself, so it already exists when onViewCreated hands it to
     * the picker; it only switches the postal-code hint between the US and the international text.
     */
    private val countryStateListener = object : CountryStatePicker.CountryStateListener {
        override fun refresh() {
            zipCodeLayout.hint = if (countryStateSpinner.getCountry().code == "US") {
                getString(R.string.card_zip_code_hint_us)
            } else {
                getString(R.string.card_zip_code_hint_intl)
            }
        }

        override fun onStateReset() {}
    }

    private fun setupScanButton() {
        // Without a flag manager the button stays visible
        val showScanButton = launchDarklyManager?.let {
            // With a flag manager present, the button shows only while the scan flag is enabled.
            it.isFlagEnabled(FeatureFlag.ANDROID_ENABLE_PAYMENT_INFO_SCANNING) && cardScanSheet != null
        } ?: true
        if (showScanButton) {
            scanButton.setOnClickListener(::onScanButtonClick)
            scanButton.visibility = View.VISIBLE
        } else {
            scanButton.visibility = View.GONE
        }
    }

    private fun onScanButtonClick(view: View) {
        instrumentation.trackScanButtonClicked()
        // Without permission it asks for it, and the sheet is then opened from
        // onRequestPermissionsResult.
        if (configs.hasCameraPermission()) {
            cardScanSheet.present()
        } else {
            configs.requestCameraPermission(this)
        }
    }

    private fun requestPaymentCollection() {
        // Both outcomes dismiss the loading dialog first. On success the new payment list is
        // copied into the user, and the user is written back to the intent as JSON, so later reads
        // of the "user" extra see it.
        val callback = object : RetrofitCallback<PaymentCollectionResponse> {
            override fun success(paymentCollectionResponse: PaymentCollectionResponse?) {
                ViewUtil.dismissDialog(progressDialog)
                user?.let {
                    it.payments = paymentCollectionResponse?.payments
                    activity?.intent?.putExtra("user", AppConstants.gson.toJson(it))
                }
                EventBus.post(PaymentsUpdatedEvent(paymentCollectionResponse))
                val getInsured =
                    MessageDialogFragment.FACTORY.newInstanceWithIcon(
                        getStringSafely(R.string.payment_added),
                        R.drawable.ic_check_circle,
                        R.string.okay
                    )
                // Ties the dialog's result to request code 1008, which onActivityResult uses to
                // finish the activity.
                getInsured.setTargetFragment(this@AddPaymentFragment, 1008)
                getInsured.isCancelable = false
                getInsured.showDialogIfNotShown(parentFragmentManager, "Payment added")
            }

            override fun failure(error: RetrofitError) {
                ViewUtil.dismissDialog(progressDialog)
                showRetrofitErrorDialog(error)
            }
        }
        // Results arrive through the callback above.
        getaroundConnector.listPayments(callback)
    }

    private fun triggerSubmit() {
        ViewUtil.hideKeyboard(activity)
        val requiredViews = arrayOf(
            cardNumberInput,
            cardExpiryInput,
            cardCvvInput,
            zipCodeInput,
            nameOnCardInput,
            streetAddressInput,
            cityInput
        )
        var isValid = true

        // Set empty required view to an error state
        for (view in requiredViews) {
            // The loop does not stop at the first empty field, so every missing field is marked in
            // one pass.
            view.error = if (TextUtils.isEmpty(view.text)) getStringSafely(R.string.required) else null
            isValid = isValid and !TextUtils.isEmpty(view.text)
        }

        // The Luhn check runs only on a non-empty number, so an empty field keeps the "required"
        // error instead of "invalid".
        if (!TextUtils.isEmpty(cardNumberInput.text)) {
            val valid = isValidCardNumber(cardNumberInput.text.toString())
            cardNumberInput.error = if (valid) null else getStringSafely(R.string.invalid)
            isValid = isValid and valid
        }
        if (!TextUtils.isEmpty(cardExpiryInput.text)) {
            // Reflects the state from the expiry watcher's most recent parseInput call, not a
            // fresh parse of the field.
            val valid = cardExpiryFormatter.isValidExpiry
            cardExpiryInput.error = if (valid) null else getStringSafely(R.string.invalid)
            isValid = isValid and valid
        }

        // Exit early if any validation fails
        if (!isValid) return

        // Validation passed, fetch values
        val cardNumber = cardNumberInput.text.toString()
        // Month and year come from the formatter's parsed state, so they match what the expiry
        // check just passed.
        val month = cardExpiryFormatter.parseMonth()
        val year = cardExpiryFormatter.parseYear()
        val cvc = cardCvvInput.text.toString()
        val nameOnCard = nameOnCardInput.text.toString()

        // Build the billing address
        val addressBuilder = Address.Builder()
        addressBuilder.setLine1(streetAddressInput.text.toString())
        addressBuilder.setCity(cityInput.text.toString())
        addressBuilder.setCountry(countryStateSpinner.getCountryIso3Code())
        addressBuilder.setPostalCode(zipCodeInput.text.toString())

        // Only add a state when one is selected
        val selectedState = countryStateSpinner.getSelectedState()
        // The state is set only when the picker has one selected, so an address without a state
        // omits it.
        selectedState?.let {
            addressBuilder.setState(selectedState.code)
        }

        val cardParams = CardParams(
            number = cardNumber,
            expMonth = month,
            expYear = year,
            cvc = cvc,
            name = nameOnCard,
            address = addressBuilder.build()
        )
        // An empty nickname is sent as null.
        val cardNickname = if (!TextUtils.isEmpty(cardNicknameInput.text))
            cardNicknameInput.text.toString()
        else
            null
        // The outcome comes back through viewModel.events as Adding, Error or Collect.
        viewModel.createPayment(cardParams, cardNickname)
    }

    /**
     * Prefixes are tested in order and the first match wins, so "37…" is Amex and "35…" JCB, while
     * a lone "3", an empty string or null all give the placeholder; grouping spaces do not matter
     * because only the leading digits are read.
     */
    private fun findCardBrandIcon(cardNumber: String?): Int {
        return if (cardNumber == null) {
            R.drawable.creditcard_placeholder
        } else if (cardNumber.startsWith("34") || cardNumber.startsWith("37")) {
            R.drawable.creditcard_amex
        } else if (cardNumber.startsWith("60") || cardNumber.startsWith("62") || cardNumber.startsWith("64") || cardNumber.startsWith("65")) {
            R.drawable.creditcard_discover
        } else if (cardNumber.startsWith("35")) {
            R.drawable.creditcard_jcb
        } else if (cardNumber.startsWith("5")) {
            R.drawable.creditcard_mastercard
        } else if (cardNumber.startsWith("4")) {
            R.drawable.creditcard_visa
        } else {
            R.drawable.creditcard_placeholder
        }
    }

    private fun isValidCardNumber(number: String): Boolean {
        // Strips every non-digit, including the spaces added by grouping, before the Luhn sum.
        val input = number.trim { it <= ' ' }.replace("[^0-9]".toRegex(), "")
        val sb = StringBuffer(input)
        // Reversing puts the check digit at index 0, so doubling starts at the second digit from
        // the right.
        sb.reverse()
        val digits = sb.toString()
        var sum = 0
        // Example: 4242424242424242 reversed is 2424…; the eight 2s at even indices add 16, and
        // the eight 4s doubled add 8 × 8 = 64, giving 80, which divides by 10, so the number is
        // valid.
        for (i in digits.indices) {
            var value = Character.digit(digits[i], 10)
            if (i % 2 == 0) {
                sum += value
            } else {
                // Double every second digit
                value *= 2
                if (value >= 10) {
                    // If the double has two digits, subtract 9 to add the sum of its digits
                    value -= 9
                }
                sum += value
            }
        }
        return sum % 10 == 0
    }

    private inner class CardNumberWatcher : InputFilter, TextWatcher {
        private val amexLengthFilter: InputFilter = InputFilter.LengthFilter(17) // 15 digits + 2 spaces
        private val defaultLengthFilter: InputFilter = InputFilter.LengthFilter(19) // 16 digits + 3 spaces
        /**
         * True when the latest user edit inserted more characters than it removed; passed to
         * formatGroupedDigits.
         */
        private var isAdding = false
        /**
         * Cleared just before the watcher rewrites the text itself, so the nested
         * beforeTextChanged keeps isAdding from the user's edit instead of from the rewrite.
         */
        private var formatting = true // flag to prevent a feedback loop
        /**
         * Brand of the text before the edit, compared after it to decide whether to animate the
         * icon.
         */
        private var previousBrand = 0

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // When source or dest is null, the input passes through unchanged.
            if (source != null && dest != null) {
                // build the new value (dest + source)
                val next = StringBuffer()
                    .append(dest.subSequence(0, dstart))
                    .append(source.subSequence(start, end)) // May also be an add or delete in the middle
                    .append(dest.subSequence(dend, dest.length))
                    .toString()

                // peek at card brand to determine which length filter to use
                val cardBrand = findCardBrandIcon(next)
                // The brand is judged on the text as it would be after the edit. Typing "34"
                // therefore switches to the 17-character Amex cap before more digits arrive.
                val filter = if (cardBrand == R.drawable.creditcard_amex) amexLengthFilter else defaultLengthFilter

                // delegate to the filter
                return filter.filter(source, start, end, dest, dstart, dend)
            }

            return source
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            if (formatting) {
                isAdding = after > count
            } // else ignore because we caused the change

            // Recomputed on every change, including the watcher's own rewrites.
            previousBrand = findCardBrandIcon(s.toString()) // for use by animation
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Nothing to do
        }

        override fun afterTextChanged(s: Editable) {
            val number = s.toString()

            // Detect brand to adjust format
            val cardBrand = findCardBrandIcon(number)
            // Amex numbers are grouped 4-6-5 (15 digits) and all others 4-4-4-4 (16 digits),
            // matching the two length caps.
            val format = if (cardBrand == R.drawable.creditcard_amex) intArrayOf(4, 6, 5) else intArrayOf(4, 4, 4, 4)
            val newText = ViewUtil.formatGroupedDigits(number, format, isAdding)

            // The replace calls this watcher again. The icon and CVV updates run only on the pass
            // where the text is already in its formatted form.
            if (newText != number) {
                formatting = false
                s.replace(0, s.length, newText)
            } else {
                this.formatting = true

                // Animate icon change
                if (previousBrand != cardBrand) {
                    // Cross-fades the old brand icon into the new one on the card-number field.
                    val transition = TransitionDrawable(arrayOf(
                        AppCompatResources.getDrawable(requireContext(), previousBrand),
                        AppCompatResources.getDrawable(requireContext(), cardBrand)
                    ))
                    transition.isCrossFadeEnabled = true
                    binding.cardNumberLayout.setStartIconDrawable(transition)
                    transition.startTransition(100) // ms
                }
                // Keeps the CVV limit in step with the brand: four digits for Amex, three for
                // others.
                cardCvvInput.filters = if (cardBrand == R.drawable.creditcard_amex) amexCvvFilters else cvvFilters
            }
        }
    }

    private inner class CardExpiryWatcher : InputFilter, TextWatcher {
        /**
         * Any edit that would make the expiry text longer than five characters is rejected.
         */
        private val maxLength = 5
        private var isAdding = false

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // build the new value (dest + source)
            val next = StringBuffer()
                .append(dest.subSequence(0, dstart))
                .append(source.subSequence(start, end)) // May also be an add or delete in the middle
                .append(dest.subSequence(dend, dest.length))
                .toString()

            // Returning null keeps the edit as is, so clearing the field is always allowed.
            if (next.isEmpty()) return null

            // Reject input past the maximum length
            if (next.length > maxLength) return ""
            // Parsing updates the formatter's state, which isAcceptableInput, isValidExpiry and
            // the parse methods then read.
            cardExpiryFormatter.parseInput(next)
            // An empty string drops the edit; null accepts it.
            return if (!cardExpiryFormatter.isAcceptableInput) "" else null
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // Adding text leads to formatDisplay in afterTextChanged, deleting leads to toString.
            isAdding = after > count
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Nothing to do
        }

        override fun afterTextChanged(s: Editable) {
            // Parses again because the text here is the result of the accepted edit.
            cardExpiryFormatter.parseInput(s.toString())
            if (cardExpiryFormatter.isAcceptableInput) {
                val newText = if (isAdding) cardExpiryFormatter.formatDisplay() else cardExpiryFormatter.toString()
                // Replacing only when the text differs stops the nested afterTextChanged from
                // rewriting again.
                if (s.toString() != newText) {
                    s.replace(0, s.length, newText)
                }
            }
        }
    }
}
