/*
 * Mirrors the notification permission into the Airship push manager: construction copies the
 * system's current enabled flag, and later calls set it from permission results.
 */
package com.raltatia.permission

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.urbanairship.UAirship
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

internal class NotificationSettingDelegate @Inject constructor(@ApplicationContext context: Context) {

    init {
        // Sync the push setting with the current system notification permission
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        setNotificationsEnabled(notificationManagerCompat.areNotificationsEnabled())
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        UAirship.shared().pushManager.setUserNotificationsEnabled(enabled)
    }
}
