// Stand-in for the Jalrator ID-scan SDK (a camera document scanner; not served on Maven Central).
package com.ixrerex.core.exceptions;

/** Thrown by JalratorSDK.getIntent while the app lacks the camera permission. */
public class MissingPermissionException extends Exception {
  public MissingPermissionException(String message) {
    super(message);
  }
}
