package com.raltatia.help

import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.featureflags.FeatureFlag
import co.lorbemex.android.R
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.libs.picker.Picker
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDClient
import com.raltatia.api_getaround.model.User
import com.raltatia.start.AppBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer
import stubs.supportdesk.SupportDeskServer
import java.util.Base64
import java.util.concurrent.Executors

/**
 * Job 34, help and customer support: a signed-in renter opens Help and taps the contact item; the
 * support SDK starts (its payload signed by the backend) and shows the support menu that its desk
 * server holds.
 */
@RunWith(RobolectricTestRunner::class)
class SupportJobTest {
    private lateinit var server: BackendServer
    private lateinit var desk: SupportDeskServer

    @Before
    fun setUp() {
        server = AppBackend.start()
        // The port the manifest's co.lorbemex.android.endpointUrl names
        desk = SupportDeskServer(8091).apply { start() }
    }

    @After
    fun tearDown() {
        desk.stop()
        server.stop()
    }

    @Test
    fun contactFromHelpOpensTheSupportMenu() {
        LDClient.get().update(FeatureFlag.ENABLE_CONTACT_VIA_UJET.flagName, LDValue.of(true))
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        // Alice signs in with Google: Firebase hands the credential to the backend, whose token the app sends
        val claims = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"email\":\"alice@example.com\"}".toByteArray())
        val token = Executors.newSingleThreadExecutor().submit<String> {
            val user = Tasks.await(FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google.$claims.sig", null))).user!!
            Tasks.await(user.getIdToken(false)).token
        }.get()
        help.getaroundConnector.onLoginSuccess(token, User(id = "u1001", status = "ACTIVE"), null)

        ViewModelProvider(help)[HelpViewModel::class.java].onItemClick(HelpItemType.ContactGetaround)
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(UjetActivity::class.java.name, started.component!!.className)

        val support = Robolectric.buildActivity(UjetActivity::class.java, started).setup().get()
        var shown = emptyList<String>()
        val end = System.currentTimeMillis() + 15000
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            val picker = support.findViewById<Picker?>(R.id.picker) ?: continue
            shown = (0 until picker.childCount).flatMap { i -> texts(picker.getChildAt(i)) }.filter { it.isNotEmpty() }
        }
        assertEquals(listOf("Trip help", "Payments"), shown)
        assertTrue(support.findViewById<TextView>(R.id.title_view).isShown)
    }

    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
