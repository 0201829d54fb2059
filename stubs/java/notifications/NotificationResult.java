// Stand-in for the Airship push SDK's notification result (the SDK is not served on Maven
// Central): the notification to post, or none when the push is cancelled.
package notifications;

import android.app.Notification;

public final class NotificationResult {
  private final Notification notification;

  private NotificationResult(Notification notification) {
    this.notification = notification;
  }

  public static NotificationResult notification(Notification notification) {
    return new NotificationResult(notification);
  }

  public static NotificationResult cancel() {
    return new NotificationResult(null);
  }

  /** null when cancelled. */
  public Notification getNotification() {
    return notification;
  }
}
