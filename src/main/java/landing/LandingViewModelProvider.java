package landing;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LandingViewModelProvider implements Factory<String> {
  @Override
  public String get() {
    return getLandingViewModelKey();
  }

  /**
   * The key comes from checkNotNullFromProvides over the name string, so changing either changes the key.
   */
  public static String getLandingViewModelKey() {
    return Preconditions.checkNotNullFromProvides(LandingViewModelName.getLandingViewModelName());
  }
}
