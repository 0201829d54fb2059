/*
 * Shows a full-screen dialog that asks for fine location permission. onCreateView binds the views
 * and wires two buttons. Skip closes the dialog and posts RentalLocationSkipped on the EventBus.
 * Request either asks for the permission in the app or opens the app's settings, chosen by
 * configs.shouldShowLocationRationale. updateButtons keeps the texts in step with that same check.
 * The dialog closes itself once the permission is granted, either through the request result or
 * when it is found on resume.
 */
package com.raltatia.activity.search

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.raltatia.android.R
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.AnalyticsScreen
import app.common.LocationPermissions
import api.keys.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import app.common2.EventBus
import javax.inject.Inject
import rental.RentalLocationSkipped

/**
 * Passed to requestFineLocation and matched in onRequestPermissionsResult; results carrying any
 * other code are ignored here.
 */
private const val REQUEST_FINE_LOCATION = 100

// A dialog shown when we need to allow the user to set location access
@AndroidEntryPoint
public class LocationDialogFragment : Hilt_LocationDialogFragment() {
    @BindView(R.id.instructions)
    lateinit var instructions: TextView

    @BindView(R.id.request_button)
    lateinit var requestButton: TextView

    @BindView(R.id.skip_button)
    lateinit var skipButton: TextView

    @BindView(R.id.subtitle)
    lateinit var subtitle: TextView

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var configs: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unregistered in onDestroy, so the registration spans the fragment's lifetime, not just
        // its view's.
        EventBus.register(this)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Wrapping the activity in the theme makes the inflated views use FullScreenDialog as
        // well, not only the dialog window.
        val layoutInflater = LayoutInflater.from(ContextThemeWrapper(activity, R.style.FullScreenDialog))
        val view = layoutInflater.inflate(R.layout.fragment_location_dialog, container, false)

        // Must come before the listeners and updateButtons below, since they read the lateinit
        // fields this fills.
        ButterKnife.bind(this, view)

        skipButton.setOnClickListener {
            dismiss()
            EventBus.post(RentalLocationSkipped())
        }

        requestButton.setOnClickListener {
            // The same check as in updateButtons, so the action taken always matches the text the
            // button shows.
            if (canRequestPermission()) {
                requestPermission()
            } else {
                showSettings()
            }

            analyticsManager.recordEvent(AnalyticsEvent.GENERAL_USE_MY_LOCATION_BUTTON_TAPPED)
        }
        updateButtons()

        return view
    }

    private fun canRequestPermission(): Boolean {
        return configs.shouldShowLocationRationale(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the settings screen with the permission
        // granted closes the dialog.
        if (configs.hasFineLocationPermission()) {
            dismiss()
        }

        analyticsManager.recordScreen(AnalyticsScreen.GENERAL_YOUR_LOCATION)
    }

    override fun onDestroy() {
        EventBus.unregister(this)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_FINE_LOCATION) {
            // An empty grantResults array, as from an interrupted request, is treated like a
            // denial and just refreshes the texts.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This variant does not throw if the result arrives after the fragment's state has
                // been saved.
                dismissAllowingStateLoss()
            } else {
                updateButtons()
            }
        }
    }

    private fun requestPermission() {
        LocationPermissions.requestFineLocation(this, REQUEST_FINE_LOCATION)
    }

    private fun showSettings() {
        configs.openAppSettings(context)
    }

    private fun updateButtons() {
        if (canRequestPermission()) {
            subtitle.setText(R.string.permissions_location_subtitle)
            instructions.visibility = View.GONE
            requestButton.setText(R.string.permissions_location_button)
        } else {
            subtitle.setText(R.string.permissions_location_settings_subtitle)
            instructions.visibility = View.VISIBLE
            requestButton.setText(R.string.permissions_location_settings_button)
        }
    }
}
