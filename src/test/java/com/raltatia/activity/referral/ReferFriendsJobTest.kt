package com.raltatia.activity.referral

import android.content.Intent
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.raltatia.android.R
import com.raltatia.start.AppBackend
import com.raltatia.start.SeedSignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

/**
 * Refer friends, through the started app: a host signed in from the seed opens the
 * referral screen as the drawer does for an active owner, and sees the referral link that the
 * backend gave with the user.
 */
@RunWith(RobolectricTestRunner::class)
class ReferFriendsJobTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppBackend.start()
    }

    @After
    fun stop() {
        SeedSignIn.signOut()
        server.stop()
    }

    @Test
    fun hostSeesTheirReferralLink() {
        val user = SeedSignIn.signIn("bob@example.com", "Bob Chen")
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, ReferralActivity::class.java)
            .putExtra(ReferralFragment.ownerAccountExtraKey, true)
        val activity = Robolectric.buildActivity(ReferralActivity::class.java, intent).setup().get()

        val link = activity.findViewById<EditText>(R.id.referral_invite_code_field)!!.text.toString()
        assertEquals("https://links.carshare.example/invite/${user.id}", link)
        assertEquals("u1002", user.id)
    }
}
