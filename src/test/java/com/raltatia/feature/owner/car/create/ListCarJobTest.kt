package com.raltatia.feature.owner.car.create

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.featureflags.FeatureFlag
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDClient
import com.raltatia.feature.owner.car.create.vendor.tesla.ui.TeslaAuthActivity
import com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.VolkswagenAuthActivity
import com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.VolkswagenAuthJsBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Job 26, list a car and connect the vehicle, through the started app: the listing page (the
 * drawer's "Share my car") talks to the app through its JavaScript bridges, which open Tesla or
 * Volkswagen sign-in for a car and close the screen on "close" only (any other message, the
 * harmless mistake, is ignored); the Volkswagen sign-in screen loads the pre-auth URL and hands
 * back the page's result.
 */
@RunWith(RobolectricTestRunner::class)
class ListCarJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    private fun <T : Activity> start(cls: Class<T>, intent: android.content.Intent): Pair<T, WebView> {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity to webView(activity.window.decorView)!!
    }

    @Test
    fun listingPageOpensVendorSignInsAndClosesOnlyOnClose() {
        LDClient.get().update(FeatureFlag.VWAAUTH_ENABLED.flagName, LDValue.of(true))
        val (activity, page) = start(CreateCarActivity::class.java, CreateCarActivity.intent(app))
        val bridge = shadowOf(page).getJavascriptInterface("ga_mobile") as CarAuthBridge

        bridge.openTeslaAuth("car-7")
        val tesla = shadowOf(activity).nextStartedActivity
        assertEquals(TeslaAuthActivity::class.java.name, tesla.component!!.className)
        assertEquals("car-7", tesla.extras!!.getString(tesla.extras!!.keySet().single()))
        bridge.openVolkswagenAuth("https://vw.example/preauth?car=car-7")
        val vw = shadowOf(activity).nextStartedActivity
        assertEquals(VolkswagenAuthActivity::class.java.name, vw.component!!.className)

        val close = shadowOf(page).getJavascriptInterface("Android") as JsCloseBridge
        close.postMessage("saved")
        ShadowLooper.idleMainLooper()
        assertFalse(activity.isFinishing)
        close.postMessage("close")
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun volkswagenSignInLoadsTheUrlAndReturnsThePageResult() {
        val url = "https://vw.example/preauth?car=car-7"
        val (activity, page) = start(VolkswagenAuthActivity::class.java, VolkswagenAuthActivity.createIntent(app, url))
        assertEquals(url, shadowOf(page).lastLoadedUrl)

        (shadowOf(page).getJavascriptInterface("ga_mobile") as VolkswagenAuthJsBridge)
            .volkswagenAuthFinished("""{"status":"connected"}""")
        ShadowLooper.idleMainLooper()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("""{"status":"connected"}""", shadowOf(activity).resultIntent.getStringExtra(VolkswagenAuthActivity.KEY_RESULT_VOLKSWAGEN_AUTH))
        assertTrue(activity.isFinishing)
    }
}
