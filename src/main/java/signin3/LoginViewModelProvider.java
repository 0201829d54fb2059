package signin3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginViewModelProvider implements Factory<String> {
  @Override
  public String get() {
    return getLoginViewModelKey();
  }

  /**
   * The key comes from checkNotNullFromProvides over the name string, so changing either changes the key.
   */
  public static String getLoginViewModelKey() {
    return Preconditions.checkNotNullFromProvides(LoginViewModelName.getLoginViewModelName());
  }
}
