// Stand-in for the Singular install-attribution SDK's install-referrer receiver (the SDK is not
// served on Maven Central): keeps the referrer of the system's INSTALL_REFERRER broadcast.
package com.singular.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingularInstallReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null && intent.getStringExtra("referrer") != null) {
      Singular.setInstallReferrer(intent.getStringExtra("referrer"));
    }
  }
}
