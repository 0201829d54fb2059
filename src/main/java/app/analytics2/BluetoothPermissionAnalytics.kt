/*
 * Reports Bluetooth permission button clicks and alert views to the analytics manager. Callers
 * pass a nested enum constant, and each tracking method copies that constant's fields into the
 * event's property map. A new button or alert therefore needs only a new constant.
 */
package app.analytics2

import com.raltatia.core.analytics.AnalyticsManager
import com.raltatia.core.analytics.Trackable
import javax.inject.Inject

class BluetoothPermissionAnalytics @Inject constructor(
    private val analyticsManager: AnalyticsManager,
) {
    /**
     * The context and name come straight from the enum, so a click is tagged by its screen and by
     * its button text.
     */
    fun trackButtonClicked(buttonType: ButtonType) {
        analyticsManager.track(
            Trackable.Default(
                "Button Clicked",
                mapOf(
                    "context" to buttonType.context,
                    "name" to buttonType.label
                )
            )
        )
    }

    /**
     * Only the alert's label is sent, under the title key.
     */
    fun trackAlertViewed(alert: AlertType) {
        analyticsManager.track(
            Trackable.Default(
                "Alert Viewed",
                mapOf(
                    "title" to alert.label
                )
            )
        )
    }

    /**
     * The two rationale buttons share one context and the two system permission buttons share
     * another, so buttons within a pair differ only by label.
     */
    enum class ButtonType(val context: String, val label: String) {
        BLUETOOTH_PERMISSION_RATIONALE_SETTINGS("bluetooth_permission_rationale", "Go to settings"),
        BLUETOOTH_PERMISSION_RATIONALE_NOT_NOW("bluetooth_permission_rationale", "Not now"),
        BLUETOOTH_PERMISSION_ALLOW("permission.bluetooth", "Allow"),
        BLUETOOTH_PERMISSION_DENY("permission.bluetooth", "Deny"),
    }

    enum class AlertType(val label: String) {
        BLUETOOTH_PERMISSION_RATIONALE("Bluetooth permission rationale"),
        BLUETOOTH_PERMISSION_SYSTEM("Bluetooth permission system dialog"),
        ENABLE_BLUETOOTH("Enable bluetooth"),
    }

    companion object
}
