/*
 * Supplies the account screen view model class name for injection. get and the static method share
 * one path, and a null name would throw rather than be injected.
 */
package ga;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountScreenViewModelNameProvider implements Provider<String> {
  @Override
  public String get() {
    return provideAccountScreenViewModelName();
  }

    public static String provideAccountScreenViewModelName() {
        return Preconditions.checkNotNullFromProvides(AccountScreenConstants.getAccountScreenViewModelName());
    }
}
