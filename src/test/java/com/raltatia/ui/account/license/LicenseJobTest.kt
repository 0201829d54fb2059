package com.raltatia.ui.account.license

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.raltatia.GetaroundApplication
import com.raltatia.activity.account.AccountActivity
import com.raltatia.android.R
import com.raltatia.start.AppBackend
import com.raltatia.start.SeedSignIn
import com.raltatia.start.TripSignIn
import com.raltatia.ui.account.license.country.LicenseCountryActivity
import com.raltatia.ui.account.license.display.LicenseDisplayActivity
import com.raltatia.ui.account.license.entry.LicenseEntryActivity
import app.common.DateUtils2
import app.common2.AppConstants
import okhttp3.OkHttpClient
import okhttp3.Request
import org.joda.time.LocalDate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * Job 9, driver's licence: a signed-in user without a licence opens the licence screen from the
 * account screen, is sent on to the country screen for manual entry, continues with the default
 * country and state (US, Alabama) to licence entry, fills it in and submits; the backend keeps the
 * licence and entry hands the updated user back.
 */
@RunWith(RobolectricTestRunner::class)
class LicenseJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun legacyUser(app: GetaroundApplication): JSONObject {
        val request = Request.Builder().url("http://localhost:${AppBackend.PORT}/api/users/u1002")
            .header("Authorization", "Bearer ${SeedSignIn.sessionManager(app).getUserToken()}").build()
        return OkHttpClient().newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    @Test
    fun manualLicenceEntryIsStoredByTheBackend() {
        SeedSignIn.signIn("bob@example.com", "Bob Chen")
        val app = RuntimeEnvironment.getApplication() as GetaroundApplication
        // The phone has a camera, so the ID-scan SDK counts the platform as supported.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)

        // The intent the account screen's licence action makes.
        val open = Intent(app, LicenseDisplayActivity::class.java)
            .putExtra("className", AccountActivity::class.java.name)
            .putExtra("titleId", R.string.title_account)
            .putExtra("user", legacyUser(app).toString())
            .putExtra("flow", AppConstants.OnboardingStep.ACCOUNT.toString())
        val display = Robolectric.buildActivity(LicenseDisplayActivity::class.java, open).setup().get()
        val toCountry = shadowOf(display).nextStartedActivityForResult
        assertEquals(LicenseCountryActivity::class.java.name, toCountry.intent.component?.className)

        val country = Robolectric.buildActivity(LicenseCountryActivity::class.java, toCountry.intent).setup().get()
        TripSignIn.waitFor { country.countryStateController.getSelectedState() != null }
        country.findViewById<View>(R.id.button)!!.performClick()
        val toEntry = shadowOf(country).nextStartedActivityForResult
        assertEquals(LicenseEntryActivity::class.java.name, toEntry.intent.component?.className)

        val entry = Robolectric.buildActivity(LicenseEntryActivity::class.java, toEntry.intent).setup().get()
        fun field(id: Int) = entry.findViewById<TextInputEditText>(id)!!
        TripSignIn.waitFor { entry.findViewById<View>(R.id.text_field_license_number)!!.isShown }
        field(R.id.edit_text_license_number).setText("B7654321")
        field(R.id.edit_text_license_first_name).setText("Bob")
        field(R.id.edit_text_license_last_name).setText("Chen")
        field(R.id.edit_text_date_of_birth).setText(DateUtils2.longDateFormat.print(LocalDate(1988, 7, 3)))
        shadowOf(entry).clickMenuItem(R.id.action_done)

        TripSignIn.waitFor { entry.isFinishing }
        assertEquals(2, shadowOf(entry).resultCode)
        val stored = legacyUser(app)
        assertEquals("B7654321" to "AL", stored.getString("license_number") to stored.getString("license_state_code"))
        shadowOf(country).receiveResult(toEntry.intent, shadowOf(entry).resultCode, shadowOf(entry).resultIntent)
        assertEquals(true, country.isFinishing)
    }
}
