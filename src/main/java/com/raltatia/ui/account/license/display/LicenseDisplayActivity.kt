/*
 * Shows a user's driver license details and verification status, leaving the decisions to
 * LicenseDisplayPresenter, which calls back through the LicenseDisplayView methods implemented
 * here. onCreate inflates the layout, reads the "user" extra and then builds the presenter, whose
 * constructor either fills the views at once or opens manual entry. While the status is pending,
 * the presenter calls scheduleStatusCheck, which posts a delayed message that ActivityHandler
 * turns into presenter.refreshFromServer; onPause removes any queued message. Edits go to
 * LicenseCountryActivity for a result, which onActivityResult either hands back to the caller or
 * binds here.
 */
package com.raltatia.ui.account.license.display

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.raltatia.activity.search.CheckoutActivity
import com.raltatia.android.R
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.raltatia.ui.account.license.country.LicenseCountryActivity
import com.raltatia.util.ViewUtil
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import api.keys.AppConfig
import app.di2.SessionManager
import app.ext.setVisible
import app.featureflags.LaunchDarklyManager
import places2.RegionLookup
import app.repo2.UserRepo
import java.lang.ref.WeakReference
import javax.inject.Inject

class LicenseDisplayActivity : LicenseDisplayBaseActivity(), LicenseDisplayView {
    /**
     * Assigned in onCreateOptionsMenu; onPrepareOptionsMenu reads it, so it relies on the menu
     * having been created first.
     */
    private lateinit var changeMenuItem: MenuItem
    private lateinit var handler: ActivityHandler
    /**
     * Built last in onCreate; the click listener, menu callbacks, onActivityResult and
     * ActivityHandler all read it afterwards.
     */
    private lateinit var presenter: LicenseDisplayPresenter

    @Inject
    lateinit var getaroundConnector: SessionManager


    @Inject
    lateinit var userRepo: UserRepo

    @Inject
    lateinit var configs: AppConfig

