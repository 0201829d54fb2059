/*
 * Hosts the widget configuration screen and reports a canceled installation to analytics when the
 * user backs out.
 */
package com.raltatia.appwidget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.raltatia.android.R
import com.raltatia.core.analytics.AnalyticsEvent
import com.raltatia.core.analytics.AnalyticsProperty

class GalleRelWidgetConfigurationActivity : GalleRelWidgetConfigurationActivityBase() {
    companion object {

        /**
         * CLEAR_TASK combined with NEW_TASK starts the screen in a fresh task, discarding any
         * activities already in it.
         */
        fun createIntent(activity: Activity) =
            Intent(activity, GalleRelWidgetConfigurationActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_owner_car_widget_configuration)
    }

    override fun onBackPressed() {
        // Subtracts one from the installed-widget count, the same figure the fragment reports as
        // widgetCount.
        val widgetCount = GalleRelWidgetViews.countGalleRelWidgets(this) - 1
        analyticsManager.recordEvent(
            AnalyticsEvent.ANDROID_WIDGET_INSTALLATION_PROCESS_CANCELED,
            mutableMapOf(Pair(AnalyticsProperty.WIDGET_COUNT, widgetCount.toString()))
        )
        super.onBackPressed()
    }
}
