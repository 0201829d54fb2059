/*
 * Hosts the license scan screen and connects LicensePresenter to the Jalrator scanner, analytics
 * and the caller's result. A tap on the scan button goes through launchScan, the presenter and
 * startScan to the connector. The connector's activity result arrives in onActivityResult and is
 * handed back to the connector, which reports through jalratorCallback to the presenter. The
 * presenter either calls onLicenseScanned, which finishes with extras, or posts a dialog type
 * through LicenseScanViewModel. The observer in onCreate then shows the matching dialog, whose
 * result reaches onDialogResult via resultFragment and finishes with a failure code.
 */
package com.raltatia.ui.account.license.scan

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.raltatia.activity.MessageDialogFragment
import com.raltatia.util.Clock
import com.google.android.material.button.MaterialButton
import api.keys.AppConfig
import javax.inject.Inject
import app.common.DateUtils
import com.raltatia.android.R
import timber.log.Timber
import app.ext.observeEventValue
import app.ext.showDialogIfNotShown
import com.raltatia.ui.trip.cancel.reason.CancelReasonFragment
import jalrator.JalratorController
import geo.Countries

/**
 * Scans a driver's license with Jalrator and returns the extracted fields to the caller through
 * setResult, or finishes with a region-changed or underage result code.
 */
class LicenseScanActivity : LicenseScanBaseActivity(), LicenseScanView, CancelReasonFragment.CancelReasonListener {

    companion object {
        /**
         * onActivityResult and onJalratorResult dispatch on these codes, so they must stay
         * distinct; unknown codes fall through to super.
         */
        private const val REQUEST_JALRATOR = 1021
        private const val REQUEST_REGION_CHANGED_DIALOG = 1046
        private const val REQUEST_PASSPORT_SELFIE = 1049
        private const val REQUEST_UNDERAGE_DIALOG = 1051
        private const val REQUEST_CAMERA_PERMISSION = 101

        /**
         * These are the result codes the caller sees. None equals RESULT_OK (-1) or
         * RESULT_CANCELED (0), so the caller must test for these values. Leaving by the up button
         * sets no result, which Android reports as RESULT_CANCELED.
         */
        private const val RESULT_REGION_CHANGED = 1
        private const val RESULT_LICENSE_SCANNED = 2
        private const val RESULT_UNDERAGE = 3

        /**
         * These strings serve as the dialog types the presenter posts and as the names passed to
         * showDialogIfNotShown. The presenter uses identical literals, so changing one side breaks
         * the match in onCreate.
         */
        private const val DIALOG_REGION_CHANGED = "License Entry Region Changed"
        private const val DIALOG_UNDERAGE = "License Entry Underage"
    }

    @Inject
    internal lateinit var configs: AppConfig

    @Inject
    internal lateinit var clock: Clock

    @Inject
    internal lateinit var jalratorConnector: JalratorController

    @Inject
    internal lateinit var ixrerexTracker: IxrerexTracker

    /**
     * Reuses the fragment restored by tag after recreation, so dialog targets still point at an
     * attached fragment.
     */
    private val resultFragment: CancelReasonFragment by lazy {
        supportFragmentManager.findFragmentByTag(CancelReasonFragment.TAG) as? CancelReasonFragment
            ?: CancelReasonFragment()
    }

    private lateinit var presenter: LicensePresenter
    private val viewModel by viewModels<LicenseScanViewModel>()
    /**
     * Read from the intent in onCreate and used for every tracking call.
     */
    private lateinit var status: Countries.CountrySupport

    private val jalratorCallback = object : JalratorController.ResultListener {
        override fun onScanResult(data: com.ixrerex.nv.JalratorDocumentData?, scanReference: String?) {
            // The button was disabled when kicking off the scan. Re-enable it now.
            findViewById<MaterialButton>(R.id.scan_button)!!.isEnabled = true

            // A failed scan with missing data or reference only leaves the button enabled for
            // another try.
            if (data == null || scanReference == null) {
                return
            }

            presenter.onDocumentScanned(data, scanReference)
        }
    }

    /**
     * The button is hidden on unsupported platforms, so launchScan can only be reached where
     * Jalrator is supported.
     */
    private fun setupScanButton() {
        if (!jalratorConnector.isPlatformSupported) {
            findViewById<MaterialButton>(R.id.scan_button)!!.setVisibility(View.GONE)
        } else {
            findViewById<MaterialButton>(R.id.scan_button)!!.setVisibility(View.VISIBLE)
            findViewById<MaterialButton>(R.id.scan_button)!!.setOnClickListener { v -> launchScan() }
        }
    }

