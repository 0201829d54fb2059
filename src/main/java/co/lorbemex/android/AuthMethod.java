/*
 * Enumerates three authentication modes: biometrics, device keyguard, or none.
 */
package co.lorbemex.android;

public enum AuthMethod {
  BIOMETRICS,
  KEYGUARD,
  NONE
}
