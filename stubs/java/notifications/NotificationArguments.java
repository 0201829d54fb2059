// Stand-in for the Airship push SDK's notification arguments (the SDK is not served on Maven
// Central): the push, its channel and the tag and id the notification is posted under.
package notifications;

import com.urbanairship.push.PushMessage;

public final class NotificationArguments {
  private final PushMessage message;
  private final String notificationChannelId;
  private final String notificationTag;
  private final int notificationId;

  private NotificationArguments(Builder builder) {
    this.message = builder.message;
    this.notificationChannelId = builder.notificationChannelId;
    this.notificationTag = builder.notificationTag;
    this.notificationId = builder.notificationId;
  }

  public static Builder newBuilder(PushMessage message) {
    return new Builder(message);
  }

  public PushMessage getMessage() {
    return message;
  }

  public String getNotificationChannelId() {
    return notificationChannelId;
  }

  public String getNotificationTag() {
    return notificationTag;
  }

  public int getNotificationId() {
    return notificationId;
  }

  public static final class Builder {
    private final PushMessage message;
    private String notificationChannelId;
    private String notificationTag;
    private int notificationId;

    /**
     * A channel left unset stays null in this stub, unlike Airship, whose builder starts from its
     * default notification channel.
     */
    private Builder(PushMessage message) {
      this.message = message;
    }

    public Builder setNotificationChannelId(String channelId) {
      this.notificationChannelId = channelId;
      return this;
    }

    public Builder setNotificationId(String tag, int id) {
      this.notificationTag = tag;
      this.notificationId = id;
      return this;
    }

    public NotificationArguments build() {
      return new NotificationArguments(this);
    }
  }
}
