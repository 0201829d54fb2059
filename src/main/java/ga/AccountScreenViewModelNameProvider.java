package ga;

import gw.Preconditions;
import gw.Provider;

public final class AccountScreenViewModelNameProvider implements Provider<String> {
    /**
     * Supplies the constant name through the provider; a null result is rejected.
     */
    public static String provideAccountScreenViewModelName() {
        return Preconditions.checkNotNullFromProvides(AccountScreenConstants.getAccountScreenViewModelName());
    }
}
