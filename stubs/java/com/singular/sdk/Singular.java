// Stand-in for the Singular install-attribution SDK (the SDK is not served on Maven Central): a
// plain in-memory record of the configuration, the FCM token, the install referrer and the events
// the app reports; nothing leaves the device.
package com.singular.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Singular {
  private static volatile SingularConfig config;
  private static volatile String fcmDeviceToken;
  private static volatile String installReferrer;
  private static final List<String> events = Collections.synchronizedList(new ArrayList<>());

  private Singular() {
  }

  public static boolean init(Context context, SingularConfig singularConfig) {
    config = singularConfig;
    return true;
  }

  public static boolean isInitialized() {
    return config != null;
  }

  public static void setFCMDeviceToken(String token) {
    fcmDeviceToken = token;
  }

  public static String getFCMDeviceToken() {
    return fcmDeviceToken;
  }

  static void setInstallReferrer(String referrer) {
    installReferrer = referrer;
  }

  public static String getInstallReferrer() {
    return installReferrer;
  }

  /** args are name, value pairs; an odd count is refused. */
  public static boolean event(String name, Object... args) {
    if (args.length % 2 != 0) {
      return false;
    }
    events.add(name);
    return true;
  }

  public static List<String> getEvents() {
    return new ArrayList<>(events);
  }
}
