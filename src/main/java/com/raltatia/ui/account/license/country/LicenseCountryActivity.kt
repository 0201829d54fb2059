/*
 * Screen where the driver picks the country and state of a driver's license.
 * LicenseCountryPresenter decides what is shown and calls back into the show* methods. It reads
 * the current selection through getJalratorStatus and getCountryCode, which query
 * CountryStatePicker. The continue button either contacts support or starts LicenseEntryActivity,
 * and this screen finishes when entry returns result 2, 3 or 4. On every resume, a countryCode
 * extra in the launching intent selects that country.
 */
package com.raltatia.ui.account.license.country

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.IconMarginSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import com.raltatia.activity.account.CountryStatePicker
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.ui.account.license.entry.LicenseEntryActivity
import com.raltatia.util.ViewUtil
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import app.featureflags.FeatureFlag
import app.featureflags.LaunchDarklyManager
import geo.Countries
import javax.inject.Inject
import jalrator.JalratorController
import support.ujet.CustomerSupportManager
import support.ujet.SupportInfo

internal class LicenseCountryActivity : LicenseCountryBaseActivity(), LicenseCountryView {

    private lateinit var presenter: LicenseCountryPresenter

    lateinit var countryStateController: CountryStatePicker

    @Inject
    lateinit var jalratorConnector: JalratorController

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager

