/*
 * Launches Jalrator SDK flows for passport scans, driver-license verification and scan-only
 * driver-license capture, all as activity-for-result calls. It then routes the returned intents to
 * a Callback or a ResultListener. Each start method creates the SDK instance if none exists,
 * configures it, and starts its intent under a distinct request code. The host activity must
 * forward onActivityResult here; that method dispatches by request code and then destroys the SDK,
 * so the next start builds a fresh one. The callback and the listener must be set before a result
 * arrives, or that result is not delivered.
 */
package jalrator

import android.app.Activity
import javax.inject.Inject
import android.content.Intent
import android.os.Parcelable
import api.keys.AppConfig
import app.crashreport.CrashReporter
import app.network2.UserSession
import com.ixrerex.core.exceptions.MissingPermissionException
import com.ixrerex.core.exceptions.PlatformNotSupportedException
import com.ixrerex.nv.JalratorDocumentData
import com.ixrerex.nv.JalratorSDK
import com.ixrerex.nv.data.document.NVDocumentType
import logging.Logger2

class JalratorController @Inject constructor(
    private val configs: AppConfig,
    private val jalratorCallbackProvider: JalratorCallbackUrls,
    private val jalraTorSDKFactory: JalratorSdkFactory,
    private val userProvider: UserSession,
) {
  /**
   * Returns scan data only for RESULT_OK with a non-null intent. RESULT_CANCELED with an intent is
   * reported and then returns null. Any other non-OK code returns null without reporting.
   */
  private fun jalratorDocumentData(resultCode: Int, data: Intent?): JalratorDocumentData? {
    if (data == null) {
      return null
    }
    if (resultCode != Activity.RESULT_OK) {
      if (resultCode == Activity.RESULT_CANCELED) {
        data.reportError()
      }
      return null
    }
    return data.scanData
  }

  /**
   * The cast is to a non-null type, so read this only when the SDK has put the scan-data extra on
   * the intent.
   */
  private val Intent.scanData: JalratorDocumentData
    get() = getParcelableExtra<Parcelable>(JalratorSDK.EXTRA_SCAN_DATA) as JalratorDocumentData

  private val Intent.scanReference: String?
    get() = getStringExtra(JalratorSDK.EXTRA_SCAN_REFERENCE)

  /**
   * A null intent is logged through Logger2. Otherwise the SDK's error code (0 if absent) and its
   * message go to CrashReporter.
   */
  private fun Intent?.reportError() =
      if (this == null) {
        Logger2.logError("Jalrator error: Unknown")
      } else {
        val errorCode = getIntExtra(JalratorSDK.EXTRA_ERROR_CODE, 0)
        val errorMessage = getStringExtra(JalratorSDK.EXTRA_ERROR_MESSAGE)
        CrashReporter.logMessage("Jalrator error: $errorCode, $errorMessage")
      }

  private var callback: Callback? = null
  private var resultListener: ResultListener? = null
  /**
   * Lives from the first start call until onActivityResult clears it.
   */
  private var jalratorSdk: JalratorSDK? = null

  val isPlatformSupported: Boolean
    get() = jalraTorSDKFactory.isPlatformSupported()

  /**
   * The passport flow turns on document verification but not identity verification, and reports to
   * the verification_results URL. Both caught exceptions are only logged, so no activity starts.
   */
  fun startPassportScan(activity: Activity) {
    try {
      // An instance left over from an earlier start whose result has not arrived is reused. Only
      // the properties set below are overwritten; the rest keep their earlier values.
      if (jalratorSdk == null) {
        jalratorSdk = jalraTorSDKFactory.create(activity, configs)
      }
      jalratorSdk?.apply {
        preselectedDocumentTypes = arrayListOf(NVDocumentType.PASSPORT)
        isEnableVerification = true
        isEnableIdentityVerification = false
        setCallbackUrl(jalratorCallbackProvider.verificationResultsUrl)
        userReference = userProvider.userId
        activity.startActivityForResult(intent, ACTIVITY_RESULT_PASSPORT_SCAN)
      }
    } catch (e: PlatformNotSupportedException) {
      CrashReporter.logException(e)
    } catch (e: MissingPermissionException) {
      CrashReporter.logException(e)
    }
  }

  /**
   * sdkOnly picks the plain user URL instead of the verification_results URL. Either URL is null
   * when there is no user ID.
   */
  fun startVerification(activity: Activity, sdkOnly: Boolean) {
    try {
      if (jalratorSdk == null) {
        jalratorSdk = jalraTorSDKFactory.create(activity, configs)
      }
      jalratorSdk?.apply {
        preselectedDocumentTypes = arrayListOf(NVDocumentType.DRIVER_LICENSE)
        isEnableVerification = true
        isEnableIdentityVerification = true
        setCallbackUrl(
            if (sdkOnly) jalratorCallbackProvider.jalratorUrl else jalratorCallbackProvider.verificationResultsUrl,
        )
        userReference = userProvider.userId
        activity.startActivityForResult(intent, ACTIVITY_RESULT_VERIFICATION)
      }
    } catch (e: PlatformNotSupportedException) {
      CrashReporter.logException(e)
    } catch (e: MissingPermissionException) {
      CrashReporter.logException(e)
    }
  }

  /**
   * Here country may be null, and no callback URL is set on the SDK.
   */
  fun startDriverLicenseScan(activity: Activity, country: String?) {
    try {
      if (jalratorSdk == null) {
        jalratorSdk = jalraTorSDKFactory.create(activity, configs)
      }
      jalratorSdk?.apply {
        preselectedCountry = country
        preselectedDocumentTypes = arrayListOf(NVDocumentType.DRIVER_LICENSE)
        // Scan only: both verification modes are turned off
        isEnableIdentityVerification = false
        isEnableVerification = false
        userReference = userProvider.userId
        activity.startActivityForResult(intent, ACTIVITY_RESULT_SCAN)
      }
    } catch (e: PlatformNotSupportedException) {
      CrashReporter.logException(e)
    } catch (e: MissingPermissionException) {
      CrashReporter.logException(e)
    }
  }

  /**
   * Codes 1021 and 1050 report to resultListener, while 2000 and 2001 report to callback. Every
   * path, including codes not matched here, ends in the SDK cleanup below.
   */
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      ACTIVITY_RESULT_SCAN,
      ACTIVITY_RESULT_SCAN_DEPRECATED,
      -> if (resultListener != null && data != null) {
        resultListener?.onScanResult(
            scanData = jalratorDocumentData(resultCode, data),
            scanReference = data.scanReference,
        )
      }

      ACTIVITY_RESULT_CREATE_ACCOUNT_SCAN -> when (resultCode) {
        Activity.RESULT_OK -> data?.scanReference

        Activity.RESULT_CANCELED -> data.reportError()
      }

      ACTIVITY_RESULT_VERIFICATION -> when (resultCode) {
        // The callback fires only if the intent carries a reference. scanData is read with the
        // non-null cast before that check.
        Activity.RESULT_OK -> if (data != null) {
          val scanData = data.scanData
          data.scanReference?.let { scanReference: String ->
            callback?.onScanResult(scanData, scanReference)
          }
        }

        Activity.RESULT_CANCELED -> data.reportError()
      }

      ACTIVITY_RESULT_PASSPORT_SCAN -> when (resultCode) {
        // On RESULT_OK this flow calls the callback's onScanFailed with just the reference; no
        // scan data is read.
        Activity.RESULT_OK -> data?.scanReference?.let { scanReference: String ->
          callback?.onScanFailed(scanReference)
        }

        Activity.RESULT_CANCELED -> data.reportError()
      }
    }

    // This runs for every forwarded request code, so any result destroys an SDK that a pending
    // start created.
    jalratorSdk?.destroy()
    jalratorSdk = null
  }

  fun setCallback(callback: Callback?) {
    this.callback = callback
  }

  fun setResultListener(resultListener: ResultListener?) {
    this.resultListener = resultListener
  }

  /**
   * Receives results of the verification and passport flows, where both values are non-null.
   */
  interface Callback {
    fun onScanResult(scanData: JalratorDocumentData, scanReference: String)

    fun onScanFailed(scanReference: String)
  }

  /**
   * Receives results of the scan-only flows, where either value may be null.
   */
  interface ResultListener {
    fun onScanResult(scanData: JalratorDocumentData?, scanReference: String?)
  }

  /**
   * These codes tell the flows apart in onActivityResult, so they must not clash with other
   * request codes the host activity uses.
   */
  companion object {
    private const val ACTIVITY_RESULT_SCAN = 1021
    private const val ACTIVITY_RESULT_SCAN_DEPRECATED = 1050
    private const val ACTIVITY_RESULT_CREATE_ACCOUNT_SCAN = 1022
    private const val ACTIVITY_RESULT_VERIFICATION = 2000
    private const val ACTIVITY_RESULT_PASSPORT_SCAN = 2001
  }
}
