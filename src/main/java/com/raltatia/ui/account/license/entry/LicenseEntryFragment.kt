/*
 * Runs a driver-license entry screen where the user types the license number, names and birth date
 * or scans the license, then submits it and closes the hosting activity with a result code. The
 * fragment is the view for LicenseEntryPresenter, which decides which fields show, validates them
 * and performs the submit. CountryStatePicker reports region changes back through the listener
 * overrides. Scans and the birthday picker are started with startActivityForResult and come back
 * in onActivityResult, keyed by request code. Both submit paths log identity, license and
 * checkout-step analytics before calling the presenter, and on success they finish the activity
 * with the updated user as JSON.
 */
package com.raltatia.ui.account.license.entry

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.raltatia.activity.DatePickerFragment
import com.raltatia.activity.HomeButtonHost
import com.raltatia.activity.LoadingDialogFragment
import com.raltatia.activity.account.CountryStatePicker
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallCar
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.network.error.RetrofitError
import com.raltatia.ui.account.license.scan.LicensePresenter.License
import com.raltatia.ui.account.license.scan.LicenseScanActivity
import com.raltatia.util.Clock
import com.raltatia.util.ViewUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.analytics2.CheckoutAnalytics
import app.analytics2.CheckoutStepAnalyticsData
import checkout2.CheckoutStep
import app.common2.AppConstants
import app.common2.EventBus
import app.common.DateUtils
import rental.UserPatchedEvent
import app.featureflags.LaunchDarklyManager
import app.identity.analytics.IdentityAnalyticsData
import app.identity.analytics.IdentityAnalyticsTracker
import geo.Countries
import jalrator.JalratorController
import app.network2.RetrofitCallback
import app.di2.SessionManager
import app.tracking.AnalyticsManager as TagAnalyticsManager
import org.joda.time.DateTime
import java.util.UUID
import javax.inject.Inject

/**
 * Views are looked up from requireView on each call, so every field helper works only between
 * onViewCreated and the destruction of the view.
 */
