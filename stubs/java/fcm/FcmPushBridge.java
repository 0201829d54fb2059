// Stand-in for the Airship push SDK's FCM bridge (the SDK is not served on Maven Central).
// Hands FCM tokens and messages to the Airship stand-in (com.urbanairship); before take-off they
// are dropped.
package fcm;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

public final class FcmPushBridge {
  private FcmPushBridge() {
  }

  /** Reads the current token from FCM (the caller's token is not passed in) and keeps it. */
  public static void processNewToken(Context context) {
    if (!UAirship.isFlying() || FirebaseApp.getApps(context).isEmpty()) {
      return;
    }
    FirebaseMessaging.getInstance().getToken()
        .addOnSuccessListener(token -> UAirship.shared().getPushManager().setPushToken(token));
  }

  public static void processMessage(Context context, RemoteMessage message) {
    if (!UAirship.isFlying()) {
      return;
    }
    UAirship.shared().getPushManager().onPushReceived(context, PushMessage.fromData(message.getData()));
  }
}
