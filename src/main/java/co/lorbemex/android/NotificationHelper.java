/*
 * Posts and cancels the support notification that reopens UjetActivity. The constructor keeps the
 * application context, reads the primary color for the channel light, and on API 24 and up calls
 * createChannel for one alarm channel; that method returns early below API 26 or when the channel
 * already exists. showNotification builds through createBuilder, posts under the caller's id, and
 * briefly wakes the screen. createBuilder probes once whether NotificationCompat.Builder accepts a
 * channel id and remembers the answer.
 */
package co.lorbemex.android;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import co.lorbemex.android.activity.UjetActivity;

public class NotificationHelper {
    public final Context context;
    /**
     * Read once in the constructor and used only as the light color for channels created
     * afterward; an existing channel keeps its earlier color.
     */
    public int ledColor;

    /**
     * Null until the first createBuilder call, then true or false for the lifetime of this helper.
     */
    public Boolean channelIdSupported;

    public NotificationHelper(Context context) {
        // Keeping the application context means the helper does not keep the Activity or Service
        // it was given alive.
        this.context = context.getApplicationContext();
        SettingsManager designTokens = ServiceLocator.createThemeAttributes(context);
        this.ledColor = designTokens.getPrimaryColor();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Importance 4 is NotificationManager.IMPORTANCE_HIGH. On API 24 and 25 this call
            // returns at createChannel's own API 26 guard.
            createChannel("ujet_alarm_channel", R.string.ujet_common_support, 4);
        }
    }

    public void showNotification(int notificationId, String message) {
        // A null or zero-length message posts nothing and wakes nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            Logger.warning("NotificationManager is null");
            return;
        }

        Logger.debug("Display notification for [%d] [%s]", notificationId, message);
        String appName = UjetUtils.getAppName(this.context);
        int icon = this.context.getApplicationInfo().icon;
        // An icon of 0 means the app declared no icon, so the bundled drawable is used instead.
        if (icon == 0) {
            icon = R.drawable.ujet_agent_default;
        }
        // Show the notification
        Notification notification = createBuilder("ujet_alarm_channel")
                .setContentTitle(appName)
                .setContentText(message)
                .setVisibility(1)
                .setPriority(2)
                .setContentIntent(createContentIntent(notificationId))
                .setSmallIcon(icon)
                .setTicker(message)
                .setAutoCancel(true)
                .setDefaults(1)
                .setVibrate(new long[]{500})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .build();
        // Posting under an id that is already shown replaces that notification; the content intent
        // uses the same id as its request code.
        nm.notify(notificationId, notification);

        PowerManager powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            try {
                // The timed acquire releases the lock by itself after 15000 ms, so no release call
                // is needed here.
                int wakeFlags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
                PowerManager.WakeLock wwl = powerManager.newWakeLock(wakeFlags, "ujet:notification_wake");
                wwl.acquire(15000);
            } catch (IllegalArgumentException e) {
                Logger.error("Unable to create/acquire lock", e);
            }
        }

    }

    public void cancelNotification(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Does nothing when the notification service is unavailable.
            notificationManager.cancel(notificationId);
        }
    }

    public PendingIntent createContentIntent(int notificationId) {
        Intent intent = new Intent(this.context, UjetActivity.class);

        int intentFlags;
        // API 31 and later require an explicit mutability flag, so FLAG_IMMUTABLE is added there;
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code.
        if (Build.VERSION.SDK_INT >= 31) {
            intentFlags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            intentFlags = PendingIntent.FLAG_CANCEL_CURRENT;
        }

        return PendingIntent.getActivity(this.context, notificationId, intent, intentFlags);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void createChannel(String channelId, int name, int importance) {
        // @TargetApi only silences lint, so this runtime guard is what keeps the channel classes
        // off older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager nm =
                (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            Logger.warning("Failed to get notification service");
            return;
        }

        // An existing channel is left untouched, so a changed color or sound here never reaches
        // devices that already have the channel.
        if (nm.getNotificationChannel(channelId) != null) {
            Logger.debug("Notification channel %s already exists", channelId);
            return;
        }

        String channelName = this.context.getString(name);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableLights(true);
        channel.setLightColor(this.ledColor);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{ 500 });
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());
        nm.createNotificationChannel(channel);
    }

    @SuppressWarnings("deprecation")
    public NotificationCompat.Builder createBuilder(String channelId) {
        if (this.channelIdSupported == null) {
            // Try using the channel id constructor of NotificationCompat.Builder
            try {
                // Android support library 26.1.0 or above supports this
                this.channelIdSupported = true;
                // The flag is set to true before the constructor is tried; if that constructor is
                // missing, the NoSuchMethodError is caught and the flag is overwritten with false
                // below.
                return new NotificationCompat.Builder(this.context, channelId);
            } catch (NoSuchMethodError e) {
                Logger.discard("Not using v4 support library 26.1.0 or above");
            }

            this.channelIdSupported = false;
            return new NotificationCompat.Builder(this.context);
        }

        // Later calls reuse the remembered answer instead of probing again.
        if (this.channelIdSupported) {
            return new NotificationCompat.Builder(this.context, channelId);
        }

        return new NotificationCompat.Builder(this.context);
    }
}
