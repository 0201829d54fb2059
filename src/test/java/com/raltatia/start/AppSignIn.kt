package com.raltatia.start

import android.util.Base64
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.raltatia.GetaroundApplication
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/**
 * For job tests that need a signed-in user: sets the session the way the app's sign-in sets it.
 * The user signs in to the app's Firebase Authentication (its stand-in asks the backend on the
 * app's server URL for the token), then the app's user session takes the user's id, as
 * SignInUseCase does once the backend knows the user. The backend must be running (AppBackend).
 * Sign out after the test: the sign-in stand-in keeps its signed-in user for the whole JVM.
 */
object AppSignIn {
    fun signIn(email: String, userId: String) {
        val claims = JSONObject(mapOf("email" to email)).toString().encodeToByteArray()
        val idToken = "google." + Base64.encodeToString(claims, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".sig"
        val task = FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null))
        val end = System.currentTimeMillis() + 20000
        while (!task.isComplete && System.currentTimeMillis() < end) Thread.sleep(20)
        check(task.isSuccessful) { "sign-in failed: ${task.exception}" }
        (RuntimeEnvironment.getApplication() as GetaroundApplication).userProvider.setUserId(userId)
    }

    fun signOut() {
        FirebaseAuth.getInstance().signOut()
        (RuntimeEnvironment.getApplication() as GetaroundApplication).userProvider.clear()
    }
}
