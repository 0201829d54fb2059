package co.lorbemex.android;

/**
 * An enumeration of different biometrics types supported on the device
 */
public enum BiometricType {
  /**
   * Fingerprint
   */
  FINGERPRINT,
  /**
   * Face (facial profile)
   */
  FACE,
  /**
   * Iris (eye)
   */
  IRIS,
  /**
   * No biometrics found on the device or not supported
   */
  NONE
}
