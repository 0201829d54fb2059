package com.raltatia.activity.account;

import providers.Preconditions;
import providers.Provider;

public final class AccountStringProvider implements Provider<String> {
    /**
     * Fails fast on a null class name instead of handing null to consumers.
     */
    public static String provide() {
        return Preconditions.checkNotNull(AddPaymentViewModelClassName.viewModelClassName());
    }
}
