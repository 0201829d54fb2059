/*
 * Returns the fully qualified landing view model class name, which LandingViewModelProvider
 * returns as a key.
 */
package landing;

public final class LandingViewModelName {
  public static String getLandingViewModelName() {
    return "com.raltatia.composable.ui.screens.landing.LandingScreenViewModel";
  }
}
