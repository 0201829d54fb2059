package com.raltatia

import android.content.Intent
import com.raltatia.activity.MainActivity
import com.raltatia.activity.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start: the manifest's Application is created and injected, the launcher comes up, and
 * a user who is not signed in is sent on to sign in.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherSendsASignedOutUserToSignIn() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

        val app = main.application as GetaroundApplication
        assertTrue(app.configs.currentConfig.getProperty("api_url").startsWith("http://localhost:"))
        assertEquals(SignInActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
