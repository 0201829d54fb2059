package com.raltatia.activity

import android.widget.TextView
import com.raltatia.android.R
import com.raltatia.start.AppBackend
import com.raltatia.start.GoogleSignInJob
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import login.social.BaseAuthConnector
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer

/**
 * Sign in: the sign-in screen of the started app, its Google button and the account the
 * Google sign-in screen hands back. The app has no email and password form: an account is signed in
 * by the email its provider vouches for. A known email signs the seed user in and goes on to the
 * main screen; an answer the sign-in service can't take shows the sign-in error.
 */
@RunWith(RobolectricTestRunner::class)
class SignInJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun googleAccountOfASeedUserSignsInAndOpensTheMainScreen() {
        val next = GoogleSignInJob.signIn("alice@example.com", "Alice Rivera")

        assertEquals(MainActivity::class.java.name, next.component?.className)
    }

    @Test
    fun answerWithoutIdTokenShowsTheSignInError() {
        val screen = GoogleSignInJob.tapGoogle(null, "Alice Rivera")

        assertTrue(GoogleSignInJob.await { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(screen.getString(R.string.sign_in_error_title),
            dialog.findViewById<TextView>(R.id.text_title)!!.text.toString())
        assertEquals(screen.getString(R.string.google_error_msg),
            dialog.findViewById<TextView>(R.id.text_message)!!.text.toString().replace('\u00a0', ' '))
        assertFalse(screen.isFinishing)
    }

    /** While a link is under way (as a merge sets it), the Google answer goes to the link, once. */
    @Test
    fun googleAnswerWhileLinkingGoesToTheLinkAndEndsLinkMode() {
        BaseAuthConnector.setLinkModeEnabled(true)
        try {
            val screen = GoogleSignInJob.tapGoogle("alice@example.com", "Alice Rivera")

            assertTrue(GoogleSignInJob.await { !BaseAuthConnector.isLinkModeEnabled() })
            // No account is signed in to link it to: the link says so, and no sign-in opens the main screen.
            assertTrue(GoogleSignInJob.await { screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null })
            assertNull(shadowOf(screen).nextStartedActivity)
        } finally {
            BaseAuthConnector.setLinkModeEnabled(false)
        }
    }
}
