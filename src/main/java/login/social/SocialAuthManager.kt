/*
 * Fronts the Firebase session and the Google, Apple and Facebook sign-in helpers for the rest of
 * the app. Sign-in entry points only start a provider flow; their results arrive as EventBus posts
 * from the connectors. The host must pass activity results to onActivityResult for Google sign-in
 * to finish. Session queries read the default FirebaseAuth instance, and getCurrentUser fills a
 * SmallUser from the provider's own profile when one is linked.
 */
package login.social

import android.content.Intent
import androidx.fragment.app.Fragment
import app.di2.FacebookLoginHelper
import auth.AuthProvider
import com.raltatia.api_old.getaround3.model.data.SmallUser
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import logging.AppLogger

/** Facade over the Firebase session and the social sign-in connectors. */
class SocialAuthManager(
    private val firebaseAuth: FirebaseAuth,
    private val firebaseLinkAccountAuth: FirebaseAuth,   // secondary instance used for account linking
    private val googleAuthConnector: GoogleAuthConnector,
    private val appleFirebaseAuthConnector: AppleAuthConnector,
    private val facebookConnector: FacebookLoginHelper
) {

    /**
     * Receives the outcome of BaseAuthConnector.signInWithCredential; onSuccess gets the
     * force-refreshed id token and the signed-in user.
     */
    interface AuthCallback {
        fun onSuccess(idToken: String, user: FirebaseUser)
        fun onCanceled()
        fun onError(e: Throwable)
    }

    // region login entry points
    fun signInWithFacebook(fragment: Fragment) {
        // Ends any session on the link-account instance before Facebook login starts.
        firebaseLinkAccountAuth.signOut()
        facebookConnector.startLogin(fragment)
    }
    // endregion

    /* ---------- session & user accessors ---------- */

    fun getIdToken(): String? {
        // Blocks until the token task completes.
        val user = firebaseAuth.currentUser
        return try {
            // Passing false returns the cached token unless it has expired. Tasks.await throws
            // IllegalStateException on the main thread, which the catch turns into null, so
            // callers must run this on a background thread.
            if (user == null) null else Tasks.await(user.getIdToken(false)).token
        } catch (e: Exception) {
            AppLogger.d(e)
            null
        }
    }

    fun getUid(): String? = firebaseAuth.currentUser?.uid

    /**
     * Google is checked before Facebook. When a provider is listed but its SDK has no profile, the
     * result is null, with no fallback to the Firebase fields.
     */
    fun getCurrentUser(): SmallUser? {
        val firebaseUser = firebaseAuth.currentUser ?: return null
        val providerIds = firebaseUser.providerData?.map { it.providerId } ?: return null

        return when {
            providerIds.contains("google.com") -> {
                val acct = googleAuthConnector.getSignedInAccount()
                acct?.let {
                    buildSmallUser(
                        firstName = it.givenName,
                        lastName  = it.familyName,
                        fullName  = it.displayName,
                        email     = it.email,
                        photoUrl  = it.photoUrl?.toString()
                    )
                }
            }

            providerIds.contains("facebook.com") -> {
                val p = facebookConnector.getProfile()
                p?.let {
                    val pic = it.getProfilePictureUri(200, 200)

                    buildSmallUser(
                        firstName = it.firstName,
                        lastName  = it.lastName,
                        fullName  = it.name,
                        email     = facebookConnector.getEmail(),
                        photoUrl  = pic?.toString()
                    )
                }
            }

            else -> buildSmallUser(
                null,
                null,
                fullName = firebaseUser.displayName,
                email = firebaseUser.email,
                photoUrl = firebaseUser.photoUrl?.toString()
            )
        }
    }

    fun isSignedIn(): Boolean = firebaseAuth.currentUser != null
    /* ---------- sign out ---------- */

    fun signOutAll() {
        firebaseAuth.signOut()
        facebookConnector.signOut()
        googleAuthConnector.signOut()
    }

    /**
     * APPLE and every other value not matched above fall through to signOutAll.
     */
    fun signOut(provider: AuthProvider) {
        when (provider) {
            AuthProvider.FACEBOOK -> facebookConnector.signOut()
            AuthProvider.GOOGLE -> googleAuthConnector.signOut()
            else -> signOutAll()
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Google connector ignores request codes other than 1060.
        googleAuthConnector.onActivityResult(requestCode, resultCode, data)
    }

    /* ---------- provider lifecycle helpers ---------- */

    fun clearFacebookSession() {
        facebookConnector.registerCallbacks()
    }

    fun resetFacebook() {
        facebookConnector.stopProfileTracking()
    }

    /* ---------- builder util ---------- */

    private fun buildSmallUser(
        firstName: String?,
        lastName: String?,
        fullName: String?,
        email: String?,
        photoUrl: String?
    ): SmallUser {
        val u = SmallUser()
        u.first_name = firstName
        u.last_name = lastName
        u.full_name = fullName
        u.email = email
        u.photo_url = photoUrl
        return u
    }

    /* ---------- Apple ---------- */

    fun signInWithAppleFragment(fragment: Fragment) {
        appleFirebaseAuthConnector.signInWithApple(fragment)
    }

    /* ---------- Facebook account management ---------- */

    fun linkFacebook(fragment: Fragment) {
        facebookConnector.launchLoginFlow(fragment)
    }

    /* ---------- Google account management ---------- */

    fun startGoogleLink(fragment: Fragment) {
        // Starts the same flow as a Google sign-in. Whether the result links an account or signs
        // in depends only on the shared linkMode flag at the time the credential is used.
        googleAuthConnector.startSignIn(fragment)
    }
}
