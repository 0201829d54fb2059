// Stand-in for the Iterable marketing SDK (the SDK is not served on Maven Central): a plain
// in-memory record of the key, the user and whether push is registered; nothing leaves the device.
package com.iterable.iterableapi;

import android.content.Context;

public final class IterableApi {
  private static final IterableApi INSTANCE = new IterableApi();

  private volatile Context context;
  private volatile String apiKey;
  private volatile IterableConfig config;
  private volatile String userId;
  private volatile boolean pushRegistered;

  private IterableApi() {
  }

  public static IterableApi getInstance() {
    return INSTANCE;
  }

  public static void initialize(Context context, String apiKey, IterableConfig config) {
    INSTANCE.context = context.getApplicationContext();
    INSTANCE.apiKey = apiKey;
    INSTANCE.config = config;
  }

  /** A user change drops the push registration until registerForPush runs again. */
  public void setUserId(String userId) {
    this.userId = userId;
    this.pushRegistered = false;
  }

  public String getUserId() {
    return userId;
  }

  /** Registers only when initialized and a user is set. */
  public void registerForPush() {
    pushRegistered = apiKey != null && userId != null;
  }

  public void disablePush() {
    pushRegistered = false;
  }

  public boolean isPushRegistered() {
    return pushRegistered;
  }
}
