/*
 * Chooses how the device can authenticate the user: biometrics through AndroidX BiometricManager
 * at BIOMETRIC_WEAK strength first, then the keyguard confirm-credential screen, else none.
 * getAuthType and hasAuthMethod each run the same two checks in that order. The keyguard check
 * works by trying to build the confirm-credential intent. Nothing is cached, so every call queries
 * the system again.
 */
package co.lorbemex.android

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK

/**
 * Manager class for biometric and keyguard authentication.
 */
internal open class AuthHelper(context: Context) {

    /**
     * Application context, so the helper does not hold on to the Activity or other context it was
     * built with.
     */
    private val appContext = context.applicationContext

    /**
     * Reads hardware features by API level: below M always NONE, M to P only fingerprint, Q and
     * above face, then iris, then fingerprint; a Q device with both face and fingerprint reports
     * FACE.
     */
    private fun determineBiometricType(): BiometricType {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            BiometricType.NONE
        } else {
            val pm = appContext.packageManager

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                    BiometricType.FINGERPRINT
                } else {
                    BiometricType.NONE
                }
            } else {
                if (pm.hasSystemFeature(PackageManager.FEATURE_FACE)) {
                    BiometricType.FACE
                } else if (pm.hasSystemFeature(PackageManager.FEATURE_IRIS)) {
                    BiometricType.IRIS
                } else if (pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                    BiometricType.FINGERPRINT
                } else {
                    BiometricType.NONE
                }
            }
        }
    }

    /**
     * The detected type only feeds the log line; the result comes solely from
     * BiometricManager.canAuthenticate returning BIOMETRIC_SUCCESS.
     */
    private fun canAuthenticateBiometric(): Boolean {
        val biometricType = determineBiometricType()
        Logger.warning("Biometric type is: %s", biometricType.name)

        // Check if biometric can be used on the device.
        val biometricManager = BiometricManager.from(appContext)
        val authResult = biometricManager.canAuthenticate(BIOMETRIC_WEAK)
        return authResult == BiometricManager.BIOMETRIC_SUCCESS
    }

    /**
     * Determine type of authentication service.
     *
     * @return Supported authentication type.
     */
    open fun getAuthType(): AuthMethod {
        return if (canAuthenticateBiometric()) {
            AuthMethod.BIOMETRICS
        } else if (isKeyguardAvailable()) {
            AuthMethod.KEYGUARD
        } else {
            AuthMethod.NONE
        }
    }

    /**
     * Create an intent to confirm the device credential.
     *
     * @return the intent, or `null` if keyguard is not available
     */
    open fun createCredentialIntent(): Intent? {
        // The nullable cast turns a missing keyguard service into a null result instead of a
        // crash; the intent is built with no title or description.
        val keyguardManager = appContext
            .getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?

        return keyguardManager?.createConfirmDeviceCredentialIntent(null, null)
    }

    open fun isKeyguardAvailable(): Boolean {
        return createCredentialIntent() != null
    }

    /**
     * Runs the checks itself rather than calling getAuthType, so a subclass overriding getAuthType
     * does not change this result, while overriding isKeyguardAvailable does.
     */
    open fun hasAuthMethod(): Boolean {
        val authMethod = when {
            canAuthenticateBiometric() -> {
                AuthMethod.BIOMETRICS
            }
            isKeyguardAvailable() -> {
                AuthMethod.KEYGUARD
            }
            else -> {
                AuthMethod.NONE
            }
        }

        return authMethod != AuthMethod.NONE
    }
}
