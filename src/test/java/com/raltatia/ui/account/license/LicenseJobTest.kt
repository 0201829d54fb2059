package com.raltatia.ui.account.license

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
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
import com.raltatia.ui.account.license.scan.LicenseScanActivity
import com.ixrerex.nv.JalratorScanActivity
import app.common.DateUtils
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
 * Driver's licence: a signed-in user without a licence opens the licence screen from the
 * account screen, is sent on to the country screen for manual entry, continues with the default
 * country and state (US, Alabama) to licence entry, fills it in and submits; the backend keeps the
 * licence, entry hands the updated user back and the licence screen shows it. The country and state
 * pickers' values sit below their labels. Entry's scan button
 * opens the scan screen, whose Scan button starts the ID-scan SDK.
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

    private class Walk(val display: LicenseDisplayActivity, val toCountry: Intent, val country: LicenseCountryActivity, val toEntry: Intent)

    /** Bob, without a licence, opens the licence screen as the account screen does and goes on through country to entry. */
    private fun toEntry(app: GetaroundApplication): Walk {
        SeedSignIn.signIn("bob@example.com", "Bob Chen")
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
        return Walk(display, toCountry.intent, country, toEntry.intent)
    }

    @Test
    fun manualLicenceEntryIsStoredByTheBackendAndShownBack() {
        val app = RuntimeEnvironment.getApplication() as GetaroundApplication
        val walk = toEntry(app)

        val entry = Robolectric.buildActivity(LicenseEntryActivity::class.java, walk.toEntry).setup().get()
        fun field(id: Int) = entry.findViewById<TextInputEditText>(id)!!
        TripSignIn.waitFor { entry.findViewById<View>(R.id.text_field_license_number)!!.isShown }
        // The Country and State values sit below their labels, as the licence number's does, here and on the country screen.
        val pickers = listOf(R.id.edit_text_license_country, R.id.edit_text_license_state).map { entry.findViewById<TextView>(it)!! } +
            listOf(R.id.license_country_input, R.id.license_state_input).map { walk.country.findViewById<TextView>(it)!! }
        assertEquals(List(4) { field(R.id.edit_text_license_number).totalPaddingTop }, pickers.map { it.totalPaddingTop })
        field(R.id.edit_text_license_number).setText("B7654321")
        field(R.id.edit_text_license_first_name).setText("Bob")
        field(R.id.edit_text_license_last_name).setText("Chen")
        val dob = DateUtils.longDateFormat.print(LocalDate(1988, 7, 3))
        field(R.id.edit_text_date_of_birth).setText(dob)
        shadowOf(entry).clickMenuItem(R.id.action_done)

        TripSignIn.waitFor { entry.isFinishing }
        assertEquals(2, shadowOf(entry).resultCode)
        val stored = legacyUser(app)
        assertEquals("B7654321" to "AL", stored.getString("license_number") to stored.getString("license_state_code"))
        shadowOf(walk.country).receiveResult(walk.toEntry, shadowOf(entry).resultCode, shadowOf(entry).resultIntent)
        assertEquals(true, walk.country.isFinishing)

        // The licence screen shows back the licence the backend kept.
        shadowOf(walk.display).receiveResult(walk.toCountry, shadowOf(walk.country).resultCode, shadowOf(walk.country).resultIntent)
        assertEquals("B7654321" to dob, walk.display.findViewById<TextView>(R.id.license_number)!!.text.toString() to
            walk.display.findViewById<TextView>(R.id.date_of_birth)!!.text.toString())
    }

    @Test
    fun scanButtonStartsTheIdScan() {
        val app = RuntimeEnvironment.getApplication() as GetaroundApplication
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val entry = Robolectric.buildActivity(LicenseEntryActivity::class.java, toEntry(app).toEntry).setup().get()
        entry.findViewById<View>(R.id.scan_button)!!.performClick()
        val toScan = shadowOf(entry).nextStartedActivityForResult
        assertEquals(LicenseScanActivity::class.java.name, toScan.intent.component?.className)

        val scan = Robolectric.buildActivity(LicenseScanActivity::class.java, toScan.intent).setup().get()
        scan.findViewById<View>(R.id.scan_button)!!.performClick()
        assertEquals(JalratorScanActivity::class.java.name, shadowOf(scan).nextStartedActivityForResult?.intent?.component?.className)
    }
}
