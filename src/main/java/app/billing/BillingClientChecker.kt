/*
 * Chooses which in-app purchase logger to start, based on the Play Billing library version
 * declared in the app manifest. enable sets the shared initialized flag and then calls
 * checkAndLog. checkAndLog does nothing until that flag is set. If the local hasBillingClient
 * finds a major version of 2 or more and IapLoggingLib2 is enabled, InAppPurchaseAutoLogger
 * starts; otherwise InAppPurchaseActivityLifecycleTracker starts. Each entry point returns early
 * while CrashShieldHandler marks the object as crashing, and passes unexpected throwables to it.
 */
package app.billing

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.FacebookSdk
import com.facebook.appevents.iap.InAppPurchaseActivityLifecycleTracker
import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.internal.FeatureManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Play Billing 라이브러리 버전을 확인해 인앱 결제 로깅을 시작한다.
 */
object BillingClientChecker {
    /**
     * Only enable sets this flag, and nothing clears it, so checkAndLog acts only after enable has
     * run once.
     */
    private val initialized = AtomicBoolean(false)

    @JvmStatic
    fun enable() {
        if (CrashShieldHandler.isObjectCrashing(BillingClientChecker::class.java)) {
            return
        }

        try {
            initialized.set(true)
            checkAndLog()
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this::class.java)
        }
    }

    @JvmStatic
    fun checkAndLog() {
        /**
         * 결제 라이브러리의 주 버전이 2 이상이면 true.
         */
        fun hasBillingClient(): Boolean {
            if (CrashShieldHandler.isObjectCrashing(this@BillingClientChecker)) {
                return false
            }

            try {
                val appContext = FacebookSdk.getApplicationContext()

                // 매니페스트 메타데이터에서 결제 라이브러리 버전을 읽는다
                val ai: ApplicationInfo? = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(),
                    PackageManager.GET_META_DATA
                )

                if (ai != null) {
                    val value = ai.metaData.getString("com.google.android.play.billingclient.version")
                    // Keeps the text before the first dot. "2.1.0" gives 2 and true, and "1.4"
                    // gives 1 and false. A missing key gives 0. A null metaData bundle or a
                    // non-numeric major part throws and lands in the Exception catch, so the
                    // method returns false.
                    val primaryVersion = value?.split(".", limit = 3)?.get(0)?.toInt() ?: 0

                    return primaryVersion >= 2
                }
            } catch (ignored: java.lang.Exception) {
            } catch (t: Throwable) {
                CrashShieldHandler.handleThrowable(t, this)
            }

            return false
        }

        if (CrashShieldHandler.isObjectCrashing(BillingClientChecker::class.java)) {
            return
        }

        try {
            if (initialized.get()) {
                val hasBillingClient = hasBillingClient()
                if (hasBillingClient && FeatureManager.isEnabled(FeatureManager.Feature.IapLoggingLib2)) {
                    InAppPurchaseAutoLogger.startIapLogging(FacebookSdk.getApplicationContext())
                } else {
                    InAppPurchaseActivityLifecycleTracker.startIapLogging()
                }
            }
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, BillingClientChecker::class.java)
        }
    }
}
