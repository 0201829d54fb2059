/*
 * Turns pushes into system notifications through the push SDK's NotificationProvider hook, and
 * offers buildNotification for notifications the app builds itself. For a push,
 * onCreateNotificationArguments picks a channel and an id. onCreateNotification then reads the
 * text and an optional URL from the push extras and hands them to the shared builder; pushes
 * without alert text are cancelled. Every path goes through buildNotificationBuilder, which
 * ensures the channel exists on Android O and later and attaches a tap intent when one is given.
 */
package app.di2

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import app.common.PendingIntentCompat
import com.raltatia.activity.MainActivity
import com.raltatia.android.R
import com.urbanairship.push.PushMessage
import notifications.NotificationArguments
import notifications.NotificationExtender
import notifications.NotificationProvider
import notifications.NotificationResult
import com.urbanairship.util.NotificationIdGenerator

class PushNotificationHandler : NotificationProvider {

    override fun onCreateNotificationArguments(context: Context, message: PushMessage): NotificationArguments {
        // On O and later this creates the default channel if it is absent; pushes always use the
        // default channel, never the low-priority one.
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureChannel(context, false)
        } else {
            NOTIFICATION_CHANNEL_DEFAULT_ID
        }
        // The id pairs the message tag with a number from NotificationIdGenerator.
        return NotificationArguments.newBuilder(message)
            .setNotificationChannelId(channelId)
            .setNotificationId(message.notificationTag, NotificationIdGenerator.nextID())
            .build()
    }

    override fun onCreateNotification(context: Context, arguments: NotificationArguments): NotificationResult {
        val push = arguments.message

        // TextUtils.isEmpty is true for null or "", so such pushes produce no notification; past
        // this check, alert is non-null.
        if (TextUtils.isEmpty(push.alert)) {
            return NotificationResult.cancel()
        }

        val extras = push.pushBundle
        val title: CharSequence = push.alert ?: context.getString(R.string.app_name)
        // The body text and target URL come from the push extras under "message" and "target_url";
        // either may be absent and then stays null.
        val message: CharSequence? = extras.getString(KEY_PUSH_MESSAGE)
        val targetUrl: String? = extras.getString(KEY_PUSH_TARGET_URL)

        val notificationBuilder = buildUrlNotificationBuilder(context, title, message, targetUrl)
        // The extender is applied to the same builder after the base fields are set.
        notificationBuilder.extend(NotificationExtender(context, arguments))
        return NotificationResult.notification(notificationBuilder.build())
    }

    override fun onNotificationCreated(context: Context, notification: Notification, arguments: NotificationArguments) {}

    companion object {

        private const val NOTIFICATION_CHANNEL_DEFAULT_ID = "default"
        private const val NOTIFICATION_CHANNEL_LOW_ID = "low"
        private const val KEY_PUSH_MESSAGE = "message"
        private const val KEY_PUSH_TARGET_URL = "target_url"

        /**
         * Public entry for notifications built outside the push flow; isLowPriority routes them to
         * the "low" channel and to a lower pre-O priority.
         */
        fun buildNotification(
            context: Context,
            title: CharSequence,
            text: CharSequence,
            notificationIntent: Intent?,
            isLowPriority: Boolean = false
        ): android.app.Notification {
            return buildNotificationBuilder(
                context,
                title,
                text,
                notificationIntent,
                isLowPriority
            ).build()
        }

        @TargetApi(Build.VERSION_CODES.O)
        private fun ensureChannel(context: Context, isLowPriority: Boolean): String {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            var channelId = NOTIFICATION_CHANNEL_DEFAULT_ID
            var contentName = context.getString(R.string.notification_channel_name)
            if (isLowPriority) {
                channelId = NOTIFICATION_CHANNEL_LOW_ID
                contentName = context.getString(R.string.notification_channel_services)
            }
            // The channel is created only when the manager has none with that id, so repeated
            // calls reuse it. Example: isLowPriority true uses id "low", the services name and
            // IMPORTANCE_LOW.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val notificationChannel = NotificationChannel(
                    channelId,
                    contentName,
                    if (isLowPriority) NotificationManager.IMPORTANCE_LOW
                    else NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager.createNotificationChannel(notificationChannel)
            }
            return channelId
        }

        private fun buildUrlNotificationBuilder(
            context: Context,
            title: CharSequence?,
            message: CharSequence?,
            targetUrl: String?
        ): NotificationCompat.Builder {
            // A non-empty URL is opened with ACTION_VIEW; null or "" falls back to MainActivity.
            val notificationIntent: Intent = if (!targetUrl.isNullOrEmpty()) {
                Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl))
            } else {
                Intent(context, MainActivity::class.java)
            }
            // The assignment replaces any flags on the Intent with FLAG_ACTIVITY_CLEAR_TOP alone.
            notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return buildNotificationBuilder(context, title, message, notificationIntent, false)
        }

        private fun buildNotificationBuilder(
            context: Context,
            title: CharSequence?,
            message: CharSequence?,
            notificationIntent: Intent?,
            isLowPriority: Boolean
        ): NotificationCompat.Builder {
            val largeIcon: Bitmap = BitmapFactory.decodeResource(
                context.resources,
                R.drawable.ic_notification_large
            )

            // The channel is ensured again here because buildNotification reaches this path
            // without going through onCreateNotificationArguments.
            val channelId =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    ensureChannel(context, isLowPriority)
                else
                    NOTIFICATION_CHANNEL_DEFAULT_ID

            val builder = NotificationCompat.Builder(context, channelId)
                .setTicker(title)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(largeIcon)
                .setColor(androidx.core.content.ContextCompat.getColor(context, R.color.getaround))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setOngoing(false)
                .setAutoCancel(true)

            // From O on, channels decide importance; this priority applies on older releases.
            val priorityPreO = if (isLowPriority) Notification.PRIORITY_LOW else Notification.PRIORITY_DEFAULT
            builder.setPriority(priorityPreO)

            // With a null intent, no content intent is set.
            notificationIntent?.let {
                // Request code 0 is used for every notification, and with FLAG_UPDATE_CURRENT,
                // Intents that compare equal share one PendingIntent whose extras take the latest
                // values.
                val pi = PendingIntent.getActivity(
                    context,
                    0,
                    it,
                    PendingIntentCompat.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )
                builder.setContentIntent(pi)
            }

            return builder
        }
    }
}
