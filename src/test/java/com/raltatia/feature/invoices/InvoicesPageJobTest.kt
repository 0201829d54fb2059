package com.raltatia.feature.invoices

import android.webkit.CookieManager
import com.google.firebase.auth.FirebaseAuth
import com.raltatia.GetaroundApplication
import com.raltatia.messaging.GetaroundMessagingService
import com.raltatia.start.AppBackend
import com.raltatia.start.AppSignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer

/**
 * Job 8, the outstanding-invoices page of checkout, through the started app: the page is opened
 * with the signed-in user's auth cookies (token, user, the car and its use); a token the app's
 * messaging service publishes replaces them, and with nobody signed in (the harmless mistake) no
 * cookies are set.
 */
@RunWith(RobolectricTestRunner::class)
class InvoicesPageJobTest {
    private lateinit var server: BackendServer
    private val app get() = RuntimeEnvironment.getApplication() as GetaroundApplication

    @Before
    fun setUp() {
        server = AppBackend.start()
        AppSignIn.signOut()
    }

    @After
    fun tearDown() {
        AppSignIn.signOut()
        server.stop()
    }

    private fun open(): InvoicesActivity {
        val activity = Robolectric.buildActivity(
            InvoicesActivity::class.java, InvoicesActivity.createIntent(app, "c2001", "PERSONAL"),
        ).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun cookies(): String? {
        repeat(100) {
            CookieManager.getInstance().getCookie(app.configs.baseUrl)?.let { return it }
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        return null
    }

    @Test
    fun signedInUserOpensThePageWithAuthCookies() {
        AppSignIn.signIn("alice@example.com", "u1001")
        val token = FirebaseAuth.getInstance().currentUser!!.getIdToken(false).result.token
        val activity = open()

        assertEquals("GAAuthToken=$token; GAUserId=u1001; GAProductId=c2001; GAProductUse=PERSONAL", cookies())
        assertEquals(app.configs.baseUrl + "invoices-mobile", shadowOf(activity.findViewById<android.webkit.WebView>(com.raltatia.android.R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun tokenPublishedByTheMessagingServiceReplacesTheCookies() {
        open()
        Robolectric.buildService(GetaroundMessagingService::class.java).create().get().onNewToken("push-2")
        assertEquals("GAAuthToken=push-2", cookies()!!.split("; ").first())
    }

    @Test
    fun nobodySignedInSetsNoCookies() {
        open()
        Thread.sleep(100)
        ShadowLooper.idleMainLooper()
        assertNull(CookieManager.getInstance().getCookie(app.configs.baseUrl))
    }
}
