package com.raltatia.feature.inspection.interior;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class InteriorPhotoInspectionViewModelKeyProvider implements Factory<String> {
  public InteriorPhotoInspectionViewModelKeyProvider() {
  }

  /**
   * The key is derived from the class-name string by Preconditions.checkNotNullFromProvides.
   * Instances hold no state.
   */
  public static String viewModelKey() {
    return Preconditions.checkNotNullFromProvides(InteriorPhotoInspectionViewModelName.viewModelClassName());
  }

  @Override
  public String get() {
    return viewModelKey();
  }
}
