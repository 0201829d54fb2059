// Stand-in for the Jalrator ID-scan SDK (a camera document scanner; not served on Maven Central).
package com.ixrerex.nv.data.document;

/** The kinds of identity document a scan may be limited to. */
public enum NVDocumentType {
  PASSPORT,
  DRIVER_LICENSE,
  IDENTITY_CARD,
  VISA
}
