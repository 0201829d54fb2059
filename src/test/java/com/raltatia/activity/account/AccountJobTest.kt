/*
 * Drives AccountActivity against the local backend that AppBackend starts. The seed user is signed
 * in, the screen loads the profile and connected accounts, an edited phone number is checked
 * through the backend's users/me endpoint, and log-out must open sign-in and end the session. Two
 * more tests check a connected account row's padding on an xhdpi screen and check that deleting
 * the only payment method only shows a message. The screen loads asynchronously, so each step
 * polls with TripSignIn.waitFor before it asserts.
 */
package com.raltatia.activity.account

import android.content.Intent
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.accounts.ConnectedAccountsFragment
import auth.AuthProvider
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.raltatia.GetaroundApplication
import com.raltatia.activity.SignInActivity
import com.raltatia.android.R
import com.raltatia.start.AppBackend
import com.raltatia.start.SeedSignIn
import com.raltatia.start.TripSignIn
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer

/**
 * The account: the drawer's account screen of a signed-in user shows the user's profile
 * from the backend; an edit reaches the backend; its log-out button ends the session and sends the
 * user to sign in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobTest {
    /**
     * One server per test: setUp starts it, and tearDown stops it even when the test fails.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Returns the EditText inside the TextInputLayout with that id. The !! make the test fail at
     * once if the layout or its edit text is missing.
     */
    private fun field(screen: AccountActivity, id: Int) = screen.findViewById<TextInputLayout>(id)!!.editText!!

    @Test
    fun accountShowsAndEditsTheProfileAndLogsOut() {
        // Signs the seed user in before the screen starts, so AccountActivity opens on a logged-in
        // session.
        SeedSignIn.signIn("alice@example.com", "Alice Rivera")
        val app = RuntimeEnvironment.getApplication() as GetaroundApplication
        val screen = Robolectric.buildActivity(AccountActivity::class.java, Intent(app, AccountActivity::class.java)).setup().get()

        // A filled email field marks the profile as loaded from the backend.
        TripSignIn.waitFor { field(screen, R.id.text_field_email).text.isNotEmpty() }
        assertEquals("alice@example.com", field(screen, R.id.text_field_email).text.toString())
        assertEquals("Alice Rivera", field(screen, R.id.text_field_full_name).text.toString())
        // Connected accounts: Facebook is offered for linking (the seed user has no Facebook sign-in).
        val accounts = screen.findViewById<ListView>(R.id.list_of_connected_accounts)!!
        // The connected-accounts adapter can fill after the profile, so it gets its own wait.
        TripSignIn.waitFor { (accounts.adapter?.count ?: 0) > 0 }
        val facebook = (accounts.adapter as ConnectedAccountsFragment.ConnectedAccountsAdapter).getItem(0)
        // Item 0 must be Facebook and unverified. The two values are compared as one pair, so a
        // failure shows both.
        assertEquals(AuthProvider.FACEBOOK to false, facebook.provider to facebook.verified)

        // Edit mode is turned on before the mobile field is typed into, and done then saves the
        // change.
        shadowOf(screen).clickMenuItem(R.id.action_edit)
        field(screen, R.id.text_field_mobile_number).setText("+14155550199")
        shadowOf(screen).clickMenuItem(R.id.action_done)
        // A lambda, so each poll builds a new request with the token the session holds at that
        // moment.
        val me = { Request.Builder().url("http://localhost:${AppBackend.PORT}/users/me")
            .header("Authorization", "Bearer ${SeedSignIn.sessionManager(app).getUserToken()}").build() }
        // Polls until the backend's users/me answer carries the new number, so the save is checked
        // where it lands rather than on the screen.
        TripSignIn.waitFor { OkHttpClient().newCall(me()).execute().use { JSONObject(it.body!!.string()).optString("phone_number") } == "+14155550199" }

        screen.findViewById<View>(R.id.logout_button)!!.performClick()
        // peek leaves the intent in place, so the next line can pop it and check it.
        TripSignIn.waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(SignInActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // Once sign-in has started, the session manager must also report logged out.
        assertFalse(SeedSignIn.sessionManager(app).isLoggedIn())
    }

    /** On a dense screen a connected account's row is padded by its dimen, scaled once. */
    @Test
    @Config(qualifiers = "xhdpi")
    fun connectedAccountRowKeepsItsPaddingOnADenseScreen() {
        // Same sign-in and screen as the first test. The xhdpi qualifier gives a density above 1,
        // so a padding scaled twice would differ from the dimen's pixel size.
        SeedSignIn.signIn("alice@example.com", "Alice Rivera")
        val app = RuntimeEnvironment.getApplication() as GetaroundApplication
        val screen = Robolectric.buildActivity(AccountActivity::class.java, Intent(app, AccountActivity::class.java)).setup().get()
        val accounts = screen.findViewById<ListView>(R.id.list_of_connected_accounts)!!
        TripSignIn.waitFor { accounts.childCount > 0 }
        // getDimensionPixelSize already converts the dimen to pixels for this density, so the
        // first row's top padding must equal it exactly.
        assertEquals(screen.resources.getDimensionPixelSize(R.dimen.icon_label_text_margin), accounts.getChildAt(0).paddingTop)
    }

    /** The last payment method is never deleted: confirming its deletion only says so. */
    @Test
    fun theOnlyPaymentMethodIsNotDeleted() {
        SeedSignIn.signIn("alice@example.com", "Alice Rivera")
        val app = RuntimeEnvironment.getApplication() as GetaroundApplication
        val screen = Robolectric.buildActivity(AccountActivity::class.java, Intent(app, AccountActivity::class.java)).setup().get()
        TripSignIn.waitFor { field(screen, R.id.text_field_email).text.isNotEmpty() }

        // Turns on edit mode, then clicks the first payment row to ask for its deletion. The
        // positive button of the dialog that follows confirms it.
        shadowOf(screen).clickMenuItem(R.id.action_edit)
        screen.findViewById<ViewGroup>(R.id.payments)!!.getChildAt(0).performClick()
        TripSignIn.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // After the confirmation the test expects a snackbar with the cannot-delete text instead
        // of a removed card.
        TripSignIn.waitFor { screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(screen.getString(R.string.cannot_delete_only_payment_method),
            screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.text.toString())
        val cards = Request.Builder().url("http://localhost:${AppBackend.PORT}/api/users/u1001/payments")
            .header("Authorization", "Bearer ${SeedSignIn.sessionManager(app).getUserToken()}").build()
        // The backend must still list exactly one payment for user u1001, so the refusal holds
        // beyond the screen.
        assertEquals(1, OkHttpClient().newCall(cards).execute().use { JSONObject(it.body!!.string()).getJSONArray("payments").length() })
    }
}
