/*
 * Supplies the view model's fully qualified class name as a constant string.
 */
package app.identity;

public final class IdentityViewModelClassName {
  public static String getClassName() {
    return "com.raltatia.feature.identity.IdentityVerificationViewModel";
  }
}
