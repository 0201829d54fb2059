/*
 * Builds a biometric prompt bound to a fragment, together with its prompt configuration. The title
 * and description come from the VerificationCache action and fall back to string resources when
 * that action's values are null or empty.
 */
package co.lorbemex.android

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

internal class BiometricPromptManager(
    val context: Context,
    fragment: Fragment,
    callback: BiometricPrompt.AuthenticationCallback
) {

  /**
   * Authentication callbacks are delivered on the main-thread executor of the context.
   */
  private val executor = ContextCompat.getMainExecutor(context)
  val biometricPrompt = BiometricPrompt(fragment, executor, callback)
  val promptInfo: BiometricPrompt.PromptInfo
  private val viewModel = SmartActionsFactory
      .getAction(VerificationCache::class.java)

  val title: String
    get() {
      // The force-unwrap throws if the VerificationCache action lookup returned null.
      val str = viewModel!!.title
      return if (str == null || str.isEmpty()) context.getString(R.string.ujet_verification_title) else str.toString()
    }

  val description: String
    get() {
      val str = viewModel!!.description
      return if (str == null || str.isEmpty()) context.getString(R.string.ujet_verification_description) else str.toString()
    }

  init {
    // The init block runs after the property initializers above, so viewModel is already set when
    // the title and description getters read it.
    promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(title)
        .setDescription(description)
        .setNegativeButtonText(context.getString(R.string.ujet_common_cancel))
        .setConfirmationRequired(true)
        .build()
  }
}
