/*
 * Runs Google sign-in through an activity result and exchanges the returned Google id token for a
 * Firebase credential. startSignIn launches the picker with request code 1060, and the host must
 * forward the result to onActivityResult. That method signs in through the base class and delivers
 * the outcome to the private callback. Success goes through emitAuthEvent, while cancel and error
 * post ProviderRef and ProviderError.
 */
package login.social

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import api.keys.AppConfig
import app.common2.EventBus
import auth.AuthProvider
import auth.ProviderError
import auth.ProviderRef
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import logging.AppLogger

class GoogleAuthConnector(
    private val context: Context,
    private val configs: AppConfig,
    firebaseLinkAccountAuth: FirebaseAuth) :
    BaseAuthConnector(firebaseLinkAccountAuth)
{
    private val signInOptionsBuilder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
    /**
     * requestIdToken with the configured client id is what makes account.idToken available to
     * GoogleAuthProvider.getCredential.
     */
    private val googleSignInOptions = signInOptionsBuilder
        .requestIdToken(configs.googleClientId)
        .requestEmail()
        .requestScopes(
            Scope("https://www.googleapis.com/auth/userinfo.email"),
            Scope("https://www.googleapis.com/auth/userinfo.profile")
        )
        .build()

    private val googleSignInClient: GoogleSignInClient =
        GoogleSignIn.getClient(context, googleSignInOptions)

    /**
     * Success posts through emitAuthEvent, as the Facebook connector does: link credentials in
     * link mode (which clears it), otherwise SignInSuccessEvent.
     */
    private val callback = object: SocialAuthManager.AuthCallback{
        override fun onSuccess(idToken: String, user: FirebaseUser) {
            emitAuthEvent(idToken, user, AuthProvider.GOOGLE)
        }

        override fun onCanceled() = EventBus.post(ProviderRef("google.com"))
        // signOut clears link mode and ends both the link-account and Google sessions before the
        // error is posted.
        override fun onError(t: Throwable) {
            AppLogger.d(t)
            signOut()
            EventBus.post(ProviderError(t, AuthProvider.GOOGLE))
        }
    }

    override fun signOut() {
        super.signOut()
        googleSignInClient.signOut()
    }

    fun getSignedInAccount(): GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(context)

    fun startSignIn(fragment: Fragment) {
        // Throws if the fragment is not attached. The local client shadows the field but is built
        // with the same options.
        val context = fragment.context!!
        val googleSignInClient = GoogleSignIn.getClient(context, googleSignInOptions)
        val jetzt = googleSignInClient.signInIntent
        // 1060 is the request code checked again in onActivityResult
        fragment.startActivityForResult(jetzt, 1060)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Other request codes are ignored, and resultCode is never read; the outcome comes only
        // from the intent.
        if (requestCode == 1060) {

            try {
                @Suppress("DEPRECATION")
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            if (task.isSuccessful) {

                val account = task.result

                val credential = GoogleAuthProvider.getCredential(account?.idToken, null)

                signInWithCredential(credential, callback)

            } else {

                // A failed task is reported as a cancel when the user cancelled. Other
                // ApiExceptions reach onError, and other exceptions propagate.
                val e = task.exception
                // A null exception, or one that is not an ApiException, also ends in onCanceled.
                if (e is ApiException && e.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    callback.onError(e)
                } else {
                    callback.onCanceled()
                }
            }
            } catch (e: ApiException) {

                callback.onError(e)
            }
        }
    }
}
