/*
 * Returns a fixed, fully qualified view model class name as a plain string.
 */
package app.owner.cardetail;

public final class GalleRelDetailViewModelName {
  public static String getViewModelClassName() {
    return "com.raltatia.feature.owner.cardetail.GalleRelDetailViewModel";
  }
}
