package com.raltatia.activity

import android.content.Intent
import android.net.Uri
import com.raltatia.activity.search.CarProfileActivity
import com.raltatia.car.detail.CarDetailInput
import com.raltatia.start.AppBackend
import com.raltatia.start.GoogleSignInJob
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

/**
 * Job 1, open the app and follow links: the launcher started with a getaround:// link (the scheme
 * of its intent filter) goes, through DeepLinkRouter, to the screen the link names; a logged-out
 * user is sent to sign in first, with the link kept for after.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkJobTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppBackend.start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun open(link: String) =
        Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), MainActivity::class.java))
            .setup().get()

    @Test
    fun carLinkOpensThatCarsProfile() {
        GoogleSignInJob.signIn("alice@example.com", "Alice Rivera")

        val main = open("getaround://cars/car_id/c2001")

        val next = shadowOf(main).nextStartedActivity
        assertEquals(CarProfileActivity::class.java.name, next.component?.className)
        val input = next.getParcelableExtra<CarDetailInput>(CarProfileActivity.KEY_CAR_DETAIL_INPUT)!!
        assertEquals("c2001", input.getCarId())
        assertTrue(main.isFinishing)
    }

    @Test
    fun linkWhileLoggedOutGoesToSignInWithTheLink() {
        val main = open("getaround://cars/car_id/c2001")

        val next = shadowOf(main).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, next.component?.className)
        assertEquals("getaround://cars/car_id/c2001", next.dataString)
    }
}
