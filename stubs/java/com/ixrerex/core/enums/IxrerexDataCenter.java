// Stand-in for the Jalrator ID-scan SDK (a camera document scanner; not served on Maven Central).
package com.ixrerex.core.enums;

/** The vendor data centre the scans are sent to. */
public enum IxrerexDataCenter {
  US,
  EU,
  SG
}
