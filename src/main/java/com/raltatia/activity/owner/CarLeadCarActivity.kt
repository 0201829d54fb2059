/*
 * Hosts the screen where an owner submits a car. onCreate records a widget tap once, then picks
 * between a web form layout and the native layout. That choice uses the "showWebView" intent flag
 * and a config switch for the native flow. Back presses are logged under whichever onboarding
 * category the "source" extra names.
 */
package com.raltatia.activity.owner

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import com.raltatia.android.R
import com.raltatia.core.analytics.AnalyticsCategory
import com.raltatia.core.analytics.AnalyticsEvent

class CarLeadCarActivity : CarLeadCarActivityHiltBase() {

    private fun setupStatusBar() {
        val window = getWindow()
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The status bar is drawn black while the action bar background below it is set to white.
        window.setStatusBarColor(Color.BLACK)

        // Actionbar code
        val actionBar: ActionBar? = getSupportActionBar()
        actionBar?.setBackgroundDrawable(ColorDrawable(
            ContextCompat.getColor(
                this,
                R.color.white
            )))
    }

    override fun onBackPressed() {
        // Navigation runs first and the event is logged afterwards. A null or unknown source
        // matches neither branch, so nothing is recorded.
        super.onBackPressed()

        val source: String? = getIntent()?.getStringExtra("source")

        if (source == AnalyticsCategory.RENTER_ONBOARDING.categoryName) {
            analyticsManager.recordEvent(AnalyticsEvent.RENTER_ONBOARDING_SHARE_CAR_CANCEL_BUTTON_TAPPED)
        }
        // Track owner event if source is owner
        else if (source == AnalyticsCategory.OWNER_ONBOARDING.categoryName) {
            analyticsManager.recordEvent(AnalyticsEvent.OWNER_ONBOARDING_SHARE_CAR_CANCEL_BUTTON_TAPPED)
        }
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getIntent().getBooleanExtra("fromWidget", false)) {
            analyticsManager.recordEvent(AnalyticsEvent.ANDROID_WIDGET_WIDGET_LIST_A_CAR_BUTTON_TAPPED)
            // Removing the flag from the activity's intent stops later reads of that intent from
            // seeing it and logging the tap again.
            getIntent().removeExtra("fromWidget")
        }

        // Open the legacy web form unless the native flow is enabled
        if (getIntent().getBooleanExtra("showWebView", false) &&
            !configs.isNativeCarLeadEnabled()) {
            // Both extras are written to the activity's intent before the layout is set, so
            // anything in the web form layout that reads them finds them.
            getIntent().putExtra("formUrl", "https://legacy.www.carshare.example/share")
            getIntent().putExtra("titleId", 0)
            setContentView(R.layout.activity_form_webview)
        } else {
            setContentView(R.layout.activity_car_lead_car)
            // The status bar and action bar styling only applies to the native layout.
            setupStatusBar()
        }
    }

    companion object
}
