/*
 * Returns the string from AddPaymentViewModelClassName.viewModelClassName(), failing through
 * checkNotNull if it is null; get() just delegates to provide().
 */
package com.raltatia.activity.account;

import dagger.hilt.internal.Preconditions;

import javax.inject.Provider;

public final class AccountStringProvider implements Provider<String> {
    public static String provide() {
        return Preconditions.checkNotNull(AddPaymentViewModelClassName.viewModelClassName());
    }

    @Override
    public String get() {
        return provide();
    }
}
