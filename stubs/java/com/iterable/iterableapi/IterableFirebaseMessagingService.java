// Stand-in for the Iterable marketing SDK's FCM hooks (the SDK is not served on Maven Central):
// a token refresh re-registers the current user; messages are not shown (no marketing server).
package com.iterable.iterableapi;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public final class IterableFirebaseMessagingService {
  private IterableFirebaseMessagingService() {
  }

  public static void handleTokenRefresh() {
    IterableApi api = IterableApi.getInstance();
    if (api.isPushRegistered()) {
      api.registerForPush();
    }
  }

  /** Returns whether the message was one of Iterable's; with no marketing server none is. */
  public static boolean handleMessageReceived(Context context, RemoteMessage message) {
    return false;
  }
}
