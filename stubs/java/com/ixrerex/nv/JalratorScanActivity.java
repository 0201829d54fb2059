// Stand-in for the Jalrator ID-scan SDK (a camera document scanner; not served on Maven Central).
// The scanner itself is not rebuilt: this screen answers at once, as cancelled, with the SDK's
// error extras, which is how the app sees a scan the user could not finish.
package com.ixrerex.nv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class JalratorScanActivity extends Activity {
  /** The error code this stand-in reports: no scanner in this build. */
  public static final int ERROR_NO_SCANNER = 9100;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setResult(RESULT_CANCELED, new Intent()
        .putExtra(JalratorSDK.EXTRA_ERROR_CODE, ERROR_NO_SCANNER)
        .putExtra(JalratorSDK.EXTRA_ERROR_MESSAGE, "This build has no document scanner"));
    finish();
  }
}
