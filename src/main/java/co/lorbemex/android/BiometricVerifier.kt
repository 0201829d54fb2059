/*
 * Runs user verification for an ongoing smart action. It shows a biometric prompt and falls back
 * to the device credential screen, through an activity-result launcher, after lockout or repeated
 * failures. A failed-attempt counter lives in private shared preferences and is wiped on each
 * start and each clear. On success, sendBiometricsVerification either broadcasts locally or posts
 * a verify request whose VerificationCallback clears the state. The launcher is registered in the
 * constructor, so the verifier must be built while the fragment still allows
 * registerForActivityResult.
 */
package co.lorbemex.android

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricPrompt
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.lorbemex.android.data.LocalRepository

class BiometricVerifier(val context: Context,
                        val localRepository: LocalRepository,
                        val apiManager: ApiManager,
                        fragment: Fragment) {

  private val preferences: SharedPreferences =
    context.getSharedPreferences("co.lorbemex.android.verification", Context.MODE_PRIVATE)
  /**
   * The prompt is created lazily on first use, so the VerificationCache lookup happens only when
   * biometrics are actually shown.
   */
  private val promptHelper by lazy { BiometricPromptManager(context, fragment, AuthCallback()) }
  /**
   * Once this is true, later startVerification calls skip prompting and only clear the ongoing
   * smart action.
   */
  private var verified = false
  var verificationInProgress = false
  private val verificationManager = AuthHelper(context)
  private val availableVerificationType = verificationManager.getAuthType()
  /**
   * Any non-OK result from the credential screen counts as a cancellation and clears all state.
   */
  private val keyguardLauncher =
    fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
      if (result.resultCode == Activity.RESULT_OK) {
        Logger.debug("onKeyguardResult")
        verified = true
        sendBiometricsVerification()
      } else {
        Logger.warning("Failed keyguard identification")
        cancelVerification()
        clearVerificationState()
      }
    }

  /**
   * Returns 0 when the key is absent, which is the case right after any clear.
   */
  private fun getFailedCount(): Int =
    preferences.getInt("failed_count", 0)

  @TargetApi(Build.VERSION_CODES.M)
  private inner class AuthCallback : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationError(errorCode: Int,
                                       errString: CharSequence) {
      // Any other error code is ignored and leaves verificationInProgress true.
      when (errorCode) {
        BiometricPrompt.ERROR_USER_CANCELED,
        BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
          Logger.warning("Biometrics canceled")
          cancelVerification()
          clearVerificationState()
        }
        // On lockout, the device credential screen is offered instead, or the system error text is
        // shown as a toast when no keyguard exists.
        BiometricPrompt.ERROR_LOCKOUT -> {
          Logger.warning(errString.toString())
          if (verificationManager.isKeyguardAvailable()) {
            keyguardLauncher.launch(verificationManager.createCredentialIntent())
          } else {
            Toast.makeText(context, errString.toString(), Toast.LENGTH_LONG).show()
          }
        }
      }
    }

    override fun onAuthenticationFailed() {
      super.onAuthenticationFailed()
      // Example: starting from 0, the first failure stores 1 and keeps the prompt open. The second
      // stores 2, which exceeds 1 and switches to the credential screen.
      preferences.edit { putInt("failed_count", getFailedCount() + 1) }
      if (getFailedCount() > 1) {
        if (verificationManager.isKeyguardAvailable()) {
          keyguardLauncher.launch(verificationManager.createCredentialIntent())
        } else {
          Logger.warning("Failed biometric verification")
        }
      }
    }


    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
      verified = true
      Logger.info("Biometric verification successful")
      sendBiometricsVerification()
    }
  }

  private fun sendBiometricsVerification() {
    Logger.debug("Sending biometrics verification")
    // Without an ongoing communication, the result is only broadcast locally and state is cleared
    // at once, with no server call.
    val comm = localRepository.getOngoingCommunication()
    if (comm == null) {
      LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("co.lorbemex.broadcast.smart_action.verify"))
      clearVerificationState()
      return
    }
    // A stored id that is zero or negative is sent as null.
    val smartActionId =
      if (localRepository.getOngoingSmartActionId() > 0) localRepository.getOngoingSmartActionId()
      else null
    // This callback clears the verification state once the server answers or the request fails.
    val callback = VerificationCallback(this)
    apiManager.verifyCommunication(comm.urlPath, comm.id,
      VerifyRequest(verified = true, smartActionId = smartActionId), callback)
  }

  fun clearVerificationState() {
    localRepository.clearOngoingSmartAction()
    // Clearing wipes the failed counter along with anything else stored in this preferences file.
    preferences.edit().clear().apply()
    verificationInProgress = false
  }

  fun startVerification() {
    if (verified) {
      localRepository.clearOngoingSmartAction()
      return
    }
    Logger.debug("Start biometrics")
    verificationInProgress = true
    // The counter is reset here, so getFailedCount is 0 below. The biometric branch is therefore
    // taken whenever biometrics are the available type.
    preferences.edit().clear().apply()
    if (availableVerificationType == AuthMethod.BIOMETRICS && getFailedCount() < 1) {
      promptHelper.biometricPrompt.authenticate(promptHelper.promptInfo)
    } else if (verificationManager.isKeyguardAvailable()) {
      keyguardLauncher.launch(verificationManager.createCredentialIntent())
    } else {
      Toast.makeText(
        context, R.string.ujet_verification_no_verification_method_android,
        Toast.LENGTH_LONG
      ).show()
      Logger.warning("No identification method available")
    }
  }

  fun cancelVerification() {
    // Agent-requested actions report the cancellation to the server; other actions only save the
    // status.
    if (localRepository.isOngoingSmartActionAgentRequest()) {
      SmartActionNotifier.notifySmartActionStatus(apiManager,
        localRepository, "verification", "canceled")
    } else {
      SmartActionNotifier.saveSmartActionStatus("verification", "canceled")
    }
  }
}
