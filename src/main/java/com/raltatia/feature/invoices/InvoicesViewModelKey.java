/*
 * Exposes that class name as a Factory value. checkNotNullFromProvides throws if it is null, and
 * get delegates to the static method.
 */
package com.raltatia.feature.invoices;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class InvoicesViewModelKey implements Factory<String> {
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides(InvoicesViewModelClassName.viewModelClassName());
  }

  @Override
  public String get() {
    return viewModelKey();
  }
}
