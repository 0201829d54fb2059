/*
 * Signs a user in with Apple through the default Firebase instance's provider flow and reports the
 * outcome on the EventBus. signInWithApple either resumes a pending result or starts a new flow.
 * Success goes to onAuthResult, failure to reportError and cancel to postCancel. reportError also
 * resets the shared link-account state held by BaseAuthConnector.
 */
package login.social

import android.content.Context
import androidx.fragment.app.Fragment
import api.keys.AppConfig
import app.common2.EventBus
import auth.AuthProvider
import auth.SignInSuccessEvent
import auth.ProviderError
import auth.ProviderRef
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.OAuthCredential
import com.google.firebase.auth.OAuthProvider
import logging.AppLogger
import javax.inject.Inject
import javax.inject.Named
import app.di2.FirebaseAppModule.Companion.LINK_ACCOUNT

class AppleAuthConnector @Inject constructor(
    private val context: Context,
    private val configs: AppConfig,
    @Named(LINK_ACCOUNT) firebaseLinkAccountAuth: FirebaseAuth
) : BaseAuthConnector(firebaseLinkAccountAuth) {

    /**
     * Assigned only in signInWithApple, so signOut, which reads it, must not run before a sign-in
     * attempt.
     */
    lateinit var auth: FirebaseAuth

    fun signInWithApple(fragment:Fragment) {

        val providerBuilder = OAuthProvider.newBuilder("apple.com")

        val provider = providerBuilder.setScopes(listOf("email")).build()

        auth = FirebaseAuth.getInstance()

        // Non-null when a provider flow started earlier is still completing, for example after the
        // activity was recreated; reusing it avoids launching a second flow.
        val pending = auth.pendingAuthResult

        if (pending != null) {
            pending
                .addOnSuccessListener { onAuthResult(it) }
                .addOnFailureListener { reportError(it) }
        } else {
            auth.startActivityForSignInWithProvider(fragment.requireActivity(), provider)
                .addOnSuccessListener { onAuthResult(it) }
                .addOnCanceledListener {
                    postCancel()
                }
                .addOnFailureListener { reportError(it) }
        }
    }

    /**
     * Posts SignInSuccessEvent directly instead of through emitAuthEvent, so link and reauth modes
     * are neither consulted nor cleared. A null user or a null id token posts nothing.
     */
    private fun onAuthResult(result: AuthResult) {
        result.user?.let {
            val idToken = result.credential
            val oauthCredential = idToken as OAuthCredential
            oauthCredential.idToken?.let {
                EventBus.post(SignInSuccessEvent(it, AuthProvider.APPLE))
            }
        }
    }

    private fun reportError(e: Exception) {
        AppLogger.d(e)
        signOut()
        EventBus.post(ProviderError(e, AuthProvider.APPLE))
    }

    private fun postCancel() = EventBus.post(ProviderRef("apple.com"))

    override fun signOut() {
        super.signOut()
        auth.signOut()
    }
}
