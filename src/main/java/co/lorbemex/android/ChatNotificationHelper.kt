/*
 * Notification helper for the chat service. On Android O and later it registers a
 * default-importance chat channel at construction, and it shows every chat message under one fixed
 * notification id.
 */
package co.lorbemex.android

import android.app.NotificationManager
import android.os.Build
import co.lorbemex.android.service.UjetChatService

class ChatNotificationHelper(
    val service: UjetChatService
) : NotificationHelper(service) {

    var notificationShown = false

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel("ujet_chat_channel", R.string.ujet_channel_menu_chat,
                NotificationManager.IMPORTANCE_DEFAULT)
        }
    }

    fun showChatNotification(message: String) {
        showNotification(100001, message)
    }
}
