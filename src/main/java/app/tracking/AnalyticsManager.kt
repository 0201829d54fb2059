package app.tracking

import android.app.Activity
import api.keys.AppConfig
import app.common.CurrencyFormatter
import app.crashreport.CrashReporter
import com.raltatia.core.analytics.FirebaseTracker
import com.raltatia.core.network.error.RetrofitError
import com.google.android.gms.tagmanager.DataLayer
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Manager responsible for processing user events and analytics.
 */
@Singleton
class AnalyticsManager @Inject constructor(
  private val tagManager: TagManagerTracker,
  private val configs: AppConfig,
  private val firebaseAnalyticsWrapper: FirebaseTracker
) {

  companion object {

    private fun hashEmail(input: String?): String? {
      if (input == null) return null
      val bytes = input.lowercase(Locale.US).trim { it <= ' ' }.toByteArray()
      val digest = try {
        MessageDigest.getInstance("SHA-256").digest(bytes)
      } catch (e: NoSuchAlgorithmException) {
        // If SHA-256 is unavailable, the digest is empty and the method returns an empty string,
        // not null.
        ByteArray(0)
      }
      val hash = StringBuilder()
      for (aDigest in digest) {
        // Each byte becomes two lowercase hex digits, negatives included (-1 gives "ff"), so a
        // SHA-256 result is always 64 characters.
        hash.append(String.format("%02x", aDigest))
      }
      return hash.toString()
    }

    fun trackRetrofitError(activity: Activity?, error: RetrofitError, analyticsManager: AnalyticsManager) {
      // Errors that are not I/O errors are not tracked at all.
      if (!error.isIoError()) return
      // SocketTimeoutException is a subclass of InterruptedIOException. Both map to "timeout", so
      // the branch order does not change the result.
      when (error.cause) {
        is SocketTimeoutException -> analyticsManager.trackScreen(
          activity,
          "timeout"
        )
        is InterruptedIOException -> analyticsManager.trackScreen(
          activity,
          "timeout"
        )
        else -> analyticsManager.trackScreen(
          activity,
          "no_connnectivity_error"
        )
      }
    }

    fun trackThrowable(activity: Activity?, t: Throwable, analyticsManager: AnalyticsManager) {
      // This compares exact classes, so subclasses such as ConnectException or
      // UnknownHostException match no branch and nothing is tracked. trackRetrofitError instead
      // uses is-checks.
      when (t.javaClass) {
        SocketTimeoutException::class.java -> analyticsManager.trackScreen(
          activity,
          "timeout"
        )
        InterruptedIOException::class.java -> analyticsManager.trackScreen(
          activity,
          "timeout"
        )
        IOException::class.java -> analyticsManager.trackScreen(
          activity,
          "no_connnectivity_error"
        )
      }
    }
  }

  /**
   * Sends the complete car lead event.
   *
   * @param userEmail the buyer's email address
   * @param closeLeadId the lead ID for the complete car lead
   */
  fun sendCompleteCarLead(userEmail: String, closeLeadId: String) {
    // Every event in this class sends "test" as "0" in production and "1" elsewhere.
    val eventObject = DataLayer.mapOf(
      "environment", configs.environmentName,
      "hashedFacebookEmail", hashEmail(userEmail),
      "closeLeadId", closeLeadId,
      "test", if (configs.isProduction) "0" else "1"
    )
    tagManager.pushEvent("completeCarLead", eventObject)
  }

  /**
   * Tracks a booking finished event.
   *
   * @param totalTripAmount the total trip amount
   * @param carId the identifier of the car being reserved
   * @param carName the name of the car being reserved
   * @param userId the buyer's user id
   * @param userEmail the buyer's email address
   * @param bundleId the ID for the bundle, which will serve as the identifier for the transaction
   * @param city the name of the city
   * @param isFirstCheckout whether this is the user's first checkout
   */
  fun sendFinishCheckout(
    totalTripAmount: Double,
    carId: String,
    carName: String,
    userId: String,
    userEmail: String?,
    bundleId: String,
    city: String,
    isFirstCheckout: Boolean
  ) {
    val currencyCodeString = CurrencyFormatter.currencyCode()
    // transactionTotalInCents rounds to the nearest cent, so 19.99 becomes 1999. Amounts beyond the
    // Int range clamp to Int.MAX_VALUE or Int.MIN_VALUE. A null userEmail is sent as a null
    // hashedFacebookEmail.
    val eventObject = DataLayer.mapOf(
      "environment", configs.environmentName,
      "transactionId", bundleId,
      "transactionTotal", totalTripAmount.toString(),
      "transactionTotalInCents", Math.rint(totalTripAmount * 100).toInt().toString(),
      "transactionCurrency", CurrencyFormatter.currencyCode(),
      "first_checkout", if (isFirstCheckout) "true" else "false",
      "user_id", userId,
      "hashedFacebookEmail", hashEmail(userEmail),
      "car_id", carId,
      "car_name", carName,
      "city", city,
      "test", if (configs.isProduction) "0" else "1",
      "transactionProducts", DataLayer.listOf(DataLayer.mapOf(
        "name", carName,
        "sku", carId,
        "price", totalTripAmount.toString(),
        "currency", currencyCodeString,
        "quantity", "1"
      ))
    )
    tagManager.pushEvent("finishCheckout", eventObject)
  }

  /**
   * Tracks a signup finished event.
   *
   * @param userId the user id for the account
   * @param userEmail the user email for the account
   */
  fun sendFinishSignup(userId: String, userEmail: String) {
    val eventObject = DataLayer.mapOf(
      "user_id", userId,
      "hashedFacebookEmail", hashEmail(userEmail),
      "environment", configs.environmentName,
      "test", if (configs.isProduction) "0" else "1"
    )
    tagManager.pushEvent("finishSignup", eventObject)
  }

  /**
   * Tracks a user viewing a screen.
   *
   * @param activity the activity
   * @param screenName the name of the screen
   */
  fun trackScreen(activity: Activity?, screenName: String) {
    val eventObject = DataLayer.mapOf(
      "screenName", screenName,
      "environment", configs.environmentName,
      "trackingId", configs.currentConfig.getProperty("google_analytics_id"),
      "test", if (configs.isProduction) "0" else "1"
    )
    tagManager.pushEvent("openScreen", eventObject)
    CrashReporter.logMessage("Screen: $screenName")
    // The tag-manager event and the crash-report log happen on every call. The Firebase screen is
    // set only when an activity is given.
    if (activity != null) {
      firebaseAnalyticsWrapper.setCurrentScreen(activity, screenName)
    }
  }
}
