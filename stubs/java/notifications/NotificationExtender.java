// Stand-in for the Airship push SDK's notification extender (the SDK is not served on Maven
// Central): applies the arguments' channel to the app's notification builder.
package notifications;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public final class NotificationExtender implements NotificationCompat.Extender {
  private final NotificationArguments arguments;

  public NotificationExtender(Context context, NotificationArguments arguments) {
    this.arguments = arguments;
  }

  @Override
  public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
    if (arguments.getNotificationChannelId() != null) {
      builder.setChannelId(arguments.getNotificationChannelId());
    }
    return builder;
  }
}
