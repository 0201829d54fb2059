package com.raltatia.feature.identity.boku.otp

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import api.ApiServices
import api.OkHttpClientFactory
import api.RetrofitFactory
import api.keys.AppConfig
import app.auth.AuthHeaders
import app.di3.ReleaseFlags
import app.identity.boku.BokuOtpUseCaseImpl
import app.network2.ConnectivityChecker
import app.network2.UserSession
import app.repo2.ApiBokuVendorRepo
import com.raltatia.api_getaround.api.Vendors
import core.repo.user.UserRepo
import com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPasscodeViewModel
import com.raltatia.feature.identity.boku.otp.viewmodel.BokuOtpPhoneNumberViewModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.BackendServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path

/**
 * Job 10, phone verification by one-time passcode: the user keeps the number on file and asks for
 * a code, the screen moves on to the passcode step, a wrong code is refused with the backend's
 * error, and the code that was sent verifies the phone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhoneVerificationJobTest {
    private lateinit var server: BackendServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        server = BackendServer.start(0, Path.of("stubs/backend/seed.json"))
        app = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun signIn(email: String, password: String): String {
        val body = JSONObject(mapOf("email" to email, "password" to password)).toString()
        val request = Request.Builder().url(server.baseUrl() + "identity/sign_in")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { return JSONObject(it.body!!.string()).getString("id_token") }
    }

    private fun useCase(token: String, userId: String): BokuOtpUseCaseImpl {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", AuthHeaders.toBearerHeader(token)).build())
        }.build()
        val vendors = RetrofitFactory.createRetrofit(server.baseUrl() + "swagger/", client).create(Vendors::class.java)
        val session = UserSession(app.getSharedPreferences("otp_test", Context.MODE_PRIVATE)).apply { setUserId(userId) }
        val config = AppConfig(app, ReleaseFlags.productionRawIds, false)
        val connectivity = ConnectivityChecker(app.getSystemService(ConnectivityManager::class.java))
        val users = UserRepo(
            ApiServices(config, OkHttpClientFactory(config, connectivity, emptyList(), emptyList(), emptyList(), false)),
            session,
        )
        return BokuOtpUseCaseImpl(session, users, ApiBokuVendorRepo(vendors))
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun codeSentToTheNumberOnFileVerifiesThePhone() {
        val otp = useCase(signIn("alice@example.com", "alice-pass"), "u1001")
        val phoneStep = BokuOtpPhoneNumberViewModel(otp)
        val args = BokuOtpArgs("u1001", "+14155550101")

        // The backend has no SMS gateway: it writes the code it sends to its log.
        val log = ByteArrayOutputStream()
        val out = System.out
        System.setOut(PrintStream(log, true))
        try {
            phoneStep.requestUpdatePhoneNumber(args, "+14155550101")
            waitFor { phoneStep.stepFlow.value == BokuOtpPhoneNumberViewModel.Step.PASSCODE }
        } finally {
            System.setOut(out)
        }
        assertEquals(BokuOtpPhoneNumberViewModel.Step.PASSCODE, phoneStep.stepFlow.value)
        assertFalse(phoneStep.sendOtpFailedFlow.value)
        val code = Regex("OTP for \\+14155550101: (\\d+)").find(log.toString())!!.groupValues[1]

        val passcodeStep = BokuOtpPasscodeViewModel(otp)
        passcodeStep.requestValidateBokuOtp("u1001", if (code == "000000") "111111" else "000000")
        waitFor { passcodeStep.errorFlow.value != null }
        assertEquals("PHONE_VERIFICATION_INCORRECT_OTP_ERROR", passcodeStep.errorFlow.value?.error)
        assertFalse(passcodeStep.passcodeValidFlow.value)

        passcodeStep.clearError()
        passcodeStep.requestValidateBokuOtp("u1001", code)
        waitFor { passcodeStep.passcodeValidFlow.value }
        assertTrue(passcodeStep.passcodeValidFlow.value)
    }

    @Test
    fun codeCannotBeSentForAnotherUsersAccount() {
        val otp = useCase(signIn("alice@example.com", "alice-pass"), "u1001")
        val phoneStep = BokuOtpPhoneNumberViewModel(otp)

        phoneStep.requestUpdatePhoneNumber(BokuOtpArgs("u1002", "+14155550102"), "+14155550102")
        waitFor { phoneStep.sendOtpFailedFlow.value }

        assertTrue(phoneStep.sendOtpFailedFlow.value)
        assertEquals(BokuOtpPhoneNumberViewModel.Step.PHONE_NUMBER, phoneStep.stepFlow.value)
    }
}
