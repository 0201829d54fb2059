package com.raltatia.activity

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.raltatia.activity.search.CarProfileActivity
import com.raltatia.android.R
import com.raltatia.car.detail.CarDetailInput
import com.raltatia.feature.applinks.AppLinksActivity
import com.raltatia.feature.owner.car.create.CreateCarActivity
import com.raltatia.start.AppBackend
import com.raltatia.start.GoogleSignInJob
import com.raltatia.start.TripSignIn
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
import timber.log.Timber

/**
 * Open the app and follow links: the launcher started with a getaround:// link (the scheme
 * of its intent filter) goes, through DeepLinkRouter, to the screen the link names; a logged-out
 * user is sent to sign in first, with the link kept for after; a car's link shows that car's
 * profile. A short link on the app's link domain is resolved by the link service (the backend
 * replacement's short links) into the app link it stands for, which the launcher then follows.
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
        // The profile shows the car the backend has.
        val spec = Robolectric.buildActivity(CarProfileActivity::class.java, next).setup().get().findViewById<TextView>(R.id.car_spec)!!
        TripSignIn.waitFor(state = { spec.text }) { spec.isShown && spec.text.toString() == "2019 Toyota Prius" }
    }

    @Test
    fun carManageLinkWhileTheAppIsOpenOpensTheCreateCarScreenOnce() {
        GoogleSignInJob.signIn("alice@example.com", "Alice Rivera")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(main.get()).clearNextStartedActivities()
        val link = "getaround://cars/manage?car_id=c2001&user_id=u1001&url=https%3A%2F%2Fcarshare.example%2Fmanage"
        // As on a phone, the open screen pauses, gets the link and resumes.
        main.pause().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link))).resume()
        val started = generateSequence { shadowOf(main.get()).nextStartedActivity }.map { it.component?.className }.toList()
        assertEquals(1, started.count { it == CreateCarActivity::class.java.name })
    }

    @Test
    fun linkWhileLoggedOutGoesToSignInWithTheLink() {
        val main = open("getaround://cars/car_id/c2001")

        val next = shadowOf(main).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, next.component?.className)
        assertEquals("getaround://cars/car_id/c2001", next.dataString)
    }

    @Test
    fun shortLinkOpensTheAppLinkItStandsFor() {
        GoogleSignInJob.signIn("alice@example.com", "Alice Rivera")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val logged = mutableListOf<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logged += message
            }
        }
        Timber.plant(tree)
        try {
            follow("https://get.co/c2001")
            TripSignIn.waitFor { app.peekNextStartedActivity() != null }
            val resolved = app.nextStartedActivity
            assertEquals(MainActivity::class.java.name, resolved.component?.className)
            val main = Robolectric.buildActivity(MainActivity::class.java, resolved).setup().get()
            val next = shadowOf(main).nextStartedActivity
            assertEquals(CarProfileActivity::class.java.name, next.component?.className)
            assertEquals("c2001", next.getParcelableExtra<CarDetailInput>(CarProfileActivity.KEY_CAR_DETAIL_INPUT)!!.getCarId())

            app.clearNextStartedActivities()
            follow("https://get.co/nothing-here")
            TripSignIn.waitFor(state = { logged }) { logged.any { "get.co/nothing-here" in it && "404" in it } }
            assertTrue(generateSequence { app.nextStartedActivity }.none { it.component?.className == MainActivity::class.java.name })
        } finally {
            Timber.uproot(tree)
        }
    }

    private fun follow(link: String) {
        Robolectric.buildActivity(AppLinksActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
    }
}
