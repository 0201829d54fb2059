// Stand-in for the Jalrator ID-scan SDK (a camera document scanner; not served on Maven Central).
package com.ixrerex.core.exceptions;

/** Thrown by JalratorSDK.create when the device can't scan documents (no activity, no camera). */
public class PlatformNotSupportedException extends Exception {
  public PlatformNotSupportedException(String message) {
    super(message);
  }
}
