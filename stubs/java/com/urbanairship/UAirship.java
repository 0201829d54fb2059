// Stand-in for the Airship push SDK's entry point (the SDK is not served on Maven Central).
// takeOff creates the one instance, with a local PushManager (which posts notifications through
// the app's NotificationProvider) and a Contact (the named user); nothing is sent to a server.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.contacts.Contact;
import com.urbanairship.push.PushManager;

public final class UAirship {
  public interface OnReadyCallback {
    void onAirshipReady(UAirship airship);
  }

  private static volatile UAirship instance;

  private final Application application;
  private final AirshipConfigOptions options;
  private final PushManager pushManager = new PushManager();
  private final Contact contact = new Contact();

  private UAirship(Application application, AirshipConfigOptions options) {
    this.application = application;
    this.options = options;
  }

  public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback callback) {
    UAirship airship;
    synchronized (UAirship.class) {
      if (instance != null) {
        return;
      }
      airship = new UAirship(application, options);
      instance = airship;
    }
    if (callback != null) {
      callback.onAirshipReady(airship);
    }
  }

  public static boolean isFlying() {
    return instance != null;
  }

  /** Throws when takeOff has not run, as the app's callers expect take-off to come first. */
  public static UAirship shared() {
    UAirship airship = instance;
    if (airship == null) {
      throw new IllegalStateException("takeOff must be called before shared()");
    }
    return airship;
  }

  public Application getApplication() {
    return application;
  }

  public AirshipConfigOptions getAirshipConfigOptions() {
    return options;
  }

  public PushManager getPushManager() {
    return pushManager;
  }

  public Contact getContact() {
    return contact;
  }
}
