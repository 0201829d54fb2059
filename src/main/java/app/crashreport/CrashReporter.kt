/*
 * Sends diagnostics to Firebase Crashlytics while also writing them through AppLogger. initialize
 * attaches build details and the Play Services version name as custom keys so later reports carry
 * them. logMessage and logException write locally first, so each entry is kept even when
 * Crashlytics fails.
 */
package app.crashreport

import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.PackageManager
import logging.AppLogger
import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashReporter {
    @JvmStatic
    fun initialize(
        application: Application,
        buildType: String,
        flavor: String,
        gitBranch: String,
        gitSha: String
    ) {
        FirebaseCrashlytics.getInstance().apply {
            setCustomKey("buildType", buildType)
            setCustomKey("flavor", flavor)
            setCustomKey("gitBranch", gitBranch)
            setCustomKey("gitSha", gitSha)
            try {
                setCustomKey(
                    "googlePlayServicesVersionName",
                    application.packageManager.getPackageInfo("com.google.android.gms", 0).versionName ?: ""
                )
            } catch (e: PackageManager.NameNotFoundException) {
                // Play Services not installed: the key is left unset
            }
        }
    }

    @JvmStatic
    @SuppressLint("CrashlyticsProvider")
    fun logMessage(msg: String) {
        AppLogger.i(msg)

        // Local logging above has already run, so a Crashlytics IllegalStateException is only
        // logged and never thrown to the caller.
        try {
            FirebaseCrashlytics.getInstance().log(msg)
        } catch (e: IllegalStateException) {
            AppLogger.e(e)
        }
    }

    @JvmStatic
    @SuppressLint("CrashlyticsProvider")
    fun logException(throwable: Throwable) {
        AppLogger.e(throwable)

        try {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        } catch (e: IllegalStateException) {
            AppLogger.e(e)
        }
    }

    @JvmStatic
    @SuppressLint("CrashlyticsProvider")
    fun logBreadcrumb(msg: String?) {
        // A null message is ignored; otherwise the text is stored as the Crashlytics user
        // identifier.
        msg?.let { FirebaseCrashlytics.getInstance().setUserId(msg) }
    }
}
