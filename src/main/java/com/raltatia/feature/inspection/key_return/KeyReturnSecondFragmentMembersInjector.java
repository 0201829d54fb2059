/*
 * Assigns a GAViewModelFactory to a KeyReturnPhotoTakenFragment's viewModelFactory field,
 * overwriting any earlier value without a null check.
 */
package com.raltatia.feature.inspection.key_return;

import app.di.GAViewModelFactory;

public final class KeyReturnSecondFragmentMembersInjector {
  public static void injectViewModelFactory(KeyReturnPhotoTakenFragment instance,
      GAViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
