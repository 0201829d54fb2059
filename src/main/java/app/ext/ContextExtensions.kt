/*
 * Context extensions that show themed Material alert dialogs and open system screens. The
 * location-permission, location-services and rate-app dialogs each wire their positive button to a
 * private handler, which ignores its DialogInterface and index and opens a settings screen or the
 * store listing. The other helpers format colored HTML from a string resource, resolve
 * FileProvider URIs, create temporary JPEG files in the cache, and build settings intents.
 */
package app.ext

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.Html
import android.view.ContextThemeWrapper
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.FileProvider
import common.PlayStoreUtils
import com.raltatia.android.R
import com.raltatia.util.ViewUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.io.IOException

/**
 * The color hex is passed as the first format argument and text as the second, so the string
 * resource's placeholders must follow that order; the filled string is then parsed as HTML.
 */
fun Context.formatColoredHtml(@StringRes textId: Int, text: String?, @ColorRes colorId: Int): CharSequence {
    val html = getString(textId, ViewUtil.colorToHex(this, colorId), text)
    return Html.fromHtml(html)
}

/**
 * The authority is read from a string resource and must match a FileProvider configured for the
 * app, or getUriForFile throws IllegalArgumentException.
 */
fun Context.getPhotoProviderUri(file: File): Uri {
    val authority = getString(R.string.photoprovider_authorities)
    return FileProvider.getUriForFile(this, authority, file)
}

/**
 * Both null and 0 count as "no resource" and return null instead of calling getString.
 */
fun Context.getStringOrNull(@StringRes resourceId: Int?) = if (resourceId == null || resourceId == 0) null else getString(resourceId)

/**
 * Files go under cacheDir/Pictures. The mkdirs result is not checked, so a directory that cannot
 * be created shows up as an IOException from createTempFile, which is caught and turned into null.
 * createTempFile puts random characters between the millisecond prefix and ".jpg".
 */
fun Context.createTempImageFile(): File? {
    val path = File(cacheDir, Environment.DIRECTORY_PICTURES)
    if (!path.isDirectory) {
        path.mkdirs()
    }
    return try {
        File.createTempFile(System.currentTimeMillis().toString(), ".jpg", path)
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}

@Suppress("DEPRECATION")
fun Context.showLocationPermissionRequiredDialog(showSkip: Boolean = false) {
    val builder = MaterialAlertDialogBuilder(this, R.style.PermissionAlertDialog)
            .setTitle(R.string.permissions_location_required_title)
            .setMessage(R.string.permissions_location_required_msg)
            .setPositiveButton(resources.getString(R.string.permissions_location_settings_button), { di, i -> onPermissionDialogSettingsClicked(di, i) })

    // A null listener means Skip only dismisses the dialog.
    if (showSkip) {
        builder.setNegativeButton(R.string.permissions_location_skip, null /* listener */)
    }

    builder.show()
}

private fun Context.onPermissionDialogSettingsClicked(di: DialogInterface, i: Int) {
    openApplicationDetailsSettings()
}

fun Context.showLocationSettingsDialog(showCancel: Boolean) {
    val builder = MaterialAlertDialogBuilder(this, R.style.PermissionAlertDialog)
            .setMessage(R.string.permissions_location_enable_global_settings)
            .setPositiveButton(resources.getString(R.string.permissions_location_global_settings_button), { di, i -> onLocationEnableSettingsClicked(di, i) })

    // Cancel likewise only dismisses; just the positive button opens location settings.
    if (showCancel) {
        builder.setNegativeButton(R.string.cancel, null /* listener */)
    }

    builder.show()
}

private fun Context.onLocationEnableSettingsClicked(di: DialogInterface, i: Int) {
    openSystemLocationSettings()
}

@Suppress("DEPRECATION")
fun Context.showRateMyAppDialog(sendFeedback: () -> Unit) {
    // The ContextThemeWrapper makes the dialog resolve its attributes from a light
    // MaterialComponents theme, whatever the caller's theme is.
    val builder = MaterialAlertDialogBuilder(ContextThemeWrapper(this, R.style.Theme_MaterialComponents_Light_NoActionBar), R.style.PermissionAlertDialog)
            .setTitle(R.string.rate_my_app_dialog_title)
            .setMessage(R.string.rate_my_app_dialog_message)
            .setPositiveButton(R.string.rate_my_app_dialog_yes, { di, i -> onRateYesClicked(di, i) })
            .setNegativeButton(R.string.rate_my_app_dialog_no) { di, i -> onRateNoClicked(sendFeedback, di, i) }
            .setBackgroundInsetBottom(0)

    builder.create()
    builder.show()
}

private fun Context.onRateYesClicked(di: DialogInterface, i: Int) {
    // The store listing uses a fixed package id, not this context's packageName.
    PlayStoreUtils.openPlayStore(this, "com.raltatia.android")
}

/**
 * The No button only runs the caller's callback; the dialog closes itself.
 */
private fun onRateNoClicked(sendFeedback: () -> Unit, di: DialogInterface, i: Int) {
    sendFeedback()
}


fun Context.openNotificationSettings() {
    // On API 26 and above this opens the app's own notification settings, keyed by
    // EXTRA_APP_PACKAGE; older versions fall back to the app details screen, addressed by a
    // package: URI.
    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        }
    } else {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
    }
    startActivity(intent)
}

fun Context.openApplicationDetailsSettings() {
    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    intent.data = Uri.fromParts("package", packageName, null)
    intent.addCategory(Intent.CATEGORY_DEFAULT)
    // FLAG_ACTIVITY_NEW_TASK allows launching from a non-Activity context, and
    // EXCLUDE_FROM_RECENTS keeps the settings screen out of the recents list.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
    startActivity(intent)
}

fun Context.openSystemLocationSettings() {
    // No FLAG_ACTIVITY_NEW_TASK is added here, so callers should pass an Activity context.
    startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
}
