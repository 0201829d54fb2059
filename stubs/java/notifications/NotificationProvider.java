// Stand-in for the Airship push SDK's notification provider contract (the SDK is not served on
// Maven Central). The app implements it; com.urbanairship.push.PushManager calls it for each push.
package notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;

public interface NotificationProvider {
  NotificationArguments onCreateNotificationArguments(Context context, PushMessage message);

  NotificationResult onCreateNotification(Context context, NotificationArguments arguments);

  void onNotificationCreated(Context context, Notification notification, NotificationArguments arguments);
}