    private fun finishWithResult(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    private fun finishWithResultIntent(resultCode: Int, data: Intent?) {
        setResult(resultCode, data)
        finish()
    }

    /**
     * Goes through the ViewModel's LiveData rather than showing the dialog directly. LiveData
     * delivers only to an observer that is at least started, so a dialog requested while the
     * activity is stopped waits until the activity is visible again.
     */
    override fun showDialog(dialogType: String) {
        viewModel.postDialog(dialogType)
    }

    override fun onLicenseScanned(license: com.raltatia.ui.account.license.scan.LicensePresenter.License) {
        val data = Intent()
        data.putExtra("licenseNumber", license.number)
        data.putExtra("countryCode", license.countryCode)
        data.putExtra("stateCode", license.stateCode)
        data.putExtra("firstName", license.firstName)
        data.putExtra("lastName", license.lastName)
        // dateOfBirth is sent as a string formatted by DateUtils.DateTimeCodec. passportReference
        // is null unless onPassportScanned produced this call.
        data.putExtra("dateOfBirth", DateUtils.DateTimeCodec.format(license.dob))
        data.putExtra("scanReference", license.scanLicenseReference)
        data.putExtra("passportReference", license.scanPassportReference)
        finishWithResultIntent(RESULT_LICENSE_SCANNED, data)
    }

    fun showRegionChangedDialog() {
        val dialogFragment: MessageDialogFragment = MessageDialogFragment.Builder()
            .setIconId(com.raltatia.android.R.drawable.dialog_error_triangle)
            .setTitleId(com.raltatia.android.R.string.license_entry_region_changed_title)
            .setMessageId(com.raltatia.android.R.string.license_entry_region_changed_msg)
            .setOkayId(com.raltatia.android.R.string.license_entry_region_changed_okay)
            .setBigIcon(true)
            .build()

        // Dialog results come back with this request code, and onJalratorResult turns it into
        // RESULT_REGION_CHANGED.
        dialogFragment.setTargetFragment(resultFragment, REQUEST_REGION_CHANGED_DIALOG)
        dialogFragment.showDialogIfNotShown(supportFragmentManager, DIALOG_REGION_CHANGED)
    }

    fun showUnderageDialog() {
        val dialogFragment: MessageDialogFragment = MessageDialogFragment.Builder()
            .setIconId(com.raltatia.android.R.drawable.dialog_error_triangle)
            .setTitleId(com.raltatia.android.R.string.license_scan_underage_title)
            .setMessageId(com.raltatia.android.R.string.license_scan_underage_msg)
            .setOkayId(com.raltatia.android.R.string.license_scan_underage_okay)
            .setBigIcon(true)
            .build()

        dialogFragment.setTargetFragment(resultFragment, REQUEST_UNDERAGE_DIALOG)
        dialogFragment.showDialogIfNotShown(supportFragmentManager, DIALOG_UNDERAGE)
    }

    /**
     * Any result for either dialog request code finishes the activity, whatever its resultCode.
     * Other request codes are ignored.
     */
    override fun onDialogResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_REGION_CHANGED_DIALOG) {
            finishWithResult(RESULT_REGION_CHANGED)
        }
        if (requestCode == REQUEST_UNDERAGE_DIALOG) {
            finishWithResult(RESULT_UNDERAGE)
        }
    }

    fun launchScan() {
        // Without the camera grant, the permission is requested and onRequestPermissionsResult
        // retries launchScan once it is granted.
        if (configs.isCameraGranted) {
            val scanButton = findViewById<MaterialButton>(R.id.scan_button)!!
            // Repeat taps are dropped while a scan is running; jalratorCallback re-enables the
            // button.
            if (scanButton.isEnabled) {
                // Disable the scan button until the callback is executed.
                scanButton.isEnabled = false
                presenter.requestScan()
            }
        } else {
            Timber.e("Jalrator requires permission to access the camera.")
            configs.requestCameraPermission(this)
        }
    }

    /**
     * The presenter calls this from requestScan. The start event is tracked before the scanner is
     * launched.
     */
    override fun startScan(iso3Country: String) {
        ixrerexTracker.trackStart(status)
        jalratorConnector.startDriverLicenseScan(this, iso3Country)
    }

    @SuppressLint("MissingSuperCall")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // grantResults are not read; configs re-checks the grant instead, and a denial leaves the
        // screen unchanged.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (configs.isCameraGranted) {
                launchScan()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK counts as success in the tracked outcome. Cancellation or any other code
        // is tracked as false.
        val outcome = resultCode == Activity.RESULT_OK

        when (requestCode) {
            REQUEST_JALRATOR -> {
                ixrerexTracker.trackComplete(status, outcome, IxrerexTracker.Step.LICENSE)
                // The connector reports back through jalratorCallback rather than a return value.
                jalratorConnector.onActivityResult(requestCode, resultCode, data)
            }

            REQUEST_PASSPORT_SELFIE -> {
                ixrerexTracker.trackComplete(status, outcome, IxrerexTracker.Step.PASSPORT_SELFIE)

                // Without data or a passportReference extra, nothing reaches the presenter and the
                // activity stays open. The dateOfBirth extra may be null.
                data?.let {
                    val passportReference = it.getStringExtra("passportReference")
                    val extractedDob = it.getStringExtra("dateOfBirth")
                    passportReference?.let { passportReference ->
                        presenter.onPassportScanned(passportReference, extractedDob)
                    }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.raltatia.android.R.layout.activity_license_scan)

        // The result fragment must be attached before any dialog targets it.
        if (!resultFragment.isAdded) {
            supportFragmentManager.beginTransaction().add(resultFragment, CancelReasonFragment.TAG).commit()
        }

        val actionBar = supportActionBar
        actionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }

        setupScanButton()

        val countryCode = intent.getStringExtra("countryCode")
        val stateCode = intent.getStringExtra("stateCode")
        // countryCode is required and throws if missing. stateCode may be null. The cast fails
        // unless status was passed as a Countries.CountrySupport.
        status = intent.getSerializableExtra("status") as Countries.CountrySupport

        // presenter is lateinit and is set here after setupScanButton. No click can arrive before
        // onCreate returns.
        presenter = LicensePresenter(this, clock, countryCode!!, stateCode, status)

        // Unknown dialog types are ignored.
        viewModel.dialogEvents.observeEventValue(this) { dialogType ->
            when (dialogType) {
                DIALOG_REGION_CHANGED -> showRegionChangedDialog()
                DIALOG_UNDERAGE -> showUnderageDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume so the connector reports to this instance, including after
        // recreation.
        jalratorConnector.setResultListener(jalratorCallback)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
