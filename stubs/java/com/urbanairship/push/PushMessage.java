// Stand-in for the Airship push SDK's push message (the SDK is not served on Maven Central): the
// data of one push, as a Bundle. Keys: "alert" (the text), "tag" (notification tag); the rest is
// left for the app to read from getPushBundle().
package com.urbanairship.push;

import android.os.Bundle;

import java.util.Map;

public final class PushMessage {
  public static final String EXTRA_ALERT = "alert";
  public static final String EXTRA_TAG = "tag";

  private final Bundle pushBundle;

  public PushMessage(Bundle pushBundle) {
    this.pushBundle = new Bundle(pushBundle);
  }

  public static PushMessage fromData(Map<String, String> data) {
    Bundle bundle = new Bundle();
    for (Map.Entry<String, String> entry : data.entrySet()) {
      bundle.putString(entry.getKey(), entry.getValue());
    }
    return new PushMessage(bundle);
  }

  public String getAlert() {
    return pushBundle.getString(EXTRA_ALERT);
  }

  public String getNotificationTag() {
    return pushBundle.getString(EXTRA_TAG);
  }

  public Bundle getPushBundle() {
    return pushBundle;
  }
}
