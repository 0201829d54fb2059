package app.ext

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.raltatia.android.R

/** True while this fragment's lifecycle is at least [state]. */
fun Fragment.isLifecycleAtLeast(state: Lifecycle.State): Boolean = lifecycle.currentState.isAtLeast(state)

/**
 * Explains that the app needs the location permission and offers the app's system settings, where
 * it can be granted after the system prompt was refused.
 */
fun Context.showLocationPermissionDialog(cancelable: Boolean = false) {
    AlertDialog.Builder(this)
        .setTitle(R.string.location_permission_title)
        .setMessage(R.string.location_permission_text)
        .setCancelable(cancelable)
        .setPositiveButton(R.string.location_permission_confirm) { _, _ ->
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        .setNegativeButton(R.string.location_permission_dismiss, null)
        .show()
}

/** Asks to turn the device's location services on, and opens their system settings. */
fun Context.showLocationEnableDialog(cancelable: Boolean = false) {
    AlertDialog.Builder(this)
        .setTitle(R.string.location_settings_title)
        .setCancelable(cancelable)
        .setPositiveButton(R.string.location_settings_confirm) { _, _ ->
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
}
