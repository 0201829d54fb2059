package landing;

import gw.e_2;
import gw.h_2;

public final class LandingViewModelProvider implements e_2<String> {
  /**
   * The key comes from h_2.e over the name string, so changing either changes the key.
   */
  public static String getLandingViewModelKey() {
    return h_2.e(LandingViewModelName.getLandingViewModelName());
  }
}
