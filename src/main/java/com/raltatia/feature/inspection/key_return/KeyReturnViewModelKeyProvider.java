package com.raltatia.feature.inspection.key_return;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class KeyReturnViewModelKeyProvider implements Factory<String> {
  public KeyReturnViewModelKeyProvider() {
  }

  /**
   * The key is derived from the class-name string by Preconditions.checkNotNullFromProvides.
   * Instances hold no state.
   */
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides(KeyReturnViewModelName.viewModelClassName());
  }

  @Override
  public String get() {
    return viewModelKey();
  }
}
