package com.raltatia.feature.rebooking;

import dagger.internal.Preconditions;

public final class PickupIssuesViewModelKeyProvider implements gw.e_2<String> {
  public static String provideKey() {
    // A null name throws here instead of being returned as the key.
    return Preconditions.checkNotNullFromProvides(PickupIssuesViewModelName.getPickupIssuesViewModelName());
  }
}
