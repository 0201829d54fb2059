/*
 * Robolectric tests that drive the listing screens and then read what they did. A helper builds an
 * activity to its resumed state, drains the main looper and then searches the window for its
 * WebView. Tests fetch the page's JavaScript interfaces by name and call them directly, as page
 * script would. They then read the shadow's queue of started intents, its last loaded URL, its
 * result code and whether the activity is finishing. The two tests that use the backend start a
 * local server and sign in a seed host, and their finally blocks sign out before stopping the
 * server even if an assertion fails.
 */
package com.raltatia.feature.owner.car.create

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.featureflags.FeatureFlag
import com.raltatia.activity.MainActivity
import com.raltatia.activity.owner.CarLeadCarActivity
import com.raltatia.activity.owner.CarLeadDoneActivity
import com.raltatia.android.R
import com.raltatia.start.AppBackend
import com.raltatia.start.SeedSignIn
import com.launchdarkly.sdk.LDValue
import com.launchdarkly.sdk.android.LDClient
import com.raltatia.feature.owner.car.create.vendor.tesla.ui.TeslaAuthActivity
import com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.VolkswagenAuthActivity
import com.raltatia.feature.owner.car.create.vendor.volkswagen.ui.VolkswagenAuthJsBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * List a car and connect the vehicle, through the started app: the listing page (the
 * drawer's "Share my car") talks to the app through its JavaScript bridges, which open Tesla or
 * Volkswagen sign-in for a car and close the screen on "close" only (any other message, the
 * harmless mistake, is ignored); a host's manage link loads its page in the view only on the
 * app's own host, and a link to another site opens outside the view; the Volkswagen sign-in
 * screen loads the pre-auth URL and hands back the page's result. The native "share my car"
 * form (the configuration's native car lead) refuses an empty required field and sends a filled
 * form as a lead to the backend, then shows the done screen.
 */
@RunWith(RobolectricTestRunner::class)
class ListCarJobTest {
    /**
     * A getter rather than a stored value, so every access returns the application Robolectric set
     * up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search that returns the view itself if it is a WebView, otherwise the first
     * match among a group's children in child order, and null for any other leaf; a second WebView
     * later in the tree is never reached.
     */
    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }

    /**
     * Idling after setup runs whatever the activity posted while starting, before the tree is
     * searched; the !! fails the test at once if the screen holds no WebView.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: android.content.Intent): Pair<T, WebView> {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity to webView(activity.window.decorView)!!
    }

    @Test
    fun listingPageOpensVendorSignInsAndClosesOnlyOnClose() {
        LDClient.get().update(FeatureFlag.VWAAUTH_ENABLED.flagName, LDValue.of(true))
        val (activity, page) = start(CreateCarActivity::class.java, CreateCarActivity.intent(app))
        // The bridge is looked up under the name the page's script uses, and calling its methods
        // here plays the page's part.
        val bridge = shadowOf(page).getJavascriptInterface("ga_mobile") as CarAuthBridge

        bridge.openTeslaAuth("car-7")
        // nextStartedActivity removes and returns the oldest queued intent, so the Tesla intent
        // must be read before the Volkswagen one is started.
        val tesla = shadowOf(activity).nextStartedActivity
        assertEquals(TeslaAuthActivity::class.java.name, tesla.component!!.className)
        // single() fails unless the intent carries exactly one extra; its value must be the car
        // id, whatever the key is called.
        assertEquals("car-7", tesla.extras!!.getString(tesla.extras!!.keySet().single()))
        bridge.openVolkswagenAuth("https://vw.example/preauth?car=car-7")
        val vw = shadowOf(activity).nextStartedActivity
        assertEquals(VolkswagenAuthActivity::class.java.name, vw.component!!.className)

        val close = shadowOf(page).getJavascriptInterface("Android") as JsCloseBridge
        // "saved" is any message other than "close"; idling after each message lets any finish
        // posted to the main thread run before isFinishing is read.
        close.postMessage("saved")
        ShadowLooper.idleMainLooper()
        assertFalse(activity.isFinishing)
        close.postMessage("close")
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun manageLinkLoadsOnlyTheAppsOwnPagesInTheView() {
        val server = AppBackend.start()
        try {
            SeedSignIn.signIn("bob@example.com", "Bob Chen")
            // Opens the manage deep link with the page URL encoded into its url parameter, then
            // pops MainActivity's started intents until the CreateCarActivity one; first throws if
            // the queue runs out without one.
            val page = { pageUrl: String ->
                val main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW,
                    Uri.parse("getaround://cars/manage?car_id=c2003&user_id=u1002&url=" + Uri.encode(pageUrl)))).setup().get()
                val next = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == CreateCarActivity::class.java.name }
                start(CreateCarActivity::class.java, next)
            }
            // A URL on the app's own host, localhost:8089 here, is loaded unchanged.
            assertEquals("http://localhost:8089/host/cars/c2003/manage", shadowOf(page("http://localhost:8089/host/cars/c2003/manage").second).lastLoadedUrl)
            val (activity, view) = page("https://carshare.example/manage")
            assertEquals("http://localhost:8089/sharecar", shadowOf(view).lastLoadedUrl)

            // The page's own links stay in the view; a link to another site opens outside it.
            val navigate = { link: String ->
                shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, object : WebResourceRequest {
                    override fun getUrl() = Uri.parse(link)
                    override fun isForMainFrame() = true
                    override fun isRedirect() = false
                    override fun hasGesture() = true
                    override fun getMethod() = "GET"
                    override fun getRequestHeaders() = emptyMap<String, String>()
                })
            }
            assertFalse(navigate("http://localhost:8089/host/cars/c2003/photos"))
            assertTrue(navigate("https://carshare.example/other"))
            // When the client takes a foreign link, it also starts an ACTION_VIEW intent for it,
            // which is queued on the activity.
            val outside = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, outside.action)
            assertEquals("https://carshare.example/other", outside.dataString)
        } finally {
            SeedSignIn.signOut()
            server.stop()
        }
    }

    @Test
    fun volkswagenSignInLoadsTheUrlAndReturnsThePageResult() {
        val url = "https://vw.example/preauth?car=car-7"
        val (activity, page) = start(VolkswagenAuthActivity::class.java, VolkswagenAuthActivity.createIntent(app, url))
        assertEquals(url, shadowOf(page).lastLoadedUrl)

        (shadowOf(page).getJavascriptInterface("ga_mobile") as VolkswagenAuthJsBridge)
            .volkswagenAuthFinished("""{"status":"connected"}""")
        // Lets any work the bridge posted to the main thread run before the result and finishing
        // state are read.
        ShadowLooper.idleMainLooper()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The page's JSON reaches the result intent as the same string, unparsed.
        assertEquals("""{"status":"connected"}""", shadowOf(activity).resultIntent.getStringExtra(VolkswagenAuthActivity.KEY_RESULT_VOLKSWAGEN_AUTH))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun nativeFormSendsACarLeadAndRefusesAnEmptyField() {
        val server = AppBackend.start()
        try {
            SeedSignIn.signIn("bob@example.com", "Bob Chen")
            // Built directly rather than through start, because this form has no WebView and
            // start's !! would fail.
            val form = Robolectric.buildActivity(CarLeadCarActivity::class.java, Intent(app, CarLeadCarActivity::class.java)).setup().get()
            val field = { id: Int -> form.findViewById<EditText>(id)!! }
            val values = mapOf(R.id.car_lead_first_name to "Bob", R.id.car_lead_last_name to "Chen",
                R.id.car_lead_email to "bob@example.com", R.id.car_lead_phone to "4155550100", R.id.car_lead_zip_code to "94103",
                R.id.car_lead_make to "Mazda", R.id.car_lead_model to "3", R.id.car_lead_year to "2018")
            // Every field except the model is filled, so the first submit fails only on the
            // model's required check.
            values.forEach { (id, text) -> if (id != R.id.car_lead_model) field(id).setText(text) }

            form.findViewById<View>(R.id.car_lead_submit)!!.performClick()
            ShadowLooper.idleMainLooper()
            // A refused submit sets an error on the empty field and sends nothing to the backend.
            assertNotNull(field(R.id.car_lead_model).error)
            assertTrue(AppBackend.leads(server).isEmpty())

            field(R.id.car_lead_model).setText("3")
            form.findViewById<View>(R.id.car_lead_submit)!!.performClick()
            var done: Intent? = null
            // The done intent may not be queued right after the click, so the check is passed to
            // SeedSignIn.await instead of being read once.
            SeedSignIn.await("the done screen") { done = shadowOf(form).nextStartedActivity; done != null }
            assertEquals(CarLeadDoneActivity::class.java.name, done!!.component!!.className)
            // single() also confirms that the refused submit added no lead, so exactly one
            // arrived, with the zip code nested under car_address.
            val lead = AppBackend.leads(server).values.single()
            assertEquals("Mazda", lead.get("make").asString)
            assertEquals("94103", lead.getAsJsonObject("car_address").get("zipcode").asString)
            val thanks = Robolectric.buildActivity(CarLeadDoneActivity::class.java, done).setup().get()
            // The signed-in host reads the number to call, in the brand colour.
            val message = thanks.findViewById<android.widget.TextView>(R.id.done_message)!!
            assertTrue(message.isShown)
            assertEquals("Questions? Call us at +1 (555) 010-0199", message.text.toString())
            val text = message.text as android.text.Spanned
            // Exactly one colour span must exist, and it must cover the phone number alone, not
            // the words before it.
            val colour = text.getSpans(0, text.length, android.text.style.ForegroundColorSpan::class.java).single()
            assertEquals("+1 (555) 010-0199", text.subSequence(text.getSpanStart(colour), text.getSpanEnd(colour)).toString())
        } finally {
            // Signing out before stopping the server keeps the seed session from carrying into
            // later tests.
            SeedSignIn.signOut()
            server.stop()
        }
    }
}
