package com.raltatia.messaging

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.raltatia.permission.NotificationPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The background jobs' push part, through the started app: once the user has allowed notifications (the
 * permission screen syncs the setting), a push that FCM hands the app's messaging service is turned
 * by the push SDK and the app's notification handler into a notification; a push with no alert
 * shows none. In the start's graphics mode, where the notification's large icon is decoded.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushNotificationJobTest {

    @Test
    fun pushWithAnAlertBecomesANotification() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(NotificationPermissionActivity::class.java, NotificationPermissionActivity.createIntent(app)).setup()
        val service = Robolectric.buildService(GetaroundMessagingService::class.java).create().get()

        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("alert", "Your trip starts in an hour").build())
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("message", "no alert").build())
        ShadowLooper.idleMainLooper()

        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, posted.size)
        assertTrue(posted.single().extras.getCharSequence("android.title").toString() == "Your trip starts in an hour")
    }
}