class LicenseEntryFragment : LicenseEntryBaseFragment(R.layout.fragment_license_entry), HomeButtonHost,
    CountryStatePicker.CountryStateListener, LicenseEntryView {

    companion object {}

    /**
     * Scoped to the host activity rather than to this fragment; its step LiveData drives the
     * activity title.
     */
    private val viewModel: LicenseStepViewModel by activityViewModels()
    /**
     * Assigned in onCreateOptionsMenu and read in onPrepareOptionsMenu, which the framework calls
     * after the menu has been created.
     */
    private lateinit var doneMenuItem: MenuItem
    private lateinit var countryStateController: CountryStatePicker
    /**
     * Holds the four text inputs. It is assigned in onViewCreated before setupBirthdayField, so
     * the birthday click handler can iterate over it.
     */
    private lateinit var editTexts: Array<EditText>

    private lateinit var presenter: LicenseEntryPresenter

    @Inject
    lateinit var clock: Clock

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    internal lateinit var tagAnalyticsManager: TagAnalyticsManager

    @Inject
    lateinit var getaroundConnector: SessionManager

    @Inject
    internal lateinit var jalratorConnector: JalratorController

    @Inject
    internal lateinit var identityInstrumentation: IdentityAnalyticsTracker

    @Inject
    internal lateinit var licenseInstrumentation: LicenseAnalyticsTracker

    @Inject
    internal lateinit var checkoutStepInstrumentation: CheckoutAnalytics

    @Inject
    internal lateinit var launchDarklyManager: LaunchDarklyManager

    /**
     * Recorded in both analytics payloads of onDoneClicked. Any change to the four watched fields
     * sets it to false, and only fillLicenseFields sets it to true, after its own setText calls
     * have fired the watcher.
     */
    private var userEdited = false

    /**
     * Kept for the life of the screen across recreation and passed to each checkout step event
     * sent from trackCheckoutStep.
     */
    private lateinit var checkoutAnalyticsId: UUID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the done item is never created.
        setHasOptionsMenu(true)

        // If the activity was recreated with saved state, continue to use the same UUID
        if (savedInstanceState != null && savedInstanceState.containsKey("checkoutAnalyticsId")) {
            // The cast expects the UUID that onSaveInstanceState stored under this key.
            checkoutAnalyticsId = savedInstanceState.getSerializable("checkoutAnalyticsId") as UUID
        } else {
            // Get the intent that started this activity on first entry
            val intent = activity?.intent
            checkoutAnalyticsId = if (intent != null && intent.hasExtra("checkoutAnalyticsId")) {
                intent.getSerializableExtra("checkoutAnalyticsId") as UUID
            } else {
                // Neither saved state nor the launching intent supplied an ID, so a new one is
                // generated for this screen.
                UUID.randomUUID()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Pass the checkoutAnalyticsId UUID to any instances of this activity we create later
        outState.putSerializable("checkoutAnalyticsId", checkoutAnalyticsId)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One watcher instance is shared by all four fields, and only afterTextChanged acts.
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                userEdited = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        requireView().findViewById<TextInputEditText>(R.id.edit_text_license_number).addTextChangedListener(
            textWatcher
        )
        requireView().findViewById<TextInputEditText>(R.id.edit_text_license_first_name)
            .addTextChangedListener(textWatcher)
        requireView().findViewById<TextInputEditText>(R.id.edit_text_license_last_name)
            .addTextChangedListener(textWatcher)
        requireView().findViewById<TextInputEditText>(R.id.edit_text_date_of_birth)
            .addTextChangedListener(textWatcher)
        // The picker receives the country and state layouts and this fragment as its listener, so
        // its callbacks arrive on the CountryStateListener overrides below.
        countryStateController = CountryStatePicker(
            requireView().findViewById(R.id.text_field_license_country),
            requireView().findViewById(R.id.text_field_license_state),
            this
        )

        val numberEdit = requireView().findViewById<TextInputEditText>(R.id.edit_text_license_number)
        val firstNameEdit = requireView().findViewById<TextInputEditText>(R.id.edit_text_license_first_name)
        val lastNameEdit = requireView().findViewById<TextInputEditText>(R.id.edit_text_license_last_name)
        val birthdayEdit = requireView().findViewById<TextInputEditText>(R.id.edit_text_date_of_birth)
        editTexts = arrayOf(numberEdit, firstNameEdit, lastNameEdit, birthdayEdit)

        setupBirthdayField()
        setupScanButton()

        // The not-null assertion throws if the fragment is detached. The launching intent supplies
        // the user, region codes, support status and manual-entry flag for the presenter.
        val activity = activity!!
        val intent = activity.intent
        val user = ViewUtil.getIntentObject(intent, "user", SmallUser::class.java)
        val countryCode = intent.getStringExtra("countryCode")
        val stateCode = intent.getStringExtra("stateCode")
        // A missing status extra makes this cast throw, so the launching intent must carry one;
        // manualEntryEnabled falls back to true when absent.
        val countrySupport = intent.getSerializableExtra("status") as Countries.CountrySupport
        val manualEntryEnabled = intent.getBooleanExtra("manualEntryEnabled", true)

        presenter = LicenseEntryPresenter(
            this,
            getaroundConnector,
            user,
            countryCode,
            stateCode,
            countrySupport,
            manualEntryEnabled,
            launchDarklyManager
        )

        // Each time the shared step changes, its string resource id becomes the activity title;
        // showScanPrompt is one writer.
        viewModel.step.observe(
            viewLifecycleOwner,
            Observer<Int> { stepTitle ->
                this@LicenseEntryFragment.activity?.setTitle(stepTitle)
            }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_license, menu)
        doneMenuItem = menu.findItem(R.id.action_done)
    }

    /**
     * Runs again after invalidateOptionsMenu in refresh, so the done item follows the currently
     * selected region.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        // Only show the "done" button when the selected region supports MVR.
        doneMenuItem.isVisible = currentSupport() == Countries.CountrySupport.MVR_SUPPORTED
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Done is consumed here; every other item falls through to the superclass.
        return if (item.itemId == R.id.action_done) {
            onDoneClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * These overrides let the presenter read and move the picker selection by index without
     * touching its views.
     */
    override fun setStateIndex(stateIndex: Int) {
        countryStateController.setSelectedStateIndex(stateIndex)
    }

    override fun getCountryIndex(): Int {
        return countryStateController.selectedCountryIndex
    }

    override fun getStateIndex(): Int {
        return countryStateController.selectedStateIndex
    }

    /**
     * Both delegate to the picker's select methods, whose returned index the presenter then uses.
     */
    override fun findStateIndex(stateCode: String?): Int = countryStateController.selectState(stateCode)

    override fun findCountryIndex(country: String?): Int = countryStateController.selectCountry(country)

    /**
     * Showing or hiding the TextInputLayout, rather than the edit text alone, also shows or hides
     * its hint and any error message.
     */
    override fun enableField(field: LicenseEntryPresenter.LicenseField) {
        findFieldLayout(field).visibility = View.VISIBLE
    }

    override fun disableField(field: LicenseEntryPresenter.LicenseField) {
        findFieldLayout(field).visibility = View.GONE
    }

    /**
     * Maps each presenter field to its edit text, while findFieldLayout maps the same fields to
     * their wrapping layouts. A new LicenseField value needs a branch in both, because an enum
     * when used as an expression must be exhaustive.
     */
    private fun findFieldView(field: LicenseEntryPresenter.LicenseField): View {
        return when (field) {
            LicenseEntryPresenter.LicenseField.LICENSE_NUMBER ->
                requireView().findViewById<TextInputEditText>(R.id.edit_text_license_number)
            LicenseEntryPresenter.LicenseField.DATE_OF_BIRTH ->
                requireView().findViewById<TextInputEditText>(R.id.edit_text_date_of_birth)
            LicenseEntryPresenter.LicenseField.FIRST_NAME ->
                requireView().findViewById<TextInputEditText>(R.id.edit_text_license_first_name)
            LicenseEntryPresenter.LicenseField.LAST_NAME ->
                requireView().findViewById<TextInputEditText>(R.id.edit_text_license_last_name)
        }
    }

    private fun findFieldLayout(field: LicenseEntryPresenter.LicenseField): View {
        return when (field) {
            LicenseEntryPresenter.LicenseField.LICENSE_NUMBER ->
                requireView().findViewById<TextInputLayout>(R.id.text_field_license_number)
            LicenseEntryPresenter.LicenseField.DATE_OF_BIRTH ->
                requireView().findViewById<TextInputLayout>(R.id.text_field_date_of_birth)
            LicenseEntryPresenter.LicenseField.FIRST_NAME ->
                requireView().findViewById<TextInputLayout>(R.id.text_field_license_first_name)
            LicenseEntryPresenter.LicenseField.LAST_NAME ->
                requireView().findViewById<TextInputLayout>(R.id.text_field_license_last_name)
        }
    }

    /**
     * Views that are not EditText are skipped, and a null text clears the field.
     */
    override fun setFieldText(field: LicenseEntryPresenter.LicenseField, text: String?) {
        (findFieldView(field) as? EditText)?.setText(text)
    }

    /**
     * Shows the required message with an icon; showFieldValid passes null to clear it.
     */
    override fun showFieldError(field: LicenseEntryPresenter.LicenseField) {
        ViewUtil.setErrorWithIcon(findFieldView(field) as EditText, getString(R.string.required))
    }

    override fun showFieldValid(field: LicenseEntryPresenter.LicenseField) {
        val view = findFieldView(field)
        ViewUtil.setErrorWithIcon(view as EditText, null)
    }

    /**
     * Every branch of findFieldView returns a TextInputEditText, so the cast yields its text. If
     * the cast failed, Kotlin's nullable toString would return the string null.
     */
    override fun getFieldText(field: LicenseEntryPresenter.LicenseField): String {
        val view = findFieldView(field)
        return (view as? EditText)?.text.toString()
    }

    override fun focusField(field: LicenseEntryPresenter.LicenseField) {
        val view = findFieldView(field)
        ViewUtil.showKeyboard(activity, view)
    }

    override fun hideKeyboard() {
        ViewUtil.hideKeyboard(activity)
    }

    // Every field is filled (or locked again), so nothing waits for typing.
    override fun proceedToNext() = hideKeyboard()

    override fun getHomeButtonIntent(): Intent? {
        return null
    }

    /**
     * The support level comes from the picker's current country code and the optional state code;
     * a country with no state selected passes a null state code.
     */
    internal fun currentSupport(): Countries.CountrySupport {
        val countryCode = countryStateController.getCountry().code
        val stateCode = countryStateController.getSelectedState()?.code
        return Countries.getSupportLevel(countryCode, stateCode)
    }

    /**
     * The presenter shows or hides fields for MVR support, then the menu is rebuilt so
     * onPrepareOptionsMenu re-checks the done item.
     */
    override fun refresh() {
        presenter.refreshFields(currentSupport() == Countries.CountrySupport.MVR_SUPPORTED)
        // Ensure the "done" button appears or disappears as it should.
        val activity = activity!!
        activity.invalidateOptionsMenu()
    }

    /**
     * Uses request code 1047, whose successful scan result is submitted at once in
     * onActivityResult. The scan button's 1048 only fills the fields.
     */
    override fun setCountryAndState(countryCode: String, stateCode: String?) {
        startLicenseScan(countryCode, stateCode, 1047)
    }

    /**
     * Lets the presenter resolve a state index again after the picker reports a reset.
     */
    override fun onStateReset() {
        presenter.resolveStateIndex()
    }

    /**
     * Writes the shared step, and the observer from onViewCreated turns it into the activity
     * title.
     */
    override fun showScanPrompt() {
        viewModel.setStep(R.string.title_edit_license)
    }

    private fun setupBirthdayField() {
        val birthdayTextView = requireView().findViewById<TextInputEditText>(R.id.edit_text_date_of_birth)
        birthdayTextView.setOnClickListener { v -> showBirthdayPicker(birthdayTextView, v) }
    }

    private fun showBirthdayPicker(birthdayTextView: TextInputEditText, v: View) {
        // Toggles enabled on each of the four inputs before the dialog opens, which relies on
        // editTexts having been assigned in onViewCreated.
        for (editText in editTexts) {
            editText.isEnabled = false
            editText.isEnabled = true
        }
        // Include date picker, default to 19 years before today
        val clock: Clock = this.clock
        // The default is the injected clock's current time minus 19 years, used only when the
        // field is empty.
        val defaultDate = clock.newDateTime().minusYears(19)
        // If birthday text is non-empty then set this as the default shown date
        val shownDate = if (TextUtils.isEmpty(birthdayTextView.text)) {
            defaultDate
        } else {
            // The field text was written with longDateFormat.print, so the same formatter reads it
            // back; text in any other format makes parseDateTime throw.
            DateUtils.longDateFormat.parseDateTime(birthdayTextView.text.toString())
        }
        // Create and show the date picker fragment dialog
        val dpf = DatePickerFragment.newInstance(R.string.date_of_birth_hint, shownDate)
        // The picker returns to onActivityResult with request code 1011, which is handled below.
        dpf.setTargetFragment(this, 1011)
        dpf.show(parentFragmentManager, "Birthday")
    }

    private fun setupScanButton() {
        // Hides the scan button when the scan controller reports the platform as unsupported, so
        // request 1048 can only be started where scanning is supported.
        if (!jalratorConnector.isPlatformSupported) {
            requireView().findViewById<FrameLayout>(R.id.scan_button).visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.scan_button).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.scan_button).setOnClickListener { v -> onScanButtonClicked(v) }
        }
    }

    private fun onScanButtonClicked(v: View) {
        launchScan()
    }

    private fun launchScan() {
        // Passes the picker's current region, so the scan screen starts with the same country and
        // optional state.
        startLicenseScan(
            countryStateController.getCountry().code, countryStateController.getSelectedState()?.code, 1048
        )
    }

    // Start driver license scan, pass in state and country to the scan screen
    private fun startLicenseScan(countryIso3: String?, stateCode: String?, requestCode: Int) {
        val activity = activity
        if (activity != null) {
            // replaceExtras first copies every extra of the launching intent, and the puts after
            // it override countryCode, stateCode, userId and flow. The status extra keeps any
            // copied value and falls back to currentSupport() only when the launching intent had
            // none.
            val scanIntent = Intent(activity, LicenseScanActivity::class.java)
            scanIntent.replaceExtras(activity.intent)
            scanIntent.putExtra("countryCode", countryIso3)
            scanIntent.putExtra("stateCode", stateCode)
            scanIntent.putExtra(
                "userId",
                getaroundConnector.userId
            )
            scanIntent.putExtra("flow", activity.intent?.getStringExtra("flow"))

            if (!scanIntent.hasExtra("status")) {
                scanIntent.putExtra("status", currentSupport())
            }

            startActivityForResult(scanIntent, requestCode)
        }
    }

    /**
     * For both scan codes, result 2 carries license data, while 1 and 3 forward the result to the
     * caller and close the activity. A result of 0 leaves the screen open for 1048 but finishes
     * the activity for 1047.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1048 -> when (resultCode) {
                1, 3 -> {
                    val activity = activity
                    if (activity != null) {
                        activity.setResult(resultCode, data)
                        activity.finish()
                    }
                }
                2 -> if (data != null) {
                    // Only fills the fields; submission then happens through onDoneClicked.
                    fillLicenseFields(licenseFromIntent(data))
                }
            }
            1047 -> when (resultCode) {
                0, 1, 3 -> {
                    val activity = activity
                    if (activity != null) {
                        activity.setResult(resultCode, data)
                        activity.finish()
                    }
                }
                2 -> if (data != null) {
                    val license = licenseFromIntent(data)
                    submitScannedLicense(license)
                }
            }
            // Any result under 1051 finishes the activity with result code 3, whatever resultCode
            // was.
            1051 -> {
                // Pass data back to whatever started this activity
                activity?.let {
                    it.setResult(3, data)
                    it.finish()
                }
            }
            1011 ->
                if (resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK from the picker is expected to carry an intent. Year, month and
                    // day each default to -1 when missing, and any -1 skips the update.
                    val intent = data!!
                    val year = intent.getIntExtra("year", -1)
                    val month = intent.getIntExtra("month", -1)
                    val day = intent.getIntExtra("day", -1)
                    if (year != -1 && month != -1 && day != -1) {
                        // The month is treated as zero-based and shifted for Joda, so a picker
                        // month of 0 becomes month 1.
                        val birthday = DateTime().withDate(year, month + 1, day)
                        val birthdayTextView = requireView().findViewById<TextInputEditText>(R.id.edit_text_date_of_birth)
                        birthdayTextView.setText(DateUtils.longDateFormat.print(birthday))
                        // Picking a date leaves the flag false, the same as typing into the field.
                        userEdited = false
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data)
                }
            // Finishes without setting a result, so the caller receives whatever result was last
            // set, which by default is canceled.
            1018 -> activity?.finish()
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun submitScannedLicense(license: License) {
        // Scanned submissions record edited as true in both analytics payloads, whereas
        // onDoneClicked passes userEdited.
        ViewUtil.hideKeyboard(activity)
        val dialog = LoadingDialogFragment.newInstance(R.string.submitting)
        // Non-cancelable, so the user cannot dismiss it while the request is in flight; both
        // callbacks dismiss it.
        dialog.isCancelable = false
        val activity = activity
        val flow = activity?.intent?.getStringExtra("flow")
        // valueOf throws if the flow extra is not the name of an OnboardingStep constant, and a
        // missing extra gives a null step.
        val step = flow?.let { AppConstants.OnboardingStep.valueOf(it) }
        val identityAnalyticsData = IdentityAnalyticsData(
            getaroundConnector.userId,
            step,
            license.number,
            IdentityAnalyticsData.IdentityType.DRIVERLICENSE,
            true
        )
        identityInstrumentation.trackIdentityInfoEntered(identityAnalyticsData)
        val analytics = LicenseAnalyticsData(
            getaroundConnector.userId,
            flow,
            license.number,
            license.stateCode,
            license.countryCode,
            true
        )
        licenseInstrumentation.trackLicenseEntered(analytics)
        // Sends an event only when the step is CHECKOUT.
        trackCheckoutStep(step)
        dialog.show(parentFragmentManager, "Submitting")
        presenter.submitLicense(
            license,
            object : RetrofitCallback<SmallUser> {
                override fun success(user: SmallUser?) {
                    ViewUtil.dismissDialog(dialog)
                    // Subscribers learn of the updated user through the bus, and the caller also
                    // receives it as gson JSON under the user key with result code 2.
                    EventBus.post(UserPatchedEvent(user))
                    // Pass results back from Activity
                    val resultActivity = this@LicenseEntryFragment.activity
                    if (resultActivity != null) {
                        val result = Intent()
                        result.putExtra("user", AppConstants.gson.toJson(user))
                        resultActivity.setResult(2, result)
                        resultActivity.finish()
                    }
                }

                override fun failure(error: RetrofitError) {
                    ViewUtil.dismissDialog(dialog)
                    // The snackbar needs a view, so an error that arrives after the view is gone
                    // only dismisses the dialog.
                    val view = view
                    if (view != null) {
                        ViewUtil.showRetrofitErrorSnackbar(
                            this@LicenseEntryFragment.activity,
                            view,
                            tagAnalyticsManager,
                            error
                        )
                    }
                }
            }
        )
    }

    /**
     * Analytics Helper that tracks the Checkout Step if this view is occuring as part of the checkout flow
     */
    private fun trackCheckoutStep(flow: AppConstants.OnboardingStep?) {
        if (flow == AppConstants.OnboardingStep.CHECKOUT) {
            // The car comes from the launching intent; when it is absent, carId is null and the
            // event is still sent.
            val car = ViewUtil.getIntentObject(activity?.intent, "car", SmallCar::class.java)
            val carId = car?.car_id
            val checkoutStepData = CheckoutStepAnalyticsData(getaroundConnector.userId, carId, CheckoutStep.DRIVER_LICENSE)
            checkoutStepInstrumentation.trackStepCompleted(
                checkoutStepData,
                checkoutAnalyticsId = checkoutAnalyticsId
            )
        }
    }

    /**
     * Writes the scanned values. Each setText fires the shared watcher, which sets userEdited to
     * false, so the flag is set to true only after the last field has been written.
     */
    private fun fillLicenseFields(license: License) {
        // license number
        requireView().findViewById<TextInputEditText>(R.id.edit_text_license_number).setText(license.number)
        // first name
        requireView().findViewById<TextInputEditText>(R.id.edit_text_license_first_name).setText(license.firstName)
        // last name
        requireView().findViewById<TextInputEditText>(R.id.edit_text_license_last_name).setText(license.lastName)
        // birthday
        val dateStr = DateUtils.longDateFormat.print(license.dob)
        // Printed with longDateFormat so that showBirthdayPicker and onDoneClicked can parse it
        // back with the same formatter.
        requireView().findViewById<TextInputEditText>(R.id.edit_text_date_of_birth).setText(dateStr)
        // user modified indicator
        userEdited = true
    }

    /**
     * dateOfBirth is parsed with DateTime's string constructor, which takes ISO-8601 text, and a
     * missing extra leaves dob null. onDoneClicked builds its License without the scan and
     * passport references.
     */
    private fun licenseFromIntent(intent: Intent): License =
        License(
            number = intent.getStringExtra("licenseNumber"),
            countryCode = intent.getStringExtra("countryCode"),
            stateCode = intent.getStringExtra("stateCode"),
            firstName = intent.getStringExtra("firstName"),
            lastName = intent.getStringExtra("lastName"),
            dob = intent
                .getStringExtra("dateOfBirth")
                ?.let { DateTime(it) },
            scanLicenseReference = intent.getStringExtra("scanReference"),
            scanPassportReference = intent.getStringExtra("passportReference")
        )

    private fun onDoneClicked() {
        // The presenter marks invalid fields, and nothing is submitted or logged until all fields
        // pass.
        if (!presenter.validateAllFields()) {
            return
        }

        // If you're not submitting any changes, go ahead and accept here now.
        if (!presenter.hasUnsavedChanges()) {
            // Finishes with result code 4 and no data, skipping the analytics and the network
            // call.
            activity?.let {
                it.setResult(4)
                it.finish()
            }
            return
        }

        ViewUtil.hideKeyboard(activity)

        val dialog = LoadingDialogFragment.newInstance(R.string.submitting)
        dialog.isCancelable = false

        // The region and number are read now, both for analytics and for the License built below.
        val countryCode = countryStateController.getCountry().code
        val stateCode = countryStateController.getSelectedState()?.code
        val licenseNumber = requireView().findViewById<TextInputEditText>(R.id.edit_text_license_number).text.toString()

        val activity = activity
        // step and flow come from the same extra: step as the enum for identity and checkout
        // analytics, and flow as the raw string for license analytics.
        val step = activity?.intent?.getStringExtra("flow")?.let { AppConstants.OnboardingStep.valueOf(it) }
        val flow = activity?.intent?.getStringExtra("flow")

        val identityAnalyticsData =
            IdentityAnalyticsData(
                getaroundConnector.userId,
                step,
                licenseNumber,
                IdentityAnalyticsData.IdentityType.DRIVERLICENSE,
                userEdited
            )
        identityInstrumentation.trackIdentityInfoEntered(identityAnalyticsData)

        val analytics =
            LicenseAnalyticsData(getaroundConnector.userId, flow, licenseNumber, stateCode, countryCode, userEdited)
        licenseInstrumentation.trackLicenseEntered(analytics)

        trackCheckoutStep(step)

        val firstName = requireView().findViewById<TextInputEditText>(R.id.edit_text_license_first_name).text.toString()
        val lastName = requireView().findViewById<TextInputEditText>(R.id.edit_text_license_last_name).text.toString()
        val birthdateStr = requireView().findViewById<TextInputEditText>(R.id.edit_text_date_of_birth).text.toString()
        // The birthday text comes from longDateFormat.print in the picker or scan path, so the
        // same formatter parses it; text in another format throws here.
        val birthdate = DateUtils.longDateFormat.parseDateTime(birthdateStr)
        dialog.show(parentFragmentManager, "Submitting")
        // Positional arguments follow License's order of number, country, state, first name, last
        // name and birth date, matching the named arguments in licenseFromIntent.
        presenter.submitLicense(
            License(
                licenseNumber,
                countryCode,
                stateCode,
                firstName,
                lastName,
                birthdate
            ),
            object : RetrofitCallback<SmallUser> {
                override fun success(user: SmallUser?) {
                    // Both callbacks dismiss the dialog first. Success then matches the scanned
                    // path, returning result code 2 with the user as JSON.
                    dialog.dismiss()
                    EventBus.post(UserPatchedEvent(user))
                    // Pass results back from Activity
                    val resultActivity = this@LicenseEntryFragment.activity
                    if (resultActivity != null) {
                        val intent = Intent()
                        intent.putExtra("user", AppConstants.gson.toJson(user))
                        resultActivity.setResult(2, intent)
                        resultActivity.finish()
                    }
                }

                override fun failure(error: RetrofitError) {
                    dialog.dismiss()
                    val view = view
                    if (view != null) {
                        ViewUtil.showRetrofitErrorSnackbar(
                            this@LicenseEntryFragment.activity,
                            view,
                            tagAnalyticsManager,
                            error
                        )
                    }
                }
            }
        )
    }
}
