package com.raltatia.feature.identity.boku.otp

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.raltatia.android.R
import com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPasscodeViewModel
import com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPhoneNumberViewModel
import com.raltatia.start.AppBackend
import com.raltatia.start.AppSignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/**
 * Phone verification by one-time passcode, through the started app (the screen as
 * checkout opens it for the signed-in user): the user keeps the number on file and asks for a
 * code, the screen moves on to the passcode step, a wrong code is refused (the screen shows the
 * invalid-code dialog), and the code that was sent verifies the phone.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneVerificationJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
        AppSignIn.signIn("alice@example.com", "u1001")
    }

    @After
    fun tearDown() {
        AppSignIn.signOut()
        server.stop()
    }

    private fun open(userId: String, phone: String): BokuOtpActivity {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(BokuOtpActivity::class.java, BokuOtpActivity.createIntent(app, userId, phone))
            .setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun codeSentToTheNumberOnFileVerifiesThePhone() {
        val activity = open("u1001", "+14155550101")
        val phoneStep = ViewModelProvider(activity)[BokuOtpPhoneNumberViewModel::class.java]

        // The backend has no SMS gateway: it writes the code it sends to its log.
        val log = ByteArrayOutputStream()
        val out = System.out
        System.setOut(PrintStream(log, true))
        try {
            phoneStep.requestUpdatePhoneNumber(BokuOtpArgs("u1001", "+14155550101"), "+14155550101")
            waitFor { activity.supportFragmentManager.fragments.any { it is BokuOtpPasscodeFragment } }
        } finally {
            System.setOut(out)
        }
        assertTrue(activity.supportFragmentManager.fragments.any { it is BokuOtpPasscodeFragment })
        assertFalse(phoneStep.sendOtpFailedFlow.value)
        val code = Regex("OTP for \\+14155550101: (\\d+)").find(log.toString())!!.groupValues[1]

        val passcodeStep = ViewModelProvider(activity)[BokuOtpPasscodeViewModel::class.java]
        val dialogs = activity.supportFragmentManager
        passcodeStep.requestValidateBokuOtp("u1001", if (code == "0000") "1111" else "0000")
        // The screen shows the backend's refusal as the invalid-code dialog.
        waitFor { dialogs.findFragmentByTag("TAG_BOKU_PHONE_VERIFICATION_ERROR") != null }
        assertNotNull(dialogs.findFragmentByTag("TAG_BOKU_PHONE_VERIFICATION_ERROR"))
        assertFalse(passcodeStep.passcodeValidFlow.value)

        passcodeStep.requestValidateBokuOtp("u1001", code)
        // The screen hears the valid code on the main looper, after the model holds it.
        waitFor { dialogs.findFragmentByTag("TAG_BOKU_PHONE_VERIFICATION_OK") != null }
        assertTrue(passcodeStep.passcodeValidFlow.value)
        assertNotNull(dialogs.findFragmentByTag("TAG_BOKU_PHONE_VERIFICATION_OK"))
        // The result dialog's one button closes it.
        val button = { (dialogs.findFragmentByTag("TAG_BOKU_PHONE_VERIFICATION_OK") as DialogFragment).dialog?.findViewById<TextView>(R.id.ok_button) }
        waitFor { button()?.isShown == true }
        assertEquals("OK", button()!!.text.toString())
    }

    @Test
    fun codeCannotBeSentForAnotherUsersAccount() {
        val activity = open("u1002", "+14155550102")
        val phoneStep = ViewModelProvider(activity)[BokuOtpPhoneNumberViewModel::class.java]

        phoneStep.requestUpdatePhoneNumber(BokuOtpArgs("u1002", "+14155550102"), "+14155550102")
        waitFor { phoneStep.sendOtpFailedFlow.value }

        assertTrue(phoneStep.sendOtpFailedFlow.value)
        assertEquals(BokuOtpPhoneNumberViewModel.Step.PHONE_NUMBER, phoneStep.stepFlow.value)
        assertTrue(activity.supportFragmentManager.fragments.any { it is BokuOtpPhoneNumberFragment })
    }
}
