// Stand-in for the Airship push SDK's contact (the SDK is not served on Maven Central): the named
// user the pushes are addressed to, kept in memory.
package com.urbanairship.contacts;

public final class Contact {
  private volatile String namedUserId;

  /** null drops the named user. */
  public void setNamedUserId(String namedUserId) {
    this.namedUserId = namedUserId;
  }

  public String getNamedUserId() {
    return namedUserId;
  }
}
