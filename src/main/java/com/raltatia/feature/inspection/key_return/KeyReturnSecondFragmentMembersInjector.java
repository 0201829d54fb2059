package com.raltatia.feature.inspection.key_return;

import map.carcluster.AppViewModelFactory;

public final class KeyReturnSecondFragmentMembersInjector implements vv.b_2<KeyReturnPhotoTakenFragment> {
  /**
   * Writes viewModelFactory directly, so that field must stay visible within this package.
   */
  public static void injectViewModelFactory(KeyReturnPhotoTakenFragment instance,
      AppViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