    @Inject
    lateinit var launchDarklyManager: LaunchDarklyManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Disable screen capture
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_license_display)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        // Lets links inside the HTML status message that showStatus puts in this view respond to
        // taps.
        findViewById<TextView>(R.id.license_display_msg).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.action).setOnClickListener { view -> onChangeClicked(view) }
        // Created before the presenter, so any scheduleStatusCheck call coming from it finds the
        // handler already initialised.
        handler = ActivityHandler(this)
        // User passed in by the caller
        val user: SmallUser? = ViewUtil.getIntentObject(intent, "user", SmallUser::class.java)

        val countryState = RegionLookup(resources)
        // The presenter's init block runs here, after setContentView: with license data it fills
        // the inflated views; without it, it calls openManualEntry and LicenseCountryActivity
        // starts right away.
        presenter = LicenseDisplayPresenter(
            this, getaroundConnector, countryState, user,
            launchDarklyManager, userRepo
        )
    }

    private fun onChangeClicked(view: View) {
        presenter.onEditClicked()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_license_display, menu)
        changeMenuItem = menu.findItem(R.id.action_change)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The menu item always opens the country screen with manual entry enabled, while the
        // on-screen action button goes through presenter.onEditClicked, which opens it with manual
        // entry disabled.
        return if (item.itemId == R.id.action_change) {
            startCountryActivity(true)
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Drops a queued status check so that no refresh fires while the screen is paused.
        handler.removeMessages(TIMEOUT_MSG)
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Re-evaluated each time invalidateOptionsMenu runs, which showStatus and hideStatus do
        // after every status change, so the item follows the current drc_status.
        changeMenuItem.isVisible = presenter.isChangeAllowed
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        // Go back to the calling activity when started for a result without a class name, otherwise navigate up
        if (callingActivity == null || intent.getStringExtra("className") != null) supportNavigateUpTo(
            ViewUtil.buildRelaunchIntent(
                this
            )
        ) else onBackPressed()
        return true
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates it, which is the main
     * thread in onCreate, so refreshes start there. The WeakReference keeps a queued message from
     * holding the activity, and a message whose activity is gone is dropped.
     */
    private class ActivityHandler internal constructor(activity: LicenseDisplayActivity) :
        Handler() {
        private val activityRef: WeakReference<LicenseDisplayActivity>
        override fun handleMessage(msg: Message) {
            if (msg.what == TIMEOUT_MSG) {
                val activity: LicenseDisplayActivity? = activityRef.get()
                if (activity != null) {
                    // The presenter only goes to the network if the bound user is still pending.
                    activity.presenter.refreshFromServer()
                }
            }
        }

        init {
            activityRef = WeakReference<LicenseDisplayActivity>(activity)
        }
    }

    override fun scheduleStatusCheck() {
        // Schedule a refresh of the User Record after a delay to check drc_status
        handler.sendEmptyMessageDelayed(TIMEOUT_MSG, configs.getPollIntervalMillis())
    }

    override fun setActionButton(buttonTextRes: Int, buttonEnabled: Boolean) {
        val button: TextView = findViewById<TextView>(R.id.action)
        button.setText(buttonTextRes)
        button.setEnabled(buttonEnabled)
    }

    override fun hideStateInput() {
        findViewById<TextInputLayout>(R.id.state_input_layout).setVisibility(View.GONE)
    }

    /**
     * An imageRight of 0 puts no drawable to the right of the status value, as the pending case
     * requests.
     */
    override fun showStatus(
        imageRes: Int,
        headerRes: Int,
        msgRes: Int,
        valueRes: Int,
        imageRight: Int
    ) {
        var sicon = findViewById<ImageView>(R.id.image_icon)
        sicon.setImageDrawable(
            ResourcesCompat.getDrawable(
                getResources(),
                imageRes,
                null
            )
        )
        sicon.setVisible()

        val sheader = findViewById<TextView>(R.id.license_display_header)
        sheader.setText(headerRes)
        sheader.setVisibility(View.VISIBLE)

        // Status message resources are parsed as HTML, and the resulting spans go through
        // ViewUtil.disableUnderlineSpans before display.
        val smsg: Spannable = Html.fromHtml(getString(msgRes)) as Spannable
        val stext = findViewById<TextView>(R.id.license_display_msg)
        stext.setText(ViewUtil.disableUnderlineSpans(smsg))
        stext.setVisibility(View.VISIBLE)

        val sval = findViewById<TextView>(R.id.status_value)
        sval.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageRight, 0)
        sval.setText(valueRes)

        val ll = findViewById<LinearLayout>(R.id.status_layout)
        ll.setVisibility(View.VISIBLE)

        // Rebuilds the menu so that the change item's visibility follows the new status.
        invalidateOptionsMenu()
    }

    override fun hideStatus() {
        val ll = findViewById<LinearLayout>(R.id.status_layout)
        ll.setVisibility(View.GONE)
        invalidateOptionsMenu()
    }

    override fun setInternationalState() {
        findViewById<TextInputEditText>(R.id.license_state).setText(R.string.international_state)
    }

    /**
     * Find the view that displays the given field
     */
    private fun findFieldView(field: LicenseDisplayPresenter.LicenseField): View? {
        // The when covers every LicenseField with no else branch, so adding an enum value without
        // a view id here stops compilation.
        val resId: Int = when (field) {
            LicenseDisplayPresenter.LicenseField.STATUS_HEADER -> R.id.license_display_header
            LicenseDisplayPresenter.LicenseField.STATUS_MSG -> R.id.license_display_msg
            LicenseDisplayPresenter.LicenseField.COUNTRY -> R.id.license_country
            LicenseDisplayPresenter.LicenseField.STATE -> R.id.license_state
            LicenseDisplayPresenter.LicenseField.LICENSE_NUMBER -> R.id.license_number
            LicenseDisplayPresenter.LicenseField.FIRST_NAME -> R.id.license_first_name
            LicenseDisplayPresenter.LicenseField.LAST_NAME -> R.id.license_last_name
            LicenseDisplayPresenter.LicenseField.DATE_OF_BIRTH -> R.id.date_of_birth
        }
        return findViewById(resId)
    }

    override fun setFieldValue(field: LicenseDisplayPresenter.LicenseField, value: String?) {
        val view = findFieldView(field)
        // Only TextView-based views take a value; TextInputEditText extends TextView, so the state
        // field qualifies.
        if (view is TextView) {
            view.setText(value)
        }
    }

    override fun openCountryPicker() {
        startCountryActivity(false)
    }

    override fun showStateInput() {
        findViewById<TextInputLayout>(R.id.state_input_layout).setVisibility(View.VISIBLE)
    }

    override fun openManualEntry() {
        startCountryActivity(true)
    }

    private fun startCountryActivity(isManualEntryEnabled: Boolean) {
        val intent: Intent = Intent(this, LicenseCountryActivity::class.java)
        // Copies every extra this screen was started with, including "user" and "className",
        // before manualEntryEnabled is overridden.
        intent.replaceExtras(getIntent())
        // Override manual entry flag
        intent.putExtra("manualEntryEnabled", isManualEntryEnabled)
        // onActivityResult matches this request code to recognise the country screen's reply.
        startActivityForResult(intent, 1044)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1044) {
            // We're back from LicenseCountry screen
            when (resultCode) {
                RESULT_OK -> {
                    // Started from checkout or for a result: return the updated user
                    if (getIntent().getStringExtra("className") == CheckoutActivity::class.java.name || getCallingActivity() != null) {
                        setResult(RESULT_OK, data)
                        finish()
                    } else {
                        // Display details and refresh the status from the server
                        val user: SmallUser? = ViewUtil.getIntentObject(
                            data,
                            "user",
                            SmallUser::class.java
                        )
                        presenter.bindUser(user)
                        // bindUser shows the returned user; refreshFromServer then queries the
                        // server only if that user's status is pending.
                        presenter.refreshFromServer()
                    }
                }
                RESULT_CANCELED -> {
                    // A cancel with still no license data closes this screen too and passes the
                    // cancel on, since there is nothing to display.
                    if (presenter.isLicenseMissing) {
                        setResult(resultCode, data)
                        finish()
                    }
                }
                // Result code 3 from the country screen is forwarded unchanged, and this screen
                // closes.
                3 -> {
                    setResult(resultCode, data)
                    finish()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * The only message kind ActivityHandler acts on; onPause removes it by this value.
         */
        private const val TIMEOUT_MSG = 0
    }
}
