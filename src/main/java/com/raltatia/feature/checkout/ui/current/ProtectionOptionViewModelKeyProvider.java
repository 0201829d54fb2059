/*
 * Supplies the ProtectionOptionViewModel class name as a key string, through both Provider.get()
 * and the static getViewModelKey().
 */
package com.raltatia.feature.checkout.ui.current;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProtectionOptionViewModelKeyProvider implements Provider<String> {
  @Override
  public String get() {
    return getViewModelKey();
  }

  public static String getViewModelKey() {
    // checkNotNull throws NullPointerException if the name is null.
    return Preconditions.checkNotNull(ProtectionOptionViewModelName.viewModelClassName());
  }
}