    @Inject
    lateinit var customerSupportManager: CustomerSupportManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license_country)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        // driver is null when the intent has no "user" extra; the presenter receives it either
        // way.
        val driver: SmallUser? = ViewUtil.getIntentObject(intent, "user", SmallUser::class.java)
        // Platform support for Jalrator scanning app
        val jalratorSupported = jalratorConnector.isPlatformSupported
        // The presenter is built before the picker exists. Its init may call
        // showUnsupportedCountry, which uses only views already created by setContentView.
        presenter = LicenseCountryPresenter(this, driver, jalratorSupported)
        val countryPicker = findViewById<TextInputLayout>(R.id.license_country)
        val statePicker = findViewById<TextInputLayout>(R.id.license_state)
        // The presenter is the picker's listener, so changes to the selection reach its refresh().
        countryStateController =
            CountryStatePicker(countryPicker, statePicker, presenter, R.layout.license_spinner_item)
        findViewById<MaterialButton>(R.id.button).setOnClickListener { presenter.onContinueClicked() }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first launch, so the countryCode extra is applied
        // again each time the screen returns to the front.
        handleIntentCodes(intent)
    }

    private fun setInfoWithIcon(view: TextView, @StringRes stringRes: Int, @DrawableRes iconDrawable: Int) {
        // If the drawable cannot be decoded, the text is left unchanged.
        val iconBitmap = BitmapFactory.decodeResource(resources, iconDrawable) ?: return
        // getLineBounds returns the baseline y of the first line. Drawing the icon at baseline
        // minus its height puts its bottom on that baseline. For example, a baseline of 40 and an
        // icon 24 high give an offset of 16. A baseline of 0 gives a bitmap height of 0, which
        // createBitmap rejects.
        val lineHeight = view.getLineBounds(0, null)
        val iconVerticalOffset = lineHeight - iconBitmap.height
        // Uses ARGB_8888 when the decoded bitmap has no config.
        val canvasBitmap = Bitmap.createBitmap(iconBitmap.width, lineHeight, iconBitmap.config ?: Bitmap.Config.ARGB_8888)
        val bitmapCanvas = Canvas(canvasBitmap)
        bitmapCanvas.drawBitmap(iconBitmap, 0f, iconVerticalOffset.toFloat(), Paint())
        // The source is recycled only after it has been copied into canvasBitmap, which is the
        // bitmap the span keeps.
        iconBitmap.recycle()
        val text = SpannableString(getString(stringRes))
        val icon = IconMarginSpan(
            canvasBitmap,
            resources.getDimensionPixelSize(R.dimen.license_info_padding)
        )
        // The span covers the whole string, so the icon sits in the leading margin, padded by
        // license_info_padding.
        text.setSpan(icon, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = text
    }

    private fun handleIntentCodes(intent: Intent) {
        val country = intent.getStringExtra("countryCode")
        if (country != null) {
            selectCountry(country)
        }
        intent.getStringExtra("stateCode")
    }

    override fun showLicenseInfo() {
        findViewById<TextView>(R.id.license_country_info).text = getText(R.string.license_country_info_license)
        findViewById<TextView>(R.id.license_country_info).visibility = View.VISIBLE
        findViewById<MaterialButton>(R.id.button)
            .text = getText(R.string.license_country_button_continue)
    }

    override fun showCountryInfo() {
        setInfoWithIcon(
            findViewById<TextView>(R.id.license_country_info)!!,
            R.string.license_country_info_passport,
            R.drawable.ic_info
        )
        findViewById<TextView>(R.id.license_country_info).visibility = View.VISIBLE
        findViewById<MaterialButton>(R.id.button)
            .text = getText(R.string.license_country_button_continue)
    }

    override fun showContinueOnly() {
        findViewById<TextView>(R.id.license_country_info).visibility = View.GONE
        findViewById<MaterialButton>(R.id.button)
            .text = getText(R.string.license_country_button_continue)
    }

    override fun showUnsupportedCountry() {
        // Both pickers are hidden and the button offers email. The presenter routes continue
        // straight to contactSupport in this state.
        findViewById<TextInputLayout>(R.id.license_country).visibility = View.GONE
        findViewById<TextInputLayout>(R.id.license_state).visibility = View.GONE
        findViewById<TextView>(R.id.txt_header).setText(R.string.license_country_msg_jalrator_unsupported)
        findViewById<MaterialButton>(R.id.button)
            .text = getText(R.string.license_country_button_email)
    }

    override fun showEmailSupport() {
        findViewById<TextView>(R.id.license_country_info).text =
            HtmlCompat.fromHtml(getString(R.string.license_country_info_email), HtmlCompat.FROM_HTML_MODE_COMPACT)
        findViewById<TextView>(R.id.license_country_info).visibility = View.VISIBLE
        findViewById<MaterialButton>(R.id.button)
            .text = getText(R.string.license_country_button_email)
    }

    override fun getJalratorStatus(): Countries.CountrySupport? {
        val countryCode = countryStateController.getCountry().code
        // The state code is null when no state is selected; the support level is looked up with it
        // anyway.
        val stateCode = countryStateController.getSelectedState()?.code
        return Countries.getSupportLevel(countryCode, stateCode)
    }

    override fun getCountryCode(): String? {
        return countryStateController.getCountry().code
    }

    override fun contactSupport() {
        // The feature flag chooses between the support SDK and an email intent.
        if (launchDarklyManager.isFlagEnabled(FeatureFlag.ENABLE_CONTACT_VIA_UJET)) {
            val supportInfo = SupportInfo()

            customerSupportManager.openSupport(supportInfo)
        } else {
            // Open email support
            val emailIntent = ViewUtil.createEmailIntent("help@support.example")
            // The same address is given to the email helper and also set as EXTRA_EMAIL.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("help@support.example"))
            startActivity(emailIntent)
        }
    }

    override fun startLicenseEntry() {
        val intent = Intent(this, LicenseEntryActivity::class.java)
        // Copies every extra from this screen's intent (including "user"). The lines after it
        // overwrite countryCode and stateCode with the current picker selection; stateCode may be
        // null.
        intent.replaceExtras(getIntent())
        intent.putExtra("countryCode", countryStateController.getCountry().code)
        val stateCode = countryStateController.getSelectedState()?.code
        intent.putExtra("stateCode", stateCode)

        val status = getJalratorStatus()
        // The status is recomputed from the picker at launch time, so it matches the codes sent
        // alongside it.
        intent.putExtra("status", status)
        startActivityForResult(intent, REQUEST_ENTRY)
    }

    companion object {
        const val REQUEST_ENTRY = 1045
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_ENTRY) {
            // Result 2 is passed up as RESULT_OK, and 3 and 4 are passed through unchanged, each
            // finishing this screen. Any other code, such as a cancel, leaves the picker open.
            when (resultCode) {
                2 -> {
                    setResult(RESULT_OK, data)
                    finish()
                }
                3, 4 -> {
                    setResult(resultCode, data)
                    finish()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Passes the picker's return value through; handleIntentCodes ignores it.
     */
    fun selectCountry(countryCode: String): Int {
        return countryStateController.selectCountry(countryCode)
    }
}
