// Stand-in for the Airship push SDK's push manager (the SDK is not served on Maven Central).
// Keeps the FCM token and the user's notification setting, and turns a received push into a
// notification through the app's NotificationProvider, posted with the system NotificationManager.
package com.urbanairship.push;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import notifications.NotificationArguments;
import notifications.NotificationProvider;
import notifications.NotificationResult;

public final class PushManager {
  private volatile NotificationProvider notificationProvider;
  private volatile boolean userNotificationsEnabled;
  private volatile String pushToken;

  public void setNotificationProvider(NotificationProvider provider) {
    this.notificationProvider = provider;
  }

  public NotificationProvider getNotificationProvider() {
    return notificationProvider;
  }

  public void setUserNotificationsEnabled(boolean enabled) {
    this.userNotificationsEnabled = enabled;
  }

  public boolean getUserNotificationsEnabled() {
    return userNotificationsEnabled;
  }

  public void setPushToken(String token) {
    this.pushToken = token;
  }

  public String getPushToken() {
    return pushToken;
  }

  /**
   * Posts the push as a notification when the user allows notifications and a provider is set.
   * Returns the posted notification, or null when none was posted.
   */
  public Notification onPushReceived(Context context, PushMessage message) {
    NotificationProvider provider = notificationProvider;
    if (!userNotificationsEnabled || provider == null) {
      return null;
    }
    NotificationArguments arguments = provider.onCreateNotificationArguments(context, message);
    NotificationResult result = provider.onCreateNotification(context, arguments);
    Notification notification = result.getNotification();
    if (notification == null) {
      return null;
    }
    NotificationManagerCompat.from(context)
        .notify(arguments.getNotificationTag(), arguments.getNotificationId(), notification);
    provider.onNotificationCreated(context, notification, arguments);
    return notification;
  }
}
