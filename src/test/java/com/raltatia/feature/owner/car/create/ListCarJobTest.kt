package com.raltatia.feature.owner.car.create

import android.app.Application
import com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.UiState
import com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.VolkswagenAuthJsBridge
import com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.VolkswagenAuthWebViewViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 26, list a car and connect the vehicle: the listing web page talks to the app through its
 * JavaScript bridges (open Tesla or Volkswagen sign-in for a car, close when done; any other
 * message, the harmless mistake, is ignored), and the Volkswagen sign-in screen loads the
 * pre-auth URL and hands back the page's result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ListCarJobTest {

    @Test
    fun listingPageOpensVendorSignInsAndClosesOnlyOnClose() {
        val opened = mutableListOf<String>()
        val bridge = CarAuthBridge({ opened += "tesla:$it" }, { opened += "vw:$it" })
        bridge.openTeslaAuth("car-7")
        bridge.openVolkswagenAuth("https://vw.example/preauth?car=car-7")
        assertEquals(listOf("tesla:car-7", "vw:https://vw.example/preauth?car=car-7"), opened)

        var closed = false
        val close = JsCloseBridge { closed = true }
        close.postMessage("saved")
        assertFalse(closed)
        close.postMessage("close")
        assertTrue(closed)
    }

    @Test
    fun volkswagenSignInLoadsTheUrlAndReturnsThePageResult() {
        val viewModel = VolkswagenAuthWebViewViewModel()
        assertEquals(UiState.Idle, viewModel.uiState.value)
        viewModel.setAuthUrl("https://vw.example/preauth?car=car-7")
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(UiState.AuthWebView("https://vw.example/preauth?car=car-7"), viewModel.uiState.value)

        var result: String? = null
        VolkswagenAuthJsBridge { result = it }.volkswagenAuthFinished("""{"status":"connected"}""")
        assertEquals("""{"status":"connected"}""", result)
    }
}
