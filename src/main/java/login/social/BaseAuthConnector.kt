/*
 * Holds the sign-in logic shared by the social connectors. It routes a credential to either the
 * default or the link-account Firebase instance, refreshes the resulting user's id token, and
 * turns success into one of three EventBus events. The mode flags live in the companion, so every
 * connector instance sees and clears the same state. signInWithCredential reads linkMode when the
 * call starts, while emitAuthEvent reads it again when the callback later reports success.
 */
package login.social

import app.common2.EventBus
import auth.AuthCredentials
import auth.AuthParams
import auth.AuthProvider
import auth.SignInSuccessEvent
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

abstract class BaseAuthConnector(private val firebaseLinkAccountAuth: FirebaseAuth) {

    open fun signOut() {
        linkMode = false
        firebaseLinkAccountAuth.signOut()
    }

    /**
     * Link mode wins over reauth mode, and each is cleared after one event. With both flags set,
     * the first success posts AuthCredentials and clears linkMode, and the next success posts
     * AuthParams.
     */
    protected fun emitAuthEvent(authToken: String, user: FirebaseUser, provider: AuthProvider) {
        when {
            linkMode      -> {
                linkMode = false
                EventBus.post(AuthCredentials(authToken, provider))
            }
            reauthMode    -> {
                reauthMode = false
                EventBus.post(AuthParams(authToken, provider))
            }
            else -> EventBus.post(SignInSuccessEvent(authToken, provider))
        }
    }

    private fun fetchIdToken(result: AuthResult, callback: SocialAuthManager.AuthCallback) {
        val user = result.user
        // Passing true forces a fresh token from the server. If the result has no user, the
        // callback is never called.
        user?.getIdToken(true)
            ?.addOnSuccessListener { it ->
                it.claims
                val idToken = it.token!!
                callback.onSuccess(idToken, user)
            }
            ?.addOnFailureListener { callback.onError(it) }
    }

    companion object {
        // While set, credentials are signed in on the link-account instance
        private var linkMode = false
        private var reauthMode = false

        fun isLinkModeEnabled(): Boolean = linkMode
        fun setLinkModeEnabled(enabled: Boolean) { linkMode = enabled }

        // Set when a Facebook login starts (FacebookLoginHelper.startLogin).
        private var loginInProgress = false
        fun setLoginInProgress(inProgress: Boolean) { loginInProgress = inProgress }
    }

    /* -------------------
     * Firebase Auth
     * ------------------- */

    protected fun signInWithCredential(credentials: AuthCredential, callback: SocialAuthManager.AuthCallback) {
        val instance = FirebaseAuth.getInstance()
        if(linkMode){
            firebaseLinkAccountAuth.signInWithCredential(credentials)
                .addOnSuccessListener { result ->
                    fetchIdToken(result, callback)
                }
                .addOnFailureListener { error ->
                    callback.onError(error)
                }
        } else {
            instance.signInWithCredential(credentials)
                .addOnSuccessListener { result ->
                    fetchIdToken(result, callback)
                }
                .addOnFailureListener { error ->
                    callback.onError(error)
                }
        }
    }
}
