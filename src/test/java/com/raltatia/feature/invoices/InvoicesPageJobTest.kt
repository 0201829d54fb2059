package com.raltatia.feature.invoices

import android.app.Application
import android.content.Context
import android.os.Looper
import app.common.CoroutineDispatchers
import app.network.AuthTokenProvider
import app.network2.UserSession
import app.token.TokenStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 8, the outstanding-invoices page of checkout: the page is opened with the signed-in
 * user's auth cookies (token, user, the car and its use); a token published by the web sign-in
 * replaces them, and with nobody signed in (the harmless mistake) no cookies are set.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InvoicesPageJobTest {

    private object Immediate : CoroutineDispatchers()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun viewModel(token: String?, store: TokenStore = TokenStore()): InvoicesViewModel {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("invoices_test", Context.MODE_PRIVATE)
        val session = UserSession(prefs).apply { setUserId("user-9") }
        val auth = object : AuthTokenProvider {
            override fun getFirebaseUserId(): String? = token
        }
        return InvoicesViewModel(session, auth, store, Immediate).apply {
            carId = "car-3"
            use = "PERSONAL"
        }
    }

    private fun InvoicesViewModel.awaitCookies(): List<String>? {
        var seen: List<String>? = null
        cookieHeaders.observeForever { seen = it }
        repeat(50) { if (seen == null) { Thread.sleep(20); idle() } }
        return seen
    }

    @Test
    fun signedInUserOpensThePageWithAuthCookies() {
        val vm = viewModel("tok-1")
        vm.getAuthToken()
        assertEquals(
            listOf("GAAuthToken=tok-1", "GAUserId=user-9", "GAProductId=car-3", "GAProductUse=PERSONAL"),
            vm.awaitCookies(),
        )
    }

    @Test
    fun webSignInTokenReplacesTheCookies() {
        val store = TokenStore()
        val vm = viewModel(null, store)
        store.publishToken("web-2")
        assertEquals("GAAuthToken=web-2", vm.awaitCookies()!!.first())
    }

    @Test
    fun nobodySignedInSetsNoCookies() {
        val vm = viewModel(null)
        vm.getAuthToken()
        var seen: List<String>? = null
        vm.cookieHeaders.observeForever { seen = it }
        Thread.sleep(100)
        idle()
        assertNull(seen)
    }
}
