// Stand-in for the Airship push SDK's notification id generator (the SDK is not served on Maven
// Central; see the other com.urbanairship stand-ins): each call hands out the next id, so every
// posted push notification gets its own id.
package com.urbanairship.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class NotificationIdGenerator {
  private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

  private NotificationIdGenerator() {
  }

  public static int nextID() {
    return NEXT_ID.getAndIncrement();
  }
}
