package com.raltatia.help;

import provider.Preconditions;
import provider.Provider;

public final class HelpViewModelKeyProvider implements Provider<String> {
  public static String provideViewModelKey() {
    // The key is a string literal, so this check always passes.
    return Preconditions.checkNotNull(HelpViewModelKey.getViewModelClassName());
  }
}
