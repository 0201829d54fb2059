/*
 * Supplies the help view model's class name, run through a null check.
 */
package com.raltatia.help;

import dagger.internal.Preconditions;

public final class HelpViewModelKeyProvider {
  public static String provideViewModelKey() {
    return Preconditions.checkNotNull(HelpViewModelKey.getViewModelClassName());
  }
}
